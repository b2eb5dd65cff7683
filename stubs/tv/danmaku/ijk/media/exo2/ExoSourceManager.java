// Stand-in for GSYVideoPlayer's ExoPlayer engine (not served here): only the members the app calls.
package tv.danmaku.ijk.media.exo2;

/**
 * Keeps the app's MediaSource listener (nothing plays, so nothing asks it for a source).
 */
public class ExoSourceManager {

    private static ExoMediaSourceInterceptListener sExoMediaSourceInterceptListener;

    public static void setExoMediaSourceInterceptListener(ExoMediaSourceInterceptListener listener) {
        sExoMediaSourceInterceptListener = listener;
    }
}
