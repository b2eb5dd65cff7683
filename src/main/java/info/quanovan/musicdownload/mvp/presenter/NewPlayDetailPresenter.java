/*
 * Drives a play-detail screen: on create it reads the link, cover, title and anime link from the
 * launching intent and loads the detail for that link. Loaded details are patched with the
 * intent's cover and anime link where empty, then the presenter triggers the collect-status check
 * and the comment fetch and binds the header. The web view is asked for data when loading fails or
 * no cached video URL exists. Fields shared across methods (link, playDetail, userInfo,
 * canLoadCollect, isCollect, adPosition) tie these steps together, so collect and comment actions
 * do nothing until a detail has loaded. Ads are either merged into the comment list as a
 * COMMENT_AD row or bound to the view.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.view.View;

import com.bigkoo.convenientbanner.utils.ActivityState;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.NewPlayDetailContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.PlayService;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.PlayHistory;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.CollectStatus;
import info.quanovan.musicdownload.mvp.model.entity.TaskResult;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;
import info.quanovan.musicdownload.util.AdCallbackUtil;
import info.quanovan.musicdownload.util.AdManager;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.AdCallbacks.AdClickCallback;
import info.quanovan.musicdownload.util.storage.AdConfig;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.DownloadUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import info.quanovan.musicdownload.util.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Model and view come from injection; every network call is bound to the activity's DESTROY event
 * and delivers results on the main thread.
 */
public class NewPlayDetailPresenter extends BasePresenter<NewPlayDetailContract.Model, NewPlayDetailContract.View> {
    /**
     * Backs the comment list; both comment loading and ad insertion write into its data.
     */
    @Inject
    CommentAdapter commentAdapter;
    /**
     * Null until a detail load succeeds; addComment, isLogin and collect return early while it is
     * null.
     */
    PlayDetail playDetail;
    /**
     * Local play history for the current link, read from the DAO by loadData(String) and
     * playHistory().
     */
    PlayHistory playHistory;

    /**
     * Mirrors the server's collect state for the shown anime; collect() uses it to choose between
     * cancelling and adding.
     */
    boolean isCollect = false;
    /**
     * Reset to false at the start of each load and set true only when the loaded anime link is
     * valid, so isCollect() (also run on every resume) makes no request before a usable detail
     * exists.
     */
    boolean canLoadCollect = false;

    private String link;
    private String cover;
    private String title;
    private String animeLink;
    /**
     * Assigned only in isCollect(); null means no logged-in user, which isLogin() and addComment's
     * success path depend on.
     */
    private UserInfo userInfo;
    /**
     * Links already recorded in history by this presenter instance; addHistory skips links found
     * here.
     */
    private List<String> addHistroy = new ArrayList<>();

    /**
     * Source of randomness for the ad row position and its addScore flag.
     */
    Random ra = new Random();

    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;

    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;

    /**
     * Index of the ad row in the comment list, null until an ad row has been placed.
     */
    private Integer adPosition;//广告位置

