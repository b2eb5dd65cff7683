// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.mvp;

/**
 * A model; destroyed with its presenter.
 */
public interface IModel {
    void onDestroy();
}
