// Stand-in for GSYVideoPlayer (not served here): only the members the app calls.
package com.shuyu.gsyvideoplayer.utils;

/**
 * How the picture fits the player (0 = default, 1 = 16:9, 2 = 4:3, 4 = full, -4 = fill).
 */
public class GSYVideoType {

    /** No picture here, so nothing to fit. */
    public static void setShowType(int type) {
    }
}
