// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.utils;

import android.util.Log;

public final class LogUtils {
    private static final String DEFAULT_TAG = "ArmsLog";

    private LogUtils() {
    }

    public static void debugInfo(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debugInfo(String msg) {
        debugInfo(DEFAULT_TAG, msg);
    }

    public static void warnInfo(String msg) {
        Log.w(DEFAULT_TAG, String.valueOf(msg));
    }
}
