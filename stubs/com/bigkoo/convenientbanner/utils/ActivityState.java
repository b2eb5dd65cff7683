// Stand-in for ConvenientBanner (not served here): only the members the app calls.
package com.bigkoo.convenientbanner.utils;

import android.app.Activity;

/**
 * Whether an activity can still show a banner (it is not finishing).
 */
public class ActivityState {

    public static boolean isActive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
