/*
 * Shows one title's detail page: a video player at the top, then a scrolling list whose header
 * holds the description, line tabs and episode list, followed by comments. To find something to
 * play, it loads the episode page in a hidden 1x1 WebView and watches every request that page
 * makes. initData reads the link and title from the Intent and wires the adapters and player, and
 * the presenter's parsed result arrives in bindHeaderView. The WebView's progress and
 * page-finished callbacks inject scripts that send the page HTML back through JsInterface to
 * getHtml and then to presenter.loadData, while interceptRequest picks out video, iframe and
 * byte-range requests and hands URLs to readyPlay. State such as catchVideoUrl, currentLoadingUrl,
 * videoIframeUrl, isLoaded and lines is shared across these callbacks, and switchPage resets it
 * before each new episode. EventBus subscribers handle switching lines and episodes,
 * picture-in-picture, sharing and downloading.
 */
package info.quanovan.musicdownload.ui.activity;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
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
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import info.quanovan.musicdownload.di.module.DownloadModule;
import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.NewPlayDetailContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.ParseRule;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.TaskResult;
import info.quanovan.musicdownload.mvp.presenter.NewPlayDetailPresenter;
import info.quanovan.musicdownload.ui.activity.web.PlayerActivity;
import info.quanovan.musicdownload.ui.activity.web.ResourceLoader;
import info.quanovan.musicdownload.ui.activity.web.WebPlayActivity;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;
import info.quanovan.musicdownload.ui.adapter.EpisodeAdapter;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatWindowManager;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatingPlayer;
import info.quanovan.musicdownload.util.AdCallbackUtil;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.DownloadUtils;
import info.quanovan.musicdownload.util.ErrorVideoUtil;
import info.quanovan.musicdownload.util.JsInterface;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.MiniProgramUtil;
import info.quanovan.musicdownload.util.NetworkUtils;
import info.quanovan.musicdownload.util.PlayerBaseView;
import info.quanovan.musicdownload.util.ProgressUtils;
import info.quanovan.musicdownload.util.RecyclerViewUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.VideoPlayUtils;
import info.quanovan.musicdownload.util.WebViewUtil;
import info.quanovan.musicdownload.util.rule.RuleParser;
import info.quanovan.musicdownload.util.rule.Rules;
import info.quanovan.musicdownload.util.statusbar.StatusBarUtils;
import info.quanovan.musicdownload.util.storage.AdConfig;
import info.quanovan.musicdownload.util.storage.LinkTextUtils;
import info.quanovan.musicdownload.util.storage.PlayStore;
import info.quanovan.musicdownload.util.storage.SettingsStore;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.storage.WifiWarnStore;
import info.quanovan.musicdownload.util.webclient.ProxyWebViewClient;
import info.quanovan.musicdownload.util.webclient.WebResourceRequest;

import io.reactivex.annotations.NonNull;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

import logging.core.Logger;

import okhttp3.ResponseBody;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Acts as the MVP view for NewPlayDetailPresenter and as the player's callback target. Many fields
 * are written from the WebView's request thread and read on the UI thread, so any work that
 * touches views or the WebView is posted or run through runOnUiThread.
 */
