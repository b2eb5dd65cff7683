/*
 * Loads template ads through the Tencent ad SDK and passes each stage to an AdClickCallback.
 * loadAd requests one full-width ad. When it loads, the callback is recorded in the static
 * popupCallback, the first view is rendered and the view is passed to the callback. When the ad
 * closes, or anything calls notifyAdClosed, that stored callback is cleared and then told onClose.
 * showAd is an alias for loadAd.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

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
        // Cleared before onClose runs. If onClose loads another ad, the new popupCallback it sets
        // is not wiped out afterwards.
        popupCallback = null;
        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * 加载一条模板广告并把各阶段交给 callback (可为 null); 展示出来的广告算作弹窗广告。
     */
    public static void loadAd(Activity activity, String posId, AdClickCallback callback) {
        // FULL_WIDTH and AUTO_HEIGHT let the ad fill the container's width with the SDK choosing
        // the height. The listener checks callback for null on each event, because null is
        // allowed.
        new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        if (callback != null) callback.loadError();
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // With a null callback nothing is rendered or recorded, so a loaded ad is
                        // shown only when someone will receive its view.
                        if (callback == null || list == null || list.isEmpty()) return;
                        // Recorded before the view is handed over, so a close that happens while
                        // the callback is placing the view still reaches it.
                        popupCallback = callback;
                        list.get(0).render();
                        callback.getNativeExpressAdView(list.get(0));
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        if (callback != null) callback.loadError();
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        if (callback != null) callback.onADExposure();
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        if (callback != null) callback.onClick(posId);
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        // Goes through notifyAdClosed, which tells whichever callback is stored in
                        // popupCallback at that moment, not necessarily the one passed to this
                        // call.
                        notifyAdClosed();
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        if (callback != null) callback.onLeftApplication();
                    }
                }).loadAD(1);
    }

    /**
     * 广告各阶段的回调; loadError 返回 true 表示已自行处理加载失败。
     */
    public interface AdClickCallback {
        /**
         * Every method has an empty default, and loadError defaults to false, so an implementation
         * overrides only the stages it cares about.
         */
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

    /**
     * Same as loadAd: the ad is loaded and, once loaded, shown through the callback.
     */
    public static void showAd(Activity activity, String posId, AdClickCallback callback) {
        loadAd(activity, posId, callback);
    }
}
