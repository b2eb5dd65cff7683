package info.quanovan.musicdownload.util;

import android.view.View;

/**
 * 广告回调。
 */
public class AdCallbacks {

    /**
     * 正在展示的弹窗广告的回调, 没有广告时为 null
     */
    static AdClickCallback popupCallback;

    /**
     * 通知正在展示的弹窗广告已关闭。
     */
    public static void notifyAdClosed() {
        AdClickCallback callback = popupCallback;
        popupCallback = null;
        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * 广告各阶段的回调; loadError 返回 true 表示已自行处理加载失败。
     */
    public interface AdClickCallback {
        default void adFinish() {
        }

        default void getNativeExpressAdView(View view) {
        }

        default void onADExposure() {
        }

        default boolean loadError() {
            return false;
        }

        default void onReward() {
        }

        default void onLeftApplication() {
        }

        default void onClick(String id) {
        }

        default void onClose() {
        }

        default void onShow() {
        }
    }
}
