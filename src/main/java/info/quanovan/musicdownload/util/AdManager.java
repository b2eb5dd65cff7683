/*
 * Every request is answered as "no ad". Native, interstitial and reward-video requests all post a
 * loadError call to the main thread, so it arrives after the request method has returned, as an
 * SDK reply would. When the activity is already finishing, loadError is not called. destroy()
 * cancels all such pending replies.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * 应用自己的广告源 (原生信息流、插屏、激励视频)。
 * 这里没有可以投放的广告: 每次请求都按"加载失败"回调 loadError, 由调用方改用其它广告源。
 */
public class AdManager {

    /**
     * Bound to the main looper, so loadError always runs on the UI thread whatever thread made the
     * request. The handler is static, so one handler serves all activities.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 原生信息流广告; isDetail 为 true 时是详情页的广告位, 否则是播放页的
     */
    public static void loadNativeAd(Activity activity, boolean isDetail, AdCallbacks.AdClickCallback callback) {
        noAd(activity, callback);
    }

    public static void showNativeAd(Activity activity, boolean isDetail, AdCallbacks.AdClickCallback callback) {
        loadNativeAd(activity, isDetail, callback);
    }

    /**
     * 插屏广告
     */
    public static void showAd(Activity activity, AdCallbacks.AdClickCallback callback) {
        noAd(activity, callback);
    }

    /**
     * 激励视频: 加载时显示 loadingDialog, 加载结束后关掉
     */
    public static void showRewardVideo(Activity activity, Dialog loadingDialog, AdCallbacks.AdClickCallback callback) {
        if (loadingDialog != null) loadingDialog.show();
        // The dialog is shown now and dismissed inside the posted task, so it stays up until the
        // next main-loop turn. It is dismissed even if the activity is finishing; only loadError
        // is skipped then.
        handler.post(() -> {
            if (loadingDialog != null) loadingDialog.dismiss();
            if (!activity.isFinishing()) callback.loadError();
        });
    }

    /**
     * 没有广告: 像广告 SDK 一样在主线程回调加载失败 (页面已关闭时不回调)
     */
    private static void noAd(Activity activity, AdCallbacks.AdClickCallback callback) {
        // The post makes the failure asynchronous. A caller that sets up state after calling a
        // load method still sees that state when loadError runs.
        handler.post(() -> {
            if (!activity.isFinishing()) callback.loadError();
        });
    }

    /**
     * 页面关闭时取消还没回调的请求
     */
    public static void destroy() {
        // A null token removes every pending callback and message on this shared handler, so
        // requests from every page are cancelled, not just the current one.
        handler.removeCallbacksAndMessages(null);
    }

    public static void release() {
        destroy();
    }
}
