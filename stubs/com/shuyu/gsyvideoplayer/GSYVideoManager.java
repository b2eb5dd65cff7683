// Stand-in for GSYVideoPlayer (not served here): only the members the app calls.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Knows the player that plays now (the last one started).
 */
public class GSYVideoManager {

    private static GSYBaseVideoPlayer current;

    public static void setCurrent(GSYBaseVideoPlayer player) {
        current = player;
    }

    /** Stops whatever plays. */
    public static void releaseAllVideos() {
        if (current != null) current.release();
        current = null;
    }

    /** Leaves full screen if a player is in it; no player goes full screen here, so there is nothing to leave. */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
