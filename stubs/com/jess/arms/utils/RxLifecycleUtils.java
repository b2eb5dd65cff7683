// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.utils;

import android.support.annotation.NonNull;

import com.jess.arms.integration.lifecycle.ActivityLifecycleable;
import com.jess.arms.integration.lifecycle.FragmentLifecycleable;
import com.jess.arms.integration.lifecycle.Lifecycleable;
import com.jess.arms.mvp.IView;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

/**
 * Binds a stream to the life of a view (an activity or fragment that is Lifecycleable).
 */
public final class RxLifecycleUtils {
    private RxLifecycleUtils() {
    }

    /** Ends the stream when the view's activity reaches the event. */
    public static <T> LifecycleTransformer<T> bindUntilEvent(@NonNull IView view, ActivityEvent event) {
        return bindUntilEvent(lifecycleable(view), event);
    }

    /** Ends the stream when the view's fragment reaches the event. */
    public static <T> LifecycleTransformer<T> bindUntilEvent(@NonNull IView view, FragmentEvent event) {
        return bindUntilEvent(lifecycleable(view), event);
    }

    public static <T, R> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycleable<R> lifecycleable, R event) {
        return RxLifecycle.bindUntilEvent(lifecycleable.provideLifecycleSubject(), event);
    }

    /** Ends the stream at the event that matches the one it started in (e.g. PAUSE for RESUME). */
    public static <T> LifecycleTransformer<T> bindToLifecycle(@NonNull IView view) {
        return bindToLifecycle(lifecycleable(view));
    }

    public static <T> LifecycleTransformer<T> bindToLifecycle(@NonNull Lifecycleable lifecycleable) {
        if (lifecycleable instanceof ActivityLifecycleable) {
            return RxLifecycleAndroid.bindActivity(((ActivityLifecycleable) lifecycleable).provideLifecycleSubject());
        } else if (lifecycleable instanceof FragmentLifecycleable) {
            return RxLifecycleAndroid.bindFragment(((FragmentLifecycleable) lifecycleable).provideLifecycleSubject());
        }
        throw new IllegalArgumentException("Lifecycleable not match");
    }

    @SuppressWarnings("unchecked")
    private static <R> Lifecycleable<R> lifecycleable(IView view) {
        if (!(view instanceof Lifecycleable)) {
            throw new IllegalArgumentException(view.getClass().getName() + " is not Lifecycleable");
        }
        return (Lifecycleable<R>) view;
    }
}