public class NewPlayDetailActivity extends AdBaseActivity<NewPlayDetailPresenter> implements NewPlayDetailContract.View,
    PlayerBaseView
{
    /**
     * Loaded into the WebView to blank it. The progress and page-finished callbacks compare the
     * current URL with this value and return early, so no page scripts run against the blank page.
     */
    private static final String CLEAR_URL = "about:blank";
    /**
     * Task kinds used for the hint banner. initData draws a random index from 0 to 3: index 0
     * shows a login hint, and indexes 1 to 3 are checked through presenter.checkTask using the
     * string at that index. setTaksView chooses its click target by the same index, so the order
     * of this array matters.
     */
    String[] types = {
        "LOGIN", "WX_LOGIN", "WX_SIGN_IN", "WX_BANNER_AD"
    };
    @BindView(R.id.parent)
    AppBarLayout appBarLayout;
    @BindView(R.id.video_player)
    DiVideoPlayer videoPlayer;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Provided by Dagger in setupActivityComponent. initData adds the inflated header to it, so
     * the description, tabs, episodes and comments scroll together as one list.
     */
    @Inject
    CommentAdapter commentAdapter;
    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;

    /**
     * Set only in bindHeaderView and null before the first result arrives. Delayed tasks and tab
     * callbacks check for null because they can run before data is bound.
     */
    private PlayDetail playDetail;
    EpisodeAdapter episodeAdapter;
    /**
     * Two managers for the same episode list: a single horizontal row and a three-column grid. The
     * ll_episode click swaps between them and reuses these same instances.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
    ExpandableTextView tv_desc;
    TextView tv_sum;
    TextView tv_sort;
    TextView tv_update_time;
    TextView tv_comment_switch;
    TextView tv_switch_mode;
    TextView tv_retry_load;
    FrameLayout bannerContainer;
    QMUITabSegment tabSegment;
    private ImageView iv_sort;
    private RecyclerView rv_episode;
    private LinearLayout ll_source;
    TextView tv_source;
    //解析源

    AgentWeb mAgentWeb;
    WebView mWebView;
    /**
     * Starts at 90 degrees and ends at 0. It plays when the arrow icon returns to 0 as the list
     * goes back to a row; animation2 starts at -90 and plays when the icon is set to 90 for the
     * grid.
     */
    Animation animation = new RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    Animation animation2 = new RotateAnimation(- 90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    private ImageView iv_into;
    private LinearLayout ll_sort;

    /**
     * Loaded in initData. interceptRequest uses its URL rules to decide which requests are video,
     * and its other rules to rewrite them before playing.
     */
    ParseRule parseRule;

    /**
     * Captured when a page whose link starts with HALI_HOST requests the query host. A later
     * playurl request opens WebPlayActivity with this value. Each loadUrl clears it so a link from
     * an earlier page is not reused.
     */
    private String haliToPlayLink;
    /**
     * The URL last handed to the player. readyPlay ignores a URL equal to this one, so switchPage,
     * the line switches and retryLoad set it to null before the same address can play again.
     * checkLoadVideoFailed reads null as "nothing caught yet".
     */
    private String catchVideoUrl;
    /**
     * Last iframe URL passed to catchIframe, kept so the same iframe is not loaded twice in a row.
     */
    private String currentIframeUrl;
    /**
     * 标题
     */
    private String title;
    /**
     * 当前页面
     */
    private String link;

    /**
     * A player iframe request caught by interceptRequest, waiting to be loaded as its own page. It
     * is consumed together with videoRequestHeaders, and both are nulled, in bindHeaderView, in
     * the progress callback at 100, or in the posted task once isLoaded is true.
     */
    private String videoIframeUrl;
    private Map<String, String> videoRequestHeaders;

    /**
     * The page most recently loaded through loadUrl. interceptRequest uses it to tell player-host
     * requests made by the player page itself apart from ones made by the episode page, and
     * readyPlay skips a caught URL equal to it.
     */
    private String currentLoadingUrl;

    private String cover;
    MaterialDialog wifiWarnDialog;
    QMUIListPopup mListPopup;
    Comment targetComment = null;
    /**
     * The last SELECT_PLAY_METHOD choice. showMessage resets it to -1 after a successful comment.
     */
    private int operateId;
    /**
     * True from onResume until onStop. onPrepared pauses the video when this is false, so a source
     * caught while the page is hidden does not play in the background.
     */
    private boolean isFront = false;
    private boolean foldChapter = true;
    /**
     * True while stopped or while a new episode or line is being set up. onConfigurationChanged
     * forwards rotation to the player only when the player is prepared and this flag is false.
     */
    boolean isPause;


    Random random = new Random();
    /**
     * Lines scraped from the player page. Each entry is prefixed "js:" so switchPlayLine clicks
     * the matching anchor instead of loading it. bindHeaderView passes this same list object to
     * playDetail.setLines, so later changes show through playDetail.getLines(). switchPage clears
     * it.
     */
    List<String> lines = new ArrayList<>();
    /**
     * When true, interceptRequest swaps the player host using the pairs in Api.HALI_API_HOSTS. It
     * is only initialized to false here.
     */
    boolean haliApiMode = false;
    /**
     * 是否首次播放
     */
    boolean firstPlay = true;
    QMUIBottomSheet bottomSheet;
    /**
     * Same steps as an episode item click. The link goes into the Intent so onSaveInstanceState
     * keeps the current episode, and the WebView is stopped and paused so the old page stops
     * sending requests before switchPage loads the new one.
     */
    private View.OnClickListener onClickChapterListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            link = v.getTag().toString();
            getIntent().putExtra("link", link);
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.onPause();
            }
            switchPage(link, false);
        }
    };

    /**
     * One dialog is reused for both new comments and replies; only its title changes. The send
     * callback reads targetComment when the button is pressed, so a reply goes to the comment
     * chosen most recently. For a top-level comment, id, uid and nickname stay null.
     */
    void showCommentDialog() {
        // Returns without showing anything when presenter.isLogin() is false.
        if (! mPresenter.isLogin()) return;
        String title;
        if (targetComment != null) {
            title = "回复: " + targetComment.getNickname();
        } else {
            title = "添加评论";
        }
        // Built lazily on first use. Input is limited to 0 to 100 characters and may not be empty,
        // per input(..., false, ...).
        if (commentDialog == null) {
            commentDialog = new MaterialDialog.Builder(this).title(title)
                    .input("评论违规可能会使账号被封哦~", "", false, (dialog, input) -> {
                    })
                    .inputRange(0, 100)
                    .positiveText("发射")
                    .onPositive((dialog, which) -> {
                        dialog.cancel();
                        Long id = null;
                        Integer targetUid = null;
                        String targetNickName = null;
                        if (targetComment != null) {
                            id = targetComment.getId();
                            targetUid = targetComment.getUid();
                            targetNickName = targetComment.getNickname();
                        }
                        mPresenter.addComment(dialog.getInputEditText().getText().toString(), id, targetUid, targetNickName);
                        // The input is cleared after sending because the same dialog object is
                        // shown again next time.
                        dialog.getInputEditText().setText("");
                    })
                    .build();
        } else {
            commentDialog.setTitle(title);
        }
        commentDialog.show();
    }

    /**
     * Rebuilds the line tabs and episode list from playDetail.getEpisodes(), which is a list of
     * lines, each a list of episodes. reset() drops the previous tabs first, so rebinding after an
     * episode switch does not stack old tabs.
     */
    private void bindEpisode() {
        tabSegment.reset();
        tabSegment.setVisibility(View.VISIBLE);

        tabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        tabSegment.setDefaultSelectedColor(ColorUtils.getColor(ThemeUtils.getThemeColorRes()));
        tabSegment.setTabTextSize(DensityUtils.spToPx(16f));
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setItemSpaceInScrollMode(DensityUtils.dpToPx(15f));
        tabSegment.setPadding(DensityUtils.dpToPx(15f), 0, 0, 0);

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

        // With no episodes, a single placeholder tab is shown and the method returns before the
        // adapter, the count or the scroll are touched.
        if (StringUtils.isEmpty(playDetail.getEpisodes())) {
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab("暂无更新!");
            tabSegment.addTab(tab);
            tabSegment.notifyDataChanged();
            return;
        }
        // With exactly one line the tab bar is hidden, but the code still selects the default line
        // and fills the adapter below.
        if (playDetail.getEpisodes().size() == 1) {
            tabSegment.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < playDetail.getEpisodes().size(); i ++) {
                // Labels are numbered from 1, and each tab's badge shows how many episodes that
                // line holds. For example, three lines give three tabs numbered 1 to 3.
                QMUITabSegment.Tab tab = new QMUITabSegment.Tab("线路" + (i + 1));
                tab.showSignCountView(this, playDetail.getEpisodes().get(i)
                        .size());
                tabSegment.addTab(tab);
            }
        }
        tabSegment.notifyDataChanged();
        //默认选中
        tabSegment.selectTab(playDetail.getDefaultLine());

        // Both the list and the count text come from the default line, the same index the tab bar
        // just selected.
        episodeAdapter.setNewData(playDetail.getEpisodes().get(playDetail.getDefaultLine()));
        tv_sum.setText("当前共" + playDetail.getEpisodes()
                .get(playDetail.getDefaultLine())
                .size() + "话");
        // Deferred 100 ms so the new data has been laid out before scrolling. It scrolls one past
        // the selected episode to keep the next one in view. For example, selected index 4 of 10
        // scrolls to 5, while the last episode (index 9 of 10) stays at 9.
        rv_episode.postDelayed(() -> {
            // Re-checks state because the activity or its data may have changed during the delay.
            if (playDetail == null || rv_episode == null || StringUtils.isEmpty(playDetail.getEpisodes())) return;
            int scrollPosition = 0;
            for (int i = 0; i < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size(); i ++) {
                Episode episode = playDetail.getEpisodes().get(playDetail.getDefaultLine()).get(i);
                if (episode.isSelect()) {
                    scrollPosition = i + 1 < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size() ? i + 1 : i;
                    rv_episode.scrollToPosition(scrollPosition);
                    break;
                }
            }
        }, 100L);
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // A tab change loads that line in its stored order, so the sort label and icon are
                // reset to match the unreversed list.
                if (playDetail == null) return;
                tv_sort.setText("倒序");
                iv_sort.setImageResource(R.drawable.icon_sort_down);
                if (StringUtils.isEmpty(playDetail.getEpisodes())) return;
                RecyclerViewUtils.onTabChanged(rv_episode);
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


    /**
     * Runs a script on the current page. On Lollipop and above it uses evaluateJavascript and
     * ignores the result; below that it falls back to loadUrl with the same string. Callers pass
     * "javascript:"-prefixed text so one string serves both paths.
     */
    private void callJs(String js) {
        if (mWebView == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.evaluateJavascript(js, value -> {
            });
        } else {
            mWebView.loadUrl(js);
        }
    }

    /**
     * Blanks the WebView once a cached URL is playing, so the episode page stops loading and
     * requesting.
     */
    private void clearWebView() {
        if (mWebView == null) return;
        mWebView.loadUrl(CLEAR_URL);
    }

    /**
     * Creates the WebView only once. Later calls resume it and restart its timers, which
     * onPrepared may have paused. It is attached to the header with 1x1 layout params so it runs
     * while staying effectively invisible.
     */
    private void createWebView(boolean loadBlank) {
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
            return;
        }
        try {
            AgentWeb.CommonBuilder preAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(((ConstraintLayout) header), new FrameLayout.LayoutParams(1, 1))
                    .useDefaultIndicator();
            preAgentWeb.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK);
            AgentWeb.PreAgentWeb agentReady = preAgentWeb.createAgentWeb();
            agentReady.ready();
            mAgentWeb = agentReady.get();
            mWebView = mAgentWeb.getWebCreator().getWebView();
            // initSettings must run right after creation so the JS bridge and the request
            // interceptor are in place before any page loads.
            initSettings();
        } catch (Exception e) {
            e.printStackTrace();
            // Only an error whose message contains "webview" marks the component broken and closes
            // the page. Other failures leave mWebView null, and every loadUrl variant then does
            // nothing.
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                PlayStore.setWebViewBroken(true);
                Toast.makeText(this, "系统WebView组件异常, 请到google play或其他市场搜索WebView进行更新!", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
        }
    }

    /**
     * An empty HTML body. Returning it from shouldInterceptRequest replaces the real response,
     * which is how requests are blocked here.
     */
    private WebResourceResponse getEmptyResponse() {
        WebResourceResponse response = null;
        try {
            response = new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Returns null for empty input, so the caller falls through to the WebView's own loading
     * instead of serving a blank page.
     */
    private WebResourceResponse getHtmlResponse(String html) {
        WebResourceResponse response = null;
        if (StringUtils.isEmpty(html)) return response;
        try {
            response = new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(html.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Prefers the number carried by playDetail and falls back to the adapter's selected name.
     * Returns "" when neither is available. The result feeds player titles, history entries and
     * the episode hint.
     */
    private String getSelectEpisodeName() {
        if (playDetail != null && StringUtils.isNotEmpty(playDetail.getNumber())) {
            return playDetail.getNumber();
        }
        if (episodeAdapter == null) return "";
        return episodeAdapter.getSelectedName();
    }

    /**
     * The two-item popup is built once. Both items act on targetComment, which the comment click
     * handler sets before calling this method. The report item still requires login.
     */
    private void initListPopupIfNeed(View v) {
        if (mListPopup == null) {
            String[] listItems = new String[] {"举报", "回复"};
            List<String> data = new ArrayList<>();
            Collections.addAll(data, listItems);

            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, data);
            mListPopup = new QMUIListPopup(this, QMUIPopup.DIRECTION_NONE, adapter);
            mListPopup.create(QMUIDisplayHelper.dp2px(this, 200), QMUIDisplayHelper.dp2px(this, 200),
                    (parent, view, position, id) -> {
                        switch (position) {
                            case 0:
                                if (! mPresenter.isLogin()) return;
                                mPresenter.reportComment(targetComment.getId());
                                break;
                            case 1:
                                showCommentDialog();
                                break;
                        }
                        mListPopup.dismiss();
                    });
        }
        mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
        mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_TOP);
        mListPopup.show(v);
    }

    /**
     * Drops the query before testing the extension. For example, "a.png?v=2" becomes "a.png" and
     * returns true.
     */
    private boolean isCssOrIcon(String url) {
        String realUrl = url.split("\\?")[0];
        if (realUrl.endsWith(".css") || realUrl.endsWith(".png") || realUrl.endsWith(".jpg") || realUrl.endsWith(".jpeg") || realUrl.endsWith(".ico")) {
            return true;
        }
        return false;
    }

    /**
     * Reports script, style and image URLs as not video, testing the path without its query.
     */
    private boolean isNotVideoUrl(String url) {
        String realUrl = url.split("\\?")[0];
        // This .html test uses the full URL, query included. So "p.html?id=1" fails it and then
        // falls to the extension list, which has no html entry, giving false.
        if (url.endsWith(".html")) return true;
        if (realUrl.endsWith(".js") || realUrl.endsWith(".css") || realUrl.endsWith(".gif") || realUrl.endsWith(".png") || realUrl.endsWith(".jpg") || realUrl.endsWith(".jpeg")) {
            return true;
        }
        return false;
    }

    /**
     *
     * @param loadingTitle 加载中提示文字
     */
    private void loadUrl(String url, String referer, String loadingTitle) {
        if (videoPlayer == null) return;
        createWebView(true);
        if (mWebView != null) {
            if(! StringUtils.isEmpty(url) && ! url.equals(mWebView.getUrl())) {
                videoPlayer.clearPlayer();
                videoPlayer.showLoadingText(loadingTitle);
                currentLoadingUrl = url;
                haliToPlayLink = null;

                mWebView.stopLoading();
                mWebView.loadUrl(url, new HashMap<String, String>() {
                    {
                        put("Referer", referer);
                    }
                });
            }
        }

    }

    /**
     * Same guard and reset as the three-argument version, but without loading text. It forwards
     * the headers captured from the intercepted request so the iframe page gets what the original
     * page sent; with null headers it does a plain load.
     */
    private void loadUrl(String url, Map<String, String> headers) {
        if (videoPlayer == null) return;
        createWebView(true);
        if (mWebView != null) {
            if(! StringUtils.isEmpty(url) && ! url.equals(mWebView.getUrl())) {
                videoPlayer.clearPlayer();
                currentLoadingUrl = url;
                mWebView.stopLoading();
                haliToPlayLink = null;
                if (headers != null) {
                    mWebView.loadUrl(url, headers);
                } else {
                    mWebView.loadUrl(url);
                }
            }
        }
    }

    /**
     * @param lineIndex 线路索引
     */
    private void loadUrl(int lineIndex) {
        haliToPlayLink = null;
        loadUrl(playDetail.getLines().get(lineIndex), playDetail.getLink(), "线路" + (lineIndex + 1) + "视频解析中...");
    }

    /**
     * When isDriver is false, opens PlayerActivity with the whole PlayDetail as an extra. Any
     * exception from building or starting the Intent is printed and ignored.
     */
    private void playDefault(boolean isDriver){
        if (playDetail == null) {
            return;
        }
        Intent intent = null;
        try {
            if (! isDriver) {
                intent = new Intent(this, PlayerActivity.class);
            }
            intent.putExtra("playDetail", playDetail);

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a caught URL into a player source. Only http and https URLs pass. The URL is recorded
     * in catchVideoUrl before setUp, and the player is tagged with the page link and, when
     * present, the title link. Starting is deferred until the presenter's playHistory completes,
     * so the saved position can be applied with setSeekOnStart.
     */
    private void readyPlay(String videoUrl) {
        if (! videoUrl.startsWith("http")) return;
        if (videoPlayer == null) return;
        if (videoUrl.startsWith("https://yun.video-a.example")) {
            videoUrl = videoUrl.replace("https://yun.video-a.example", "https://s1.video-b.example");
        }
        // interceptRequest can post the same URL many times, once per byte-range request, and can
        // also see the page itself. These checks stop the player from restarting on repeats, on
        // the page URL, and on URLs ErrorVideoUtil lists as errors.
        if (videoUrl.equals(currentLoadingUrl)
                || videoUrl.equals(catchVideoUrl)
                || ErrorVideoUtil.isErrorUrl(videoUrl)) {
            return;
        }
        this.catchVideoUrl = videoUrl;
        videoPlayer.resetPlayer();
        videoPlayer.setTag(R.string.player_link_tag, link);
        if (playDetail != null) {
            videoPlayer.setTag(R.string.player_anime_link_tag, playDetail.getAnimeLink());
        }
        // The title gets the episode name appended when one exists, for example "Title 12".
        String videoTitle = title;
        if (StringUtils.isNotEmpty(getSelectEpisodeName())) {
            videoTitle = title + " " + getSelectEpisodeName();
        }
        videoPlayer.getCurrentPlayer().setUp(this.catchVideoUrl, false, videoTitle);
        firstPlay = false;
        isPause = false;

        Logger.log("webview load video url:" + videoUrl);
        if (mPresenter == null) return;
        // Only onComplete matters; values from onNext are ignored. When auto play is off, the
        // player stays set up but not started.
        mPresenter.playHistory().subscribe(new BaseObserver<String>() {
            @Override
            public void onComplete() {
                super.onComplete();
                if (videoPlayer == null || ! PlayStore.isAutoPlay()) {
                    return;
                }
                // On a non-Wi-Fi connection with the warning enabled, playback waits for the user.
                // Ticking the checkbox turns the warning off for good, and cancelling leaves the
                // source loaded but not started.
                if (WifiWarnStore.isWarnEnabled() && ! NetworkUtils.isWifiConnected()) {
                    if (wifiWarnDialog == null) {
                        wifiWarnDialog = new MaterialDialog.Builder(NewPlayDetailActivity.this).content(R.string.wifi_warn)
                                .positiveText("继续播放")
                                .checkBoxPrompt("不再提示", false, (compoundButton, b) -> {
                                })
                                .onPositive((dialog, which) -> {
                                    if (dialog.isPromptCheckBoxChecked()) {
                                        WifiWarnStore.setWarnEnabled(false);
                                    }
                                    try {
                                        if (mPresenter.getPlayHistory() != null) {
                                            // The saved history's getDuration value is used as the
                                            // start position. Failures while reading it are
                                            // printed, and playback then starts from the
                                            // beginning.
                                            videoPlayer.getCurrentPlayer().setSeekOnStart(mPresenter.getPlayHistory().getDuration());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    videoPlayer.getCurrentPlayer().startPlayLogic();
                                })
                                .negativeText("取消")
                                .cancelable(false)
                                .build();
                    }
                    wifiWarnDialog.show();
                } else {
                    try {
                        if (mPresenter.getPlayHistory() != null) {
                            videoPlayer.getCurrentPlayer().setSeekOnStart(mPresenter.getPlayHistory().getDuration());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoPlayer.getCurrentPlayer().startPlayLogic();
                }
            }

            @Override
            public void onNext(@NonNull String s) {
            }
        });

    }


    /**
     * Reloads the WebView's current page with fresh loading text; it does nothing when no WebView
     * exists.
     */
    private void reload(String title) {
        if (mWebView == null) return;
        videoPlayer.clearPlayer();
        videoPlayer.showLoadingText(title);
        mWebView.stopLoading();
        mWebView.reload();
    }

    MaterialDialog cachePlayDialog;

    /**
     * Re-parses the episode page, skipping the cached video address. When showHint is true and
     * cache use is on, the explanation dialog is shown first, and its confirm button calls this
     * again with showHint false. The real work clears catchVideoUrl so the freshly parsed URL is
     * not skipped as a duplicate, resets the player and the presenter's failure check, and reloads
     * the page through getDataFromWebView.
     */
    private void retryLoad(boolean showHint){
        if (showHint && SettingsStore.isUseCache()) {
            if (cachePlayDialog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("提示");
                builder.content("免解析是直接播放缓存的旧视频地址, 如果遇到播放卡顿、播放重复等问题可点击该按钮获取最新资源!");
                builder.positiveText("确定");
                builder.checkBoxPrompt("不再提示", false, (b, c) -> {
                });
                builder.onPositive((dialog, which) -> {
                    if (dialog.isPromptCheckBoxChecked()) {
                        SettingsStore.enableCache();
                    }
                    retryLoad(false);
                });
                builder.negativeText("取消");
                cachePlayDialog = builder.build();
            }
            cachePlayDialog.show();
            return;
        }
        tv_retry_load.setVisibility(View.GONE);
        foldChapter = false;
        catchVideoUrl = null;
        isPause = true;
        videoPlayer.resetVideo();
        mPresenter.clearCheckFailedObserve();
        getDataFromWebView();
    }

    /**
     * 切换分集页面
     *
     * @param link 分集地址
     */
    private void switchPage(String link, boolean reverseEpisode) {
        foldChapter = false;
        catchVideoUrl = null;
        isLoaded = false;
        isPause = true;
        firstPlay = true;
        videoIframeUrl = null;
        videoPlayer.resetVideo();
        lines.clear();

        mPresenter.setLink(link);
        mPresenter.clearCheckFailedObserve();
        if (reverseEpisode) {
            getDataFromWebView();
        } else {
            mPresenter.loadData(link);
        }
    }

    private void reverseEpisode() {
    }


    @Override
    public void adFinish() {
        AdCallbackUtil.onAdFinish(this);
    }

    /**
     * The container holds one view at a time, so an ad replaces whatever was there, including the
     * task hint.
     */
    @Override
    public void bindAdData(View ad) {
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        bannerContainer.addView(ad);
    }

    /**
     * Receives parsed data from the presenter. A missing title is filled from the Intent title.
     * When episodes exist and no cached URL is present, isLoaded is set, so the progress callback
     * stops sending HTML and the interceptor loads iframes at once. An iframe already caught on a
     * HALI_HOST page is loaded here.
     */
    @Override
    public void bindHeaderView(PlayDetail playDetail) {
        if (StringUtils.isEmpty(playDetail.getTitle())) {
            playDetail.setTitle(title);
        }

        ProgressUtils.dismissProgress();
        if (StringUtils.isNotEmpty(playDetail.getEpisodes()) && StringUtils.isEmpty(playDetail.getCacheVideoUrl())) {
            isLoaded = true;
            if (StringUtils.isNotEmpty(videoIframeUrl) && StringUtils.isNotEmpty(playDetail.getAnimeLink()) && playDetail.getAnimeLink()
                    .startsWith(Api.HALI_HOST)) {
                mWebView.stopLoading();
                loadUrl(videoIframeUrl, videoRequestHeaders);
                videoIframeUrl = null;
                videoRequestHeaders = null;
            }
        }
        this.playDetail = playDetail;
        tv_desc.setContent(playDetail.getDesc());
        if (StringUtils.isNotEmpty(playDetail.getUpdateTime())) {
            tv_update_time.setText("更新时间：" + playDetail.getUpdateTime());
        } else {
            tv_update_time.setVisibility(View.GONE);
        }
        bindEpisode();
        // Shares the activity's lines list with the data object, so lines added later by
        // getLinesByWebView are visible through playDetail.getLines().
        playDetail.setLines(lines);
        if (videoPlayer == null) return;
        videoPlayer.clearLines();
        videoPlayer.setLines(playDetail.getLines());
        videoPlayer.setPlayDetail(playDetail);
        // A cached address plays immediately and the WebView is blanked. The retry button stays
        // visible so the user can force a fresh parse, and onPlayError uses that visibility to
        // retry on its own.
        if (StringUtils.isNotEmpty(playDetail.getCacheVideoUrl())) {
            tv_retry_load.setVisibility(View.VISIBLE);
            tv_retry_load.setOnClickListener(v -> retryLoad(true));
            readyPlay(playDetail.getCacheVideoUrl());
            clearWebView();
        } else {
            tv_retry_load.setVisibility(View.GONE);
        }

    }


    /**
     * Called with an iframe found in the page. A repeat of the last iframe is ignored. Loading is
     * moved to the UI thread and uses the WebView's current URL as the referer; the empty loading
     * title leaves the text unchanged.
     */
    @Override
    public void catchIframe(String iframeUrl) {
        if (mWebView == null) return;
        if (StringUtils.isNotEmpty(currentIframeUrl) && currentIframeUrl.equals(iframeUrl)) return;
        currentIframeUrl = iframeUrl;

        runOnUiThread(() -> {
            if (mWebView == null) return;
            loadUrl(iframeUrl, mWebView.getUrl(), "");
        });
    }

    @Override
    public void catchVideo(String url) {
        // readyPlay touches views, so the URL is handed to the UI thread.
        runOnUiThread(() -> {
            readyPlay(url);
        });
    }

    @Override
    public void checkLoadVideoFailed() {
        // Triggered by the presenter's failure check. The failure text appears only if no source
        // has been caught for this page.
        if (videoPlayer == null) return;
        if (catchVideoUrl == null) {
            videoPlayer.showLoadingText("解析好像失败啦，换个线路试试吧...");

        }

    }

    /**
     * Clears targetComment so the dialog posts a top-level comment rather than a reply.
     */
    @OnClick(R.id.fab_comment)
    void clickComment() {
        if (! mPresenter.isLogin()) return;
        targetComment = null;
        showCommentDialog();
    }

    @Override public void clickPlay(String url) {
        VideoPlayUtils.playUrl(this, url);
    }

    @Override public void collect(boolean isSubScribe) {
        if (videoPlayer == null) return;
        videoPlayer.setCollect(isSubScribe);
    }

    MaterialDialog reportHintDialog;
    MaterialDialog commentHideDialog;
    MaterialDialog commentDialog;

    @Override
    public void enableCollectButton(boolean enable) {
        videoPlayer.enableCollect(enable);
    }

    /**
     * 画中画
     */
    boolean clickClosePip = false;

    /**
     * Requires VIP. When picture-in-picture is enabled, supported and the API is N or higher, O
     * and above build parameters with a source rectangle and aspect ratio, while N uses the plain
     * call. Otherwise the video continues in an in-app floating window and this activity finishes.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "ENTER_PIP")
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void enterPip(String v) {
        //使用画中画
        if (! UserManager.isVip()) {
            ToastUtils.showToast("小窗播放功能需激活会员后使用!");
            LinkUtils.showVipDialog(this);
            return;
        }
        videoPlayer.pauseForPip();
        if (! PlayStore.isPipDisabled() && getPackageManager().hasSystemFeature("android.software.picture_in_picture")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
                Rect rect = new Rect();
                // In fullscreen the whole screen is the source rectangle. Screens wider than
                // 2.39:1 fall back to 10000:5625 (16:9), because enterPictureInPictureMode rejects
                // ratios beyond about 2.39. For example, 2400x1080 is 2.22 and keeps the screen
                // ratio, while 2560x1000 is 2.56 and gets 16:9.
                if (videoPlayer.isIfCurrentIsFullscreen()) {
                    rect.top = 0;
                    rect.left = 0;
                    rect.bottom = ScreenUtils.getScreenHeight();
                    // right starts at 0, so adding the width leaves it equal to the screen width.
                    rect.right += ScreenUtils.getScreenWidth();
                    double aspectRatio = Float.valueOf(ScreenUtils.getScreenWidth()) / Float.valueOf(ScreenUtils.getScreenHeight());
                    if (aspectRatio > 2.39) {
                        builder.setSourceRectHint(rect)
                                .setAspectRatio(new Rational(10000, 5625));
                    } else {
                        builder.setSourceRectHint(rect)
                                .setAspectRatio(new Rational(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
                    }

                } else {
                    // Outside fullscreen, the player's drawing rectangle is offset by half the gap
                    // between its measured size and that rectangle, then moved below the status
                    // bar in portrait. For example, a 0,0,1080,607 rectangle with no gap and a 63
                    // px status bar becomes 0,63,1080,670 with a ratio of 1080:607.
                    videoPlayer.getDrawingRect(rect);
                    int scaleVideoH = (videoPlayer.getMeasuredHeight() - rect.height()) / 2;
                    int scaleVideoW = (videoPlayer.getMeasuredWidth() - rect.width()) / 2;
                    if (PlayStore.isLandscape()) {
                        rect.top = 0;
                        rect.bottom += scaleVideoH;
                    } else {
                        rect.top = StatusBarUtils.getStatusBarHeight(this);
                        rect.bottom += scaleVideoH + rect.top;
                    }
                    rect.left += scaleVideoW;
                    rect.top += scaleVideoH;
                    rect.right += scaleVideoW;
                    builder.setSourceRectHint(rect)
                            .setAspectRatio(new Rational(rect.width(), rect.height()));
                }
                getActivity().enterPictureInPictureMode(builder.build());
            } else {
                getActivity().enterPictureInPictureMode();
            }
            return;
        }

        // 不支持画中画时使用悬浮窗播放
        FloatingPlayer player = new FloatingPlayer(getApplicationContext());
        player.setShowFullAnimation(false);
        player.setFullHideStatusBar(false);
        player.setSeekRatio(10f);
        player.setIsTouchWiget(false);
        player.setIsTouchWigetFull(true);
        player.setReleaseWhenLossAudio(false);
        player.setDismissControlTime(3000);
        player.setNeedShowWifiTip(false);
        player.setTag(R.string.player_link_tag, link);
        player.setPlayInfo(link, title, getIntent().getStringExtra("cover"), getIntent().getStringExtra("animeLink"));
        // When a floating window already exists, nothing new is shown and this activity stays
        // open.
        if (FloatWindowManager.get() != null) {
            return;
        }
        // Uses the screen width in landscape and the screen height otherwise, and sets the height
        // to 0.5625 (9/16) of that. For example, 1920 gives 1080.
        int width = ScreenUtils.isLandscape() ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight();
        FloatWindowManager.Builder floatBuilder = FloatWindowManager.with(getApplicationContext());
        floatBuilder.setView(player);
        floatBuilder.setWidth(width);
        floatBuilder.setHeight((int) (width * 0.5625f));
        floatBuilder.setX(0);
        floatBuilder.setY(1, 0.3f);
        floatBuilder.setMoveType(3);
        floatBuilder.setDesktopShow(false);
        floatBuilder.setMoveStyle(500L, new BounceInterpolator());
        floatBuilder.build();
        FloatWindowManager.get().show();

        // The floating player continues the caught URL from the current position, then this
        // activity finishes so only the window remains.
        player.setUp(catchVideoUrl, false, title);
        player.setSeekOnStart(videoPlayer.getCurrentPlayer()
                .getCurrentPositionWhenPlaying());
        player.startPlayLogic();
        finish();
    }

    /**
     * Loads the episode page into the WebView with itself as referer. The WebView's callbacks then
     * send back its HTML and any video requests.
     */
    @Override
    public void getDataFromWebView() {
        loadUrl(link, link, "线路1视频解析中...");
    }

    /**
     * Called through the JS bridge with the page's innerHTML; the presenter parses it together
     * with the current link.
     */
    @Override
    public void getHtml(String html) {
        LogUtils.debugInfo("获取到html内容了");
        mPresenter.loadData(link, html);
    }

    /**
     * Receives the comma-joined texts of the visible line anchors. Java's split drops trailing
     * empty pieces, and two fixed labels are skipped. For example, "A,B,源站," gives
     * ["js:A","js:B"]. The player list is updated on its own thread queue.
     */
    @Override
    public void getLinesByWebView(String lSrting) {
        if (StringUtils.isEmpty(lSrting)) return;
        String[] arr = lSrting.split(",");
        lines.clear();
        for (String s : arr) {
            if (StringUtils.isEmpty(s) || "倍速播放器".equals(s) || "源站".equals(s)) continue;
            lines.add("js:" + s);
        }
        if (videoPlayer != null) {
            videoPlayer.post(() -> {
                if (videoPlayer == null) return;
                videoPlayer.setLines(lines);
            });
        }
    }

    /**
     * EventBus version of an episode click: it also marks the episode selected in the adapter
     * before switching.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_EPISODE")
    public void switchPlayEpisode(Episode episode) {
        link = episode.getLink();

        getIntent().putExtra("link", link);
        episodeAdapter.setSelectedName(episode.getName());
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.onPause();
        }
        switchPage(link, false);
    }

    /**
     * Three kinds of line entries are handled. A "js:" entry clicks the anchor with the same text
     * inside #playroad on the current page, so "js:A" looks for text "A". An entry ending in
     * "html" is loaded as a page. Anything else is played directly. State is reset first so the
     * new source is not ignored.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE")
    public void switchPlayLine(int lineIndex) {
        videoPlayer.resetVideo();
        isPause = true;
        catchVideoUrl = null;
        videoIframeUrl = null;
        mPresenter.clearCheckFailedObserve();
        if (lines.get(lineIndex).startsWith("js:")) {
            videoPlayer.clearPlayer();
            videoPlayer.showLoadingText("线路" + (lineIndex + 1) + "视频解析中...");
            String lineTitle = lines.get(lineIndex).replace("js:", "");
            haliToPlayLink = null;
            mWebView.loadUrl("javascript: var a_list = document.getElementById('playroad').getElementsByTagName('a'); for(var i=0;i<a_list.length;i++){if(a_list[i].text == '" + lineTitle + "'){a_list[i].click();break;}};");
        } else if (lines.get(lineIndex).endsWith("html")) {
            loadUrl(lineIndex);
        } else {
            readyPlay(lines.get(lineIndex));
        }
        videoPlayer.selectLine(playDetail.getLines(), lineIndex);
    }

    /**
     * The popup route always treats the entry as a page to load.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE_BY_POPUP")
    public void switchPlayLineByPopup(int lineIndex) {
        videoPlayer.resetVideo();
        isPause = true;
        catchVideoUrl = null;
        videoIframeUrl = null;
        mPresenter.clearCheckFailedObserve();
        loadUrl(lineIndex);
        videoPlayer.selectLineByPopup(playDetail.getLines(), lineIndex);
    }

    /**
     * 播放下一集
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLAY_NEXT")
    public void playNext(String msg) {
        videoPlayer.playNextEpisode();
    }

    /**
     * Opens a search for other sources using the title, falling back to playDetail's title or "".
     * It passes the current link as excludeLink and closes this page.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_VIDEO_SOURCE")
    public void switchPlaySource(String msg) {
        Intent intent = new Intent(this, SearchActivity.class);
        String title = this.title;
        if (title == null) {
            if (playDetail == null) {
                title = "";
            } else {
                title = playDetail.getTitle();
            }

        }
        intent.putExtra("searchKey", title);
        intent.putExtra("excludeLink", link);
        startActivity(intent);
        finish();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "COLLECT")
    public void collect(String nullString) {
        mPresenter.collect();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void killMyself() {
    }

    @Override
    public void getEddDMRealVideoUrl(String realVideoUrl) {
        VideoPlayUtils.playRealUrl(this, realVideoUrl);
    }

    @Override
    public void getNativeExpressAdView(View adView) {
        AdCallbackUtil.showNativeAd(this, adView);
    }

    /**
     * 0 downloads the caught video URL, 1 opens the episode link in a browser, 2 shows the share
     * sheet. The sheet is built once, so animePlayLink, which holds the Intent's "title" extra, is
     * captured at first build.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "SELECT_PLAY_METHOD")
    public void collect(int operateId) {
        this.operateId = operateId;
        switch (operateId) {
            case 0: //下载
                DownloadUtils.download(catchVideoUrl);
                break;
            case 1://浏览器打开
                LinkUtils.openLink(getIntent().getStringExtra("link"), "请先下载浏览器!");
                break;
            case 2: {//分享
                String animePlayLink = getIntent().getStringExtra("title");
                if (bottomSheet == null) {
                    QMUIBottomSheet.BottomGridSheetBuilder bottomSheetBuilder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
                    bottomSheetBuilder.addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0);
                    bottomSheetBuilder.addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0);
                    bottomSheetBuilder.addItem(R.drawable.icon_more_operation_share_moment, "系统分享", 2, 0);
                    bottomSheetBuilder.setIsShowButton(true);
                    // Each item's tag is the third addItem argument. Tag 2 shares plain text,
                    // adding the invite code when logged in; tags 0 and 1 go to MiniProgramUtil
                    // with the current episode name.
                    bottomSheetBuilder.setOnSheetItemClickListener((dialog, itemView) -> {
                        dialog.dismiss();
                        int tag = (Integer) itemView.getTag();
                        if (tag == 2) {
                            String shareText = "来一起看 " + animePlayLink + "吧! \n在线播放地址：" + getIntent().getStringExtra("link") + "\n下载app：http://app.example";
                            LinkUtils.shareText(this, UserManager.isLogin() ? shareText + "/?code=" + UserManager.getInviteCode() : shareText);
                        } else {
                            MiniProgramUtil.getInstance()
                                    .shareMiniProgram(animePlayLink, "我正在看" + getSelectEpisodeName(), BitmapFactory.decodeResource(getResources(), R.drawable.about), null, tag);
                        }
                    });
                    bottomSheet = bottomSheetBuilder.build();

                }
                bottomSheet.show();
            }

            break;
        }
    }

    @Override
    public boolean loadError() {
        return AdCallbackUtil.hasLoadError(this);
    }


    @Override
    public void onADExposure() {
        AdCallbackUtil.onAdExposure(this);
    }

    @Override
    public void onLeftApplication() {
        AdCallbackUtil.onLeftApplication(this);
    }

    @Override
    public void onReward() {
        AdCallbackUtil.onReward(this);
    }

    @Override
    public void password(String secret) {

    }

    /**
     * Builds the Dagger component with a DownloadModule bound to this activity and injects fields
     * such as commentAdapter.
     */
    @Override
    public void setupActivityComponent(@android.support.annotation.NonNull AppComponent appComponent) {
        info.quanovan.musicdownload.dagger.component.DaggerAppComponent.builder()
                .downloadModule(new DownloadModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    /**
     * Saved link and title are copied back into the Intent, so the rest of the class reads only
     * the Intent. Any existing floating window is destroyed when this page opens.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (StringUtils.isNotEmpty(savedInstanceState.getString("link"))) {
                getIntent().putExtra("link", savedInstanceState.getString("link"));
            }
            if (StringUtils.isNotEmpty(savedInstanceState.getString("title"))) {
                getIntent().putExtra("title", savedInstanceState.getString("title"));
            }
        }
        FloatWindowManager.destroy();
        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        cover = getIntent().getStringExtra("cover");
        parseRule = RuleParser.getParseRule();

        // 播放器高度按 16:9 计算
        double screenWidth = ScreenUtils.isLandscape() ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight();
        // The player's height is 0.5625 of the chosen screen dimension, the same rule as the
        // floating window. For example, 1920 gives 1080.
        int playerHeight = (int) (screenWidth * 0.5625);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) videoPlayer.getLayoutParams();
        layoutParams.height = playerHeight;
        videoPlayer.setLayoutParams(layoutParams);
        tv_source.setText(LinkTextUtils.getSourceName(link));

        rv_episode.setLayoutManager(linearLayoutManager);
        episodeAdapter = new EpisodeAdapter(null);
        episodeAdapter.bindToRecyclerView(rv_episode);
        // An item click switches to that episode the same way as onClickChapterListener, but also
        // marks it selected.
        episodeAdapter.setOnItemClickListener((adapter, view, position) -> {
            link = episodeAdapter.getItem(position).getLink();
            episodeAdapter.setSelectedName(episodeAdapter.getItem(position).getName());
            getIntent().putExtra("link", link);
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.onPause();
            }
            switchPage(link, false);
        });
        rv_episode.setAdapter(episodeAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter.addHeaderView(header);
        commentAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(commentAdapter);
        // Only items of type 0 react to child clicks, and only the avatar opens a preview.
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Comment item = (Comment) adapter.getItem(position);
            if (item.getItemType() != 0) return;
            if (view.getId() == R.id.iv_face) {
                ImageData data = new ImageData();
                data.setUrl(item.getAvatar());
                PreviewImageFragment.newInstance(data).show(this);
            }
        });
        // Items with a type above 0 are links and open item.getCode(). A comment with no uid
        // cannot be replied to. A comment reported 5 or more times opens the hidden-comment dialog
        // instead of the popup; for example, 5 reports hide it and 4 do not.
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            Comment item = (Comment) adapter.getItem(position);
            if (item == null) return;
            if (item.getItemType() > 0) {
                LinkUtils.openLink(item.getCode(), "请下载浏览器");
                return;
            }
            if (item.getUid() == null) {
                showMessage("该用户来自火星, 您不能回复它~");
                return;
            }
            targetComment = item;
            if (item.getReportCount() >= 5) {
                if (commentHideDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.content("该评论已被隐藏, 您可以前往微信小程序查看");
                    builder.positiveText("打开");
                    builder.negativeText("取消");
                    builder.onPositive((dialog, which) -> MiniProgramUtil.getInstance()
                            .launch("pages/detail/detail?id=" + targetComment.getId()));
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
        videoPlayer.setSeekRatio(6f);
        videoPlayer.setDismissControlTime(4000);
        videoPlayer.setNeedShowWifiTip(false);
        videoPlayer.setEventListener(new DiVideoPlayer.EventListener() {
            // A source prepared while the page is hidden is paused at once. The episode hint is
            // skipped for names containing "备用".
            @Override
            public void onPrepared() {
                if (videoPlayer == null) return;
                if (! isFront) {
                    videoPlayer.onVideoPause();
                } else if (StringUtils.isNotEmpty(getSelectEpisodeName()) && ! getSelectEpisodeName().contains("备用")) {
                    videoPlayer.showEpisodeHint();
                }
                // A video of at least 30000 ms (30 s) stops and pauses the WebView and its timers.
                // Shorter clips leave the page running, so later requests can still be caught.
                if (mWebView != null && videoPlayer.getCurrentPlayer().getDuration() >= 30000) {
                    mWebView.stopLoading();
                    mWebView.onPause();
                    mWebView.pauseTimers();
                }
                mPresenter.addHistory(getSelectEpisodeName());
                // Posts a three-item list on the "CAST_TV" tag: URL, duration and shown title, in
                // that order.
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
                // The retry button is visible only in cached-address mode, so a failed cached
                // source re-parses the page without the hint dialog.
                if (tv_retry_load != null && tv_retry_load.getVisibility() == View.VISIBLE) {
                    ToastUtils.showShortToast("免解析播放失败, 正在尝试重新解析视频!");
                    retryLoad(false);
                }
            }
        });

        // 随机展示一个任务提示
        int taskType = random.nextInt(types.length);
        if (taskType == 0) {
            if (! UserManager.isLogin()) {
                setTaksView(taskType, "登录后可享受更多功能特权");
            }
        } else if (taskType == 1 || taskType == 2 || taskType == 3) {
            if (! UserManager.isLogin()) return;
            // The hint is shown only on onNext; errors are swallowed, so no hint appears.
            mPresenter.checkTask(types[taskType]).subscribe(new BaseObserver<TaskResult>() {
                @Override
                public void onNext(TaskResult taskResult) {
                    setTaksView(taskType, taskType == 1 ? "您有100积分待领取!"
                            : taskType == 2 ? "点我完成今日打卡吧"
                            : "您有50积分待领取");
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    /**
     * Configures the hidden WebView. Network images are blocked to speed up loading. The bridge
     * name is the object the injected scripts call for getHtml and getLines. The user agent is
     * rewritten by token replacement, with one desktop-style variant for pages on
     * animesite.example and one phone variant for all others.
     */
    public void initSettings() {
        mWebView.getSettings()
                .setBlockNetworkImage(true);
        mWebView.addJavascriptInterface(new JsInterface(this), "didi_control");

        if (link.contains("animesite.example")) {
            mWebView.getSettings()
                    .setUserAgentString(mWebView.getSettings()
                            .getUserAgentString()
                            .replace("Android", "Mac OS X 10_14_6")
                            .replace("Mobile", "Chrome/104.0.0.0"));
        } else {
            mWebView.getSettings()
                    .setUserAgentString(mWebView.getSettings()
                            .getUserAgentString()
                            .replace("Android", "iPhone")
                            .replace("Mobile", "CPU iPhone OS 11_4_1 like Mac OS X"));
        }
        // From 60% progress onward, the page HTML is sent on each callback until bindHeaderView
        // sets isLoaded, so the presenter may receive it more than once. At 90% or more on a
        // player-host page, the visible line names are collected and the failure check starts; the
        // early return skips the iframe step. At 100% a pending iframe is loaded.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (CLEAR_URL.equals(view.getUrl())) return;
                if (newProgress >= 60) {
                    if (! isLoaded) {
                        LogUtils.debugInfo("执行html js了，newProgress:" + newProgress);
                        callJs("javascript:window.didi_control.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                    }
                    if (newProgress >= 90) {
                        if (currentLoadingUrl.contains(Api.PLAYER_HOST) || currentLoadingUrl.contains(Api.PLAYER_HOST_BACKUP)) {
                            LogUtils.debugInfo("执行getLines js了，newProgress:" + newProgress);
                            String js = "javascript: var a_list = document.getElementById('playroad').getElementsByTagName('a'); var result = ''; for(var i = 0;i<a_list.length;i++){if(window.getComputedStyle(a_list[i]).display != 'none'){result = result + a_list[i].text + ','}}; didi_control.getLines(result);";
                            callJs(js);

                            if (mPresenter != null) mPresenter.checkLoadVideoFailed();
                            return;
                        }
                    }
                    if (newProgress >= 100
                            && StringUtils.isNotEmpty(videoIframeUrl)) {
                        //播放iframe视频
                        loadUrl(videoIframeUrl, videoRequestHeaders);
                        videoIframeUrl = null;
                        videoRequestHeaders = null;
                    }
                } else if (newProgress >= 100 && mPresenter != null) {
                    LogUtils.debugInfo("webview loading finished");
                }
            }
        });

        // Every subresource request passes through interceptRequest. Its result blocks the request
        // (empty response), serves fetched content, or returns null to let the WebView load it
        // normally.
        mWebView.setWebViewClient(new ProxyWebViewClient(mWebView) {


            Intent webPlayIntent = null;

            // Runs on the WebView's request thread, so any UI work is posted. The checks are
            // ordered: blocked schemes, web-only players, iframe capture, proxy fetch, fallback
            // loader, byte-range and playurl detection, and finally rule matching.
            private WebResourceResponse interceptRequest(String url, Map<String, String> requestHeaders, String method, String referer) {
                LogUtils.debugInfo("shouldOverrideUrlLoading", "url:" + url);
                LogUtils.debugInfo("shouldOverrideUrlLoading", "getRequestHeaders:" + requestHeaders);
                //忽略快应用跳转
                if (url.startsWith("https://hapjs.org/app/") || url.startsWith("hap") || url.contains("fastapp") || url.contains("openquick") || url.contains("openspecialquick")) {
                    return getEmptyResponse();
                }
                if (url.contains("id=") && url.contains("packname=")) {
                    return getEmptyResponse();
                }
                if (url.startsWith("https://issuecdn.baidupcs.com") && url.contains("ts")) {
                    return getEmptyResponse();
                }
                // This player path only works as a web page. The user is sent to WebPlayActivity
                // and history is recorded, but the request itself is not blocked.
                if (url.contains("/player/dpx2/alm3p.html?")) {
                    runOnUiThread(() -> {
                        webPlayIntent = new Intent(NewPlayDetailActivity.this, WebPlayActivity.class);
                        webPlayIntent.putExtra("url", url);
                        if (mPresenter != null) {
                            mPresenter.addHistory(getSelectEpisodeName());
                        }
                        ToastUtils.showToastLong("该线路仅支持网页播放!");
                        if (webPlayIntent != null) {
                            startActivity(webPlayIntent);
                        }
                    });
                }
                if (link.startsWith(Api.HALI_HOST)) {
                    if (url.startsWith("https://query.player-d.example/?url=")) {
                        haliToPlayLink = url;
                    }
                }

                // A player-host request coming from a page other than the player page is taken as
                // the video iframe. It is blocked here and later loaded as its own top-level page.
                // Once currentLoadingUrl is the player page, its own requests pass through.
                if ((url.contains(Api.PLAYER_HOST) && ! currentLoadingUrl.contains(Api.PLAYER_HOST)) || (url.contains(Api.PLAYER_HOST_BACKUP) && ! currentLoadingUrl.contains(Api.PLAYER_HOST_BACKUP))) {
                    if (haliApiMode) {
                        Uri uri = Uri.parse(url);
                        // HALI_API_HOSTS is split on "|" into pairs written "from#to". A request
                        // whose host equals "from" gets that host replaced by "to". If no pair
                        // matches, videoIframeUrl keeps its previous value.
                        String[] apis = Api.HALI_API_HOSTS.split("\\|");
                        for (String api : apis) {
                            String[] domains = api.split("#");
                            if (uri.getHost().equals(domains[0])) {
                                videoIframeUrl = url.replace(domains[0], domains[1]);
                            }
                        }

                    } else {
                        videoIframeUrl = url;
                    }
                    videoRequestHeaders = requestHeaders;
                    // loadUrl must run on the UI thread. If page data is not loaded yet,
                    // bindHeaderView or the 100% progress step loads the iframe later.
                    NewPlayDetailActivity.this.mWebView.post(() -> {
                        if (NewPlayDetailActivity.this.mWebView == null) {
                            return;
                        }
                        if (isLoaded) {
                            NewPlayDetailActivity.this.mWebView.stopLoading();
                            loadUrl(videoIframeUrl, videoRequestHeaders);
                            videoIframeUrl = null;
                            videoRequestHeaders = null;
                        }
                    });
                    return getEmptyResponse();
                }
                WebResourceResponse response = null;
                // Requests to this host are fetched synchronously through Retrofit from a fixed
                // address, keeping the original headers when present, and served as text/js. On
                // failure, response stays null.
                if (url.startsWith("http://d.video-e.example")) {
                    try {
                        String requestUrl = url.replace("d.video-e.example", "203.0.113.10");
                        Response<ResponseBody> result = null;
                        if (requestHeaders != null) {
                            result = RetrofitClient.getInstance()
                                    .obtainRetrofitService(AnimeApi.Service.class)
                                    .getWithHeaders(requestUrl, requestHeaders)
                                    .execute();
                        } else {
                            result = RetrofitClient.getInstance()
                                    .obtainRetrofitService(AnimeApi.Service.class)
                                    .get(requestUrl)
                                    .execute();
                        }
                        if (result != null && result.body() != null) response = new WebResourceResponse("text/js", "UTF-8", new ByteArrayInputStream(result.body()
                                .bytes()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // ResourceLoader supplies the response when the proxy branch did not. Exceptions
                // are printed and leave null, so the WebView loads the resource itself.
                if (response == null) {
                    try {
                        response = ResourceLoader.load(url, requestHeaders, method, referer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A Range header starting with "bytes", such as "bytes=0-", marks a media request,
                // so the URL itself is posted to readyPlay.
                String range = requestHeaders != null ? requestHeaders.get("Range") : null;
                // The playurl request arrives after the query link was captured; at that point
                // playback moves to WebPlayActivity with the captured link.
                if (url.startsWith("https://query.player-d.example/playurl")) {
                    if (StringUtils.isNotEmpty(haliToPlayLink)) {
                        runOnUiThread(() -> {
                            webPlayIntent = new Intent(NewPlayDetailActivity.this, WebPlayActivity.class);
                            webPlayIntent.putExtra("url", haliToPlayLink);
                            if (mPresenter != null) {
                                mPresenter.addHistory(getSelectEpisodeName());
                            }
                            if (webPlayIntent != null) {
                                startActivity(webPlayIntent);
                            }
                        });
                    }
                    return response;
                } else if (StringUtils.isNotEmpty(range) && range.startsWith("bytes")) {
                    if (videoPlayer != null) {
                        videoPlayer.post(() -> readyPlay(url));
                    }
                    return response;
                }

                // On animesite pages, stylesheets and images are answered empty.
                if (link.contains("animesite") && isCssOrIcon(url)) return getEmptyResponse();
                // Rules.findUrl picks the rules for the current page link and tests the request
                // against them. A match is rewritten with the other rules and played, except for
                // the player-f prefix and image requests whose URL is unchanged.
                boolean matches = Rules.matches(Rules.findUrl(parseRule.getUrlRules(), link), url);
                if (matches) {
                    String parsedUrl = Rules.replaceWith(parseRule.getOtherRules(), url);
                    if (parsedUrl.startsWith("https://player-f.example/v.php?id=")) return response;
                    if (requestHeaders != null) {
                        String acceptUrl = requestHeaders.get("Accept");
                        if (url.equals(parsedUrl) && StringUtils.isNotEmpty(acceptUrl) && acceptUrl.contains("image")) {
                            //图片请求不作为视频播放
                            return response;
                        }
                    }

                    if (videoPlayer != null) {
                        videoPlayer.post(() -> readyPlay(parsedUrl));
                    }
                }
                return response;
            }

            // Sends the HTML again when the page finishes, unless data is already loaded, as a
            // second chance after the progress-based send.
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.debugInfo("onPageFinished");
                if (CLEAR_URL.equals(view.getUrl())) return;
                if (! isLoaded) {
                    callJs("javascript:window.didi_control.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                }
            }

            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.debugInfo(description + "-- error code " + errorCode + " of " + failingUrl);
            }

            // Any certificate error cancels that load.
            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Before Lollipop only this URL-only callback exists, so it feeds interceptRequest
            // without headers, method or referer. Later versions use the request overload below.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return interceptRequest(url, null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }

            // On O and above, when the render process crashed and WebViewUtil allows it, the dead
            // WebView is detached, destroyed and replaced. Returning true keeps the platform from
            // killing the app process. The new WebView loads no page until the next loadUrl.
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WebViewUtil.isCrashable() && detail.didCrash()) {
                        ToastUtils.showToast("webview 渲染进程奔溃, 请尝试升级WebView组件到最新版本");
                        if (NewPlayDetailActivity.this.mWebView != null) {
                            if (NewPlayDetailActivity.this.mWebView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) NewPlayDetailActivity.this.mWebView.getParent()).removeView(NewPlayDetailActivity.this.mWebView);
                            }
                            NewPlayDetailActivity.this.mWebView.destroy();
                            NewPlayDetailActivity.this.mWebView = null;
                            NewPlayDetailActivity.this.mAgentWeb = null;
                        }
                        createWebView(false);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return super.onRenderProcessGone(view, detail);
            }

            // URLs starting with either listed scheme are swallowed so the page cannot open other
            // apps.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("shouldOverrideUrlLoading:" + url);
                if (url.startsWith("intent") || url.startsWith("youku")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return interceptRequest(request.getUrl().toString(), request.getRequestHeaders(), request.getMethod(), request.getReferrer());
                }
                return super.shouldInterceptRequest(view, request);
            }

        });

    }

    View header;
    View taskHintView;

    /**
     * The header and task hint are inflated by hand because they sit inside the comment list
     * rather than the activity layout. Their child views must be looked up here, before initData
     * uses them. The returned id is the activity layout.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        header = LayoutInflater.from(this)
                .inflate(R.layout.header_play_detail, null);
        taskHintView = LayoutInflater.from(this)
                .inflate(R.layout.layout_task_hint, null);
        tv_desc = (ExpandableTextView) header.findViewById(R.id.tv_desc);
        tv_update_time = (TextView) header.findViewById(R.id.tv_update_time);
        ll_source = header.findViewById(R.id.ll_source);
        tv_source = header.findViewById(R.id.tv_source);
        tv_comment_switch = header.findViewById(R.id.tv_comment_switch);
        tv_switch_mode = header.findViewById(R.id.tv_switch_mode);
        tv_retry_load = header.findViewById(R.id.tv_retry_load);
        bannerContainer = header.findViewById(R.id.bannerContainer);
        tabSegment = header.findViewById(R.id.tabSegment);
        iv_into = header.findViewById(R.id.iv_into);
        ll_sort = header.findViewById(R.id.ll_sort);
        tv_sort = header.findViewById(R.id.tv_sort);
        iv_sort = header.findViewById(R.id.iv_sort);
        rv_episode = header.findViewById(R.id.rv_episode);
        tv_sum = header.findViewById(R.id.tv_sum);


        ll_source.setOnClickListener(view -> switchPlaySource(""));
        // Turning comments off clears the list at once. Turning them on only saves the setting,
        // and comments appear the next time the page opens.
        tv_comment_switch.setText(AdConfig.isCommentShow() ? "关闭评论" : "打开评论");
        tv_comment_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onClick(View v) {
                if (AdConfig.isCommentShow()) {
                    AdConfig.setCommentShow(false);
                    commentAdapter.setNewData(null);
                    tv_comment_switch.setText("打开评论");
                } else {
                    AdConfig.setCommentShow(true);
                    tv_comment_switch.setText("关闭评论");
                    showMessage("评论已打开, 重新打开本页面后显示");
                }
            }
        });
        // The label names the order to switch to. The adapter gets a copy of its list before
        // reversing, so the list held by playDetail keeps its order. For example, [1,2,3] shows as
        // [3,2,1].
        ll_sort.setOnClickListener(view -> {
            if (tv_sort.getText().equals("倒序")) {
                tv_sort.setText("正序");
                iv_sort.setImageResource(R.drawable.icon_sort_up);
            } else {
                tv_sort.setText("倒序");
                iv_sort.setImageResource(R.drawable.icon_sort_down);
            }
            episodeAdapter.setNewData(new ArrayList<>(episodeAdapter.getData()));
            Collections.reverse(episodeAdapter.getData());

            episodeAdapter.notifyDataSetChanged();
        });

        // A grid goes back to the row and animates the arrow to 0 degrees; a row becomes the
        // three-column grid with the arrow at 90 degrees.
        header.findViewById(R.id.ll_episode)
                .setOnClickListener(v -> {
                    if (rv_episode.getLayoutManager() instanceof GridLayoutManager) {
                        animation.setDuration(300);
                        iv_into.setRotation(0f);
                        iv_into.startAnimation(animation);
                        rv_episode.setLayoutManager(linearLayoutManager);
                    } else {
                        animation2.setDuration(300);
                        iv_into.setRotation(90f);
                        iv_into.startAnimation(animation2);
                        rv_episode.setLayoutManager(gridLayoutManager);
                    }

                });

        return R.layout.activity_play_detail2;
    }

    @Override
    public void launchActivity(@android.support.annotation.NonNull Intent intent) {

        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, then GSY's window fullscreen; only when neither consumes
        // the key does the activity close.
        if (videoPlayer.backPressed()) {
            return;
        }
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation reaches the player only while it is prepared and not paused.
        if (videoPlayer.getPrepared() && ! isPause) {
            videoPlayer.onConfigurationChanged(this, newConfig, true, true);
        }
    }

    MenuItem action_collect;
    MenuItem action_un_collect;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.play_detail, menu);
        // Both collect items start hidden when the menu is created.
        action_collect = menu.findItem(R.id.action_collect)
                .setVisible(false);
        action_un_collect = menu.findItem(R.id.action_un_collect)
                .setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Releases the player and AgentWeb, and dismisses every dialog so none is left attached to
        // a destroyed window.
        videoPlayer.releasePlayer();
        if (mAgentWeb != null) {
            mAgentWeb.destroy();

        }
        DialogUtils.dismissAll(wifiWarnDialog, commentDialog, cachePlayDialog, webPlayDialog, reportHintDialog, commentHideDialog);
        super.onDestroy();

    }

    MaterialDialog webPlayDialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both play items open PlayerActivity the same way.
            case R.id.item_play:
                playDefault(false);
                break;
            case R.id.item_x5play:
                playDefault(false);
                break;
            case R.id.action_collect:
            case R.id.action_un_collect:
                mPresenter.collect();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True once the presenter has bound episode data for the current page; switchPage resets it.
     * It stops repeated HTML sends and lets caught iframes load at once.
     */
    boolean isLoaded = false;

    /**
     * In picture-in-picture everything but the player is hidden. When it ends after onStop
     * (clickClosePip set), the activity finishes; otherwise the views come back.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (isInPictureInPictureMode) {
            mRecyclerView.setVisibility(View.GONE);
            fab_comment.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
        } else {
            if (clickClosePip) finish();
            mRecyclerView.setVisibility(View.VISIBLE);
            fab_comment.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            isFront = true;
            isPause = false;
            videoPlayer.onVideoResume(false);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Saves the values from the Intent, which episode switches keep up to date, so initData can
     * restore the episode being watched.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("title", getIntent().getStringExtra("title"));
        outState.putString("link", getIntent().getStringExtra("link"));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping marks the page hidden and paused. A later exit from picture-in-picture then
        // finishes the activity.
        clickClosePip = true;
        isPause = true;
        isFront = false;
        videoPlayer.onVideoPause();
    }

    @Override
    public void showLoading() {
        if (mRecyclerView == null) return;
        // Posted to the list's queue, and null-checked again when run, because the presenter may
        // call this before views are ready or after they are gone.
        mRecyclerView.post(() -> {
            if (mRecyclerView == null) return;
            mRecyclerView.setVisibility(View.GONE);
            fab_comment.setVisibility(View.GONE);
            rotateloading.setVisibility(View.VISIBLE);
            rotateloading.setStart(true);
            rotateloading.startLoading();
            if (videoPlayer != null) {
                videoPlayer.clearPlayer();
            }
        });
    }

    /**
     * Puts the task hint in the banner container. Tapping it opens login for type 0 or the
     * mini-program page for types 1 to 3, then removes the banner.
     */
    public void setTaksView(int type, String title) {
        TextView tv_hint_content = taskHintView.findViewById(R.id.tv_hint_content);
        tv_hint_content.setText(title);
        taskHintView.setOnClickListener(v -> {
            if (type == 0) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else if (type == 1 || type == 2 || type == 3) {
                MiniProgramUtil.getInstance().launch("pages/mine/mine");
            }
            bannerContainer.removeAllViews();
        });
        bannerContainer.addView(taskHintView);
    }

    @Override
    public void hideLoading() {
        if (mRecyclerView == null) return;
        mRecyclerView.setVisibility(View.VISIBLE);
        fab_comment.setVisibility(View.VISIBLE);
        rotateloading.stopLoading(null);
        rotateloading.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(@android.support.annotation.NonNull String message) {
        ToastUtils.showToast(message);
        // Only this exact success text resets operateId to -1.
        if ("评论成功!".equals(message)) {
            operateId = - 1;
        }
    }

    @Override
    public void showReportCommentDialog() {
        // Built once. Both actions read targetComment when pressed, so they refer to the comment
        // most recently chosen in the list.
        if (reportHintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("已收到您的举报");
            builder.content("多人举报后将会对该用户做出处罚, 您也可以分享给好友或查看更多被举报内容!");
            builder.positiveText("分享");
            builder.onPositive((dialog, which) -> MiniProgramUtil.getInstance()
                    .launch("pages/detail/detail?id=" + targetComment.getId()));
            builder.negativeText("查看更多");
            builder.onNegative((dialog, which) -> MiniProgramUtil.getInstance()
                    .launch(null));

            reportHintDialog = builder.build();
        }
        reportHintDialog.show();
    }

    @Override
    public void callFinish() {

    }
}
