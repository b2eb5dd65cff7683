// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.utils;

/**
 * The app sets this flag to 0 at start (no AutoLayout); the stand-in has no AutoLayout, so nothing reads it.
 */
public class ThirdViewUtil {
    public static int USE_AUTOLAYOUT = -1;
}
