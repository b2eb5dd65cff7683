/*
 * Drives the detail screen for one item whose link comes in the intent extra "link". On create it
 * bumps a local read counter, which is reported once it reaches 100, then loads the detail through
 * the model. During that load it marks the detail banned if the title contains any stored ban word
 * and posts a copy, with the host stripped, to the cache endpoint before binding the header. On
 * resume it checks whether ads are allowed, loads a native ad and refreshes the collect status.
 * The fields animeDetail, userInfo and isCollect are shared state, and collect, isLogin and
 * download do nothing until a load has set animeDetail.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.view.View;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.AnimeDetailContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.PlayService;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.CheckResult;
import info.quanovan.musicdownload.mvp.model.entity.CollectStatus;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.util.AdCallbackUtil;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.AdManager;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.storage.BanListStore;
import info.quanovan.musicdownload.util.storage.PrefsHelper;
import info.quanovan.musicdownload.util.storage.TimeStore;
import info.quanovan.musicdownload.util.storage.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class AnimeDetailPresenter extends BasePresenter<AnimeDetailContract.Model, AnimeDetailContract.View> {
    /**
     * Null until the first successful detail load; it is assigned only in that load's onNext on
     * the main thread.
     */
    AnimeDetail animeDetail ;
    /**
     * Mirrors the server's collect status; it is set by isCollect and flipped by collect only
     * after the server confirms.
     */
    boolean isCollect = false;
    /**
     * A null value means no logged-in user. It is refreshed on every detail load and on every
     * isCollect call, and isLogin reads this cached value without fetching it again.
     */
    UserInfo userInfo = null;
    /**
     * Created lazily the first time AdManager reports a load error, then reused for later
     * requests.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * Key for the detail, cache and collect requests; it starts as the intent extra and is
     * replaced by reload.
     */
    private String link;
    /**
     * Zero means no pause has been recorded yet.
     */
    private  long pauseTime = 0;
    /**
     * The ad view currently bound to the screen; it is destroyed before being replaced and in
     * onDestroy.
     */
    private NativeExpressADView nativeExpressADView;

    @Inject
    public AnimeDetailPresenter(AnimeDetailContract.Model model, AnimeDetailContract.View rootView) {
        super(model,rootView);
        // Reads the intent in the constructor, so the view's activity must already exist when this
        // presenter is injected.
        link = mRootView.getActivity().getIntent().getStringExtra("link");
    }

    /**
     * Fire-and-forget upload: both callbacks are empty, so a failed cache post has no visible
     * effect. It is called from the detail load's doOnNext on the io thread.
     */
    private void addCacheData(String link,String title,String content){
        //自动触发缓存数据储存
        if(mRootView==null){
            return;
        }
        RetrofitClient.getInstance().obtainRetrofitService(PlayService.class)
                .cacheDetail(link,title,content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {

                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Asks AdManager for a native ad. If AdManager signals failure through loadError, this
     * presenter loads one itself with its own NativeExpressAD.
     */
    private void loadAd(){

        if(mRootView==null){
            return;
        }

        AdManager.loadNativeAd(mRootView.getActivity(), true, new AdCallbacks.AdClickCallback() {
            @Override
            public void getNativeExpressAdView(View nativeExpressADView) {
                if(mRootView==null){
                    return;
                }
                // Ready ad views from AdManager go straight to the view.
                mRootView.bindAdData(nativeExpressADView);
            }

            @Override
            public boolean loadError() {
                if(mRootView==null){
                    // Returns true after starting its own request, and also when the view is
                    // already gone.
                    return true;
                }
                if (nativeExpressAD == null) {
                    // Built only once, so the listener below keeps pointing at this presenter's
                    // fields for every later request.
                    nativeExpressAD = new NativeExpressAD(mRootView.getActivity(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {
                        @Override
                        public void onNoAD(AdError error) {
                            LogUtils.debugInfo("ADs",String.format("onADError, error code: %d, error msg: %s",
                                    error.getErrorCode(), error.getErrorMsg()));
                        }

                        @Override
                        public void onADLoaded(List<NativeExpressADView> adList) {
                            // The previous ad view is destroyed even when the screen is gone, so
                            // at most one view is ever held.
                            if(nativeExpressADView != null){
                                nativeExpressADView.destroy();
                            }
                            if(mRootView==null){
                                return;
                            }
                            // Only the first ad is used, which matches loadAD(1) requesting a
                            // single ad.
                            nativeExpressADView = adList.get(0);
                            nativeExpressADView.render();
                            mRootView.bindAdData(nativeExpressADView);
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

                        }

                        @Override
                        public void onADClosed(NativeExpressADView adView) {

                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView adView) {

                        }
                    });
                }
                // Video options are applied again before each request: autoplay policy 1, started
                // muted.
                nativeExpressAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayPolicy(1)
                        .setAutoPlayMuted(true)
                        .build());
                nativeExpressAD.loadAD(1);
                return true;
            }

            @Override
            public void onShow() {
                // The remaining callbacks pass themselves to AdCallbackUtil unchanged.
                AdCallbackUtil.adShow(this);
            }

            @Override
            public void onLeftApplication() {
                AdCallbackUtil.adLeftApplication(this);
            }

            @Override
            public void onClick(String error) {
                AdCallbackUtil.adClick(this,error);
            }

            @Override
            public void onADExposure() {
                AdCallbackUtil.adExposure(this);
            }

            @Override
            public void onReward() {
                AdCallbackUtil.adReward(this);
            }

            @Override
            public void onClose() {
                AdCallbackUtil.adClose(this);
            }

            @Override
            public void adFinish() {
                AdCallbackUtil.adFinish(this);
            }
        });

    }

    /**
     * Switches to a new link and reruns the whole create flow, which also counts as another read.
     */
    public void reload(String link){
        this.link = link;
        onActivityCreate();
    }

    /**
     * Two independent streams, both bound to activity destroy: the read-count report and the
     * detail load.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onActivityCreate() {
        mRootView.showLoading();
        //发送阅读计数
        Observable.just(1)
                .doOnNext(integer -> {
            // Counted on every open or reload, before the threshold check.
            PrefsHelper.increment();
        })
                .flatMap(integer -> {
                    // Example: a count of 99 becomes 100 after increment, so 100 is reported; at
                    // 42 the stream completes empty and no request is made.
                    if ( PrefsHelper.getCount()>=100) {
                        return RetrofitClient.getInstance()
                                .obtainRetrofitService(CommentApi.class)
                                .reportCount(PrefsHelper.getCount());
                    } else {
                        return Observable.<ApiResult>empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    // The report's response and errors are ignored.
                    @Override
                    public void onNext(ApiResult apiResult) {

                    }

                    @Override
                    public void onError(Throwable e, int code) {

                    }
                });

        // The doOnNext below runs on the io thread, before the result is handed to the main
        // thread.
        mModel.getAnimeDetail(link)
                .doOnNext(animeDetail -> {
                    userInfo = UserManager.getUserInfo();
                    //读取屏蔽列表
                    List<String> banList = BanListStore.getList();
                    if (StringUtils.isNotEmpty(banList)) {
                        for (String banTxt : banList) {
                            // Plain substring match; the first matching ban word sets the flag and
                            // stops the scan.
                            if (animeDetail.getTitle().contains(banTxt)) {
                                animeDetail.setBan(true);
                                break;
                            }
                        }
                    }
                    String cacheData = RetrofitClient.getStore().cacheInfo(animeDetail);
                    //处理链接
                    String host = UrlUtils.getHost(link);
                    if(StringUtils.isNotEmpty(host)){
                        // Every occurrence of the link's host is removed from the cached text; an
                        // empty host leaves it unchanged.
                        cacheData = cacheData.replace(host,"");
                    }
                    addCacheData(link,animeDetail.getTitle(),cacheData);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread() )
                .subscribe(new BaseObserver<AnimeDetail>(){
                    @Override
                    public void onNext(AnimeDetail animeDetail) {
                        if(mRootView==null){
                            return;
                        }
                        // Must be stored before isCollect runs, because isCollect skips the status
                        // request while animeDetail is null.
                        AnimeDetailPresenter.this.animeDetail = animeDetail;
                        mRootView.hideLoading();
                        //查询是否收藏
                        isCollect();
                        mRootView.bindHeaderView(AnimeDetailPresenter.this.animeDetail);
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        if(mRootView==null){
                            return;
                        }
                        mRootView.hideLoading();
                        mRootView.loadFail();
                        // The generic failure message is shown only for code 0; other codes get
                        // only the handling done by the base observer's onError called above.
                        if(code == 0){
                            mRootView.showMessage("数据获取失败，请稍后重试！");
                        }

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.destroy();
        if(nativeExpressADView != null){
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(){
        // Only the first pause is recorded; later pauses do not overwrite it.
        if(pauseTime == 0){
            pauseTime = System.currentTimeMillis();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        // Checked on every resume, so a new ad is loaded each time the screen comes back while ads
        // are allowed.
        UserManager.isAdAllowed(mRootView).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if(aBoolean){
                    loadAd();
                }
            }
        });

    }

    /**
     * Maps an elapsed time in milliseconds to a tier from 5 down to 1, with inclusive upper
     * bounds. Examples: 10000 gives 5, 45000 gives 4, 200000 gives 2, and 300001 gives 1.
     */
    public int getAdShowProbability(long time){
        if(time<=10000){
            return 5;
        }
        if(time<=60000){
            return 4;
        }
        if(time<=180000){
            return 3;
        }
        if(time<=300000){
            return 2;
        }
        return 1;

    }

    /**
     * Runs on every resume and after each detail load. It first reads the user info and caches it;
     * with no detail loaded yet it completes empty, leaving the collect button untouched.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void isCollect(){
        UserManager.readUserInfo().flatMap(userInfo -> {
            AnimeDetailPresenter.this.userInfo = userInfo;
            if(animeDetail==null){
                return Observable.empty();
            }
            return RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                    .getCollectStatus(link);
        })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread() )
                .subscribe(new BaseObserver<CollectStatus>(){
                    @Override
                    public void onNext(CollectStatus status) {
                        if(mRootView==null){
                            return;
                        }
                        isCollect = status.getCollect();
                        mRootView.collect(status.getCollect());
                    }
                    @Override
                    public void onError(Throwable e) {
                        if(mRootView==null){
                            return;
                        }
                        // Any failure is shown as not collected, so the next collect tap will try
                        // to add.
                        isCollect = false;
                        mRootView.collect(false);
                    }

                });

    }


    /**
     * Toggles the collection for the current link. It needs a loaded detail and a user. The button
     * stays disabled until the response arrives, so repeated taps cannot send overlapping
     * requests.
     */
    public void collect(){
        if(animeDetail == null){
            return;
        }
        if(!isLogin()){
            return;
        }
        mRootView.enableCollectButton(false);
        if(isCollect){
            RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                    .cancelCollection(link)
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread() )
                    .subscribe(new BaseObserver<ApiResult>(){

                        @Override
                        public void onError(Throwable e, int code) {
                            super.onError(e, code);
                            // The button is re-enabled on failure while isCollect keeps its old
                            // value; the message is shown only for code 0.
                            mRootView.enableCollectButton(true);
                            if(code ==0){
                                mRootView.showMessage("操作失败!");
                            }
                        }

                        @Override
                        public void onNext(ApiResult apiResult) {
                            mRootView.enableCollectButton(true);
                            // Local state changes only after the server accepts the cancel.
                            isCollect = false;
                            mRootView.collect(false);
                            ToastUtils.showToast("已取消收藏");
                        }
                    });

        }else{
            RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                    .addCollection(animeDetail.getTitle(),animeDetail.getCover(),link)
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread() )
                    .subscribe(new BaseObserver<ApiResult>(){

                        @Override
                        public void onError(Throwable e, int code) {
                            super.onError(e, code);
                            mRootView.enableCollectButton(true);
                            if(code ==0){
                                mRootView.showMessage("操作失败!");
                            }
                        }

                        @Override
                        public void onNext(ApiResult apiResult) {
                            mRootView.enableCollectButton(true);
                            // Marked collected only after the server accepts the add.
                            isCollect = true;
                            mRootView.collect(true);
                            ToastUtils.showSuccess("收藏成功");
                        }
                    });
        }
    }

    /**
     * Without a loaded detail it returns false with no side effect. Otherwise a missing user opens
     * the login screen and returns false.
     */
    public boolean isLogin(){
        if(animeDetail==null){
            return false;
        }
        if(userInfo == null){
            mRootView.launchActivity(new Intent(mRootView.getActivity(), LoginActivity.class));
        }
        if(userInfo == null){
            return  false;
        }
        return true;
    }



    public void download(){
        // No-op when nothing is loaded or the download URL is empty.
        if(animeDetail==null || StringUtils.isEmpty( animeDetail.getDownloadUrl() )){
            return;
        }
        LinkUtils.openDownload(animeDetail.getDownloadUrl(), "未找到可下载应用!");
    }

    /**
     * Builds a throttled version check; nothing runs until the caller subscribes. The first call
     * ever only stores the current time and emits nothing. Later calls query the server only if
     * more than 10 minutes have passed or the clock went backwards. Example: last 1000, now 700000
     * gives passTime 699000, which is over 600000, so the check runs.
     */
    public Observable<CheckResult> error() {
        return Observable.just(1).flatMap(integer -> {
            Long last = TimeStore.getLong("check");
            // A stored value of 0 is treated as never checked.
            if(last == 0){
                TimeStore.putLong("check",System.currentTimeMillis());
                return Observable.empty();
            }else {
                long passTime = System.currentTimeMillis() - last;
                // A negative passTime means the stored time is in the future, which also forces a
                // check.
                if(passTime > 10*60*1000 || passTime <0){
                    return RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                            .checkVersion();
                }else {
                    return Observable.empty();
                }
            }
        }).doOnNext(checkResult -> TimeStore.putLong("check",System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread() );
    }
}
