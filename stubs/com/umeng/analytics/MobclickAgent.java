// Stand-in for Umeng analytics (not served here): only the members the app calls. Records nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onProfileSignIn(String userId) {
    }
}
