// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.integration.lifecycle;

import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * A fragment whose FragmentEvents are fed to its subject.
 */
public interface FragmentLifecycleable extends Lifecycleable<FragmentEvent> {
}
