// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.integration.lifecycle;

import android.support.annotation.NonNull;

import io.reactivex.subjects.Subject;

/**
 * Something whose life events are fed to a Subject, for RxLifecycleUtils.
 */
public interface Lifecycleable<E> {
    @NonNull
    Subject<E> provideLifecycleSubject();
}
