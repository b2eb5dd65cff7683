/*
 * Static helpers that answer ad callback events by writing one debug log line each, tagged "ad",
 * with the callback's simple class name followed by the event name. They log the event but do not
 * call any method on the callback. Many public methods are aliases that funnel into the same few
 * loggers, so each event can be reached under several names. The load-error variants report the
 * error as not handled by returning false.
 */
package info.quanovan.musicdownload.util;

import android.view.View;

import com.jess.arms.utils.LogUtils;

/**
 * 广告回调的默认处理: 记录日志; 加载失败时不做处理 (返回 false)。
 */
public class AdCallbackUtil {

    /**
     * callback must be non-null, because getClass() is called on it.
     */
    private static void log(AdCallbacks.AdClickCallback callback, String event) {
        LogUtils.debugInfo("ad", callback.getClass().getSimpleName() + " " + event);
    }

    public static void adFinish(AdCallbacks.AdClickCallback callback) {
        log(callback, "finish");
    }

    /**
     * The view argument is not logged; only the event name "view" is written.
     */
    public static void getNativeExpressAdView(AdCallbacks.AdClickCallback callback, View view) {
        log(callback, "view");
    }

    public static void onADExposure(AdCallbacks.AdClickCallback callback) {
        log(callback, "exposure");
    }

    /**
     * Returning false tells the caller the load error was not handled here.
     */
    public static boolean loadError(AdCallbacks.AdClickCallback callback) {
        log(callback, "load error");
        return false;
    }

    public static void onReward(AdCallbacks.AdClickCallback callback) {
        log(callback, "reward");
    }

    public static void onLeftApplication(AdCallbacks.AdClickCallback callback) {
        log(callback, "left application");
    }

    /**
     * From here on, each method forwards to one of the base loggers above. For example,
     * showNativeAd and onNativeExpressAdView both log "view", and hasLoadError, onLoadError and
     * handleLoadError all log "load error" and return false.
     */
    public static void showNativeAd(AdCallbacks.AdClickCallback callback, View view) {
        getNativeExpressAdView(callback, view);
    }

    public static boolean hasLoadError(AdCallbacks.AdClickCallback callback) {
        return loadError(callback);
    }

    public static void onAdReward(AdCallbacks.AdClickCallback callback) {
        onReward(callback);
    }

    public static void onAdLeftApplication(AdCallbacks.AdClickCallback callback) {
        onLeftApplication(callback);
    }

    public static void onAdShow(AdCallbacks.AdClickCallback callback) {
        log(callback, "show");
    }

    public static void onAdClose(AdCallbacks.AdClickCallback callback) {
        log(callback, "close");
    }

    /**
     * The click log line ends with the id, so a click with id 42 logs the callback's class name
     * followed by "click 42".
     */
    public static void onAdClick(AdCallbacks.AdClickCallback callback, String id) {
        log(callback, "click " + id);
    }

    public static void onShow(AdCallbacks.AdClickCallback callback) {
        onAdShow(callback);
    }

    public static void onClose(AdCallbacks.AdClickCallback callback) {
        onAdClose(callback);
    }

    public static void onClick(AdCallbacks.AdClickCallback callback, String id) {
        onAdClick(callback, id);
    }

    public static void onAdFinish(AdCallbacks.AdClickCallback callback) {
        adFinish(callback);
    }

    public static void onAdExposure(AdCallbacks.AdClickCallback callback) {
        onADExposure(callback);
    }

    public static void onNativeExpressAdView(AdCallbacks.AdClickCallback callback, View view) {
        getNativeExpressAdView(callback, view);
    }

    public static boolean onLoadError(AdCallbacks.AdClickCallback callback) {
        return loadError(callback);
    }

    public static void adShow(AdCallbacks.AdClickCallback callback) {
        onAdShow(callback);
    }

    public static void adClick(AdCallbacks.AdClickCallback callback, String id) {
        onAdClick(callback, id);
    }

    public static void adClose(AdCallbacks.AdClickCallback callback) {
        onAdClose(callback);
    }

    public static void adExposure(AdCallbacks.AdClickCallback callback) {
        onADExposure(callback);
    }

    public static void adReward(AdCallbacks.AdClickCallback callback) {
        onReward(callback);
    }

    public static void adLeftApplication(AdCallbacks.AdClickCallback callback) {
        onLeftApplication(callback);
    }

    public static boolean handleLoadError(AdCallbacks.AdClickCallback callback) {
        return loadError(callback);
    }
}
