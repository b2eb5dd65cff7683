/*
 * Drives the play-detail screen. On ON_CREATE it reads link, cover and animeLink from the
 * launching Intent and loads a PlayDetail, first through DocumentLoader and then through the model
 * if that fails. It then fills in a missing cover or anime link, checks the collect status and
 * fetches comments. The fields playDetail, link, userInfo and isCollect are shared state that
 * later calls such as collect, addComment and isLogin read. ON_RESUME refreshes userInfo and the
 * collect status and, once login is confirmed, requests an ad; ON_DESTROY frees the ad objects.
 * Most Rx chains subscribe on the io scheduler, deliver on the main thread and end at the
 * activity's DESTROY event.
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
import info.quanovan.musicdownload.mvp.contract.PlayDetailContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.PlayService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.SfunApi;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.PlayHistory;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.CollectStatus;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.AdCallbacks.AdClickCallback;
import info.quanovan.musicdownload.util.AdCallbackUtil;
import info.quanovan.musicdownload.util.AdManager;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.DownloadUtils;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.storage.AdConfig;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Presenter for the play-detail contract; the model supplies detail, comment and history requests,
 * and the rest go straight through RetrofitClient services.
 */
public class PlayDetailPresenter extends BasePresenter<PlayDetailContract.Model, PlayDetailContract.View> {

    /**
     * Backs the comment list; getComment replaces its whole content, addComment inserts new rows
     * at index 0, and ad rows of type "COMMENT_AD" share the list with real comments.
     */
    @Inject
    CommentAdapter commentAdapter;
    /**
     * Null until loadData's onNext runs; addComment, collect and isLogin return early while it is
     * null.
     */
    PlayDetail playDetail;
    /**
     * Local play history for the current link, read from the DAO during loadData; stays null when
     * no entry is stored for that link.
     */
    PlayHistory playHistory;

    /**
     * Mirrors the server's collect state; collect() uses it to choose between cancelCollection and
     * collect.
     */
    boolean isCollect = false;
    /**
     * Reset to false at the start of each load and set to true only after a detail with a valid
     * anime link arrives, so a resume during loading does not query the collect status of the
     * previous item.
     */
    boolean canLoadCollect = false;
    private String link;
    private String cover;
    private String animeLink;
    /**
     * Links already reported by addHistory in this presenter's life; a link is added only after
     * the server call succeeds, so a failed report is sent again on the next call.
     */
    private List<String> addHistroy = new ArrayList<>();

    /**
     * Source of the ad slot index and of the random addScore flag on ad rows.
     */
    Random ra = new Random();
    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private UserInfo userInfo;
    /**
     * Index at which the ad row was last inserted into the comment list; null until an ad has been
     * placed.
     */
    private Integer adPosition;

    @Inject
    public PlayDetailPresenter(PlayDetailContract.Model model, PlayDetailContract.View rootView) {
        super(model, rootView);
    }

    private void loadAd() {
        mAdManager = new NativeUnifiedAD(mRootView.getActivity(), "YOUR_GDT_NATIVE_UNIFIED_POS_ID",
                new NativeADUnifiedListener() {
                    // 拉取广告成功返回广告垂直列表接口，按照开发者指定的数量返回。
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        if (commentAdapter == null) return;
                        if (list != null && list.size() > 0) {
                            if (adPosition != null){
                                mAdData.destroy();
                                if (StringUtils.isNotEmpty(commentAdapter.getData()) && commentAdapter.getData().size() > adPosition){
                                    commentAdapter.remove(adPosition);
                                }
                            }
                            mAdData = list.get(0);
                            Comment comment = new Comment();
                            comment.setType("COMMENT_AD");
                            comment.setNativeUnifiedADData(mAdData);
                            comment.setAddScore(ra.nextInt(2) == 1);
                            if (StringUtils.isEmpty(commentAdapter.getData()) || commentAdapter.getData().size() == 0){
                                adPosition = 0;
                            }else if (commentAdapter.getData().size()>2){
                                adPosition = ra.nextInt(2);
                            }else {
                                adPosition = ra.nextInt(commentAdapter.getData().size());
                            }
                            commentAdapter.addData(adPosition,comment);
                        }
                    }

                    // 拉取广告错误返回的错误码及错误信息
                    @Override
                    public void onNoAD(AdError error) {
                    }
                });

