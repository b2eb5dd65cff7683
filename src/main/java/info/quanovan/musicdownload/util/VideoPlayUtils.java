/*
 * Opens a play address in one of two screens: playUrl starts the web player page and playRealUrl
 * the native player, while the remaining methods only forward to one of these two.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.Intent;

import info.quanovan.musicdownload.ui.activity.NativePlayerActivity;
import info.quanovan.musicdownload.ui.activity.web.WebPlayActivity;

/**
 * 网页交出的播放地址: 播放页用网页播放器打开, 视频地址用原生播放器播放。
 */
public class VideoPlayUtils {

    public static void playUrl(Activity activity, String url) {
        // Both starters pass the address under the same extra key, url; a null address is passed
        // through unchanged.
        activity.startActivity(new Intent(activity, WebPlayActivity.class).putExtra("url", url));
    }

    public static void playRealUrl(Activity activity, String videoUrl) {
        activity.startActivity(new Intent(activity, NativePlayerActivity.class).putExtra("url", videoUrl));
    }

    public static void playVideo(Activity activity, String url) {
        playUrl(activity, url);
    }

    public static void clickPlay(Activity activity, String url) {
        playUrl(activity, url);
    }

    public static void playRealVideo(Activity activity, String videoUrl) {
        playRealUrl(activity, videoUrl);
    }

    public static void playRealVideoUrl(Activity activity, String videoUrl) {
        playRealUrl(activity, videoUrl);
    }
}
