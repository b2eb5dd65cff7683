// Stand-in for GSYVideoPlayer's ExoPlayer engine (not served here): only the members the app calls.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

/**
 * Named as the playback engine; nothing decodes.
 */
public class Exo2PlayerManager implements IPlayerManager {
}