    @Inject
    public NewPlayDetailPresenter(NewPlayDetailContract.Model model, NewPlayDetailContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Holds the pending video-load timer so a new call can dispose the old one first.
     */
    private BaseObserver<Long> checkFailedObserve = null;

    /**
     * On resume, if the activity is active, checks the login state and loads the ad only when the
     * user is logged in.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The if has no braces, so it guards only the login subscription below.
        if(ActivityState.isActive(mRootView.getActivity()))
        UserManager.checkLogin(mRootView).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if(aBoolean) {
                    loadAd2();
                }
            }
        });
    }

    /**
     * Releases both ad kinds held here and then the shared AdManager when the owning lifecycle is
     * destroyed.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        if(mAdData!=null){
            mAdData.destroy();
        }
        if(nativeExpressADView!=null){
            nativeExpressADView.destroy();
            // Clearing the reference keeps a later onADLoaded from destroying this view a second
            // time.
            nativeExpressADView = null;
        }
        AdManager.release();
    }

    /**
     * Requests one native unified ad and inserts it into the comment list as a COMMENT_AD row,
     * replacing any ad row placed earlier.
     */
    private void loadAd(){
        mAdManager = new NativeUnifiedAD(mRootView.getActivity(), "YOUR_COMMENT_NATIVE_AD_ID", new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if(commentAdapter == null){
                    return;
                }
                if(list!=null && list.size() > 0){
                    // An earlier ad row exists: its data is destroyed and the row removed, but
                    // only if the list still has more rows than the stored index.
                    if(adPosition!=null){
                        //关掉之前广告
                        mAdData.destroy();
                        if(StringUtils.isNotEmpty(commentAdapter.getData()) && commentAdapter.getData().size()>adPosition){
                            commentAdapter.remove(adPosition);
                        }
                    }
                    mAdData = list.get(0);
                    Comment comment = new Comment();
                    comment.setType("COMMENT_AD");
                    comment.setNativeUnifiedADData(mAdData);
                    comment.setAddScore(ra.nextInt(2) == 1);

                    // Position rule: an empty list puts the ad at 0; more than two rows gives 0 or
                    // 1; otherwise a random index below the size, e.g. size 2 gives 0 or 1 and
                    // size 1 gives 0, so the ad never lands beyond the second slot.
                    if(StringUtils.isEmpty(commentAdapter.getData()) || commentAdapter.getData().size() == 0){
                        adPosition = 0;
                    }else{
                        if(commentAdapter.getData().size() > 2){
                            adPosition = ra.nextInt(2);
                        }else{
                            adPosition = ra.nextInt(commentAdapter.getData().size());
                        }
                    }
                    commentAdapter.addData(adPosition, comment);
                }
            }

            @Override
            public void onNoAD(AdError adError) {

            }
        });
        // Asks for a single ad.
        mAdManager.loadData(1);
    }

    /**
     * Requests a native ad through AdManager and binds whatever view it returns; when that fails,
     * a template (express) ad is loaded instead and bound on arrival.
     */
    private void loadAd2(){
        if(mRootView == null){
            return;
        }
        AdManager.showNativeAd(mRootView.getActivity(), false, new AdClickCallback() {
            @Override
            public boolean loadError() {
                //加载失败时改用模板广告
                if(mRootView == null){
                    return true;
                }
                // The express ad loader is built once per presenter and reused; each failure of
                // the native ad triggers another single-ad load on it.
                if (nativeExpressAD == null) {
                    nativeExpressAD = new NativeExpressAD(mRootView.getActivity(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                            "YOUR_COMMENT_EXPRESS_AD_ID",
                            new NativeExpressAD.NativeExpressADListener() {
                                @Override
                                public void onADLoaded(List<NativeExpressADView> adList) {
                                    // The previous express view is destroyed before it is replaced
                                    // by the new one.
                                    if(nativeExpressADView!=null){
                                        nativeExpressADView.destroy();
                                    }
                                    if(mRootView == null){
                                        return;
                                    }
                                    // Only the first ad of the list is used; it is rendered and
                                    // then handed to the view.
                                    nativeExpressADView = adList.get(0);
                                    nativeExpressADView.render();
                                    mRootView.bindAdData(nativeExpressADView);
                                }
                                @Override
                                public void onRenderSuccess(NativeExpressADView adView) {

                                }

                                @Override
                                public void onRenderFail(NativeExpressADView adView) {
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

                                @Override
                                public void onNoAD(AdError error) {
                                    LogUtils.debugInfo("ADs",
                                            String.format("onADError, error code: %d, error msg: %s",
                                                    error.getErrorCode(), error.getErrorMsg()));
                                }
                            });
                }
                // The video option, with muted autoplay, is reapplied before every load.
                VideoOption videoOption = new VideoOption.Builder()
                        .setAutoPlayPolicy(1)
                        .setAutoPlayMuted(true) // 自动播放时为静音
                        .build();
                nativeExpressAD.setVideoOption(videoOption);
                nativeExpressAD.loadAD(1);
                return true;
            }

            @Override
            public void getNativeExpressAdView(View view) {
                if(mRootView == null){
                    return;
                }
                mRootView.bindAdData(view);
            }

            // Remaining callback events are forwarded to AdCallbackUtil together with this
            // callback instance.
            @Override
            public void onClick(String s) {
                AdCallbackUtil.onAdClick(this, s);
            }

            @Override
            public void onShow() {
                AdCallbackUtil.onAdShow(this);
            }

            @Override
            public void onClose() {
                AdCallbackUtil.onAdClose(this);
            }

            @Override
            public void onReward() {
                AdCallbackUtil.onAdReward(this);
            }

            @Override
            public void onLeftApplication() {
                AdCallbackUtil.onAdLeftApplication(this);
            }

            @Override
            public void adFinish() {
                AdCallbackUtil.onAdFinish(this);
            }

            @Override
            public void onADExposure() {
                AdCallbackUtil.onAdExposure(this);
            }
        });
    }

    /**
     * Null until loadData(String) or playHistory() has read the DAO, or if no history exists for
     * the link.
     */
    public PlayHistory getPlayHistory() {
        return playHistory;
    }

    /**
     * Link drives the load; cover and animeLink only fill gaps in the loaded detail, and title is
     * used only when recording history.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        link = mRootView.getActivity().getIntent().getStringExtra("link");
        cover = mRootView.getActivity().getIntent().getStringExtra("cover");
        title = mRootView.getActivity().getIntent().getStringExtra("title");
        animeLink = mRootView.getActivity().getIntent().getStringExtra("animeLink");
        loadData(link);
    }

    /**
     * Changes the link without reloading, so later comment, history and playHistory() calls use
     * the new value.
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Loads the detail for a link, reading the local play history for the same link upstream of
     * observeOn before the result reaches the main thread. On error the view is told to get its
     * data from the web view; the loading indicator is not hidden on that path.
     */
    public void loadData(String link) {
        canLoadCollect = false;
        mRootView.showLoading();
        this.link = link;
        mModel.getPlayDetail(link)
                .doOnNext(detail -> playHistory = RetrofitClient.getDaoSession().getPlayHistoryDao().load(link))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PlayDetail>() {
                    @Override
                    public void onError(Throwable e) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.getDataFromWebView();
                    }

                    @Override
                    public void onNext(PlayDetail detail) {
                        if (mRootView == null) {
                            return;
                        }
                        // Intent values are a fallback only: an empty anime link in the detail
                        // takes the intent's anime link when that is non-empty, and the cover is
                        // handled the same way.
                        if (StringUtils.isEmpty(detail.getAnimeLink()) && StringUtils.isNotEmpty(animeLink)) {
                            detail.setAnimeLink(animeLink);
                        }
                        if (StringUtils.isEmpty(detail.getCover()) && StringUtils.isNotEmpty(cover)) {
                            detail.setCover(cover);
                        }
                        playDetail = detail;
                        // Collect status is fetched only for a valid anime link; otherwise
                        // canLoadCollect stays false and the collect button state is not
                        // refreshed.
                        if (DownloadUtils.isValidLink(detail.getAnimeLink())) {
                            canLoadCollect = true;
                            isCollect();
                        }

                        // Comments and the header are bound first; the web view is asked for the
                        // video data only afterwards, when the detail has no cached video URL.
                        getComment();
                        mRootView.bindHeaderView(playDetail);
                        mRootView.hideLoading();

                        //没有缓存的视频地址时，走webView拦截
                        if(StringUtils.isEmpty(detail.getCacheVideoUrl())){
                            mRootView.getDataFromWebView();
                        }

                    }
                });
    }

    /**
     * Re-reads the play history for the current link and emits that link on the main thread;
     * subscribers read the result through getPlayHistory().
     */
    public Observable<String> playHistory() {
        return Observable.just(link)
                .doOnNext(s -> playHistory = RetrofitClient.getDaoSession().getPlayHistoryDao().load(link))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 添加评论
     *
     * @param content
     * @param parentId
     * @param replyUid
     */
    public void addComment(final String content, Long parentId, final Integer replyUid, final String replyNickname) {
        if(playDetail == null){
            return;
        }
        if (StringUtils.isEmpty(content)) {
            mRootView.showMessage("请输入评论内容!");
            return;
        }
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .postComment(link, content, parentId, replyUid, false, playDetail.getTitle())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        if (mRootView == null) {
                            return;
                        }
                        Comment tempComment = new Comment();
                        tempComment.setAvatar(userInfo.getAvatar());
                        tempComment.setContent(content);
                        tempComment.setUid(userInfo.getUid());
                        tempComment.setNickname(userInfo.getNickname());
                        // The creation time is local device time formatted as year-month-day
                        // hours:minutes:seconds.
                        tempComment.setCreateTime(DateUtils.format(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
                        tempComment.setReplyUid(replyUid);
                        tempComment.setReplyNickname(replyNickname);
                        // Index 0 places the new comment above everything, including any ad row,
                        // shifting that row down by one while adPosition stays unchanged.
                        commentAdapter.addData(0, tempComment);
                        mRootView.showMessage("评论成功!");
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (mRootView == null) {
                            return;
                        }
                        // A message is shown only when the failure code is 0.
                        if (code == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * Does nothing when AdConfig is disabled. Each attempt to fetch the link's comments is cut off
     * after 3 seconds, because timeout sits before retryWhen, and RetryOnError(2, 1) decides
     * whether to resubscribe.
     */
    public void getComment() {
        if(!AdConfig.isEnabled()){
            return;
        }
        mModel.getComment(link, null)
                .subscribeOn(Schedulers.io())
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryOnError(2, 1))
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Comment>>() {
                    @Override
                    public void onNext(List<Comment> comments) {
                        //是否加载广告
                        if(mAdData!=null){
                            Comment comment = new Comment();
                            comment.setType("COMMENT_AD");
                            comment.setNativeUnifiedADData(mAdData);
                            comment.setAddScore(ra.nextInt(2) == 1);
                            //添加广告
                            if(comments.size() == 0){
                                adPosition = 0;
                            }else if(comments.size() > 2){
                                adPosition = ra.nextInt(2);
                            }else{
                                adPosition = ra.nextInt(comments.size());
                            }
                            comments.add(adPosition, comment);
                        }
                        // Replaces the whole adapter list, so comments inserted locally by
                        // addComment are dropped in favour of the server's list.
                        commentAdapter.setNewData(comments);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        // Unlike the other failure handlers, this one does not check mRootView
                        // before showing the message.
                        if (code == 0) {
                            mRootView.showMessage("评论拉取失败!");
                        }
                    }
                });
    }

    /**
     * Returns false when no detail is loaded. With no cached user it opens the login screen and
     * returns false; userInfo is not re-read here, so a login takes effect only after the next
     * isCollect() run, which happens on resume.
     */
    public boolean isLogin() {
        if(playDetail == null){
            return false;
        }
        if (userInfo == null) {
            mRootView.launchActivity(new Intent(mRootView.getActivity(), LoginActivity.class));
        }
        return userInfo != null;
    }

    /**
     * Runs on every resume as well as after a successful load. userInfo is refreshed first, before
     * any gate, so returning from the login screen updates the login state even when no collect
     * request follows.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void isCollect() {
        userInfo = UserManager.getUserInfo();
        if (!canLoadCollect) {
            return;
        }
        if (mRootView == null) {
            return;
        }
        // Without a user the view is shown as not collected and no request is made.
        if (userInfo == null) {
            isCollect = false;
            mRootView.collect(isCollect);
            return;
        }
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .getCollectStatus(playDetail.getAnimeLink())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CollectStatus>() {
                    // Any error is shown as not collected.
                    @Override
                    public void onError(Throwable e) {
                        if (mRootView == null) {
                            return;
                        }
                        isCollect = false;
                        mRootView.collect(isCollect);
                    }

                    @Override
                    public void onNext(CollectStatus collectStatus) {
                        if (mRootView == null) {
                            return;
                        }
                        isCollect = collectStatus.getCollect();
                        mRootView.collect(collectStatus.getCollect());
                    }
                });
    }

    /**
     * Toggles the collection of the loaded anime for a logged-in user. The button is disabled for
     * the duration of the request and re-enabled in both success and failure handlers, which keeps
     * a second tap from sending a parallel request.
     */
    public void collect() {
        if(playDetail == null){
            return;
        }
        if (!isLogin()) {
            return;
        }
        mRootView.enableCollectButton(false);
        // Example: isCollect true sends a cancel and, on success, sets it false; false sends an
        // add with title, cover and anime link and sets it true.
        if (isCollect) {
            RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                    .cancelCollection(playDetail.getAnimeLink())
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ApiResult>() {
                        @Override
                        public void onNext(ApiResult apiResult) {
                            mRootView.enableCollectButton(true);
                            isCollect = false;
                            mRootView.collect(isCollect);
                            ToastUtils.show("已取消收藏");
                        }

                        @Override
                        public void onFailure(Throwable e, int code) {
                            super.onFailure(e, code);
                            mRootView.enableCollectButton(true);
                            if (code == 0) {
                                mRootView.showMessage("操作失败!");
                            }
                        }
                    });
        } else {
            RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                    .addCollection(playDetail.getTitle(), playDetail.getCover(), playDetail.getAnimeLink())
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ApiResult>() {
                        @Override
                        public void onNext(ApiResult apiResult) {
                            mRootView.enableCollectButton(true);
                            isCollect = true;
                            mRootView.collect(true);
                            ToastUtils.show("收藏成功");
                        }

                        @Override
                        public void onFailure(Throwable e, int code) {
                            super.onFailure(e, code);
                            mRootView.enableCollectButton(true);
                            if (code == 0) {
                                mRootView.showMessage("操作失败!");
                            }
                        }
                    });
        }
    }

    /**
     * 添加播放历史，防止重复addHistroy
     *
     * @param url 当前播放的视频源
     */
    public void addHistory(String url) {
        if (addHistroy.contains(link)) {
            return;
        }
        mModel.addHistory(title, cover, animeLink, url, link)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        if (addHistroy == null) {
                            return;
                        }
                        addHistroy.add(link);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Stops a pending timer, if one is still running, so its check never fires.
     */
    public void clearCheckFailedObserve() {
        if (checkFailedObserve != null && !checkFailedObserve.isDisposed()) {
            checkFailedObserve.dispose();
        }
    }

    /**
     * Restarts a 5-second timer; if nothing clears it first, the view is asked to check whether
     * the video failed to load. Calling again before it fires pushes the check back by a full 5
     * seconds.
     */
    public void checkLoadVideoFailed() {
        clearCheckFailedObserve();
        checkFailedObserve = Observable
                .timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.checkLoadVideoFailed();
                    }
                });
    }

    /**
     * Returns the task-check call for a SHA-1 string with the same thread and lifecycle binding as
     * the other requests; the caller subscribes and handles the result.
     */
    public Observable<TaskResult> checkTask(String sha1) {
        return RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .checkTask(sha1)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports a comment by id; success opens the view's report dialog, and failure shows a message
     * only for code 0.
     */
    public void reportComment(long id) {
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .reportComment(id)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.showReportCommentDialog();
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (mRootView == null) {
                            return;
                        }
                        if (code == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * Alternate load that takes a source and uses the model's getNewDetail. Unlike
     * loadData(String), it reads no local history and has no web view fallback; failure hides the
     * loading indicator and shows a message for code 0.
     */
    public void loadData(String link, String source) {
        canLoadCollect = false;
        mRootView.showLoading();
        this.link = link;
        mModel.getNewDetail(link, source)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PlayDetail>() {
                    @Override
                    public void onNext(PlayDetail detail) {
                        if (mRootView == null) {
                            return;
                        }
                        if (StringUtils.isEmpty(detail.getAnimeLink()) && StringUtils.isNotEmpty(animeLink)) {
                            detail.setAnimeLink(animeLink);
                        }
                        if (StringUtils.isEmpty(detail.getCover()) && StringUtils.isNotEmpty(cover)) {
                            detail.setCover(cover);
                        }
                        playDetail = detail;
                        if (DownloadUtils.isValidLink(detail.getAnimeLink())) {
                            canLoadCollect = true;
                            isCollect();
                        }
                        // Episodes are synced back only when present and the link starts with
                        // Api.BASE_URL. The parsed text has every occurrence of the link's base
                        // URL removed, leaving the remaining path parts.
                        if (StringUtils.isNotEmpty(detail.getEpisodes()) && link.startsWith(Api.BASE_URL)) {
                            String episodes = RetrofitClient.getParser().parseEpisodes(detail.getEpisodes());

                            String baseUri = UrlUtils.getBaseUrl(link);
                            if (StringUtils.isNotEmpty(baseUri)) {
                                episodes = episodes.replace(baseUri, "");
                            }
                            // Sent against the detail's anime link, which may already carry the
                            // intent's fallback value.
                            updateEpisodes(detail.getAnimeLink(), episodes);
                        }

                        getComment();
                        mRootView.bindHeaderView(playDetail);
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        if (code == 0) {
                            mRootView.showMessage("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Sends the episode text to the play service without waiting on it: the response and any error
     * are both ignored, and nothing on screen changes.
     */
    private void updateEpisodes(String link, String episodes) {
        RetrofitClient.getInstance().obtainRetrofitService(PlayService.class)
                .updateEpisodes(link, episodes)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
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
}
