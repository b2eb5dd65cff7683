// Stand-in for GSYVideoPlayer (not served here): only the members the app calls.
package com.shuyu.gsyvideoplayer.player;

/**
 * Keeps the playback engine class it is given.
 */
public class PlayerFactory {

    private static Class<? extends IPlayerManager> playManager;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        PlayerFactory.playManager = playManager;
    }
}
