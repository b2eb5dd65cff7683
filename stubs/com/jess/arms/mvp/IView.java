// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.mvp;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * A view of the MVP triple.
 */
public interface IView {
    default void showLoading() {
    }

    default void hideLoading() {
    }

    void showMessage(@NonNull String message);

    /** Starts the intent from the activity or fragment that is this view. */
    default void launchActivity(@NonNull Intent intent) {
        if (this instanceof Activity) {
            ((Activity) this).startActivity(intent);
        } else if (this instanceof Fragment) {
            ((Fragment) this).startActivity(intent);
        } else {
            throw new IllegalStateException(getClass().getName() + " is neither an Activity nor a Fragment");
        }
    }

    default void killMyself() {
    }
}
