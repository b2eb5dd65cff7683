// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.integration.lifecycle;

import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * A activity whose ActivityEvents are fed to its subject.
 */
public interface ActivityLifecycleable extends Lifecycleable<ActivityEvent> {
}
