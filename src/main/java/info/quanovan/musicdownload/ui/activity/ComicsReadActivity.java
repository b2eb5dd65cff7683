/*
 * Shows a comic chapter's page images in a vertical, zoomable list and preloads the chapter after
 * it. A chapter is fetched in one of two ways. Links on Api.HOST_ONE or Api.HOST_TWO load in a
 * hidden 1x1 AgentWeb WebView, whose injected script returns the page HTML through getHtml. Other
 * links are downloaded with HtmlFetcher. Both paths end in parseData for the current chapter or
 * parsePrefetchData for the next one, chosen by isPrefetchLoading. These fill the adapter, update
 * the page counter and record history. The fields url, playDetail, nextDetail and the two loading
 * flags are shared between the scroll listener, the previous/next buttons and the observers.
 */
package info.quanovan.musicdownload.ui.activity;

import android.graphics.Point;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.valberex.dddm.R;
import com.facebook.imagepipeline.request.ImageRequest;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.image.ImageRequestHelper;
import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.parser.DocumentParser;
import info.quanovan.musicdownload.ui.adapter.ComicsReaderAdapter;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.ui.view.TapListener;
import info.quanovan.musicdownload.ui.view.ZoomableRecyclerView;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.JsCallbackHelper;
import info.quanovan.musicdownload.util.JsInterface;
import info.quanovan.musicdownload.util.PlayerBaseView;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Receives reader taps through TapListener.onSingleTap from the ZoomableRecyclerView, and WebView
 * script callbacks through the PlayerBaseView methods.
 */
