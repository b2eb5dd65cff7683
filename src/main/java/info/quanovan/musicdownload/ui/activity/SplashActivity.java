/*
 * Runs the launch screen. Once the user agreement no longer needs showing, it requests the app
 * config and stores it, then asks for a splash ad shown in the container. When the ad is dismissed
 * or none is available, it opens MainActivity. A config failure still goes on to the ad step. The
 * opened flag keeps MainActivity from being started twice.
 */
package info.quanovan.musicdownload.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.valberex.dddm.R;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.storage.AgreementHelper;
import info.quanovan.musicdownload.util.storage.AppInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 启动页: 同意用户协议后获取并保存应用配置, 再请求开屏广告, 广告结束或没有广告时进入主页面。
 */
public class SplashActivity extends BaseActivity implements SplashADListener {

    /**
     * Views bound from the activity_splash layout by ButterKnife; container hosts the splash ad
     * and fl_skip is handed to SplashAD as its skip view.
     */
    @BindView(R.id.splash_container)
    ViewGroup container;
    @BindView(R.id.skip_view)
    TextView skipView;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.fl_skip)
    FrameLayout fl_skip;
    @BindView(R.id.iv_ad)
    ImageView iv_ad;
    @BindView(R.id.nativeAdContainer)
    NativeAdContainer nativeAdContainer;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_button)
    TextView tv_button;
    @BindView(R.id.mMediaView)
    MediaView mMediaView;
    @BindView(R.id.app_logo)
    ImageView app_logo;

    /**
     * Set on the first call to openMain, so a later ad callback does not start MainActivity again.
     */
    private boolean opened = false;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Layout id handed back to BaseActivity to inflate as the content view.
        return R.layout.activity_splash;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // 协议对话框同意后会重建本页面, 那时再继续
        if (AgreementHelper.shouldShow()) {
            return;
        }
        loadConfig();
    }

    /**
     * 获取应用配置并保存; 失败时沿用已保存的 (或默认的) 配置
     */
    private void loadConfig() {
        // The request runs on the io scheduler and delivers on the main thread. The lifecycle
        // binding disposes it if the activity is destroyed first, so neither callback then calls
        // fetchSplashAd.
        RetrofitClient.getRepositoryManager().obtainRetrofitService(AnimeApi.ConfigService.class)
                .getAppConfig()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppConfig>() {
                    @Override
                    public void onNext(AppConfig appConfig) {
                        // Saved before the ad request, so the stored config is updated even if no
                        // ad follows.
                        AppInfo.saveConfig(appConfig);
                        fetchSplashAd();
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // Overrides BaseObserver's error handling without calling it, and goes on
                        // to the ad whatever the error code.
                        fetchSplashAd();
                    }
                });
    }

    private void fetchSplashAd() {
        // The last argument is the ad fetch timeout of 3000 ms. Results come back through this
        // activity's SplashADListener methods.
        new SplashAD(this, fl_skip, "YOUR_SPLASH_POS_ID", this, 3000).fetchAndShowIn(container);
    }

    private void openMain() {
        // Both onNoAD and onADDismissed lead here, so the guard stops a double start. finish
        // removes the splash screen from the back stack.
        if (opened) return;
        opened = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onNoAD(AdError adError) {
        openMain();
    }

    @Override
    public void onADDismissed() {
        openMain();
    }
}
