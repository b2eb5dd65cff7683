// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.mvp;

/**
 * A presenter: started when made, destroyed with its view.
 */
public interface IPresenter {
    void onStart();

    void onDestroy();
}
