/*
 * Bridges ad SDK callbacks and the activity lifecycle for subclasses. Most callbacks go straight
 * to AdCallbackUtil, while the click, show, close and lifecycle methods share a set of flags.
 * onShow arms isFirstShow, the first onClick after it records a pending click and whether it came
 * from the popup placement, and onStop marks the activity stopped. If the pending click was on a
 * popup ad, onStop also starts a repeating close request. The next onResume after a stop with a
 * pending click shows adClickDialog at most once per click and notifies that the ad closed, and
 * onClose or onDestroy stop the repeating request.
 */
package info.quanovan.musicdownload.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.AdClickHistory;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.AdCallbackUtil;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public abstract class AdBaseActivity<P extends IPresenter> extends BaseActivity<P> implements AdCallbacks.AdClickCallback{

    /**
     * Shown by onResume only when non-null, so it is shown only if a subclass assigns it;
     * onDestroy dismisses it through DialogUtils.
     */
    MaterialDialog adClickDialog;
    AdClickHistory adClickHistory;
    boolean isAdClick = false;
    /**
     * Formatted once when the activity object is created and never refreshed afterwards.
     */
    String date = DateUtils.formatDate(new Date());
    /**
     * isStop is set in onStop and cleared at the end of every onResume; isShowDialog limits
     * adClickDialog to one showing per click.
     */
    boolean isStop = false, isShowDialog = false;
    boolean isPopupAd = false;
    /**
     * Set by onShow and consumed by the first onClick, so only one click per ad showing is
     * recorded.
     */
    boolean isFirstShow = false;

    @Override
    public abstract void setupActivityComponent(@android.support.annotation.NonNull AppComponent appComponent);

    @Override
    public abstract int initView(@Nullable Bundle savedInstanceState);

    @Override
    public abstract void initData(@Nullable Bundle savedInstanceState);

    @Override
    public void adFinish() {
        AdCallbackUtil.adFinish(this);
    }

    @Override
    public void getNativeExpressAdView(View view) {
        AdCallbackUtil.getNativeExpressAdView(this, view);
    }

    @Override
    public void onADExposure() {
        AdCallbackUtil.onADExposure(this);
    }

    @Override
    public boolean loadError() {
        return AdCallbackUtil.loadError(this);
    }

    @Override
    public void onReward() {
        AdCallbackUtil.onReward(this);
    }

    @Override
    public void onLeftApplication() {
        AdCallbackUtil.onLeftApplication(this);
    }

    @Override
    public void onClick(String id) {
        // Clicks arriving before any onShow, or after the first click of a showing, return here
        // and change no flags.
        if (!isFirstShow) {
            return;
        }
        LogUtils.debugInfo("onClick");
        isFirstShow = false;
        // Only this placement id counts as a popup ad, which decides whether onStop starts the
        // repeating close in closeAd.
        this.isPopupAd = id.equals("YOUR_POPUP_AD_PLACEMENT_ID");
        isAdClick = true;
        isShowDialog = false;
    }

    @Override
    public void onClose() {
        isAdClick = false;
        // Once the ad reports closed, any running close timer is disposed so no more close
        // notifications follow.
        cancelCloseAdObserve();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interval is also bound to the DESTROY event, so this dispose only makes the shutdown
        // happen right away.
        cancelCloseAdObserve();
        DialogUtils.dismissDialog(adClickDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only when the activity was stopped while a click was pending, for example after the
        // click took the user out of the app and they came back.
        if (isStop && isAdClick) {
            if (!isShowDialog) {
                if (adClickDialog != null && !adClickDialog.isShowing()) {
                    adClickDialog.show();
                    isShowDialog = true;
                }
            }
            // Sent even when the dialog is skipped because it is null, already showing or was
            // shown for this click.
            AdCallbacks.notifyAdClosed();
        }
        // Reset on every resume so a later resume without a stop in between does not run the
        // branch above.
        isStop = false;
    }

    @Override
    public void onShow() {
        LogUtils.debugInfo("onShow");
        this.isFirstShow = true ;
        this.isAdClick = false;
        this.isPopupAd = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
        // Only a pending popup-ad click starts the repeating close; other clicks wait for onResume
        // to send the close notification.
        if (isAdClick) {
            if (isPopupAd) {
                closeAd();
            }
        }
    }

    /**
     * Skips a null or already disposed observer, so onClose, onDestroy and closeAd can all call it
     * in any order.
     */
    private void cancelCloseAdObserve() {
        if (closeAdObserve != null && !closeAdObserve.isDisposed()) {
            closeAdObserve.dispose();
        }
    }

    /**
     * Holds the running close interval; it is replaced each time closeAd runs.
     */
    BaseObserver<Long> closeAdObserve = null;

    // After a popup ad click, keep asking the ad to close every 100 ms, starting after 5 s
    private void closeAd() {
        // Disposes any earlier interval first so two close timers never run together.
        cancelCloseAdObserve();
        // First tick at 5000 ms and then one every 100 ms, so about 11 close notifications have
        // been sent by 6 s. It runs until onClose, onDestroy, a new closeAd or the DESTROY event
        // ends it.
        closeAdObserve = Observable.interval(5000, 100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<Long>() {
                    @Override
                    public void onNext(@NonNull Long aLong) {
                        LogUtils.debugInfo("closeAd");
                        AdCallbacks.notifyAdClosed();
                    }
                });
    }

    /**
     * A user who is not logged in gets an error toast, posted through runOnUiThread, and no
     * request is made. Otherwise the addScore request is sent on the io scheduler and the toasts
     * run on the main thread.
     */
    private void addAdScore() {
        if (!UserManager.isLogin()) {
            runOnUiThread(() -> ToastUtils.showError("\u60a8\u672a\u767b\u5f55\u8d26\u53f7, \u79ef\u5206\u5956\u52b1\u83b7\u53d6\u5931\u8d25!"));
            return;
        }
        RetrofitClient.getRepositoryManager().obtainRetrofitService(CommentApi.class)
                .addScore("ALL_CLICK")
                .doOnNext(result -> {
                    UserInfo userInfo = UserManager.getUserInfo();
                    // Runs on the io thread before the success toast and adds a fixed 50 to the
                    // stored score instead of reading a value from the result.
                    userInfo.setScore(userInfo.getScore() + 50);
                    UserManager.saveUserInfo(userInfo);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        ToastUtils.showSuccess("\u5df2\u6210\u529f\u83b7\u53d6 50 \u79ef\u5206");
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        // Shows the error toast only for code 0; other codes get only what
                        // BaseObserver's onFailure does.
                        if (code == 0) {
                            ToastUtils.showError("\u79ef\u5206\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
                        }
                    }
                });
    }

    /**
     * Integer division by 16 rounds down, so 40 gives 2 and 15 gives 0; a count of 0 returns
     * early.
     */
    private int getClickCount(int count) {
        if (count == 0) {
            return 0;
        }
        try {
            return count / 16;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
