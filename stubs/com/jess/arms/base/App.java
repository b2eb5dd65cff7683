// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.base;

import android.support.annotation.NonNull;

import com.jess.arms.di.component.AppComponent;

/**
 * Implemented by the Application, so that any Context can reach the AppComponent.
 */
public interface App {
    @NonNull
    AppComponent getAppComponent();
}
