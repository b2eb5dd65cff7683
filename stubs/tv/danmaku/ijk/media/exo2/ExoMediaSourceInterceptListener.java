// Stand-in for GSYVideoPlayer's ExoPlayer engine (not served here): only the members the app calls.
package tv.danmaku.ijk.media.exo2;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;

/**
 * Lets the app build the MediaSource for a URL the player opens.
 */
public interface ExoMediaSourceInterceptListener {

    MediaSource getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping,
                               File cacheDir);
}
