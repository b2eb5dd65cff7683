/*
 * Gives activities default handlers for page script callbacks. Each one writes a debug log tagged
 * with the activity's simple class name, except callFinish, which closes the activity.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;

import com.jess.arms.utils.LogUtils;

/**
 * 网页回调的默认处理, 给用不到这些回调的页面 (如漫画阅读): 只记日志, 网页要求关闭时关闭页面。
 */
public class JsCallbackHelper {

    public static void callFinish(Activity activity) {
        // Posting to the UI thread lets callers on other threads, such as a script bridge, close
        // the activity.
        activity.runOnUiThread(activity::finish);
    }

    public static void catchVideo(Activity activity, String src) {
        LogUtils.debugInfo(activity.getClass().getSimpleName() + " catchVideo: " + src);
    }

    public static void catchIframe(Activity activity, String src) {
        LogUtils.debugInfo(activity.getClass().getSimpleName() + " catchIframe: " + src);
    }

    public static void password(Activity activity, String pwd) {
        // Only the activity name is logged here; the pwd value never reaches the log.
        LogUtils.debugInfo(activity.getClass().getSimpleName() + " password");
    }

    public static void clickPlay(Activity activity, String data) {
        LogUtils.debugInfo(activity.getClass().getSimpleName() + " clickPlay: " + data);
    }

    public static void getLinesByWebView(Activity activity, String html) {
        LogUtils.debugInfo(activity.getClass().getSimpleName() + " getLines: " + html);
    }

    public static void getEddDMRealVideoUrl(Activity activity, String source) {
        LogUtils.debugInfo(activity.getClass().getSimpleName() + " getEddDMRealVideoUrl: " + source);
    }
}
