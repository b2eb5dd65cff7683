// Stand-in for QMUI 1.x (not served here): only the members the app calls.
package com.qmuiteam.qmui.util;

import android.os.Build;

public class QMUIDeviceHelper {
    /** A Meizu (Flyme) phone, by its manufacturer. */
    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
