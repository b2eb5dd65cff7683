/*
 * Shows a video's detail page: an embedded player, a header with episode lines and tabs above a
 * comment list, and a WebView used to find the real stream address on a source page. When the
 * presenter hands over a PlayDetail through bindHeaderView, playback takes one of several paths. A
 * cached URL is played directly, extra JSON or a parse link is resolved through the presenter, or
 * the page is loaded into the WebView. There interceptUrl inspects each request, and injected
 * scripts report video or iframe addresses back. Every path that finds a stream passes through
 * readyPlay, which drops non-http, duplicate and known-error URLs, and then startPlay, which
 * records catchVideoUrl and starts the player, possibly after a Wi-Fi warning. Switching episode,
 * line or source resets catchVideoUrl, isPause and the WebView before the presenter reloads;
 * EventBus subscribers let other components trigger these switches, picture-in-picture, collecting
 * and sharing.
 */
package info.quanovan.musicdownload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import info.quanovan.musicdownload.di.module.ActivityModule;
import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.inject.component.DaggerAppComponent;
import info.quanovan.musicdownload.mvp.contract.PlayDetailContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.HtmlResult;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.ParseRule;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.parser.DocumentParser;
import info.quanovan.musicdownload.mvp.presenter.PlayDetailPresenter;
import info.quanovan.musicdownload.ui.activity.web.PlayerActivity;
import info.quanovan.musicdownload.ui.activity.web.ResourceInterceptor;
import info.quanovan.musicdownload.ui.activity.web.SiteScripts;
import info.quanovan.musicdownload.ui.activity.web.WebPlayActivity;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;
import info.quanovan.musicdownload.ui.adapter.EpisodeAdapter;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatingPlayer;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatWindowManager;
import info.quanovan.musicdownload.util.AdHelper;
import info.quanovan.musicdownload.util.AdView;
import info.quanovan.musicdownload.util.DetailLoadHelper;
import info.quanovan.musicdownload.util.DeviceUtils;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.DownloadUtils;
import info.quanovan.musicdownload.util.ErrorVideoUtil;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.IntentUtils;
import info.quanovan.musicdownload.util.JsInterface;
import info.quanovan.musicdownload.util.NetworkUtils;
import info.quanovan.musicdownload.util.ProgressUtils;
import info.quanovan.musicdownload.util.RecyclerViewUtils;
import info.quanovan.musicdownload.util.ResUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.SizeUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.WxHelper;
import info.quanovan.musicdownload.util.common.AdConfig;
import info.quanovan.musicdownload.util.common.CacheHintSettings;
import info.quanovan.musicdownload.util.common.PlayStore;
import info.quanovan.musicdownload.util.common.SourceUtil;
import info.quanovan.musicdownload.util.common.ThemeSettings;
import info.quanovan.musicdownload.util.common.UserManager;
import info.quanovan.musicdownload.util.common.WifiWarnStore;
import info.quanovan.musicdownload.util.display.StatusBarUtils;
import info.quanovan.musicdownload.util.rule.RuleLoader;
import info.quanovan.musicdownload.util.rule.RuleMatcher;
import info.quanovan.musicdownload.util.webclient.WebClient;
import info.quanovan.musicdownload.util.webclient.WebRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Acts both as the presenter's view and as the ad callback target; the AdView callbacks near the
 * end forward to AdHelper with this activity.
 */
