/*
 * Ads for the task page. A single Companion instance holds the current banner view, so loading a
 * new banner removes and destroys the previous one before adding the new one to the container.
 * Clicks on the banner run the caller's Runnable. Reward videos show a loading dialog while
 * loading, then either show the ad and report onShow, or report loadError. The user finishing the
 * video is reported as onReward.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.ui.view.LoadingDialog;

import java.util.List;
import java.util.Map;

/**
 * 任务页的广告: 横幅 (点击后回调 onClick) 与激励视频 (看完后回调 onReward)。
 */
public class AdLoader {

    /**
     * One shared instance, so bannerView is shared by every caller of loadBanner.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * The banner currently placed in a container; null before the first load and after
         * destroyBanner.
         */
        private NativeExpressADView bannerView;

        /**
         * 在 container 中显示一条横幅广告, 每次点击执行 onClick; 没有广告时什么也不显示
         */
        public void loadBanner(Activity activity, FrameLayout container, Runnable onClick) {
            new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_BANNER_POS_ID", new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError adError) {
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    // The old banner is removed from the container before it is destroyed, so the
                    // container never holds a destroyed view, and only the newest banner stays
                    // visible.
                    if (bannerView != null) {
                        container.removeView(bannerView);
                    }
                    destroyBanner();
                    // The request asks for one ad with loadAD(1), so the first element is the one
                    // to show.
                    bannerView = list.get(0);
                    container.addView(bannerView);
                    bannerView.render();
                }

                @Override
                public void onRenderFail(NativeExpressADView adView) {
                }

                @Override
                public void onRenderSuccess(NativeExpressADView adView) {
                }

                @Override
                public void onADExposure(NativeExpressADView adView) {
                }

                @Override
                public void onADClicked(NativeExpressADView adView) {
                    onClick.run();
                }

                // Only removes the view from the container. bannerView still refers to it until
                // the next load or destroyBanner destroys it.
                @Override
                public void onADClosed(NativeExpressADView adView) {
                    container.removeView(adView);
                }

                @Override
                public void onADLeftApplication(NativeExpressADView adView) {
                }
            }).loadAD(1);
        }

        public void destroyBanner() {
            if (bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }
        }

        /**
         * 激励视频: 看完后回调 onReward, 没有广告时交给 loadError
         */
        public void loadRewardVideo(Activity activity, String posId, LoadingDialog loadingDialog, AdCallbacks.AdClickCallback callback) {
            loadingDialog.show();
            // A one-element array lets the anonymous listener reach the RewardVideoAD it is passed
            // to, since the object does not exist yet when the listener is created.
            RewardVideoAD[] ad = new RewardVideoAD[1];
            ad[0] = new RewardVideoAD(activity, posId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    loadingDialog.dismiss();
                    ad[0].showAD();
                    // callback is used here without a null check, as are onReward and loadError,
                    // so it must be non-null. onShow is reported right after showAD is requested.
                    callback.onShow();
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    callback.onReward();
                }

                @Override
                public void onError(AdError adError) {
                    loadingDialog.dismiss();
                    callback.loadError();
                }
            });
            // Loading starts only after ad[0] is assigned, so the onADLoad callback can find the
            // ad.
            ad[0].loadAD();
        }
    }
}
