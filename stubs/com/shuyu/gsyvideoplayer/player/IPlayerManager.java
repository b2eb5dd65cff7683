// Stand-in for GSYVideoPlayer (not served here): only the members the app calls.
package com.shuyu.gsyvideoplayer.player;

/**
 * The kind of playback engine that PlayerFactory chooses; nothing decodes.
 */
public interface IPlayerManager {
}