        mAdManager.loadData(1);
    }

    /**
     * Asks AdManager for an ad and binds the returned view. Only when AdManager reports loadError
     * does it fall back to a NativeExpressAD request of one ad, whose loaded view is rendered and
     * handed to bindAdData. Called from onResume after the login check.
     */
    private void loadAd2() {
        if (mRootView == null) return;
        AdManager.loadAd(mRootView.getActivity(), false,new AdClickCallback() {
            @Override
            public boolean loadError() {
                if (mRootView == null) return true;
                // The express ad loader is created once and reused; each later fallback only sets
                // the video options and calls loadAD again.
                if (nativeExpressAD == null){
                    nativeExpressAD = new NativeExpressAD(mRootView.getActivity(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_NATIVE_EXPRESS_POS_ID", new NativeExpressAD.NativeExpressADListener() {
                        @Override
                        public void onADLoaded(List<NativeExpressADView> list) {
                            // The previously loaded view is destroyed before it is replaced, and
                            // before the mRootView check, so at most one express view is held even
                            // when the screen is gone.
                            if (nativeExpressADView != null){
                                nativeExpressADView.destroy();
                            }
                            if (mRootView == null) return;
                            // Only the first entry is used, which matches the single ad asked for
                            // by loadAD(1).
                            nativeExpressADView = list.get(0);
                            nativeExpressADView.render();
                            mRootView.bindAdData(nativeExpressADView);
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onRenderFail(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            LogUtils.debugInfo("ADs", String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                        }
                    });
                }
                // Video options are set again before every load so that each request asks for
                // muted autoplay.
                nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(1).setAutoPlayMuted(true).build());
                nativeExpressAD.loadAD(1);
                return true;
            }

            @Override
            public void getNativeExpressAdView(View nativeExpressADView) {
                if (mRootView == null) return;
                mRootView.bindAdData(nativeExpressADView);
            }

            @Override
            public void adFinish() {
                // The remaining lifecycle callbacks carry no logic here and are passed, with this
                // callback, to AdCallbackUtil.
                AdCallbackUtil.handleFinish(this);
            }

            @Override
            public void onReward() {
                AdCallbackUtil.handleReward(this);
            }

            @Override
            public void onShow() {
                AdCallbackUtil.handleShow(this);
            }

            @Override
            public void onClose() {
                AdCallbackUtil.handleClose(this);
            }

            @Override
            public void onADExposure() {
                AdCallbackUtil.handleExposure(this);
            }

            @Override
            public void onClick(String id) {
                AdCallbackUtil.handleClick(this, id);
            }

            @Override
            public void onLeftApplication() {
                AdCallbackUtil.handleLeftApplication(this);
            }
        });
    }

    /**
     * Posts a comment on the current link, optionally as a reply given by parentId, replyUid and
     * replyNickname, and sends the detail title along. On success it builds the Comment locally
     * from the cached userInfo and puts it at the top of the list instead of reloading comments.
     */
    public void addComment(final String content, Long parentId, final Integer replyUid, final String replyNickname){
        if (playDetail == null) return;
        // An empty comment is stopped before any request, with a prompt shown to the user.
        if (StringUtils.isEmpty(content)){
            mRootView.showMessage("请输入评论内容!");
            return;
        }
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .addComment(link,content,parentId,replyUid, false, playDetail.getTitle())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        if (mRootView == null) return;
                        Comment comment = new Comment();
                        // userInfo here is the value last cached by isCollect() on resume, not one
                        // read back from the server response.
                        comment.setAvatar(userInfo.getAvatar());
                        comment.setContent(content);
                        comment.setUid(userInfo.getUid());
                        comment.setNickname(userInfo.getNickname());
                        // The time is the client's clock, formatted as "yyyy-MM-dd HH:mm:ss", so
                        // it can differ from the time the server records.
                        comment.setCreateTime(DateUtils.format(System.currentTimeMillis(),new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
                        comment.setReplyUid(replyUid);
                        comment.setReplyNickname(replyNickname);
                        commentAdapter.addData(0,comment);
                        ToastUtils.showToast("评论成功!");
                    }
                    @Override
                    public void onError(Throwable e, int errorCode) {
                        super.onError(e, errorCode);
                        if (mRootView == null) return;
                        // Only an errorCode of 0 gets this generic message; other codes are left
                        // to BaseObserver.onError.
                        if (errorCode == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * Reports the current detail to the play history with the given source. Each link is sent at
     * most once per successful report, and errors are swallowed, so playback continues whatever
     * the result.
     */
    public void addHistory(final String source){
        if (addHistroy.contains(link)) return;
        mModel.addHistory(playDetail.getTitle(),playDetail.getCover(),playDetail.getAnimeLink(),source,link)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        if (addHistroy == null) return;
                        addHistroy.add(link);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Handle of the pending five-second watchdog timer, kept so that clearCheckFailedObserve can
     * cancel it.
     */
    private BaseObserver<Long> checkFailedObserve = null;

    /**
     * Restarts a five-second watchdog: any earlier timer is disposed first, so only one is
     * pending. If it is not cleared in time, the view's checkLoadVideoFailed runs; calls at 0 s
     * and 3 s fire only once, at 8 s.
     */
    public void checkLoadVideoFailed(){
        clearCheckFailedObserve();
        checkFailedObserve = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (mRootView == null) return;
                        mRootView.checkLoadVideoFailed();
                    }
                });
    }

    /**
     * Returns a cold observable, so no request is sent until the caller subscribes.
     */
    public Observable<ApiResult> checkTask(String link){
       return RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class).checkTask(link)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The one-second timeout turns a slow check into an error for the subscriber, so a slow but
     * reachable URL is treated the same as a failed one.
     */
    public Observable<Response<Void>> checkVideoUrl(String videoUrl) {
        return RetrofitClient.getInstance().obtainRetrofitService(PlayService.class).check(videoUrl)
                .timeout(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Does nothing when no timer has been started or the current one is already disposed, so it
     * can be called freely when playback starts.
     */
    public void clearCheckFailedObserve(){
        if (checkFailedObserve != null && !checkFailedObserve.isDisposed()){
            checkFailedObserve.dispose();
        }
    }

    /**
     * Toggles the collection of the current anime link. isLogin opens the login screen and aborts
     * if no user is cached. The button stays disabled until the request returns, so a second tap
     * cannot send a conflicting toggle.
     */
    public void collect(){
        if (playDetail == null) return;
        if (!isLogin()) return;
        mRootView.enableCollectButton(false);
        if (isCollect){
            // The request is chained after waitForLogin, so it is sent only once UserManager emits
            // a user.
            UserManager.waitForLogin()
                    .flatMap((Function<UserInfo, ObservableSource<ApiResult>>) userInfo ->
                    {
                                return RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                                        .cancelCollection(playDetail.getAnimeLink());
                            }
                    )
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ApiResult>() {
                        @Override
                        public void onNext(ApiResult result) {
                            mRootView.enableCollectButton(true);
                            // isCollect changes only on success; on failure the button is
                            // re-enabled and the old state is kept.
                            isCollect = false;
                            mRootView.collect(isCollect);
                            ToastUtils.showInfo("已取消收藏");
                        }
                        @Override
                        public void onError(Throwable e, int errorCode) {
                            super.onError(e, errorCode);
                            mRootView.enableCollectButton(true);
                            if (errorCode == 0) {
                                mRootView.showMessage("操作失败!");
                            }
                        }
                    });
        }else {
            UserManager.waitForLogin()
                    .flatMap((Function<UserInfo, ObservableSource<ApiResult>>) userInfo ->
                    {
                                return RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                                        .collect(playDetail.getTitle(), playDetail.getCover(), playDetail.getAnimeLink());
                            }
                    )
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ApiResult>() {
                        @Override
                        public void onNext(ApiResult result) {
                            mRootView.enableCollectButton(true);
                            isCollect = true;
                            mRootView.collect(isCollect);
                            ToastUtils.showToast("收藏成功");
                        }
                        @Override
                        public void onError(Throwable e, int errorCode) {
                            super.onError(e, errorCode);
                            mRootView.enableCollectButton(true);
                            if (errorCode == 0) {
                                mRootView.showMessage("操作失败!");
                            }
                        }
                    });
        }
    }

    /**
     * Loads the first page of comments for the current link (null cursor) only when AdConfig is
     * enabled. Each attempt has a three-second timeout placed before retryWhen, so a timed-out
     * attempt is retried through RetryOnError rather than failing at once.
     */
    public void getComment(){
        if (!AdConfig.isEnabled()) return;

        mModel.getComment(link,null)
                .subscribeOn(Schedulers.io())
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryOnError(2, 1))
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Comment>>() {
                    @Override
                    public void onNext(List<Comment> data) {
                        // When an ad is held, it is put in a random early slot: empty list gives
                        // 0, one or two comments give nextInt(size), more give 0 or 1. For
                        // example, 5 comments put the ad first or second, and 1 comment puts it at
                        // 0.
                        if (mAdData != null){
                            Comment comment = new Comment();
                            comment.setType("COMMENT_AD");
                            comment.setNativeUnifiedADData(mAdData);
                            comment.setAddScore(ra.nextInt(2) == 1);
                            if (data.size() == 0){
                                adPosition = 0;
                            }else if (data.size()>2){
                                adPosition = ra.nextInt(2);
                            }else {
                                adPosition = ra.nextInt(data.size());
                            }
                            data.add(adPosition,comment);
                        }
                        // setNewData replaces the whole list, so comments added locally by
                        // addComment are dropped on reload.
                        commentAdapter.setNewData(data);
                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {
                        super.onError(e, errorCode);
                        if (errorCode == 0) {
                            mRootView.showMessage("评论拉取失败!");
                        }
                    }
                });
    }

    /**
     * Null until a load has completed and when no history is stored for the link.
     */
    public PlayHistory getPlayHistory(){
        return playHistory;
    }

    /**
     * Fetches the page and scans its script elements in order; the first one whose text contains
     * "playurl=" yields the text between "playurl= '" and the next "';". The offset 10 is the
     * length of "playurl= '", so "playurl= 'abc.m3u8';" yields "abc.m3u8".
     */
    public Observable<String> getVideoByGimy(final String link){
       return HtmlFetcher.fetch(link).flatMap((Function<Document, Observable<String>>) document -> {
            Elements scripts = document.select("script");
            for (Element script : scripts) {
                String data = script.पांचसालके();
                if (data.contains("playurl=")){
                    // 截取 playurl= ' 与 '; 之间的播放地址
                    int startIndex = data.indexOf("playurl= '");
                    int endIndex = data.indexOf("';",startIndex);
                    String playUrl = data.substring(startIndex + 10,endIndex);
                    return Observable.just(playUrl);
                }
            }
            // No matching script ends the stream with an error whose message is empty, and the
            // whole fetch is limited to five seconds.
            return Observable.error(new Exception(""));
        }).timeout(5,TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests the play data for a link and collects the "play_data" string of each entry in
     * "video_plays", in array order; an empty array gives an empty list. The whole request is
     * limited to five seconds.
     */
    public Observable<List<String>> getVideoBySfun(final String link){
        return RetrofitClient.getInstance().obtainRetrofitService(SfunApi.class)
                .loadUrl(link)
                .flatMap((Function<JsonObject, Observable<List<String>>>) jsonObject -> {
                    List<String> list = new ArrayList<>();
                    JsonArray playArray = jsonObject.getAsJsonArray("video_plays");
                    for (JsonElement jsonElement : playArray) {
                        JsonObject object = jsonElement.getAsJsonObject();
                        String playUrl = object.किताबें("play_data").getAsString();
                        list.add(playUrl);
                    }
                    return Observable.just(list);
                }).timeout(5,TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs on every resume and after a successful load. It first refreshes the cached userInfo
     * that isLogin and addComment read, then asks the server only when canLoadCollect is set. A
     * logged-out user is shown as not collected without any request.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void isCollect(){
        userInfo = UserManager.getUserInfo();
        if (canLoadCollect && mRootView != null){
            if (userInfo == null){
                isCollect = false;
                mRootView.collect(isCollect);
                return;
            }
            RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class).getCollectStatus(playDetail.getAnimeLink())
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CollectStatus>() {
                @Override
                public void onError(Throwable e) {
                    // A failed status check is shown as not collected rather than leaving the old
                    // state on screen.
                    if (mRootView == null) return;
                    isCollect = false;
                    mRootView.collect(isCollect);
                }

                @Override
                public void onNext(CollectStatus collectStatus) {
                    if (mRootView == null) return;
                    isCollect = collectStatus.getCollect();
                    mRootView.collect(collectStatus.getCollect());
                }
            });
        }
    }

    /**
     * Returns false without navigating when nothing is loaded. With no cached user it opens
     * LoginActivity and returns false; the answer reflects userInfo as of the last isCollect()
     * call.
     */
    public boolean isLogin(){
        if (playDetail == null) return false;
        if (userInfo == null){
            mRootView.launchActivity(new Intent(mRootView.getActivity(), LoginActivity.class));
        }
        return userInfo != null;
    }

    /**
     * Default entry point: uses the fast DocumentLoader path with the model as fallback.
     */
    public void loadData(String link){
        loadData(link,true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        link = mRootView.getActivity().getIntent().getStringExtra("link");
        cover = mRootView.getActivity().getIntent().getStringExtra("cover");
        animeLink = mRootView.getActivity().getIntent().getStringExtra("animeLink");
        loadData(link);
    }

    /**
     * Loads the detail for a link; links starting with Api.BASE_URL are ignored. With fast=true, a
     * DocumentLoader failure is logged and falls back to the model; with fast=false the model is
     * used directly.
     */
    public void loadData(final String link,boolean fast){
        if (link.startsWith(Api.BASE_URL)) return;
        canLoadCollect = false;
        mRootView.showLoading();
        // link is updated before the request, so comments, history and collect calls made after
        // this point use the new link.
        this.link = link;
        Observable<PlayDetail> playDetailObservable;
        if (fast){
            playDetailObservable = DocumentLoader.load(link)
                    .onErrorResumeNext(throwable -> {
                        throwable.printStackTrace();
                        return mModel.getPlayDetail(link);
                    });
        }else {
            playDetailObservable = mModel.getPlayDetail(link);
        }

        playDetailObservable
                .doOnNext(playDetail -> {
                    // The DAO read sits upstream of observeOn, so it runs on a background thread
                    // and playHistory is set before onNext reaches the main thread.
                    playHistory = RetrofitClient.getDaoSession().getPlayHistoryDao().load(link);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PlayDetail>() {
                    // A link prefixed "NICOTV" gets one reload through the fast path while the
                    // static Api.nicotvRetried flag is unset; any other failure is passed on to
                    // BaseObserver.onError.
                    @Override
                    public void onError(Throwable e) {
                        // NICOTV 源首次失败时重试一次
                        if (link.startsWith("NICOTV")){
                            if (!Api.nicotvRetried){
                                Api.nicotvRetried = true;
                                loadData(link);
                                return;
                            }
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onNext(PlayDetail playDetail) {
                        if (mRootView == null) return;
                        // Values from the Intent only fill fields the loaded detail left empty;
                        // non-empty loaded values are kept.
                        if (StringUtils.isEmpty(playDetail.getAnimeLink()) && StringUtils.isNotEmpty(animeLink)){
                            playDetail.setAnimeLink(animeLink);
                        }
                        if (StringUtils.isEmpty(playDetail.getCover()) && StringUtils.isNotEmpty(cover)){
                            playDetail.setCover(cover);
                        }
                        // Assigned before isCollect() and getComment run, because collect status
                        // and later actions read this field.
                        PlayDetailPresenter.this.playDetail = playDetail;
                        // Only a valid anime link enables the collect check; otherwise
                        // canLoadCollect stays false and resumes do not query the status.
                        if (DownloadUtils.isValidLink(playDetail.getAnimeLink())){
                            canLoadCollect = true;
                            isCollect();
                        }
                        getComment();
                        mRootView.bindHeaderView(PlayDetailPresenter.this.playDetail);
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {
                        super.onError(e, errorCode);
                        if (mRootView == null) return;
                        // The failure view is shown for any error code, while the message is added
                        // only for code 0.
                        mRootView.hideLoading();
                        mRootView.loadFail();
                        if (errorCode == 0) {
                            mRootView.showMessage("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Skips the login check when the activity is no longer active; ads are requested only when
     * checkLogin emits true.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (ActivityState.isActive(mRootView.getActivity())){
            UserManager.checkLogin(mRootView).subscribe(new BaseObserver<Boolean>() {
                @Override
                public void onNext(Boolean loginStatus) {
                    if (loginStatus){
                        loadAd2();
                    }
                }
            });
        }
    }

    /**
     * Reports a comment by id and shows the report dialog on success; errors with code 0 show a
     * generic message.
     */
    public void reportComment(long id){
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .reportComment(id)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        if (mRootView == null) return;
                        mRootView.showReportCommentDialog();
                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {
                        super.onError(e, errorCode);
                        if (mRootView == null) return;
                        if (errorCode == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }
                });
    }


    /**
     * Pending Rx requests are not disposed here; each one ends through its own
     * bindUntilEvent(DESTROY) binding.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        // Frees the unified ad data held for the comment list, the express ad view and releases
        // AdManager when the activity is destroyed.
        if (mAdData != null){
            mAdData.destroy();
        }
        if (nativeExpressADView != null){
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
        AdManager.release();
    }
}
