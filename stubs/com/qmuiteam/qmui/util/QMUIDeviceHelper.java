// Stand-in for QMUI 1.x (not served here): only the members the app calls.
package com.qmuiteam.qmui.util;

import android.os.Build;

/** Device checks read from the Build fields. */
public class QMUIDeviceHelper {
    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
