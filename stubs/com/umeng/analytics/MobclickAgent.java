package com.umeng.analytics;

/**
 * Stand-in for Umeng analytics (not served here): only the members the app calls. Records nothing.
 */
public class MobclickAgent {

    public static void onProfileSignIn(String userId) {
    }
}
