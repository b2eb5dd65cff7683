package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer (not served here): only the members the app calls.
 * The kind of playback engine that PlayerFactory chooses; nothing decodes.
 */
public interface IPlayerManager {
}