public class ComicsReadActivity extends BaseActivity
        implements TapListener, PlayerBaseView {
    @BindView(R.id.fl_parent)
    FrameLayout fl_parent;
    @BindView(R.id.recyclerView)
    ZoomableRecyclerView mRecyclerView;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_info)
    TextView tv_info;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.iv_fail)
    ImageView iv_fail;
    @BindView(R.id.ll_status)
    LinearLayout ll_status;
    @BindView(R.id.tv_previous)
    TextView tv_previous;
    @BindView(R.id.tv_next)
    TextView tv_next;


    /**
     * Kept as a field so the scroll listener can read the first visible position for the page
     * counter.
     */
    LinearLayoutManager linearLayoutManager;
    /**
     * Starts with no data; each loaded chapter replaces its contents through setNewData with the
     * chapter's first episode list.
     */
    ComicsReaderAdapter mAdapter = new ComicsReaderAdapter(null);
    /**
     * Link of the chapter being read; previous/next replace it, and loadData, getHtml and
     * addHistory read it.
     */
    String url;
    AgentWeb mAgentWeb;
    /**
     * Chapter on screen; loadData sets it to null while loading, which makes the previous/next
     * clicks and updateReadPageInto do nothing.
     */
    PlayDetail playDetail;
    /**
     * Prefetched chapter after playDetail, consumed by the next button or promoted by
     * parsePrefetchData when the user is already waiting.
     */
    private PlayDetail nextDetail;
    /**
     * Taken from the intent and passed unchanged to addHistory.
     */
    String title,animeLink,cover;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        int uiFlags = getWindow().getDecorView().getSystemUiVisibility()
                // 导航栏隐藏
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags |= 0x00001000;// SYSTEM_UI_FLAG_IMMERSIVE_STICKY 沉浸粘性模式
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        // Hides the status bar; showControl clears this flag and hideControl adds it back, so the
        // bar appears only together with the toolbars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_comics_read;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        linearLayoutManager = new LinearLayoutManager(this);
        // Prefetching five items and caching four item views keeps nearby pages bound, so
        // scrolling back a little does not rebind them.
        linearLayoutManager.setInitialPrefetchItemCount(5);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemViewCacheSize(4);
        mRecyclerView.setAdapter(mAdapter);
        // The extras must be read before loadData, which needs url.
        url = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        animeLink = getIntent().getStringExtra("animeLink");
        cover = getIntent().getStringExtra("cover");

        // The referer comes from the first chapter link; prefetchImage reads it back from the
        // adapter for its Referer header.
        mAdapter.setReferer(UrlUtils.getReferer(url));
        tv_title.setText(title);
        tv_info.setText(title);
        loadData();

        mRecyclerView.setTapListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembered so the counter only updates when the top visible page changes, not on
            // every scroll pixel.
            int lastFirstVisiblePosition = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the list cannot scroll further down, the last page is reached: the next
                // chapter is prefetched and the counter shows the full count, e.g. 18 items gives
                // "18/18".
                if (!recyclerView.canScrollVertically(1)) {
                    prefetchData();
                    updateReadPageInto(mAdapter.getItemCount());
                } else {
                    // Otherwise the page is the first visible index plus one, e.g. index 4 shows
                    // page 5.
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition != lastFirstVisiblePosition) {
                        lastFirstVisiblePosition = firstVisibleItemPosition;
                        updateReadPageInto(firstVisibleItemPosition + 1);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Starting a drag hides the top and bottom bars.
                        hideControl();

                        break;
                }
            }

        });

        tv_previous.setOnClickListener(v -> {
            if (playDetail == null)
                return;
            if (playDetail.getComics().getPreviousLink() == null) {
                ToastUtils.show("已经到顶了！");
                return;
            }
            switchControl();
            mRecyclerView.scrollToPosition(0);
            // The prefetched chapter followed the old chapter, so it is no longer next after
            // moving back.
            nextDetail = null;
            url = playDetail.getComics().getPreviousLink();
            loadData();
        });

        tv_next.setOnClickListener(v -> {
            if (playDetail == null)
                return;
            if (playDetail.getComics().getNextLink() == null) {
                ToastUtils.show("已经是最后一章了！");
                return;
            }
            switchControl();
            mRecyclerView.scrollToPosition(0);
            url = playDetail.getComics().getNextLink();
            // A prefetched chapter is swapped in straight away, with no network request.
            if (nextDetail != null) {
                playDetail = nextDetail;
                nextDetail = null;
                mAdapter.setNewData(playDetail.getEpisodes().get(0));
                updateReadPageInto(1);
                loadSuccess();
                addHistory(playDetail.getNumber());
            } else {
                // If the prefetch is still running, only the spinner is shown; startLoading hides
                // the list, and parsePrefetchData promotes the result when the list is not
                // visible.
                if (isPrefetchLoading)
                    startLoading();
                else
                    loadData();
            }
        });

    }

    /**
     * Sets playDetail to null first, so controls ignore taps until a result arrives. Links on the
     * two API hosts go through the WebView, and their HTML later comes back through getHtml. Other
     * links are fetched directly and parsed by the parser that DocumentParser.forUrl picks for the
     * link.
     */
    private void loadData() {
        playDetail = null;
        startLoading();
        if (url.startsWith(Api.HOST_ONE) || url.startsWith(Api.HOST_TWO)) {
            loadUrl(url, null);
        } else {
            Observable observable = HtmlFetcher.fetch(url)
                    .flatMap(new Function<Document, ObservableSource<PlayDetail>>() {
                        @Override
                        public ObservableSource<PlayDetail> apply(Document document) throws Exception {
                            return Observable.just(DocumentParser.forUrl(url).parse(document));
                        }
                    });
            parseData(observable);
        }

    }

    /**
     * Creates or resumes the hidden WebView, then loads the link unless the WebView already shows
     * that URL, in which case nothing is reloaded.
     */
    private void loadUrl(String url, @Nullable String referer) {
        createWebView(true);
        if (mAgentWeb != null
                && !StringUtils.isEmpty(url)
                && !url.equals(mAgentWeb.getWebCreator().getWebView().getUrl())) {

            mAgentWeb.getUrlLoader().stopLoading();
            // Clearing this flag lets onProgressChanged inject the HTML-extracting script again
            // for the new page.
            isLoadedHtml = false;
            if (StringUtils.isEmpty(referer)) {
                mAgentWeb.getUrlLoader().loadUrl(url);
            } else {
                // A Referer header is sent only when a non-empty referer is given; loadData and
                // prefetchData always pass null.
                mAgentWeb.getUrlLoader().loadUrl(url, new HashMap<String, String>() {
                    {
                        put("Referer", referer);
                    }
                });
            }

        }
    }

    /**
     * Runs a javascript: snippet. On API 21 and up it goes through AgentWeb's JS entry with an
     * empty result callback; below that it is loaded as a URL.
     */
    private void callJs(String url) {
        if (mAgentWeb == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            mAgentWeb.getJsAccessEntrace().callJs(url, value -> {
            });
        } else {
            mAgentWeb.getUrlLoader().loadUrl(url);
        }

    }

    /**
     * False before each WebView load and true once a parse succeeds; while false, every progress
     * callback at 100 runs the extraction script again.
     */
    private boolean isLoadedHtml = false;

    private void createWebView(boolean hide) {
        // An existing WebView is reused: it is resumed and its timers restarted instead of being
        // built again.
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().onResume();
            mAgentWeb.getWebCreator().getWebView().resumeTimers();
            return;
        }
        try {

            // The WebView is added to fl_parent at 1x1 pixel, so pages load without being visibly
            // shown.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(1
                    , 1);
            AgentWeb.CommonBuilder mPreAgentWeb = AgentWeb.with(this)//传入Activity
                    .setAgentWebParent(fl_parent, lp) //传入AgentWeb 的父控件
                    .closeIndicator();

            mPreAgentWeb.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK);
            mPreAgentWeb.setAgentWebWebSettings(new AbsAgentWebSettings() {
                @Override
                public IAgentWebSettings toSetting(WebView webView) {
                    super.toSetting(webView);
                    // Network images are blocked, because only the HTML text is read from these
                    // pages.
                    getWebSettings().setBlockNetworkImage(true);
                    return this;
                }

                @Override
                protected void bindAgentWebSupport(AgentWeb agentWeb) {

                }
            });
            mPreAgentWeb.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.debugInfo("shouldOverrideUrlLoading:" + url);
                    // URLs starting with intent or youku are consumed here, so the WebView neither
                    // opens nor forwards them.
                    if (url.startsWith("intent") || url.startsWith("youku")) {
                        return true;// intent 与 youku 链接不交给 super 处理
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    LogUtils.debugInfo(description + "-- error code " + errorCode + " of " + failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels the load, so that page's HTML never reaches getHtml.
                    handler.cancel();
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        LogUtils.debugInfo("shouldOverrideUrlLoading:" + request.getUrl().toString());
                    }
                    return super.shouldInterceptRequest(view, request);
                }
            });
            mPreAgentWeb.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Once loading reaches 100 and no parse has succeeded yet, the script sends
                    // the html element's innerHTML to getHtml through the didi_control interface.
                    if (newProgress >= 100 && !isLoadedHtml) {
                        LogUtils.debugInfo("执行html js了，newProgress:" + newProgress);
                        callJs("javascript:window.didi_control.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                    }

                }
            });// WebChromeClient
            // The name must match the window.didi_control object the injected script calls.
            mPreAgentWeb.addJavascriptInterface("didi_control", new JsInterface(this));//添加js交互接口类

            AgentWeb.PreAgentWeb readyAgentWeb = mPreAgentWeb.createAgentWeb();
            readyAgentWeb.ready();
            mAgentWeb = readyAgentWeb.get();

        } catch (Exception e) {
            e.printStackTrace();
            // Only errors whose message mentions "webview" close the screen after a toast. Other
            // errors are just printed, mAgentWeb stays null, and loadUrl then skips loading.
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                Toast.makeText(this, "系统WebView组件异常, 请到google play或其他市场搜索WebView进行更新!", Toast.LENGTH_LONG).show();
                ComicsReadActivity.this.finish();
            }
        }

    }


    /**
     * The chain runs on the io scheduler, delivers results on the main thread, is disposed on
     * DESTROY and retries through RetryOnError. A result with no episodes returns without touching
     * the UI.
     */
    private void parseData(Observable observable) {
        observable.subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryOnError(1, 1))
                .subscribe(new BaseObserver<PlayDetail>() {

                    @Override
                    public void onNext(PlayDetail value) {
                        if (StringUtils.isEmpty(value.getEpisodes())) {
                            return;
                        }
                        // Marking the HTML as loaded stops later progress callbacks from injecting
                        // the script again.
                        isLoadedHtml = true;
                        playDetail = value;
                        // Only the first episode list is shown; its size is also the page total
                        // used by updateReadPageInto.
                        mAdapter.setNewData(playDetail.getEpisodes().get(0));
                        updateReadPageInto(1);
                        loadSuccess();
                        addHistory(playDetail.getNumber());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadFail();
                    }
                })
        ;


    }


    /**
     * The WebView is destroyed before super.onDestroy while the activity is still alive.
     */
    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.destroy();
        }
        super.onDestroy();
    }

    /**
     * Same chain as parseData, but the result goes to nextDetail. A hidden list means the user
     * pressed next and is waiting, so the result is promoted at once, or loadFail runs on an empty
     * result or error.
     */
    private void parsePrefetchData(Observable observable) {
        observable.subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryOnError(1, 1))
                .subscribe(new BaseObserver<PlayDetail>() {

                    @Override
                    public void onNext(PlayDetail value) {
                        if (StringUtils.isEmpty(value.getEpisodes())) {
                            // The flag is cleared on every outcome, so a later bottom-of-list
                            // scroll can try the prefetch again.
                            isPrefetchLoading = false;
                            if (mRecyclerView.getVisibility() != View.VISIBLE)
                                loadFail();
                            return;
                        }
                        isLoadedHtml = true;
                        isPrefetchLoading = false;
                        nextDetail = value;
                        // The next chapter's images are written to the disk cache now, so they can
                        // load quickly when the chapter is opened.
                        prefetchImage(nextDetail.getEpisodes().get(0));
                        if (mRecyclerView.getVisibility() != View.VISIBLE) {
                            playDetail = nextDetail;
                            nextDetail = null;
                            mAdapter.setNewData(playDetail.getEpisodes().get(0));
                            updateReadPageInto(1);
                            loadSuccess();
                            addHistory(playDetail.getNumber());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        isPrefetchLoading = false;
                        if (mRecyclerView.getVisibility() != View.VISIBLE)
                            loadFail();

                    }
                })
        ;
    }

    /**
     * True while the next chapter is being fetched; getHtml uses it to route WebView HTML to
     * parsePrefetchData, and the next button uses it to wait instead of starting a second load.
     */
    private boolean isPrefetchLoading = false;

    /**
     * Returns early when no chapter is shown, there is no next link, the next chapter is already
     * fetched, or a fetch is running, so repeated bottom scrolls start at most one request.
     */
    private void prefetchData() {
        if (playDetail == null)
            return;
        String link = playDetail.getComics().getNextLink();
        if (StringUtils.isEmpty(link)) {
            return;
        }
        if (nextDetail == null) {
            if (isPrefetchLoading) {
                return;
            }
            isPrefetchLoading = true;
            if (link.startsWith(Api.HOST_ONE) || link.startsWith(Api.HOST_TWO)) {
                loadUrl(link, null);
            } else {
                Observable observable = HtmlFetcher.fetch(link)
                        .flatMap(new Function<Document, ObservableSource<PlayDetail>>() {
                            @Override
                            public ObservableSource<PlayDetail> apply(Document document) throws Exception {
                                return Observable.just(DocumentParser.forUrl(link).parse(document));
                            }
                        });
                parsePrefetchData(observable);
            }
        }
    }

    /**
     * Each page link is prefetched to disk with the adapter's Referer header and the
     * RetrofitClient context.
     */
    private void prefetchImage(List<Episode> episodes) {
        for (Episode episode : episodes) {
            final ImageRequest imageRequest = ImageRequest.fromUri(episode.getLink());
            ImageRequestHelper.create(RetrofitClient.getContext()
                    , new Headers.Builder().add("Referer", mAdapter.getReferer()).build(), true)
                    .getLoader()
                    .prefetchToDiskCache(
                            imageRequest,
                            RetrofitClient.getContext()
                    );
        }
    }

    private void updateReadPageInto(int page) {
        if (playDetail == null) {
            return;
        }
        // The text is the chapter number, the page and the total, e.g. number "12", page 3 and 18
        // images give "12  3/18".
        tv_info.setText(playDetail.getNumber() + "  " + page + "/" + playDetail.getEpisodes().get(0).size());
    }

    /**
     * Records the reading position for the current url in a fire-and-forget call; both the result
     * and any error are ignored.
     */
    public void addHistory(String readInfo) {
        RetrofitClient.getInstance()
                .obtainRetrofitService(CommentApi.class)
                .addHistory(title, cover, animeLink, readInfo, url)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                })
        ;
    }

    /**
     * Called with the HTML the injected script extracts. It is parsed with the parser chosen for
     * url, and isPrefetchLoading decides whether the result becomes the current chapter or the
     * prefetched one.
     */
    @Override
    public void getHtml(String html) {
        LogUtils.debugInfo("获取到html内容了");
        Observable observable = Observable.just(html)
                .flatMap(new Function<String, ObservableSource<PlayDetail>>() {
                    @Override
                    public ObservableSource<PlayDetail> apply(String data) throws Exception {
                        return Observable.just(DocumentParser.forUrl(url).parse(Jsoup.parse(html)));
                    }
                });
        if (isPrefetchLoading) {
            parsePrefetchData(observable);
        } else {
            parseData(observable);
        }
    }

    /**
     * The remaining script callbacks are passed unchanged to JsCallbackHelper with this activity.
     */
    @Override
    public void callFinish() {
        JsCallbackHelper.callFinish(this);
    }

    @Override
    public void catchVideo(String src) {
        JsCallbackHelper.catchVideo(this, src);
    }

    @Override
    public void catchIframe(String src) {
        JsCallbackHelper.catchIframe(this, src);
    }

    @Override
    public void password(String pwd) {
        JsCallbackHelper.password(this, pwd);
    }

    @Override
    public void clickPlay(String data) {
        JsCallbackHelper.clickPlay(this, data);
    }

    @Override
    public void getLinesByWebView(String html) {
        JsCallbackHelper.getLinesByWebView(this, html);
    }

    @Override
    public void getEddDMRealVideoUrl(String source) {
        JsCallbackHelper.getEddDMRealVideoUrl(this, source);
    }


    @OnClick(R.id.iv_close)
    void onClick(View view) {
        finish();
    }

    /**
     * Posted to the list's queue, so it can be called from any thread. The null check is repeated
     * inside because views may be unbound by the time it runs. It shows the failure state, and a
     * tap on it reloads the current url.
     */
    public void loadFail() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.post(() -> {
            if (mRecyclerView == null)
                return;
            ll_status.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            rotateloading.setCallback(null);
            rotateloading.setVisibility(View.GONE);
            tv_hint.setVisibility(View.VISIBLE);
            tv_hint.setText("加载失败, 可点击重试");
            iv_fail.setVisibility(View.VISIBLE);
            ll_status.setOnClickListener(v -> {
                loadData();
            });
        });

    }

    /**
     * Posted like loadFail: it shows the list and hides the whole status overlay, including its
     * retry click.
     */
    public void loadSuccess() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.post(() -> {
            if (mRecyclerView == null)
                return;
            mRecyclerView.setVisibility(View.VISIBLE);
            rotateloading.setCallback(null);
            rotateloading.setVisibility(View.GONE);
            tv_hint.setVisibility(View.GONE);
            iv_fail.setVisibility(View.GONE);
            ll_status.setOnClickListener(null);
            ll_status.setVisibility(View.GONE);
        });

    }

    /**
     * Runs directly, not posted, so callers must be on the main thread. Hiding the list is the
     * signal parsePrefetchData uses to tell that the user is waiting for the next chapter.
     */
    public void startLoading() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        tv_hint.setVisibility(View.VISIBLE);
        tv_hint.setText("加载中, 请稍后...");
        rotateloading.setStart(true);
        rotateloading.start();
        iv_fail.setVisibility(View.GONE);
        ll_status.setOnClickListener(null);
        ll_status.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSingleTap(float x, float y) {
        // The screen height is split into thirds. With a height of 1920, the middle band 640 < y <
        // 1280 toggles the bars, the top band scrolls up, and the bottom band from 1280 scrolls
        // down. A tap at exactly 640 does nothing.
        int distance = ScreenUtils.getScreenHeight() / 3;
        if (y > distance && y < distance * 2) {
            switchControl();
        } else if (y < distance) {
            Point outSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(outSize);
            // The scroll step is four fifths of the display height, e.g. 1920 - 384 = 1536 px, so
            // part of the previous view stays visible.
            mRecyclerView.smoothScrollBy(0, -outSize.y + outSize.y / 5);
        } else if (y >= distance * 2) {
            Point outSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(outSize);
            mRecyclerView.smoothScrollBy(0, outSize.y - outSize.y / 5);
        }


    }

    @Override
    public void onLongPress(float x, float y) {

    }


    protected void switchControl() {
        // isShown also checks ancestors, so the bars count as shown only while they and their
        // parents are visible.
        if (ll_top.isShown()) {
            hideControl();
        } else {
            showControl();
        }
    }

    protected void showControl() {
        // The bottom bar slides up from one own-height below and the top bar down from one
        // own-height above, each over 300 ms.
        Animation animationBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, +1, Animation.RELATIVE_TO_SELF, 0);
        animationBottom.setDuration(300);
        Animation animationTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animationTop.setDuration(300);
        rl_bottom.startAnimation(animationBottom);
        rl_bottom.setVisibility(View.VISIBLE);
        ll_top.startAnimation(animationTop);
        ll_top.setVisibility(View.VISIBLE);
        // Clearing fullscreen brings back the status bar while the controls are visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


    }

    //隐藏top，bottom
    protected void hideControl() {
        // The check keeps repeated drag events from restarting the hide animation on bars that are
        // already hidden.
        if (ll_top.isShown()) {
            Animation animationTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            animationTop.setDuration(300);
            Animation animationBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, +1);
            animationBottom.setDuration(300);
            ll_top.startAnimation(animationTop);
            // INVISIBLE keeps the bars' layout space, so the reading list does not reflow when
            // they hide.
            ll_top.setVisibility(View.INVISIBLE);
            rl_bottom.startAnimation(animationBottom);
            rl_bottom.setVisibility(View.INVISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Left empty; this screen injects nothing.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }
}
