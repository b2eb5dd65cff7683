// Stand-in for GSYVideoPlayer (not served here): only the members the app calls.
package com.shuyu.gsyvideoplayer.player;

/**
 * The system MediaPlayer engine, named when the setting picks it; nothing decodes.
 */
public class SystemPlayerManager implements IPlayerManager {
}