public class PlayDetailActivity2 extends AdBaseActivity<PlayDetailPresenter>
        implements PlayDetailContract.View,
        AdView {


    /**
     * Views bound from the activity layout itself; the header's views are looked up by hand in
     * initView because the header is inflated separately and handed to commentAdapter.
     */
    @BindView(R.id.video_player)
    DiVideoPlayer videoPlayer;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.cl_parent)
    CoordinatorLayout cl_parent;
    @BindView(R.id.parent)
    AppBarLayout appBarLayout;


    /**
     * Filled by setupActivityComponent, so it must run before initData, which adds the header and
     * sets listeners on this adapter.
     */
    @Inject
    CommentAdapter commentAdapter;

    /**
     * Inflated header holding description, ad/banner slot, line tabs and the episode list; it is
     * added as the comment adapter's header and hidden during picture-in-picture.
     */
    View header;
    /**
     * Comment being replied to or reported; null means a new top-level comment, which clickComment
     * forces before opening the dialog.
     */
    Comment targetComment = null;
    TextView tv_update_time;
    ExpandableTextView tv_desc;
    FrameLayout bannerContainer;
    QMUITabSegment tabSegment;
    private LinearLayout ll_source;
    private LinearLayout ll_sort;
    private RecyclerView rv_episode;
    private ImageView iv_into;
    TextView tv_sort;
    private ImageView iv_sort;
    TextView tv_sum;
    TextView tv_source, tv_switch_mode, tv_comment_switch, tv_retry_load;
    /**
     * Inflated once in initView and reused by setTaksView, which places it in bannerContainer.
     */
    View taskHintView;

    /**
     * Dialogs are built lazily on first need and then reused; onDestroy dismisses the Wi-Fi
     * warning, comment, load-fail, cache-play and report dialogs.
     */
    MaterialDialog wifiWarnDialog;
    MaterialDialog loadFailDialog;
    MaterialDialog commentHideDialog;
    MaterialDialog cachePlayDialog;
    QMUIBottomSheet bottomSheet;

    /**
     * Both collect items are hidden as soon as the menu is created.
     */
    MenuItem action_collect, action_un_collect;

    /**
     * Created lazily by createWebView and set back to null after a render-process crash, so every
     * use checks it for null first.
     */
    WebView mWebView;
    /**
     * Last iframe URL passed to catchIframe; a repeat of the same URL is ignored so the iframe is
     * not reloaded in a loop.
     */
    private String currentIframeUrl;
    /**
     * Page URL most recently sent to the WebView by loadUrl; the chrome client reloads it after
     * the about:blank step, SiteScripts picks a script by it, and readyPlay refuses it as a video
     * URL.
     */
    private String currentLoadingUrl;
    MaterialDialog commentDialog;
    MaterialDialog reportHintDialog;
    /**
     * Loaded in initData; interceptUrl reads its URL rules to spot video requests and its other
     * rules to rewrite them, so it must be set before any page loads.
     */
    ParseRule parseRule;
    com.qmuiteam.qmui.widget.popup.QMUIListPopup mListPopup;
    /**
     * True while a switch or stop is in progress; onConfigurationChanged only lets the player
     * react to rotation while this is false.
     */
    boolean isPause;
    /**
     * Set in onResume and cleared in onStop; onPlayStart pauses playback that begins while the
     * activity is not in front.
     */
    private boolean isFront = false;
    /**
     * Starts true and is refreshed from PlayStore in load() for SOURCE_AGE play links; while true,
     * loadUrl and the chrome client go through an about:blank step before loading API_AGE pages.
     */
    boolean ageApiMode = true;
    private PlayDetail playDetail;

    @Override
    public void enableCollectButton(boolean enable){
        videoPlayer.setCollectEnabled(enable);
    }

    /**
     * Clears whatever the container holds, an earlier ad or the task hint, so the banner slot
     * shows one view at a time.
     */
    @Override
    public void bindAdData(View adContainer) {
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        bannerContainer.addView(adContainer);
    }

    /**
     * Runs once per loaded page, including after every episode or line switch, and decides which
     * playback path the new PlayDetail takes.
     */
    @Override
    public void bindHeaderView(PlayDetail playDetail) {
        // Falls back to the title from the intent so the player title and share text still have a
        // name.
        if (StringUtils.isEmpty(playDetail.getTitle())) {
            playDetail.setTitle(title);
        }
        DetailLoadHelper.onLoaded();
        this.playDetail = playDetail;
        tv_desc.setContent(playDetail.getDesc());
        if (StringUtils.isNotEmpty(playDetail.getUpdateTime())) {
            tv_update_time.setText("更新时间：" + playDetail.getUpdateTime());
        } else {
            tv_update_time.setVisibility(View.GONE);
        }
        // bindEpisode reads the playDetail field, so the assignment above has to come first.
        bindEpisode();
        if (videoPlayer == null || playDetail == null) {
            return;
        }
        // The previous stream is released before the link tags are replaced, so audio from the old
        // episode cannot continue under the new page.
        videoPlayer.releaseSource();
        videoPlayer.setTag(R.string.player_anime_link_tag, playDetail.getAnimeLink());
        videoPlayer.setTag(R.string.player_link_tag, playDetail.getPlayLink());
        videoPlayer.resetUi();
        videoPlayer.prepare();
        // selectLineIndex keeps the line picked on an earlier page, so the player highlights the
        // same line after an episode switch.
        videoPlayer.setLines(playDetail.getLines(), selectLineIndex);
        videoPlayer.setPlayDetail(playDetail);
        // A cached video URL skips parsing: the retry button lets the user parse again, the mode
        // switch is hidden, and the WebView is blanked so a page left from the previous episode
        // stops reporting streams.
        if (StringUtils.isNotEmpty(playDetail.getCacheVideoUrl())) {
            tv_retry_load.setVisibility(View.VISIBLE);
            tv_switch_mode.setVisibility(View.GONE);
            tv_retry_load.setOnClickListener(v -> retryLoad(true));
            LogUtils.जोरसेक("开始免解析播放");
            readyPlay(playDetail.getCacheVideoUrl());
            clearWebView();
            return;
        }
        tv_retry_load.setVisibility(View.GONE);
        // The parse-mode switch only applies to SOURCE_AGE links.
        if (link.startsWith(Api.SOURCE_AGE)) {
            tv_switch_mode.setVisibility(View.VISIBLE);
        }
        // Extra info must be JSON with both "url" and "from"; if either is missing getString
        // throws, the catch below logs it, and control falls through to the plain load() at the
        // end.
        if (StringUtils.isNotEmpty(playDetail.getExtraVideoInfo())) {
            try {
                JSONObject object = new JSONObject(playDetail.getExtraVideoInfo());
                String videoUrl = object.getString("url");
                // throws when the source field is missing
                object.getString("from");
                // A URL already ending in .mp4 or .m3u8 plays at once; any other value is resolved
                // through the GIMY player page by the presenter.
                if (isVideoUrl(videoUrl)) {
                    readyPlay(videoUrl);
                } else {
                    if (videoPlayer == null) {
                        return;
                    }
                    videoPlayer.clearPlayback();
                    videoPlayer.setTip("解析中, 请稍后....");
                    // On error the same player page is loaded into the WebView instead, so the
                    // request sniffing can still find the stream.
                    mPresenter.getVideoByGimy(Api.GIMY_URL + "/jcplayer/?url=" + videoUrl)
                            .subscribe(new BaseObserver<String>() {
                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    if (videoPlayer == null) {
                                        return;
                                    }
                                    videoPlayer.setTip("遇到错误，正在重试！");
                                    load(Api.GIMY_URL + "/jcplayer/?url=" + videoUrl);
                                }

                                @Override
                                public void onNext(String s) {
                                    readyPlay(s);
                                }
                            });
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (StringUtils.isNotEmpty(playDetail.getParseVideoLink())) {
            if (playDetail.getParseVideoLink().startsWith(Api.SFUN_URL)) {
                if (videoPlayer == null) {
                    return;
                }
                videoPlayer.clearPlayback();
                videoPlayer.setTip("解析中, 请稍后....");
                mPresenter.getVideoBySfun(playDetail.getParseVideoLink())
                        .subscribe(new BaseObserver<List<String>>() {
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (videoPlayer == null) {
                                    return;
                                }
                                videoPlayer.setTip("遇到错误，正在重试！");
                                load();
                            }

                            @Override
                            public void onNext(List<String> list) {
                                // An empty list is treated like a failed request, which falls back
                                // to a WebView load of the play link.
                                if (StringUtils.isNotEmpty(list)) {
                                    readyPlay(list.get(0));
                                    playDetail.setLines(list);
                                    videoPlayer.setLines(playDetail.getLines(), 0);
                                    return;
                                }
                                onError(new NullPointerException(""));
                            }
                        });
            } else {
                // Any other parse link is opened in the WebView and left to interceptUrl.
                load(playDetail.getParseVideoLink());
            }
            return;
        }
        // With no cached URL, extra info or parse link, the play link itself goes through the
        // WebView.
        load();
    }

    /**
     * Rebuilds the line tabs from playDetail.getEpisodes(), where each inner list is one line, and
     * shows the default line's episodes in the horizontal list.
     */
    private void bindEpisode() {
        // bindHeaderView calls this for every page load, so tabs from the previous page are
        // cleared before new ones are added.
        tabSegment.reset();
        tabSegment.setVisibility(View.VISIBLE);
        tabSegment.setDefaultNormalColor(ResUtils.getColor(R.color.text_hint));
        tabSegment.setDefaultSelectedColor(ResUtils.getColor(ThemeSettings.getThemeColor()));
        tabSegment.setTabTextSize(SizeUtils.sp2px(16f));
        tabSegment.setMode(0);
        tabSegment.setItemSpaceInScrollMode(SizeUtils.dp2px(15f));
        tabSegment.setPadding(SizeUtils.dp2px(15f), 0, 0, 0);
        tabSegment.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean isSelectedTabBold() {
                return true;
            }

            @Override
            public boolean isNormalTabBold() {
                return false;
            }
        });
        // With no episodes a single placeholder tab is shown and the method returns before
        // touching episodeAdapter, so the list keeps whatever it showed before.
        if (StringUtils.isEmpty(playDetail.getEpisodes())) {
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab("暂无更新!");
            tabSegment.addTab(tab);
            tabSegment.notifyDataChanged();
            return;
        }
        // With exactly one line there is nothing to choose, so the tab strip is hidden; the
        // episodes are still bound below.
        if (playDetail.getEpisodes().size() == 1) {
            tabSegment.setVisibility(View.GONE);
        } else {
            // Tabs are labelled from 1 and carry a badge with that line's episode count, for
            // example "线路2" with 24 episodes.
            for (int i = 0; i < playDetail.getEpisodes().size(); i++) {
                QMUITabSegment.Tab tab = new QMUITabSegment.Tab("线路" + (i + 1));
                tab.showSignCountView(this, playDetail.getEpisodes().get(i).size());
                tabSegment.addTab(tab);
            }
        }
        tabSegment.notifyDataChanged();
        // getDefaultLine is used as an index into getEpisodes, so it must be within range of the
        // line list.
        tabSegment.selectTab(playDetail.getDefaultLine());
        episodeAdapter.setNewData(playDetail.getEpisodes().get(playDetail.getDefaultLine()));
        tv_sum.setText("当前共" + playDetail.getEpisodes().get(playDetail.getDefaultLine()).size() + "话");
        // scroll to the selected episode, showing the next one when there is one
        rv_episode.postDelayed(() -> {
            // Runs 100 ms after the new data is set; it finds the selected episode and scrolls one
            // past it so the next episode is visible, for example selection 4 of 10 scrolls to 5
            // and selection 9 of 10 stays at 9.
            for (int i = 0; i < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size(); i++) {
                if (!playDetail.getEpisodes().get(playDetail.getDefaultLine()).get(i).isSelect()) {
                    continue;
                }
                if (i + 1 < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size()) {
                    rv_episode.scrollToPosition(i + 1);
                } else {
                    rv_episode.scrollToPosition(i);
                }
                break;
            }
        }, 100);
        // The listener is added again on every call to bindEpisode.
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                if (playDetail == null) {
                    return;
                }
                // A newly picked line is shown in original order, so the sort label resets to the
                // action it offers and the list scrolls back to its start.
                tv_sort.setText("倒序");
                iv_sort.setImageResource(R.drawable.icon_sort_down);
                if (StringUtils.isEmpty(playDetail.getEpisodes())) {
                    return;
                }
                RecyclerViewUtils.scrollToStart(rv_episode);
                tv_sum.setText("当前共" + playDetail.getEpisodes().get(index).size() + "话");
                episodeAdapter.setNewData(playDetail.getEpisodes().get(index));
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }

            @Override
            public void onDoubleTap(int index) {
            }
        });
    }

    @Override
    public void callFinish() {


    }

    @Override
    public void getLinesByWebView(String lineUrl) {

    }

    /**
     * Gives the episode name used in history, the player title and share text: the page's own
     * number first, then the adapter's selected name, and an empty string before the adapter
     * exists.
     */
    private String getSelectEpisodeName(){
        if (playDetail != null && StringUtils.isNotEmpty(playDetail.getNumber())){
            return playDetail.getNumber();
        }
        if (episodeAdapter == null){
            return "";
        }
        return episodeAdapter.getSelectedName();
    }

    /**
     * Created in initData; bindEpisode, the sort toggle and getSelectEpisodeName all read it.
     */
    EpisodeAdapter episodeAdapter;

    @Override
    public void getHtml(String html) {

    }

    /**
     * Line picked through loadUrl(int); load() and load(String) use it only when it is non-zero
     * and inside the line list, for example index 2 with three lines loads lines[2] with tip
     * "线路3视频解析中...", but with two lines falls back to the play link and "线路1".
     */
    private int selectLineIndex=0;
    private String link;
    private String title;
    /**
     * Kept as fields so the episode toggle in initView swaps between the same two instances: a
     * one-row horizontal list and a three-column grid.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);

    /**
     * Rotations that end at 0 degrees around the arrow's center, paired with the setRotation calls
     * in the episode toggle so the arrow animates into its new angle.
     */
    Animation animation = new RotateAnimation(90.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
    Animation animation2 = new RotateAnimation(-90.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
    /**
     * Switches to the link stored in the clicked view's tag while keeping the current title.
     */
    private View.OnClickListener onClickChapterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchPage(playDetail.getTitle(), v.getTag().toString(), true);
        }
    };




    /**
     * Builds the WebView only when none exists; later calls return without doing anything. It uses
     * the application context, and the full-screen variant is inserted at index 0 of cl_parent so
     * it is drawn beneath the other children.
     */
    private void createWebView(boolean isFullScreen) {
        if (mWebView == null) {
            try {
                mWebView = new WebView(getApplicationContext());
                if (isFullScreen) {
                    mWebView.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    cl_parent.addView(mWebView, 0);
                } else {
                    mWebView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }
                initSettings();
            } catch (Exception e) {
                e.printStackTrace();
                if (e.getMessage() != null && e.getMessage().contains("webview")){
                    PlayStore.setWebViewBroken(true);
                    Toast.makeText(this, "系统WebView组件异常, 请到google play或其他市场搜索WebView进行更新!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    /**
     * Loading about:blank halts the current page's scripts and requests; while ageApiMode is on,
     * the chrome client treats about:blank as a placeholder and may load currentLoadingUrl in its
     * place.
     */
    private void clearWebView() {
        if (mWebView == null) return;
        mWebView.loadUrl("about:blank");
    }


    /**
     * Needs mWebView set and link already read in initData, because the user agent is chosen from
     * the link's source.
     */
    public void initSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // SOURCE_WINDOWS pages get a fixed desktop user agent; the second group keeps the default
        // agent with "Android" and "Mobile" replaced by "Mac", so "Linux; Android 10; ... Mobile
        // Safari" becomes "Linux; Mac 10; ... Mac Safari".
        if (link.startsWith(Api.SOURCE_WINDOWS)) {
            mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
        } else if (link.startsWith(Api.SOURCE_MAC_A)
                || link.startsWith(Api.SOURCE_MAC_B)
                || link.startsWith(Api.SOURCE_AGE)
                || link.startsWith(Api.API_AGE)
        ) {
            settings.setUserAgentString(settings.getUserAgentString().replace("Android", "Mac").replace("Mobile", "Mac"));
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置不加载所有图片
        settings.setLoadsImagesAutomatically(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBlockNetworkImage(true);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);
        settings.setDomStorageEnabled(true);
        settings.setNeedInitialFocus(true);
        // Injected scripts call into JsInterface through this name, for example
        // didi_control.catchVideo with a video element's src or didi_control.clickPlay.
        mWebView.addJavascriptInterface(new JsInterface(this), "didi_control");
        // Hardware layers from KitKat on, and software layers on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // Progress events drive two steps: replacing the about:blank placeholder and injecting the
        // finder scripts once a page is fully loaded.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Second half of loadUrl's about:blank step: once the blank page reaches 20
                // percent, it is stopped and the real currentLoadingUrl is loaded.
                if (ageApiMode && newProgress >= 20 && "about:blank".equals(view.getUrl())) {
                    mWebView.stopLoading();
                    mWebView.loadUrl(currentLoadingUrl);
                } else if (newProgress >= 100) {
                    if (mPresenter != null) {
                        logging.core.Logger.log("webview loading finished");
                        mPresenter.checkLoadVideoFailed();
                        // DALV pages with crash recovery on use the repeated click loop in
                        // doDalvJs, with the retry counter reset for this page.
                        if (PlayStore.isCrashRecoveryEnabled() && link.startsWith(Api.DALV_HOST)){
                            reCallCount = 0;
                            doDalvJs();
                        } else {
                            // Other pages get the site-specific script for currentLoadingUrl, or a
                            // generic one that stretches the first video element to full height
                            // and reports its src through the bridge.
                            String script = SiteScripts.getScript(currentLoadingUrl);
                            if (script == null){
                                callJs("javascript: var videoElements = document.getElementsByTagName('video'); if(videoElements.length > 0) {    videoElements[0].style.height = '100%';   didi_control.catchVideo(videoElements[0].src) }");
                            } else {
                                callJs(script);
                            }
                        }
                    }
                }
            }
        });

        mWebView.setWebViewClient(new WebClient(mWebView){
            // Per-page flag, cleared in onPageStarted. On GIMY pages it records that one key page
            // was requested, after which one CDN host gets empty responses; on DALV pages it keeps
            // the redirect reload below to once.
            boolean redirectSeen = false;
            // Intent for WebPlayActivity, built on the UI thread just before it is started.
            Intent pendingIntent = null;
            // Only one fixed page URL counts; its requests go straight to interceptResource
            // without any of the video checks.
            private boolean isSpecialPage(String url){
                if (url.startsWith("https://cgptwd.com/ov.jsp")){
                    return true;
                }
                return false;
            }

            // Acts only on URLs from two particular hosts: the page is fetched on an io thread and
            // the string built from its script elements is split on "eddnew('"; the first quoted
            // argument of the last call is kept, so "...eddnew('abc', 1)" yields "abc". Errors are
            // ignored.
            private void parseEddVideo(String url){
                if (url.contains("://m3u8.yyd.me") || url.contains("://js.yyydyyy.cc")){
                    HtmlFetcher.fetch(url)
                            .map(document -> {
                               String[] arr = document.select("script").ཀྱिसेक().कुछ().split("eddnew\\('");
                               return arr[arr.length-1].split("',")[0];
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<String>() {
                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(@io.reactivex.annotations.NonNull String s) {
                                    // A value containing markup, quotes or brackets means the
                                    // split did not isolate an argument, so it is dropped.
                                    if (s.contains("<") || s.contains(">") || s.contains("'") || s.contains("[")){
                                        return;
                                    }
                                    LogUtils.debugInfo("getEddVideoUrl: " + s);
                                    // A full http URL is played directly; anything else is handed
                                    // as a query parameter to a bundled asset page that resolves
                                    // it.
                                    if (s.startsWith("http")){
                                        if (videoPlayer != null) {
                                            readyPlay(s);
                                        }
                                    } else {
                                        if (PlayDetailActivity2.this.mWebView == null) return;
                                        PlayDetailActivity2.this.mWebView.loadUrl("file:///android_asset/edd_html/index.html?url=" + s);
                                    }
                                }
                            });
                }
            }

            // Runs for each resource request on WebView's background thread, so any UI or player
            // work is posted to the main thread. The order of checks matters because each may
            // return: an empty response blocks the request, interceptResource lets
            // ResourceInterceptor serve it or returns null for normal loading, and a request
            // judged to be the video also posts readyPlay.
            private WebResourceResponse interceptUrl(String url, Map<String, String> requestHeaders, String method, String body){
                LogUtils.debugInfo("shouldOverrideUrlLoading", "url:" + url);
                LogUtils.debugInfo("shouldOverrideUrlLoading", "requestHeaders:" + requestHeaders);

                // Requests that would open quick-app pages are answered with an empty body so the
                // page cannot jump away.
                if (url.startsWith("https://hapjs.org/app/") ||
                        url.startsWith("hap://app/") ||
                        url.contains("fastapp") || url.contains("openquick") || url.contains("openspecialquick")){
                    return getEmptyResponse();
                }
                // GIMY pages get jQuery from the app's assets; if the asset cannot be opened, the
                // request continues through the checks below.
                if (link.startsWith(Api.GIMY_URL)) {

                    if (url.endsWith("jquery-3.3.1.min.js")) {
                        try {
                            InputStream is = getAssets().open("gimy/jquery-3.3.1.min.js");
                            return new WebResourceResponse("text/js", "UTF-8", is);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (url.startsWith("https://rongxingqiepian.changjiebaihuo.cn/secret/jiemirongxingvr.php?key=")){
                        redirectSeen = true;
                    }
                    if (redirectSeen && url.contains("ttcdn-tos.pstatp.com")){
                        return getEmptyResponse();
                    }
                }
                // On DALV pages with crash recovery, the first request to the redirect service is
                // blocked and the same URL is loaded as the top page with its headers;
                // redirectSeen keeps this to once per page start.
                if (PlayStore.isCrashRecoveryEnabled()){
                    if (link.startsWith(Api.DALV_HOST) && url.startsWith("https://dl.chuinuo.com/?url=") && !redirectSeen){
                        redirectSeen = true;
                        PlayDetailActivity2.this.mWebView.post(()->{
                            PlayDetailActivity2.this.mWebView.loadUrl(url, requestHeaders);
                        });
                        return getEmptyResponse();
                    }
                }

                // Lines that can only play in a browser open WebPlayActivity with the URL, and
                // with its request headers as JSON when present; history is saved first. The
                // request itself is not blocked and continues through the checks below.
                if (url.startsWith("https://s2.czspp.com/deos/") || (webParse != null && webParse.isPlayLink(url))){
                    runOnUiThread(()->{
                        pendingIntent = new Intent(PlayDetailActivity2.this, WebPlayActivity.class);
                        pendingIntent.putExtra("url", url);

                        if (requestHeaders != null){
                            pendingIntent.putExtra("requestHeaders", new Gson().toJson(requestHeaders));
                        }
                        if (mPresenter != null) {
                            mPresenter.addHistory(getSelectEpisodeName());
                        }
                        ToastUtils.showInfo("该线路仅支持网页播放!");
                        if (pendingIntent != null){
                            startActivity(pendingIntent);
                        }
                    });
                }

                // On GIMY pages a request the parser identifies as the video is played and
                // blocked, so the page's own player does not also fetch it.
                if (webParse != null && link.startsWith(Api.GIMY_URL) && webParse.isVideoLink(url)) {
                    if (videoPlayer != null) {
                        LogUtils.जोरसेक("开始播放");
                        videoPlayer.post(()->{
                            readyPlay(url);
                        });
                    }
                    return getEmptyResponse();
                } else if (webParse != null && webParse.isBlocked(url)) {
                    return getEmptyResponse();
                }

                if (isSpecialPage(url)) {
                    return interceptResource(url, requestHeaders, method, body);
                }
                // Read here for the media check further down; it stays empty below Lollipop, where
                // no headers are passed.
                String range = "";
                if (requestHeaders != null) {
                    range = requestHeaders.get("Range");
                }
                // Called for every request that reaches this point; it does nothing unless the URL
                // belongs to one of its two hosts.
                parseEddVideo(url);
                // This player page is not loaded; its URL is kept on the WebView under
                // tag_view_line.
                if (url.startsWith("https://m3u8.yyd.me/bfq/edpla.php")){
                    PlayDetailActivity2.this.mWebView.setTag(R.string.tag_view_line, url);
                    return getEmptyResponse();
                }
                // A second kind of browser-only player page opens WebPlayActivity the same way,
                // but without request headers, and the request continues below.
                if (url.contains("/player/dpx2/alm3p.html?")) {
                    runOnUiThread(() -> {
                        pendingIntent = new Intent(PlayDetailActivity2.this, WebPlayActivity.class);
                        pendingIntent.putExtra("url", url);
                        if (mPresenter != null) {
                            mPresenter.addHistory(getSelectEpisodeName());
                        }
                        ToastUtils.showInfo("该线路仅支持网页播放!");
                        if (pendingIntent != null) {
                            startActivity(pendingIntent);
                        }
                    });
                }

                // When the source parser can derive a real video URL from the request, it is
                // played unless the parser reports it as already parsed; either way the original
                // request is passed on to interceptResource.
                if (webParse != null) {
                    String realVideoUrl = webParse.parseRealUrl(url);
                    if (StringUtils.isNotEmpty(realVideoUrl)) {
                        LogUtils.debugInfo("realVideoUrl:" + realVideoUrl);
                        if (webParse != null && webParse.isParsed(realVideoUrl)) {
                            return interceptResource(url, requestHeaders, method, body);
                        }
                        if (videoPlayer != null) {
                            LogUtils.जोरसेक("开始播放");
                            videoPlayer.post(()->{
                                readyPlay(realVideoUrl);
                            });
                        }

                        return interceptResource(url, requestHeaders, method, body);
                    }
                }
                if (url.startsWith("https://ott-prepush-valipl") ||
                        url.split("\\?")[0].endsWith(".ts")){
                    return getEmptyResponse();
                }
                // A Range header starting with "bytes", as in "bytes=0-", marks a media fetch, so
                // the URL is played as-is unless the parser has already handled it.
                if (StringUtils.isNotEmpty(range) && range.startsWith("bytes")){
                    String realUrl = url;
                    if (webParse != null && webParse.isParsed(realUrl)) {
                        return interceptResource(realUrl, requestHeaders, method, body);
                    }

                    if (videoPlayer != null) {
                        LogUtils.जोरसेक("开始播放");
                        videoPlayer.post(()->{
                            readyPlay(realUrl);
                        });
                    }
                    return interceptResource(realUrl, requestHeaders, method, body);
                } else {
                    // Pages, scripts, styles and images pass straight through without rule
                    // matching.
                    if (isNotVideoUrl(url)) {
                        return interceptResource(url, requestHeaders, method, body);
                    }

                    // The URL must match the parse rule's URL patterns, filtered for the current
                    // link; the other rules then rewrite it into the URL to play. parseRule must
                    // already be loaded here.
                    boolean matches = RuleMatcher.matches(RuleMatcher.filterRules(parseRule.getUrlRules(), link), url);
                    if (!matches) {
                        return interceptResource(url, requestHeaders, method, body);
                    }

                    String realVideoUrl = RuleMatcher.apply(parseRule.getOtherRules(), url);
                    // A rewrite that yields this one fixed prefix is not played.
                    if (realVideoUrl.startsWith("https://271dm.applinzi.com/v.php?id=")){
                        return interceptResource(url, requestHeaders, method, body);
                    }
                    // When the rewrite changed nothing and the request's Accept asks for text or
                    // images, it is an ordinary resource rather than a stream.
                    if (requestHeaders != null) {
                        String accept = requestHeaders.get("Accept");
                        if (url.equals(realVideoUrl) && StringUtils.isNotEmpty(accept) && (accept.contains("text") || accept.contains("image"))) {
                            return interceptResource(url, requestHeaders, method, body);
                        }
                    }
                    if (webParse != null && webParse.isParsed(url)) {
                        return interceptResource(url, requestHeaders, method, body);
                    }

                    if (videoPlayer != null) {
                        LogUtils.जोरसेक("开始播放");
                        String realUrl = realVideoUrl;
                        videoPlayer.post(()->{
                            readyPlay(realUrl);
                        });
                    }
                    return interceptResource(url, requestHeaders, method, body);
                }
            }

            // Any failure in ResourceInterceptor gives null, which lets WebView fetch the resource
            // itself.
            private WebResourceResponse interceptResource(String url, Map<String, String> requestHeaders, String method, String body) {
                try {
                    return ResourceInterceptor.intercept(url, requestHeaders, method, body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Each new page starts with redirectSeen cleared, so the GIMY and DALV redirect
            // handling applies again.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                redirectSeen = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                logging.core.Logger.जोरसेकहो(description + "-- error code " + errorCode + " of " + failingUrl);
            }

            // From Lollipop on, the full request with method and body reaches interceptUrl through
            // this hook; shouldInterceptRequest below covers older versions with the URL alone, so
            // each request is checked once.
            @Override
            public WebResourceResponse interceptRequest(WebView view, WebRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return interceptUrl(request.getUrl().toString(),
                            request.getRequestHeaders(),
                            request.getMethod(),
                            request.getBody());
                }
                return super.interceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return interceptUrl(url, null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }

            // Intent links and one app's URL scheme are claimed here, so the WebView does not
            // navigate to them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent") || url.startsWith("youku")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Any TLS certificate error stops that load instead of proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // From Android O on, when DeviceUtils.shouldRecover allows it and the renderer
            // crashed, the dead WebView is removed and destroyed and a new full-screen one is
            // created; returning true reports the crash as handled so the app process is not
            // killed. The new WebView starts empty and nothing is reloaded here.
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && DeviceUtils.shouldRecover()
                            && detail.didCrash()) {
                        ToastUtils.show("webview 渲染进程奔溃, 请尝试升级WebView组件到最新版本");
                        if (PlayDetailActivity2.this.mWebView != null && cl_parent != null) {
                            cl_parent.removeView(PlayDetailActivity2.this.mWebView);
                            PlayDetailActivity2.this.mWebView.destroy();
                            PlayDetailActivity2.this.mWebView = null;
                        }
                        createWebView(true);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onRenderProcessGone(view, detail);
            }
        });

    }

    /**
     * Ignores the query string, so "a/b.js?v=2" counts as not a video and "a/b.mp4?x=1" does not.
     */
    private boolean isNotVideoUrl(String url){
        String cleanUrl = url.split("\\?")[0];
        if (cleanUrl.endsWith(".html")) {
            return true;
        }
        return cleanUrl.endsWith(".js") || cleanUrl.endsWith(".css")
                || cleanUrl.endsWith(".gif")|| cleanUrl.endsWith(".png")
                || cleanUrl.endsWith(".jpg")|| cleanUrl.endsWith(".jpeg");
    }
    /**
     * Only .mp4 and .m3u8 paths count, after the query string is removed.
     */
    private boolean isVideoUrl(String url){
        String cleanUrl = url.split("\\?")[0];
        return cleanUrl.endsWith(".mp4") || cleanUrl.endsWith(".m3u8");
    }
    /**
     * Like isNotVideoUrl without .html and .js, and with .ico added.
     */
    private boolean isCssOrIcon(String url) {
        String cleanUrl = url.split("\\?")[0];
        return cleanUrl.endsWith(".css") || cleanUrl.endsWith(".gif") || cleanUrl.endsWith(".png") || cleanUrl.endsWith(".jpg") || cleanUrl.endsWith(".jpeg")
                || cleanUrl.endsWith(".ico");
    }


    /**
     * An empty HTML body given to WebView in place of the network response; if it cannot be built,
     * null lets the request load normally.
     */
    private WebResourceResponse getEmptyResponse() {
        try {
            return new WebResourceResponse(
                "text/html",
                "UTF-8",
                new ByteArrayInputStream(
                        "".getBytes()
                )
        );} catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for empty HTML, which leaves the request to WebView.
     */
    private WebResourceResponse getHtmlResponse(String html) {
        if (StringUtils.isEmpty(html)){
            return null;
        }
        try {
            return new WebResourceResponse(
                    "text/html",
                    "UTF-8",
                    new ByteArrayInputStream(
                            html.getBytes()
                    )
            );} catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the report/reply popup once and shows it next to the tapped comment text; both
     * actions act on targetComment as set by the comment click listener.
     */
    private void initListPopupIfNeed(View attachedView) {

        if (mListPopup == null) {
            String[] listItems = new String[]{
                    "举报",
                    "回复"
            };
            List<String> data = new ArrayList<>();
            Collections.addAll(data, listItems);

            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, data);
            mListPopup = new com.qmuiteam.qmui.widget.popup.QMUIListPopup(this, 2, adapter);
            mListPopup.create(QMUIDisplayHelper.dp2px(this, 200), QMUIDisplayHelper.dp2px(this, 200), (parent, view, position, id) -> {
                // Reporting needs a logged-in user; reply opens the comment dialog titled with the
                // target's nickname.
                switch (position) {
                    case 0:{
                        if (!mPresenter.isLogin()){
                            return;
                        }
                        mPresenter.reportComment(targetComment.getId());
                    }
                    break;
                    case 1:
                        showCommentDialog();
                        break;
                    default:
                        break;
                }
                mListPopup.dismiss();
            });
        }

        mListPopup.setAnimStyle(3);
        mListPopup.setPreferredDirection(0);
        mListPopup.show(attachedView);
    }

    /**
     * The header is inflated and wired here, before initData runs, and the returned layout id is
     * the activity's content.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        header = LayoutInflater.from(this).inflate(R.layout.header_play_detail, null);
        taskHintView = LayoutInflater.from(this).inflate(R.layout.layout_task_hint, null);
        tv_desc = header.findViewById(R.id.tv_desc);
        tv_update_time = header.findViewById(R.id.tv_update_time);
        tv_comment_switch = header.findViewById(R.id.tv_comment_switch);
        bannerContainer = header.findViewById(R.id.bannerContainer);
        tabSegment = (QMUITabSegment) header.findViewById(R.id.tabSegment);
        tv_switch_mode = header.findViewById(R.id.tv_switch_mode);
        tv_retry_load = header.findViewById(R.id.tv_retry_load);
        tv_source = header.findViewById(R.id.tv_source);
        ll_source = header.findViewById(R.id.ll_source);
        iv_into = header.findViewById(R.id.iv_into);
        ll_sort = header.findViewById(R.id.ll_sort);
        tv_sort = header.findViewById(R.id.tv_sort);
        iv_sort = header.findViewById(R.id.iv_sort);
        rv_episode = header.findViewById(R.id.rv_episode);
        tv_sum = header.findViewById(R.id.tv_sum);
        ll_source.setOnClickListener(v -> {
            switchPlaySource("");
        });
        // Turning comments off empties the list at once; turning them on only saves the setting,
        // and the list shows them after the page is reopened.
        tv_comment_switch.setText(AdConfig.isCommentOn() ? "关闭评论" : "打开评论");
        tv_comment_switch.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                if (AdConfig.isCommentOn()){
                    AdConfig.setCommentOn(false);
                    commentAdapter.setNewData(null);
                    tv_comment_switch.setText("打开评论");
                } else {
                    AdConfig.setCommentOn(true);
                    tv_comment_switch.setText("关闭评论");
                    showMessage("评论已打开, 重新打开本页面后显示");
                }
            }
        });
        // The label shows the order a tap will switch to; either way the current episode list is
        // copied and reversed, so 1..12 becomes 12..1 and tapping again restores 1..12.
        ll_sort.setOnClickListener(v -> {
            if (tv_sort.getText().equals("倒序")){
                tv_sort.setText("正序");
                iv_sort.setImageResource(R.drawable.icon_sort_up);
            } else {
                tv_sort.setText("倒序");
                iv_sort.setImageResource(R.drawable.icon_sort_down);
            }
            // The copy is installed first and reversed in place, so the page's own episode list is
            // left in its original order.
            episodeAdapter.setNewData(new ArrayList<>(episodeAdapter.getData()));
            Collections.reverse(episodeAdapter.getData());
            episodeAdapter.notifyDataSetChanged();
        });
        // Toggles the episode list between the horizontal row and the grid, rotating the arrow to
        // match.
        header.findViewById(R.id.ll_episode).setOnClickListener(v -> {
            if(rv_episode.getLayoutManager() instanceof GridLayoutManager) {
                animation.setDuration(300);
                iv_into.setRotation(0);
                iv_into.startAnimation(animation);
                rv_episode.setLayoutManager(linearLayoutManager);
            } else {
                animation2.setDuration(300);
                iv_into.setRotation(90);
                iv_into.startAnimation(animation2);
                rv_episode.setLayoutManager(gridLayoutManager);
            }
        });
        return R.layout.activity_play_detail2;
    }

    /**
     * Reads link and title, prepares the player size, adapters and listeners, then may show a
     * random task hint in the banner slot.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        FloatWindowManager.init();
        // After a restart the saved link and title are written back into the intent, since
        // everything below reads them from there.
        if (savedInstanceState != null) {
            if (StringUtils.isNotEmpty(savedInstanceState.getString("link"))) {
                getIntent().putExtra("link", savedInstanceState.getString("link"));
            }
            if (StringUtils.isNotEmpty(savedInstanceState.getString("title"))) {
                getIntent().putExtra("title", savedInstanceState.getString("title"));
            }
        }
        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        // The parser is created from the link before the empty check; if the link is empty, none
        // of the setup below runs.
        webParse = DocumentParser.create(link);
        if (StringUtils.isEmpty(link)) {
            return;
        }
        // For SOURCE_AGE links the tag on tv_switch_mode holds the current parse mode; a tap flips
        // it, saves it, updates the label and reloads the same link without animation.
        if (link.startsWith(Api.SOURCE_AGE)) {
            tv_switch_mode.setVisibility(View.VISIBLE);
            boolean isAgeApiModeOn = PlayStore.isAgeApiMode();
            if (!isAgeApiModeOn) {
                tv_switch_mode.setText("点击切换到直连解析模式，解析更稳定");
            } else {
                tv_switch_mode.setText("点击切换回默认解析模式");
            }
            tv_switch_mode.setTag(isAgeApiModeOn);
            tv_switch_mode.setOnClickListener((view) -> {
                Boolean tag = (Boolean) view.getTag();
                tag = !tag;
                view.setTag(tag);
                PlayStore.setAgeApiMode(tag);
                if (!tag) {
                    tv_switch_mode.setText("点击切换到直连解析模式，解析更稳定");
                } else {
                    tv_switch_mode.setText("点击切换回默认解析模式");
                }
                switchPage(
                        this.title,
                        getIntent().getStringExtra("link"),
                        false);
            });
        }

        // Loaded here so interceptUrl has URL rules before any page is opened.
        parseRule = RuleLoader.get();
        // The player gets a 16:9 height from the screen's short side, for example 1080 px wide in
        // portrait gives 607 px.
        double v = ScreenUtils.isPortrait() ? ScreenUtils.getWidth() * 1.0d : ScreenUtils.getHeight() * 1.0d;
        int getHight = (int)(v * 0.5625);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) videoPlayer.getLayoutParams();
        params.height = getHight;
        videoPlayer.setLayoutParams(params);
        rv_episode.setLayoutManager(linearLayoutManager);
        episodeAdapter = new EpisodeAdapter(null);
        episodeAdapter.bindToRecyclerView(rv_episode);
        episodeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // An ad shown by ProgressUtils takes the tap, and the episode is not switched.
            if (ProgressUtils.showAdIfNeeded(this, bannerContainer, "ANIME_BANNER")){
                return;
            }
            episodeAdapter.setSelectedName(episodeAdapter.getItem(position).getName());
            switchPage(this.playDetail.getTitle(),
                    episodeAdapter.getItem(position).getLink(),
                    true);
        });
        rv_episode.setAdapter(episodeAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header must be added before the adapter is attached, so it heads the comment list.
        commentAdapter.addHeaderView(header);
        commentAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(commentAdapter);
        tv_source.setText(SourceUtil.getSourceName(link));
        // Only normal comments, item type 0, react to child taps; tapping the avatar previews it.
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Comment comment = (Comment) adapter.getItem(position);
            if (comment.getItemType() != 0) {
                return;
            }

            switch (view.getId()) {
                case R.id.iv_face:{
                    ImageData imageData = new ImageData();
                    imageData.setUrl(comment.getAvatar());
                    PreviewImageFragment.newInstance(imageData).show(this);
                }

                    break;
                default:
                    break;
            }
        });
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            Comment comment = (Comment) adapter.getItem(position);
            if (comment == null) {
                return;
            }
            // Items with a type above 0 are not user comments; their code is opened in a browser.
            if (comment.getItemType() > 0) {
                IntentUtils.openInBrowser(comment.getCode(), "请下载浏览器");
                return;
            }
            // Comments without a user id cannot be replied to or reported.
            if (comment.getUid() == null){
                showMessage("该用户来自火星, 您不能回复它~");
                return;
            }
            targetComment = comment;
            // A comment reported five or more times is hidden here and offered in the mini program
            // instead of the popup.
            if (targetComment.getReportCount() >= 5) {
                if (commentHideDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(PlayDetailActivity2.this);
                    builder.content("该评论已被隐藏, 您可以前往微信小程序查看");
                    builder.positiveText("打开");
                    builder.negativeText("取消");
                    builder.onPositive((dialog, which) -> {
                        WxHelper.getInstance()
                                .launch("pages/detail/detail?id=" + targetComment.getId());
                    });
                    commentHideDialog = builder.build();
                }
                commentHideDialog.show();
                return;
            }

            initListPopupIfNeed(view.findViewById(R.id.tv_content));
        });

        GSYVideoType.setShowType(0);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setFullHideStatusBar(false);
        videoPlayer.setSeekRatio(6);
        videoPlayer.setDismissControlTime(3000);
        videoPlayer.setNeedShowWifiTip(false);

        // Connects player events to the rest of the screen: start of playback and playback errors.
        videoPlayer.setEventListener(new DiVideoPlayer.PlayEventListener() {
            @Override
            public void onPlayStart() {
                if (videoPlayer == null) {
                    return;
                }
                // Playback that starts while the screen is stopped is paused at once.
                if (!isFront) {
                    videoPlayer.onVideoPause();
                } else {
                    // Extra play info is requested only when the episode name is not empty and
                    // contains neither "备用" nor "无字".
                    if (StringUtils.isNotEmpty(getSelectEpisodeName()) && (getSelectEpisodeName().contains("备用"))) {
                        // nothing to do
                    } else if (StringUtils.isNotEmpty(getSelectEpisodeName()) && !getSelectEpisodeName().contains("无字")){
                        videoPlayer.requestPlayInfo();
                    }
                }
                // Once a stream plays, the WebView's JavaScript and loading are halted so the page
                // cannot report further URLs.
                if (mWebView != null) {
                    mWebView.getSettings().setJavaScriptEnabled(false);
                    mWebView.stopLoading();
                    mWebView.onPause();
                }
                mPresenter.addHistory(getSelectEpisodeName());
                // Publishes the captured URL, duration and title under the CAST_TV tag, in that
                // order.
                EventBus.getDefault().post(new ArrayList<Object>() {
                    {
                        add(catchVideoUrl);
                        add(videoPlayer.getDuration());
                        add(videoPlayer.getTitleTextView().getText().toString());
                    }
                }, "CAST_TV");
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                // A failed cached play starts a fresh parse, unless the failure comes from the
                // buffer-error skip, which sets appearBufferError while it restarts playback.
                if (tv_retry_load != null && tv_retry_load.getVisibility() == View.VISIBLE && !appearBufferError){
                    ToastUtils.showError("免解析播放失败, 正在尝试重新解析视频!");
                    retryLoad(false);
                }
                // For DALV pages the failed URL is requested again; if the server redirects to a
                // different URL the parser has not already handled, that final URL is played.
                if (link.startsWith(Api.DALV_HOST)){
                    mPresenter.checkVideoUrl(url)
                            .subscribe(new BaseObserver<Response<Void>>(){
                        @Override
                        public void onNext(Response<Void> voidResponse) {
                            LogUtils.debugInfo("DALV_HOST play error" + voidResponse.toString());
                            if (voidResponse.code() == 200 && voidResponse != null && voidResponse.raw() != null){
                                String realUrl = voidResponse.raw().request().url().toString();
                                if (webParse != null && webParse.isParsed(realUrl)){
                                    return;
                                }
                                if (!url.equals(realUrl)){
                                    readyPlay(realUrl);
                                }
                            }
                        }
                    });
                }
            }
        });

        // Picks one of the four task types at random; index 0 targets logged-out users, while 1 to
        // 3 need a login and ask the presenter to check the task first.
        int typeIndex = random.nextInt(types.length);
        switch (typeIndex) {
            case 0: {
                if (!UserManager.isLogin()) {
                    setTaksView(typeIndex, "登录后可享受更多功能特权");
                }
            } break;
            case 1:
            case 2:
            case 3:{
                if (!UserManager.isLogin()) {
                    return;
                }
                ((PlayDetailPresenter)mPresenter).checkTask(types[typeIndex])
                        .subscribe(new BaseObserver<ApiResult>(){
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ApiResult apiResult) {
                                // Hint text follows the index: 1 and 3 offer points, 2 asks for a
                                // check-in.
                                String hint = typeIndex == 1 ? "您有100积分待领取!" : typeIndex == 2 ? "点我完成今日打卡吧" : "您有50积分待领取";
                                setTaksView(typeIndex, hint);
                            }
                        });
            }break;
        }

    }

    /**
     * types lines up with setTaksView's type argument: index 0 opens login and 1 to 3 open the
     * mini program.
     */
    Random random = new Random();
    String[] types = {
            "LOGIN", "WX_LOGIN", "WX_SIGN_IN", "WX_BANNER_AD"};



    /**
     * Shows hint text in the banner slot; a tap opens login or the mini program by type and then
     * clears the slot.
     */
    public void setTaksView(int type, String hint){
        TextView tv_content = taskHintView.findViewById(R.id.tv_hint_content);
        tv_content.setText(hint);
        taskHintView.setOnClickListener(v -> {
            if (type == 0) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else if (type == 1 || type == 2 || type == 3){
                WxHelper.getInstance()
                        .launch(
                                "pages/mine/mine"
                        );
            }
            bannerContainer.removeAllViews();
        });
        bannerContainer.addView(taskHintView);
    }


    /**
     * Rotation is only forwarded to the player once it is prepared and not paused.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer.getPrepared() && !isPause) {
            videoPlayer.handleConfigChange(this, newConfig, true, true);
        }
    }

    /**
     * Clearing targetComment makes the dialog add a new comment rather than a reply.
     */
    @OnClick(R.id.fab_comment)
    void clickComment() {
        if (!mPresenter.isLogin()) {
            return;
        }
        targetComment = null;
        showCommentDialog();

    }


    /**
     * The dialog is built once; later calls only change its title, and targetComment is read when
     * the send button is pressed.
     */
    void showCommentDialog() {
        if (!mPresenter.isLogin()) return;
        String title;
        if (targetComment != null) {
            title = "回复: " + targetComment.getNickname();
        } else {
            title = "添加评论";
        }
        if (commentDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(title);
            builder.input("评论违规可能会使账号被封哦~", "", false,
                    (MaterialDialog dialog, CharSequence input) -> {


                    });
            builder.inputRange(0, 100);
            builder.positiveText("发射");
            // Sends the text, with reply fields when targetComment is set, then clears the input
            // so the reused dialog opens empty.
            builder.onPositive((dialog, which) -> {
                dialog.cancel();
                Long commentId = null;
                Integer toUid = null;
                String nickname = null;
                if (targetComment != null) {
                    commentId = targetComment.getId();
                    toUid = targetComment.getUid();
                    nickname = targetComment.getNickname();
                }

                mPresenter.addComment(dialog.getInputEditText().getText().toString(),
                        commentId,
                        toUid,
                        nickname);
                dialog.getInputEditText().setText("");
            });

            commentDialog = builder.build();
        } else {
            commentDialog.setTitle(title);
        }

        commentDialog.show();
    }


    /**
     * Both collect items stay hidden; collecting goes through the player's controls and the
     * COLLECT event instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_detail, menu);
        action_collect = menu.findItem(R.id.action_collect);
        action_un_collect = menu.findItem(R.id.action_un_collect);
        action_collect.setVisible(false);
        action_un_collect.setVisible(false);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_collect:
            case R.id.action_un_collect:{
                mPresenter.collect();
            }
            break;
            // Both play items open PlayerActivity with the current page data.
            case R.id.item_play:
                playDefault(true);
                break;
            case R.id.item_x5play:
                playDefault(true);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until a page has loaded; playDetail travels as an intent extra.
     */
    private void playDefault(boolean inside) {
        if (playDetail == null) return;
        try {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("playDetail", playDetail);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tip only appears when no stream has been captured for the current page.
     */
    @Override
    public void checkLoadVideoFailed() {
        if (videoPlayer == null){
            return;
        }
        if (catchVideoUrl == null){
            videoPlayer.setTip("解析好像失败啦，换个线路试试吧...");
        }
    }

    /**
     * The player handles back first, then leaving window full screen, and only then does the
     * activity close.
     */
    @Override
    public void onBackPressed() {
        if (videoPlayer.handleBackPress()){
            return;
        }
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)){
            return;
        }
        super.onBackPressed();
    }

    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "PLAY_NEXT")
    public void playNext(String url){
        videoPlayer.playNextEpisode();
    }

    /**
     * Needs VIP. Uses system picture-in-picture when it is not turned off and the device supports
     * it on Android N or later; otherwise a floating window is opened and this screen closes.
     */
    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "ENTER_PIP")
    public void enterPip(String url){
        if (!UserManager.isVip()) {
            ToastUtils.show("小窗播放功能需激活会员后使用!");
            IntentUtils.showVipTip(this);
            return;
        }

        videoPlayer.hideControls();
        if (!PlayStore.isPipDisabled()
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    android.app.PictureInPictureParams.Builder builder = new android.app.PictureInPictureParams.Builder();
                    Rect sourceRectHint = new Rect();
                    // In full screen the hint covers the whole screen; screens wider than 2.39:1
                    // use a 10000:5625 ratio, that is 16:9, because Android rejects
                    // picture-in-picture ratios outside that limit. A 3200x1080 screen is 2.96 and
                    // gets 16:9; 2400x1080 is 2.22 and keeps its own ratio.
                    if (videoPlayer.isIfCurrentIsFullscreen()) {
                        sourceRectHint.top = 0;
                        sourceRectHint.left = 0;
                        sourceRectHint.bottom = ScreenUtils.getHeight();
                        sourceRectHint.right += ScreenUtils.getWidth();
                        Float aDouble = Float.valueOf(ScreenUtils.getWidth()) / Float.valueOf(ScreenUtils.getHeight());
                        if (aDouble > 2.39){
                            builder
                                    .setSourceRectHint(sourceRectHint)
                                    .setAspectRatio(new Rational(10000, 5625));
                        } else {
                            builder
                                    .setSourceRectHint(sourceRectHint)
                                    .setAspectRatio(new Rational(ScreenUtils.getWidth(), ScreenUtils.getHeight()));
                        }
                    } else {
                        // Outside full screen the hint starts from the player's drawing rect,
                        // shifted by half the gap to its measured size, and moved below the status
                        // bar unless portrait mode is on.
                        videoPlayer.getDrawingRect(sourceRectHint);
                        int t = (videoPlayer.getMeasuredHeight() - sourceRectHint.height()) / 2;
                        int l = (videoPlayer.getMeasuredWidth() - sourceRectHint.width()) / 2;
                        if (PlayStore.isPortraitMode()){
                            sourceRectHint.top = 0;
                            sourceRectHint.bottom += t;
                        } else {
                            sourceRectHint.top = StatusBarUtils.getStatusBarHeight(this);
                            sourceRectHint.bottom += t + sourceRectHint.top;
                        }
                        sourceRectHint.left += l;
                        sourceRectHint.bottom += t;
                        sourceRectHint.right += l;
                        builder
                                .setSourceRectHint(sourceRectHint)
                                .setAspectRatio(new Rational(sourceRectHint.width(), sourceRectHint.height()));
                    }
                    getActivity().enterPictureInPictureMode(builder.build());
                } else {
                    // Between N and O the mode is entered without parameters.
                    getActivity().enterPictureInPictureMode();
                }
                return;
            }
        }
        // The floating player copies the current link, title, cover and anime link from the intent
        // and this screen's fields.
        FloatingPlayer floatingPlayer = new FloatingPlayer(getApplicationContext());
        floatingPlayer.setShowFullAnimation(false);
        floatingPlayer.setFullHideStatusBar(false);
        floatingPlayer.setSeekRatio(10);
        floatingPlayer.setIsTouchWiget(false);
        floatingPlayer.setIsTouchWigetFull(true);
        floatingPlayer.setReleaseWhenLossAudio(false);
        floatingPlayer.setDismissControlTime(3000);
        floatingPlayer.setNeedShowWifiTip(false);
        floatingPlayer.setTag(R.string.player_link_tag, link);
        floatingPlayer.setVideoInfo(link,
                title,
                getIntent().getStringExtra("cover"),
                getIntent().getStringExtra("animeLink")
        );

        // If a floating window already exists, the new player is not attached and this screen
        // stays open.
        if (FloatWindowManager.getWindow() != null){
            return;
        }
        // The window is as wide as the screen's short side with a 16:9 height, for example 1080 by
        // 607.
        int size = ScreenUtils.isPortrait() ? ScreenUtils.getWidth() : ScreenUtils.getHeight();
        FloatWindowManager.Builder builder =
                FloatWindowManager.builder(getApplicationContext());

        builder.setView(floatingPlayer);
        builder.setWidth(size);
        builder.setHeight((int)(size * 0.5625f));
        builder.setGravity(0);
        builder.setSnapEdge(1, 0.3f);
        builder.setMargin(3);
        builder.setDraggable(false);
        builder.setAnimDuration(500, new BounceInterpolator());
        builder.attach();
        FloatWindowManager.getWindow().show();

        // Playback continues from the main player's current position, and this screen then closes.
        floatingPlayer.setUp(catchVideoUrl, false, title);
        floatingPlayer.setSeekOnStart(videoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying());
        floatingPlayer.startPlayLogic();
        finish();
    }

    /**
     * The null check covers calls that come before the views are bound.
     */
    @Override
    public void showLoading() {
        if (mRecyclerView == null){
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        fab_comment.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void hideLoading() {
        if (mRecyclerView == null){
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        fab_comment.setVisibility(View.VISIBLE);
        rotateloading.setOnFinish(null);
        rotateloading.setVisibility(View.GONE);
    }

    /**
     * A successful comment resets operateId to -1.
     */
    @Override
    public void showMessage(@android.support.annotation.NonNull String message) {
        ToastUtils.show(message);
        if ("评论成功!".equals(message)) {
            operateId = -1;
        }
    }


    @Override
    public void launchActivity(@android.support.annotation.NonNull Intent intent) {
        startActivity(intent);
    }

    @Override
    public void killMyself() {

    }

    /**
     * Stores the new title and link in the intent so saving state and retryLoad use the new
     * episode; then clears the captured URL, halts the WebView, releases the player and has the
     * presenter load the link.
     */
    private void switchPage(String title, String link, boolean doAnima) {
        getIntent().putExtra("title", title);
        getIntent().putExtra("link", link);
        foldChapter = false;
        catchVideoUrl = null;
        isPause = true;
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.stopLoading();
            mWebView.onPause();
        }
        videoPlayer.releaseSource();
        mPresenter.clearCheckFailedObserve();
        mPresenter.loadData(link, doAnima);
    }


    /**
     * Same reset as switchPage, but keeps this screen's title and always animates.
     */
    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_EPISODE")
    public void switchDataSource(Episode episode) {
        getIntent().putExtra("title", this.title);
        getIntent().putExtra("link", episode.getLink());
        foldChapter = false;
        catchVideoUrl = null;
        isPause = true;
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.stopLoading();
            mWebView.onPause();
        }
        videoPlayer.releaseSource();
        mPresenter.clearCheckFailedObserve();
        mPresenter.loadData(episode.getLink(), true);
    }

    /**
     * SFUN lines already hold direct video URLs from bindHeaderView, so they play at once; other
     * lines are loaded into the WebView and recorded in selectLineIndex.
     */
    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE")
    public void switchPlayLine(int lineIndex) {
        if (this.playDetail == null){
            return;
        }
        videoPlayer.releaseSource();
        isPause = true;
        catchVideoUrl = null;

        mPresenter.clearCheckFailedObserve();

        if (this.playDetail.getPlayLink().startsWith(Api.SFUN_URL)){
            readyPlay(this.playDetail.getLines().get(lineIndex));
        } else {
            loadUrl(lineIndex);
        }

        // updateLines refreshes the player's existing line list; the popup variant below uses
        // setLines instead.
        videoPlayer.updateLines(this.playDetail.getLines(), lineIndex);
    }

    /**
     * Same as switchPlayLine, called from the player's line popup, without the null check on
     * playDetail.
     */
    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE_BY_POPUP")
    public void switchPlayLineByPopup(int lineIndex) {
        videoPlayer.releaseSource();
        isPause = true;
        catchVideoUrl = null;

        mPresenter.clearCheckFailedObserve();

        if (this.playDetail.getPlayLink().startsWith(Api.SFUN_URL)){
            readyPlay(this.playDetail.getLines().get(lineIndex));
        } else {
            loadUrl(lineIndex);
        }

        videoPlayer.setLines(this.playDetail.getLines(), lineIndex);
    }

    /**
     * Opens search with the current title, or the page title, excluding this link, then closes
     * this screen.
     */
    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_VIDEO_SOURCE")
    public void switchPlaySource(String s) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("searchKey", this.title != null ? this.title : playDetail == null ? "":playDetail.getTitle());
        intent.putExtra("excludeLink", link);
        startActivity(intent);
        finish();
    }
    /**
     * Reflects the presenter's collect state on the player's button.
     */
    @Override
    public void collect(boolean collect) {
        if (videoPlayer == null){
            return;
        }
        videoPlayer.setCollect(collect);
    }

    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "COLLECT")
    public void collect(String s) {
        mPresenter.collect();
    }

    /**
     * operateId keeps the chosen action: 1 opens the page in a browser, 0 downloads the captured
     * stream, 2 opens the share sheet.
     */
    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "SELECT_PLAY_METHOD")
    public void collect(int flag) {
        operateId = flag;
        switch (flag) {
            case 1:
                // A link made of exactly two comma-separated parts uses the second part; otherwise
                // the first, so "x,y" gives y, "x" gives x and "x,y,z" gives x.
                String[] links = getIntent().getStringExtra("link").split(",");
                String smLink = links.length == 2 ? links[1]:links[0];
                IntentUtils.openInBrowser(smLink, "请先下载浏览器!");
                break;
            case 0:
               // Downloads catchVideoUrl, which is null when nothing has been captured yet.
               DownloadUtils.download(catchVideoUrl);
                break;
            case 2:
                String title = getIntent().getStringExtra("title");
                // The sheet is built once, so the title it shares is the one read at that time;
                // the link for the system share is read from the intent when an item is tapped.
                if (bottomSheet == null) {
                    QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
                    builder.addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0);
                    builder.addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0);
                    builder.addItem(R.drawable.icon_more_operation_share_moment, "系统分享", 2, 0);
                    builder.setIsShowButton(true);
                    builder.setOnSheetItemClickListener((dialog, itemView) -> {
                        dialog.dismiss();
                        int type = (int) itemView.getTag();
                        // Tag 2 is the system share, with the same comma rule for the link and the
                        // invite code added for logged-in users; tags 0 and 1 go to the two WeChat
                        // targets.
                        if (type == 2) {
                            String[] sources = getIntent().getStringExtra("link").split(",");
                            String remoteLink = sources.length == 2 ? sources[1]:sources[0];
                            String s = "来一起看 " + title + "吧! \n在线播放地址：" + remoteLink + "\n下载app：http://app.example";
                            if (UserManager.isLogin()){
                                s += "/?code=" + UserManager.getInviteCode();
                            }
                            IntentUtils.shareText(this, s);
                            return;
                        }
                        WxHelper.getInstance()
                                .shareWebPage(
                                  title,
                                  "我正在看" + getSelectEpisodeName(),
                                        BitmapFactory.decodeResource(getResources(), R.drawable.about),
                                        null,
                                        type
                                );
                    });
                    bottomSheet = builder.build();
                }
                bottomSheet.show();
                break;
        }
    }

    /**
     * Stream last handed to the player; null means none yet. readyPlay refuses to play it again,
     * checkLoadVideoFailed shows its tip while it is null, and casting, download, floating play
     * and error skips use it.
     */
    private String catchVideoUrl;
    private boolean foldChapter = true;
    /**
     * Number of DALV script retries on the current page, capped at 10 by doDalvJs.
     */
    int reCallCount = 0;
    /**
     * Created in initData from the link; every use checks it for null.
     */
    private DocumentParser webParse;

    /**
     * Opens the page for the selected line, or the play link, in the WebView, creating it first if
     * needed.
     */
    private void load() {
        createWebView(true);

        if (playDetail == null) return;
        // In API mode the AGE play link is rewritten to the API base:
        // "SOURCE_AGE/play/123?playid=2_5" becomes "API_AGE/play/123/2/5". A missing playid or one
        // without "_" throws, which is caught, and the link stays unchanged.
        if (playDetail.getPlayLink().startsWith(Api.SOURCE_AGE)){
            try {
                ageApiMode = PlayStore.isAgeApiMode();
                if (ageApiMode){
                    String ageApi = playDetail.getPlayLink().replace(Api.SOURCE_AGE, Api.API_AGE);
                    Map<String, String> params = UrlUtils.parseParams(ageApi);
                    String playid = params.get("playid");
                    String[] playIds = playid.split("_");
                    String url = ageApi.split("\\?")[0] + "/" + playIds[0] + "/" + playIds[1];
                    playDetail.setPlayLink(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (selectLineIndex != 0 && StringUtils.isEmpty(playDetail.getLines()) == false && playDetail.getLines().size() > selectLineIndex){
            loadUrl(this.playDetail.getLines().get(selectLineIndex),
                    this.playDetail.getLink(),
                    "线路" + (selectLineIndex+1) + "视频解析中...");
        } else {
            loadUrl(this.playDetail.getPlayLink(),
                    this.playDetail.getLink(),
                    "线路" + 1 + "视频解析中...");
        }

    }

    /**
     * Skips the load when there is no WebView or player, when the URL is empty, or when it is
     * already the current page, so a second call with the same URL does nothing.
     */
    private void loadUrl(String url, String referer, String tip) {
        if (mWebView == null
                || StringUtils.isEmpty(url)
                || url.equals(mWebView.getUrl())
                || videoPlayer == null) {
            return;
        }
        videoPlayer.clearPlayback();
        videoPlayer.setTip(tip);
        currentLoadingUrl = url;
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.onResume();
        // While ageApiMode is on and a page is already shown, an API_AGE URL is not loaded
        // directly: about:blank is loaded, and the chrome client loads currentLoadingUrl once the
        // blank page reaches 20 percent.
        if (url.startsWith(Api.API_AGE) && ageApiMode
                && StringUtils.isNotEmpty(mWebView.getUrl())){
            mWebView.loadUrl("about:blank");
            return;
        }
        // The play page is loaded with the detail page as Referer.
        mWebView.loadUrl(url, new HashMap<String, String>(){{
            put("Referer", referer);
        }});
    }

    /**
     * Like load(), but with a given URL; the line index only changes the tip text.
     */
    private void load(String url) {
        createWebView(true);
        if (playDetail == null) return;
        if (selectLineIndex != 0 && StringUtils.isEmpty(playDetail.getLines()) == false && playDetail.getLines().size() > selectLineIndex){
            loadUrl(url, this.playDetail.getLink(), "线路" + (selectLineIndex+1) + "视频解析中...");
        } else {
            loadUrl(url, this.playDetail.getLink(), "线路" + 1 + "视频解析中...");
        }
    }

    /**
     * Needs a loaded playDetail with lines and an index in range; it records the index before
     * loading.
     */
    private void loadUrl(int lineIndex){
        selectLineIndex = lineIndex;
        loadUrl(this.playDetail.getLines().get(lineIndex),
                this.playDetail.getLink(),
                "线路" + (lineIndex+1) + "视频解析中...");
    }

    /**
     * Uses evaluateJavascript from KitKat on, and the older javascript: URL form before that.
     */
    private void callJs(String script) {
        if (mWebView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(script, value -> {
            });
        } else {
            mWebView.loadUrl(script);
        }
    }

    /**
     * Starts a loop of at most 10 tries, one second apart, that clicks any element whose text
     * contains "点击播放" and reports the first video's src; the loop stops when the WebView or player
     * is gone, or when the player reports it is playing.
     */
    private void doDalvJs() {
        if (mWebView == null){
            return;
        }
        if (reCallCount >= 10){
            return;
        }
        mWebView.postDelayed(()->{
            if (mWebView == null) {
                return;
            }
            if (videoPlayer == null) {
                return;
            }
            // 2 is the player's playing state
            if (videoPlayer.getCurrentState() == 2){
                LogUtils.debugInfo("DALV is Playing...");
                return;
            }
            // The count goes up before the scripts run, so the check at the top ends the loop
            // after the tenth try.
            reCallCount++;
            LogUtils.debugInfo("JsUtil.DALV_HOST");
            callJs("javascript: var btns = document.getElementsByTagName('*'); for(var i = 0; i < btns.length; i++){    if(btns[i].textContent.includes('点击播放')){btns[i].click();didi_control.clickPlay('')}}");
            callJs("javascript: var videoElements = document.getElementsByTagName('video'); if(videoElements.length > 0) {    videoElements[0].style.height = '100%';   didi_control.catchVideo(videoElements[0].src) }");
            doDalvJs();
        },1000);
    }

    /**
     * The ad callbacks below pass this activity to AdHelper.
     */
    @Override
    public void adFinish() {
        AdHelper.onAdFinish(this);
    }

    @Override
    public void onReward() {
        AdHelper.reportReward(this);
    }

    @Override
    public void onADExposure() {
        AdHelper.reportExposure(this);
    }

    @Override
    public void getNativeExpressAdView(View nativeAd) {
        AdHelper.showNativeAd(this, nativeAd);
    }

    @Override
    public boolean loadError() {
        return AdHelper.hasLoadError(this);
    }

    @Override
    public void onLeftApplication() {
        AdHelper.reportLeftApp(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * clickClosePip is set here so that if picture-in-picture ends while the screen is stopped,
     * onPictureInPictureModeChanged closes it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        clickClosePip = true;
        isPause = true;
        isFront = false;
        videoPlayer.onVideoPause();
    }

    /**
     * True between onStop and the next onResume.
     */
    boolean clickClosePip = false;

    /**
     * Marks the screen as in front and active again, then resumes the player; failures are only
     * logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            clickClosePip = false;
            isFront = true;
            isPause = false;
            videoPlayer.onVideoResume(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The player is destroyed first, then the WebView is halted and destroyed, and open dialogs
     * are dismissed before the base teardown.
     */
    @Override
    protected void onDestroy() {
        videoPlayer.destroy();
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        DialogUtils.dismissAll(wifiWarnDialog, commentDialog, loadFailDialog, cachePlayDialog, reportHintDialog);
        super.onDestroy();
    }

    /**
     * Keeps the latest HtmlResult posted under POST_HTML.
     */
    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "POST_HTML")
    public void postHtml(HtmlResult htmlResult) {
        this.htmlResult = htmlResult;

    }

    private HtmlResult htmlResult = null;

    /**
     * Built once; its share button opens the reported comment, read from targetComment when
     * pressed.
     */
    @Override
    public void showReportCommentDialog(){
        if (reportHintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("已收到您的举报");
            builder.content("多人举报后将会对该用户做出处罚, 您也可以分享给好友或查看更多被举报内容!");
            builder.positiveText("分享");
            builder.onPositive((dialog, which) -> {
                WxHelper.getInstance()
                        .launch("pages/detail/detail?id=" + targetComment.getId());
            });
            builder.negativeText("查看更多");
            builder.onNegative((dialog, which) -> {
                WxHelper.getInstance()
                        .launch(
                                null
                        );
            });
            reportHintDialog = builder.build();
        }
        reportHintDialog.show();
    }

    @Override
    public void clickPlay(String videoUrl) {
        LogUtils.debugInfo("clickPlay success");
        PlayStore.resetPlayState();
    }

    /**
     * Last play-method flag from SELECT_PLAY_METHOD, set to -1 after a comment is posted.
     */
    private int operateId;
    /**
     * True during the 500 ms buffer-error restart, so onPlayError does not start a second reparse.
     */
    boolean appearBufferError = false;


    /**
     * Loads an iframe reported by the page, with the current page as Referer and an empty tip; a
     * repeat of the last iframe is ignored.
     */
    @Override
    public void catchIframe(String iframeUrl) {
        if (mWebView == null) {
            return;
        }
        if (StringUtils.isNotEmpty(currentIframeUrl)
                && currentIframeUrl.equals(iframeUrl)) {
            return;
        }
        currentIframeUrl = iframeUrl;
        // WebView must be used from the UI thread, and the WebView may be gone by the time this
        // runs, hence the second null check.
        runOnUiThread(() -> {
            if (mWebView == null) {
                return;
            }
            loadUrl(iframeUrl, mWebView.getUrl(), "");
        });

    }

    /**
     * Video URLs reported by the page are handed to readyPlay on the UI thread.
     */
    @Override
    public void catchVideo(String videoUrl) {
        runOnUiThread(() -> {
            readyPlay(videoUrl);
        });

    }

    @Override
    public void getEddDMRealVideoUrl(String videoUrl) {
        if (videoPlayer != null) {
            videoPlayer.post(() -> {
                readyPlay(videoUrl);
            });
        }
    }

    /**
     * Gate for every captured stream: it needs a player and an http URL, rewrites one host to
     * another, and ignores the page URL, the stream already playing and known error videos.
     */
    private void readyPlay(String videoUrl) {
        if (videoPlayer == null){
            return;
        }
        if (!videoUrl.startsWith("http")){
            return;
        }
        if (videoUrl.startsWith("https://yun.66dm.net")){
            videoUrl = videoUrl.replace("https://yun.66dm.net", "https://s1.qiqidongman.cc");
        }
        if (videoUrl.equals(currentLoadingUrl) ||
                videoUrl.equals(catchVideoUrl)
                || ErrorVideoUtil.isErrorVideo(videoUrl)
        ) {
            return;
        }

        // For this host the URL is requested first: success plays it unchanged, and an error plays
        // it with the host swapped for a fixed address.
        if (videoUrl.contains("yun.ssberry.com")){
            String originalUrl = videoUrl;
            mPresenter.checkVideoUrl(videoUrl)
                    .subscribe(new BaseObserver<Response<Void>>() {
                        @Override
                        public void onError(Throwable e) {
                            startPlay(originalUrl.replace("yun.ssberry.com", "203.0.113.10"));
                        }

                        @Override
                        public void onNext(Response<Void> voidResponse) {
                            startPlay(originalUrl);
                        }
                    });
            return;
        }
        startPlay(videoUrl);
    }

    /**
     * With showHint and the hint setting on, a dialog explains cached playback and retries only on
     * confirmation, optionally turning the hint off; without it, the cached URL is dropped and the
     * current link is loaded again without animation.
     */
    private void retryLoad(boolean showHint) {
        if (showHint && CacheHintSettings.isHintEnabled()) {
            if (cachePlayDialog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("提示");
                builder.content("免解析是直接播放缓存的旧视频地址, 如果遇到播放卡顿、播放重复等问题可点击该按钮获取最新资源!");
                builder.positiveText("确定");
                builder.checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> {});
                builder.onPositive((dialog, which) -> {
                    if (dialog.isPromptCheckBoxChecked()) {
                        CacheHintSettings.disableHint();
                    }
                    retryLoad(false);
                });
                builder.negativeText("取消");
                cachePlayDialog = builder.build();
            }
            cachePlayDialog.show();
            return;
        }
        // The retry button is hidden because the fresh load will not use the cache.
        tv_retry_load.setVisibility(View.GONE);
        if (link.startsWith(Api.SOURCE_AGE)) {
            tv_switch_mode.setVisibility(View.VISIBLE);
        }
        foldChapter = false;
        catchVideoUrl = null;
        isPause = true;
        videoPlayer.releaseSource();
        mPresenter.clearCheckFailedObserve();
        mPresenter.loadData(getIntent().getStringExtra("link"), false);
    }

    /**
     * Sets the player up with the stream and starts it if auto play is on, asking first on mobile
     * data when the Wi-Fi warning is enabled.
     */
    private void startPlay(String videoUrl) {
        if (videoPlayer == null || !videoUrl.startsWith("http")) {
            return;
        }
        // catchVideoUrl is set before anything else, so readyPlay refuses this URL from now on
        // even if playback never starts.
        catchVideoUrl = videoUrl;
        videoPlayer.prepare();

        // The shown title joins the page title and episode name, for example "Foo" and "第3话" give
        // "Foo 第3话".
        String playName = playDetail.getTitle();
        String nameStr = getSelectEpisodeName();
        if (StringUtils.isNotEmpty(nameStr)) {
            playName += (" " + nameStr);
        }
        videoPlayer.getCurrentPlayer().setUp(catchVideoUrl, false, playName);
        isPause = false;
        logging.core.Logger.log("webview load video url:" + videoUrl);
        // With auto play off the stream is only set up and waits for the user.
        if (!PlayStore.isAutoPlay()) return;

        // The warning dialog cannot be dismissed by tapping outside; continuing seeks to the saved
        // history position and starts playback, and cancelling leaves the stream set up but
        // stopped.
        if (WifiWarnStore.isWarnEnabled() && !NetworkUtils.isWifi()) {
            if (wifiWarnDialog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.content(R.string.wifi_warn);
                builder.positiveText("继续播放");
                builder.checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> {});
                builder.onPositive((MaterialDialog dialog, DialogAction which) -> {
                    if (dialog.isPromptCheckBoxChecked()) {
                        WifiWarnStore.setWarnEnabled(false);
                    }
                    if (mPresenter.getPlayHistory() != null) {
                        videoPlayer.getCurrentPlayer().setSeekOnStart(mPresenter.getPlayHistory().getDuration());
                    }
                    videoPlayer.getCurrentPlayer().startPlayLogic();

                });
                builder.negativeText("取消");
                builder.cancelable(false);
                wifiWarnDialog = builder.build();
            }
            wifiWarnDialog.show();
        } else {
            // A saved history entry's duration is used as the start position.
            if (mPresenter.getPlayHistory() != null) {
                videoPlayer.getCurrentPlayer().setSeekOnStart(mPresenter.getPlayHistory().getDuration());
            }
            videoPlayer.getCurrentPlayer().startPlayLogic();
        }
    }

    @Override
    public void password(String password) {

    }

    /**
     * Skips a broken stretch: after 500 ms the same stream is set up again and started 15 seconds
     * past the current position, so 62,000 ms resumes at 77,000 ms.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "DEQUEUE_OUTPUT_BUFFER_ERROR")
    public void outputBufferError(String tag) {
        if (videoPlayer == null){
            return;
        }
        appearBufferError = true;
        long playDuration = videoPlayer.getPlayDuration();
        ToastUtils.show("遇到错误片段，正在尝试自动跳过!");
        // restart the video 15 seconds past the broken segment
        videoPlayer.postDelayed(() -> {
            appearBufferError = false;
            if (videoPlayer == null) {
                return;
            }
            videoPlayer.getCurrentPlayer().setUp(catchVideoUrl, false, title);
            videoPlayer.getCurrentPlayer().setSeekOnStart(playDuration + 15000L);
            videoPlayer.getCurrentPlayer().startPlayLogic();
        }, 500);
    }

    /**
     * Built once and not cancelable; switching opens search with the title and closes this screen,
     * and cancelling only dismisses.
     */
    @Override
    public void loadFail() {
        if (loadFailDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("加载失败!");
            builder.content(
                    "1.可以尝试切换网络后重试\n" +
                    "2.该视频源可能正在维护，一般24小时内恢复\n" +
                    "3.如果是播放记录，则可能缓存地址已过期, 请重新搜索\n\n" +
                    "是否搜索切换视频源？"
            );
            builder.positiveText("切换");
            builder.negativeText("取消");
            builder.onPositive(((dialog, which) -> {
                Intent intent = new Intent(this, SearchActivity.class);
                if (StringUtils.isNotEmpty(title)) {
                    intent.putExtra("searchKey", title);
                }
                startActivity(intent);
                finish();
            }));
            builder.onNegative((MaterialDialog dialog, DialogAction which) -> {

                dialog.dismiss();
            });

            builder.cancelable(false);
            loadFailDialog = builder.build();
        }

        loadFailDialog.show();
    }

    /**
     * Injects commentAdapter and the presenter; this has to happen before initData uses them.
     */
    @Override
    public void setupActivityComponent(@android.support.annotation.NonNull AppComponent appComponent) {
        DaggerAppComponent.builder()
                .activityModule(new ActivityModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    /**
     * In picture-in-picture only the player stays visible; leaving it after the screen was stopped
     * closes the screen, otherwise the list, button and header come back.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,
                                              Configuration newConfig) {
        if (isInPictureInPictureMode) {
            mRecyclerView.setVisibility(View.GONE);
            fab_comment.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
        } else {
            if (clickClosePip) { // user closed pip
                finish();
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            fab_comment.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the intent's title and link, which switchPage keeps current, so a restored screen
     * reopens the episode that was showing.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("title", getIntent().getStringExtra("title"));
        outState.putString("link", getIntent().getStringExtra("link"));
        super.onSaveInstanceState(outState);
    }
}
