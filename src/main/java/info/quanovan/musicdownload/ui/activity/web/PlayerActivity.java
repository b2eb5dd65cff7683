/*
 * Hosts a WebView that loads a play page, watches the page for video addresses and iframes, and
 * hands a captured video to a native player or a download. initData reads a PlayDetail from the
 * intent and loads its play link. Video addresses reach catchVideoUrl from onLoadResource or from
 * catchVideo, which the default page script calls through the didi_control interface; each new
 * capture leads to showNativePlayDialog, gated by dialogIsShow. Episode and line changes arrive as
 * EventBus messages, and switchEpisode swaps playDetail and reloads. The loading overlay, mask and
 * top bar are toggled from the WebView callbacks and the clicks.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.di.module.PlayerActivityModule;
import info.quanovan.musicdownload.injection.component.DaggerPlayerComponent;
import info.quanovan.musicdownload.mvp.contract.PlayContract;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.presenter.PlayPresenter;
import info.quanovan.musicdownload.ui.activity.NativePlayerActivity;
import info.quanovan.musicdownload.ui.view.MyWebView;
import info.quanovan.musicdownload.ui.view.PlayMenuPopupWindow;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.DownloadUtils;
import info.quanovan.musicdownload.util.JsInterface;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.PlayerBaseView;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.VideoPlayUtils;
import info.quanovan.musicdownload.util.storage.PlayStore;

import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import logging.core.Logger;

public class PlayerActivity extends BaseActivity<PlayPresenter> implements PlayContract.View, PlayerBaseView {

  /**
   * The episode being shown: set in initData from the "playDetail" extra, replaced by
   * switchEpisode, and read for title, links, lines and the fallback download address.
   */
  PlayDetail playDetail;

  @BindView(R.id.rl_topbar)
  RelativeLayout rl_topbar;

  @BindView(R.id.fl_parent)
  FrameLayout fl_parent;

  @BindView(R.id.ll_loading)
  LinearLayout ll_loading;

  @BindView(R.id.fl_mask)
  FrameLayout fl_mask;

  @BindView(R.id.webview)
  MyWebView mWebView;

  @BindView(R.id.rotateloading)
  RotateLoading rotateloading;

  /**
   * Created on the first menu click or the first switchEpisode, whichever comes first, and then
   * kept; its selected line index steers later episode loads.
   */
  PlayMenuPopupWindow playMenuPopupWindow;
  /**
   * 播放地址
   */
  private String catchVideoUrl;

  /**
   * 线路地址
   */
  private String currentLoadingUrl, currentIframeUrl;

  /**
   * Cleared whenever a new load is requested or a page starts.
   */
  boolean isLoadFinish = false;

  /**
   * On KitKat and later the script is evaluated and its result ignored; earlier versions run it as
   * a URL, which is why the default script starts with "javascript:". Calls after the views are
   * unbound do nothing.
   */
  private void callJs(String js) {
    if (mWebView == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      mWebView.evaluateJavascript(js, s -> {
      });
    } else {
      mWebView.loadUrl(js);
    }
  }

  /**
   * 加载指定url, 并带上Referer.
   */
  private void loadUrl(String url, String referer) {
    if (mWebView == null) {
      return;
    }
    // A URL already shown is not reloaded; otherwise it becomes currentLoadingUrl, which
    // showLoading, onProgressChanged and onReceivedError compare against.
    if (!url.equals(mWebView.getUrl())) {
      isLoadFinish = false;
      currentLoadingUrl = url;
      // The header map is an anonymous HashMap subclass filled in its initializer; only Referer is
      // sent.
      mWebView.loadUrl(url, new HashMap<String, String>() {{
        put("Referer", referer);
      }});
    }
  }

  /**
   * Built once by popPlayHint and reused, then dismissed in onDestroy.
   */
  MaterialDialog playDialog = null;
  /**
   * Set once a capture has led to showNativePlayDialog; switchEpisode and switchPlayLine reset it
   * so a new episode or line can prompt again.
   */
  boolean dialogIsShow = false;

  /**
   * "a.mp4" gives true, while "x?f=a.mp4" ends with ".mp4" but has a "?" and gives false without
   * reaching the second test. "a.m3u8?t=1" does not end with the suffix but contains "m3u8", so it
   * gives true. Null or empty gives false.
   */
  private boolean checkUrlIsVideo(String url) {
    if (StringUtils.isEmpty(url)) {
      return false;
    }
    if (url.endsWith(".mp4") || url.endsWith(".m3u8")) {
      if (!url.contains("?")) {
        return true;
      }
    } else if (url.contains("mp4") || url.contains("m3u8")) {
      return true;
    }
    return false;
  }

  private void nativePlay() {
    Intent intent = new Intent(this, NativePlayerActivity.class);
    intent.putExtra("url", catchVideoUrl);
    intent.putExtra("title", playDetail.getTitle());
    startActivity(intent);
    overridePendingTransition(R.anim.pop_fade_in, R.anim.anim_keep);
  }

  /**
   * The dialog cannot be dismissed by touching outside; the neutral button only closes it. The
   * button lambdas read catchVideoUrl when pressed, so the reused dialog acts on the latest
   * capture, and the download falls back to oPlayAddress when nothing was captured. The focus and
   * isShowing checks keep repeated calls from stacking the dialog.
   */
  private void popPlayHint() {
    if (playDialog == null) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.content("是否切换到原生播放器以获取更好的播放体验？播放失败可点击右上角按钮换源!");
      builder.positiveText("播放");
      builder.neutralText("取消");
      builder.negativeText("第三方");
      builder.onPositive((dialog, which) -> nativePlay());
      builder.cancelable(false);
      builder.onNegative((dialog, which) -> DownloadUtils.download(StringUtils.isNotEmpty(catchVideoUrl) ? catchVideoUrl : playDetail.getoPlayAddress()));
      playDialog = builder.build();
    }
    if (hasWindowFocus() && !playDialog.isShowing()) {
      playDialog.show();
    }
  }

  /**
   * Mode 0 asks, mode 2 opens the native player straight away and mode 3 downloads; any other
   * value only marks the prompt as done.
   */
  private void showNativePlayDialog() {
    dialogIsShow = true;
    switch (PlayStore.getPlayMode()) {
      case 0: {
        popPlayHint();
        break;
      }
      case 2: {
        nativePlay();
        break;
      }
      case 3: {
        DownloadUtils.download(catchVideoUrl);
        break;
      }
    }
  }

  /**
   * Shows the bar, then calls the presenter's timer.
   */
  private void showTopBar() {
    rl_topbar.setVisibility(View.VISIBLE);
    mPresenter.timer();
  }

  /**
   * Clipboard text read in initData and copied back on pause and on back.
   */
  private String clipText = null;
  private int line_index = 0;

  /**
   * With a popup whose line index is not 0, the play link is swapped for that line when the new
   * episode has enough lines: index 2 with three lines plays lines[2], with two lines it keeps the
   * default link. The play link is then sent as its own Referer.
   */
  @Override
  public void switchEpisode(PlayDetail playDetail) {
    dialogIsShow = false;
    this.playDetail = playDetail;
    if (playMenuPopupWindow == null) {
      playMenuPopupWindow = new PlayMenuPopupWindow(this);
      playMenuPopupWindow.setPlayDetail(playDetail);
    } else {
      if (playMenuPopupWindow.getLineIndex() != 0 && StringUtils.isNotEmpty(playDetail.getLines()) && playDetail.getLines().size() > playMenuPopupWindow.getLineIndex()) {
        playDetail.setPlayLink(playDetail.getLines().get(playMenuPopupWindow.getLineIndex()));
      }
      playMenuPopupWindow.setPlayDetail(playDetail);
    }
    loadUrl(playDetail.getPlayLink(), playDetail.getPlayLink());
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_EPISODE")
  public void switchPlayEpisode(String url) {
    // Hides the bar and asks the presenter to load the chosen episode page.
    hideTopBar();
    mPresenter.loadData(url);
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE")
  public void switchPlayLine(String url) {
    dialogIsShow = false;
    hideTopBar();
    // The line URL is its own Referer when the anime link is empty or contains "dilidili";
    // otherwise the anime page is sent as Referer.
    if (StringUtils.isEmpty(playDetail.getAnimeLink()) || playDetail.getAnimeLink().contains("dilidili")) {
      loadUrl(url, url);
    } else {
      loadUrl(url, playDetail.getAnimeLink());
    }
  }

  @Override
  public void catchIframe(String iframeUrl) {
    // An empty address only hides the mask, posted to the mask's UI queue.
    if (StringUtils.isEmpty(iframeUrl)) {
      fl_mask.post(() -> fl_mask.setVisibility(View.GONE));
      return;
    }
    // A repeat of the last iframe is ignored so the same frame is not recorded and loaded again.
    if (StringUtils.isNotEmpty(currentIframeUrl) && currentIframeUrl.equals(iframeUrl)) {
      return;
    }
    currentIframeUrl = iframeUrl;
    // The iframe is recorded with the presenter against the page it came from, then loaded with
    // the current page as Referer; the WebView calls are posted to its own thread.
    mPresenter.addPlayAddress(currentLoadingUrl, playDetail.getTitle(), iframeUrl);
    mWebView.post(() -> loadUrl(iframeUrl, mWebView.getUrl()));
  }

  @Override
  public void catchVideo(String videoUrl) {
    catchVideoUrl = videoUrl;
    // The address is stored at once, but the prompt check and dialog run on the WebView's thread.
    mWebView.post(() -> {
      if (dialogIsShow) {
        return;
      }
      showNativePlayDialog();
    });
  }

  @Override
  public void getLinesByWebView(String html) {

  }

  @Override
  public void getEddDMRealVideoUrl(String json) {
    VideoPlayUtils.playRealVideo(this, json);
  }

  @Override
  public void password(String html) {

  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    // The clipboard is read before loading, and the WebView is set up before the first loadUrl so
    // the clients and the didi_control interface are in place for the first page.
    clipText = LinkUtils.getClipboardText();
    // 初始化webview
    initMainWebView();
    // The launching intent must carry a serialized PlayDetail under "playDetail"; the first load
    // sends the detail's link as Referer, unlike switchEpisode.
    playDetail = (PlayDetail) getIntent().getSerializableExtra("playDetail");
    loadUrl(playDetail.getPlayLink(), playDetail.getLink());
  }

  public void initMainWebView() {
    initSettings(mWebView);
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // At full progress the loading view is hidden and the site script from ScriptUtils for
        // currentLoadingUrl is run; with none, a default script stretches the first video element,
        // reports its src through didi_control, and the mask is hidden. The null check covers
        // callbacks after unbinding.
        if (newProgress >= 100 && fl_mask != null) {
          hideLoading();
          String js = ScriptUtils.getScript(currentLoadingUrl);
          if (js == null) {
            callJs("javascript: var videoElements = document.getElementsByTagName('video'); if(videoElements.length > 0) {" +
              "    videoElements[0].style.height = '100%';" +
              "   didi_control.catchVideo(videoElements[0].src) }");
            fl_mask.setVisibility(View.GONE);
          } else {
            callJs(js);
          }
        }
      }
    });
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (checkUrlIsVideo(url)) {
          // The page's own URL and the address already captured are skipped, so a video page or
          // repeated requests for the same stream don't prompt again; a new address is broadcast
          // on "REFRESH_PLAY_URL" before the prompt check.
          if (url.equals(currentLoadingUrl)) {
            return;
          }
          if (url.equals(catchVideoUrl)) {
            return;
          }
          catchVideoUrl = url;
          EventBus.getDefault().post(catchVideoUrl, "REFRESH_PLAY_URL");
          if (dialogIsShow) {
            return;
          }
          view.post(() -> showNativePlayDialog());
        }
        Logger.debug("onLoadResource:" + url);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        hideLoading();
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.info(TAG, "当前加载的url = " + url);
        // Runs for each page start, including iframe loads, so the loading view reappears each
        // time.
        isLoadFinish = false;
        showLoading();
      }


      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String url) {
        Logger.error(description + "-- error code " + errorCode + " of " + url);
        // Only a failure of the URL last requested through loadUrl shows the toast; other failures
        // are just logged.
        if (url.equals(currentLoadingUrl)) {
          ToastUtils.showToast("加载失败, 请检查网络!");
        }
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load waits until the user chooses; Continue proceeds, Cancel cancels.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(PlayerActivity.this);
        builder.content("SSL链接不安全, 是否继续加载？");
        builder.positiveText("继续");
        builder.onPositive((dialog, which) -> handler.proceed());
        builder.negativeText("取消");
        builder.onNegative((dialog, which) -> handler.cancel());
        builder.show();
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Logger.debug("Request:" + request.getUrl().toString());
        return super.shouldInterceptRequest(view, request);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URLs starting with "intent" or "youku" return true so the WebView does not navigate to
        // them; all others get default handling.
        if (url.startsWith("intent") || url.startsWith("youku")) {
          return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
      }
    });
    // On each touch reported by MyWebView, LinkUtils.launchExternal is tried, failures only
    // printed, and the top bar is then shown.
    mWebView.setTouchListener(() -> {
      try {
        LinkUtils.launchExternal(this);
      } catch (Exception e) {
        e.printStackTrace();
      }
      showTopBar();
    });
    // Page downloads go to DownloadUtils with only the URL; user agent, type and length are
    // dropped.
    mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
      DownloadUtils.download(url);
    });
    mWebView.setOnLongClickListener(v -> {
      WebView.HitTestResult result = mWebView.getHitTestResult();
      int type = result.getType();
      // Long presses on images are consumed by returning true; other hit types return false and
      // keep default handling.
      if (type == WebView.HitTestResult.IMAGE_TYPE
        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
        // 获取图片的路径
        result.getExtra();
        return true;
      }
      return false;
    });
  }

  public void initSettings(WebView webView) {
    // Registers the bridge under "didi_control", the name the injected scripts call; a new
    // interface only appears in pages loaded after this call.
    webView.addJavascriptInterface(new JsInterface(this), "didi_control");
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    // Every request reports this fixed mobile Chrome user agent.
    webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Mobile Safari/537.36");
    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    webSettings.setAllowFileAccess(true);
    webSettings.setSupportZoom(true);
    webSettings.setLoadWithOverviewMode(true);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // On Lollipop and later, HTTPS pages may load some HTTP content.
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    webSettings.setUseWideViewPort(true);
  }

  @Override
  public int initView(@Nullable Bundle savedInstanceState) {
    // Makes the status bar transparent and returns the layout for this screen.
    LinkUtils.setTransparentStatusBar(this);
    return R.layout.activity_player;
  }

  /**
   * 点击回退.
   */
  @OnClick(R.id.iv_back)
  @Override
  public void onBackPressed() {
    // Also bound to the back icon: the saved clipboard text is restored, then the whole process
    // exits instead of finishing the activity.
    LinkUtils.copyText(clipText);
    System.exit(0);
  }

  @OnClick({R.id.iv_menu, R.id.iv_player})
  void onClick(View v) {
    // The menu button builds the popup if needed and hides the top bar before showing it. The
    // player button prompts when a video was captured, else downloads oPlayAddress.
    switch (v.getId()) {
      case R.id.iv_menu: {
        if (playMenuPopupWindow == null) {
          playMenuPopupWindow = new PlayMenuPopupWindow(this);
          playMenuPopupWindow.setPlayDetail(playDetail);
        }
        hideTopBar();
        playMenuPopupWindow.show(getWindow().getDecorView());
        break;
      }
      case R.id.iv_player: {
        if (StringUtils.isNotEmpty(catchVideoUrl)) {
          popPlayHint();
        } else {
          DownloadUtils.download(playDetail.getoPlayAddress());
        }
        break;
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing the reused dialog keeps it from outliving the activity's window.
    DialogUtils.dismiss(playDialog);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The clipboard text is restored each time the screen leaves the foreground, and the WebView
    // is paused with it.
    LinkUtils.copyText(clipText);
    mWebView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mWebView.onResume();
  }

  @Override
  public void setupActivityComponent(@NonNull AppComponent appComponent) {
    // Builds the player component from a module holding this view plus the app component, and
    // injects this activity's dependencies.
    DaggerPlayerComponent //如找不到该类,请编译一下项目
      .builder()
      .playerActivityModule(new PlayerActivityModule(this))
      .appComponent(appComponent)
      .build()
      .inject(this);
  }

  @Override
  public void killMyself() {

  }

  @Override
  public void callFinish() {

  }

  @Override
  public void showMessage(@NonNull String message) {

  }

  @Override
  public void launchActivity(@NonNull Intent intent) {

  }

  @Override
  public void clickPlay(String playAddress) {
    // Hands the address to VideoPlayUtils.playVideo.
    VideoPlayUtils.playVideo(this, playAddress);
  }

  @Override
  public void getHtml(String html) {

  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void showLoading() {
    if (ll_loading == null) {
      return;
    }
    // The mask covers the page only when ScriptUtils says the current URL needs one; the null
    // check covers calls after unbinding.
    if (ScriptUtils.isMaskRequired(currentLoadingUrl)) {
      fl_mask.setVisibility(View.VISIBLE);
    }
    ll_loading.setVisibility(View.VISIBLE);
    rotateloading.setStart(true);
    rotateloading.start();
  }

  /**
   * 隐藏顶部栏
   */
  @Override
  public void hideTopBar() {
    rl_topbar.setVisibility(View.GONE);
  }

  @Override
  public void hideLoading() {
    if (ll_loading == null) {
      return;
    }
    // Hides only the loading view and drops the spinner's animation listener; the mask is left as
    // it is.
    ll_loading.setVisibility(View.GONE);
    rotateloading.setAnimationListener(null);
  }
}
