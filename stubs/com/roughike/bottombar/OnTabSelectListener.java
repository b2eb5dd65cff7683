package com.roughike.bottombar;

import android.support.annotation.IdRes;

/**
 * Stand-in for BottomBar (not served here): only the members the app calls.
 */
public interface OnTabSelectListener {

    void onTabSelected(@IdRes int tabId);
}
