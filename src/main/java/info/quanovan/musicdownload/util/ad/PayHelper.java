/*
 * Shows the loading dialog and loads a rewarded video for the given position id, then the listener
 * drives the rest: a successful load closes the dialog and plays the ad, the reward callback runs
 * onReward, and a load error closes the dialog and shows an error toast.
 */
package info.quanovan.musicdownload.util.ad;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.ToastUtils;

import java.util.Map;

/**
 * 看激励视频解锁功能: 视频播放获得奖励后执行 onReward。
 */
public class PayHelper {

    public static void pay(Activity activity, String posId, LoadingDialog loadingDialog, Runnable onReward) {
        loadingDialog.show();
        // A one-element array lets the listener reach the ad object, which only exists after the
        // listener has been passed to its constructor.
        RewardVideoAD[] ad = new RewardVideoAD[1];
        ad[0] = new RewardVideoAD(activity, posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                loadingDialog.dismiss();
                ad[0].showAD();
            }

            @Override
            public void onReward(Map<String, Object> map) {
                onReward.run();
            }

            @Override
            public void onError(AdError adError) {
                loadingDialog.dismiss();
                ToastUtils.showError("广告加载失败, 请稍后重试");
            }
        });
        ad[0].loadAD();
    }

    public static void startPay(Activity activity, String posId, LoadingDialog loadingDialog, Runnable onReward) {
        pay(activity, posId, loadingDialog, onReward);
    }
}
