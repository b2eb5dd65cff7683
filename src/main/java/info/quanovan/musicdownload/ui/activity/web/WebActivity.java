/*
 * Shows a web page in an in-app WebView, taking the page address and the toolbar title from the
 * launching Intent, with a spinner while pages load and a mask over the page until loading
 * settles. initData has to call initMainWebView before loadUrl so that the settings, the
 * "didi_control" bridge and both clients are in place. The progress callback reads the url field
 * and the isFirst flag to run a one-time script on two kinds of pages; each script reads an
 * extraction code from the page and passes it to didi_control.password. The password method copies
 * a received code to the clipboard, or closes the screen when the code is "-1".
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.ui.view.MyWebView;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.JsInterface;
import info.quanovan.musicdownload.util.PlayerBaseView;
import info.quanovan.musicdownload.util.DownloadUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.VideoPlayUtils;

import logging.core.Logger;

/**
 * Of the PlayerBaseView callbacks here, clickPlay and getEddDMRealVideoUrl pass their argument on
 * to VideoPlayUtils, password acts on the code, and the other five have empty bodies.
 */
public class WebActivity extends BaseActivity implements PlayerBaseView {


    @BindView(R.id.fl_parent)
    FrameLayout fl_parent;

    @BindView(R.id.webview)
    MyWebView mWebView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fl_mask)
    FrameLayout fl_mask;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    /**
     * Starts true and is set false once a one-time script has been injected; nothing sets it back,
     * so later loads of the same page do not run the script again.
     */
    boolean isFirst = true;
    public static final int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;

    /**
     * Reads the url field, so it only gives a meaningful answer after initData has assigned it.
     */
    private boolean isByXinshijie() {
        return url.startsWith("http://www.yayashare.com/bdpan/");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initSettings(WebView webView) {
        // Registered before any page loads, because the injected scripts call didi_control while
        // the page is running.
        webView.addJavascriptInterface(new JsInterface(this), "didi_control");
        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //开启本地存储
        webSettings.setDomStorageEnabled(true);
        // A fixed mobile Chrome user agent, so sites see a mobile browser instead of the default
        // WebView agent.
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Mobile Safari/537.36");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);//设置自动加载图片
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        //支持使用js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from Lollipop on; compatibility mode lets HTTPS pages
        // load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //自适应屏幕
        webSettings.setUseWideViewPort(true);
    }

    /**
     * 初始化主页面WebView
     */
    public void initMainWebView() {
        initSettings(mWebView);


        // At 100 percent the spinner is hidden. On RESOURCE_DOMAIN pages, the first completed load
        // of the requested address runs the link script, and any later completion hides the mask
        // after one second. Below 100 percent the mask is dropped at once for pages outside
        // RESOURCE_DOMAIN, so only RESOURCE_DOMAIN pages stay covered while they load.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Views are nulled on unbinding, but the WebView can still report progress after
                // that.
                if(fl_mask == null) {
                    return;
                }
                if (newProgress >= 100) {
                    hideLoading();
                    if (url.startsWith(Api.RESOURCE_DOMAIN)) {
                        // view.getUrl() equals url only while the view is still on the start page.
                        // Together with isFirst, this confines the script to that page and runs it
                        // once.
                        if (url.equals(view.getUrl()) && isFirst) {
                            // If the page has a res_links_a element, the script takes the first
                            // res_links_pswd text with ')' removed, reports it, and clicks the
                            // first link. The page that link opens then completes with a different
                            // address and falls into the else branch. If there is no such element,
                            // the script reports "-1".
                            callJs("javascript: var reDivs = document.getElementsByClassName('res_links_a'); if(reDivs.length > 0){var pw =  document.getElementsByClassName('res_links_pswd')[0].textContent.replace(')','');didi_control.password(pw);;reDivs[0].click()}else{didi_control.password('-1');}");
                            isFirst = false;
                        } else {
                            // The check is repeated inside the delayed runnable because the
                            // activity may be torn down during that second.
                            fl_mask.postDelayed(() -> {
                                if(fl_mask == null) {
                                    return;
                                }
                                fl_mask.setVisibility(View.GONE);
                            }, 1000);
                        }
                    } else if (isByXinshijie()) {
                        if (isFirst) {
                            // Reports the data-clipboard-text attribute of the copyyzm element.
                            // These pages already lost their mask in the below-100 branch.
                            callJs("javascript: var pwd = document.getElementById('copyyzm').getAttribute('data-clipboard-text'); didi_control.password(pwd);");
                            isFirst = false;
                        }
                    }
                } else {
                    if (!url.startsWith(Api.RESOURCE_DOMAIN)) {
                        fl_mask.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The spinner is shown on every page start and hidden on every finish; load errors are
        // only logged.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.debug("onLoadResource:" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error(description + "-- error code " + errorCode + " of " + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时取消加载
                handler.cancel();
            }

            // Returning true stops the WebView from loading the address itself. Listed app schemes
            // go to an ACTION_VIEW Intent. Addresses starting with "intent" or "youku" are
            // swallowed, neither opened nor loaded. Everything else takes the default path, which
            // lets the WebView load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                try {
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮箱
                            || url.startsWith("tel:")//电话
                            || url.startsWith("bdnetdisk://")//百度网盘
                            || url.startsWith("dianping://")//大众点评
                    ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    e.printStackTrace();
                    return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转
                }

                if (url.startsWith("intent")
                        || url.startsWith("youku")) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
        // Only the address is passed to DownloadUtils; the user agent, MIME type and size are
        // dropped.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            DownloadUtils.download(url);
        });
        // A long press on an image or image link returns true, which consumes the event so no
        // default long-press handling follows; other targets return false.
        mWebView.setOnLongClickListener(v -> {
            final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
            if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                    hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                final String saveImageUrl = hitTestResult.getExtra(); //获取图片地址
                return true;
            }
            return false;
        });
    }

    /**
     * Opens a system chooser over image pickers; the result is tagged with request code
     * REQ_CHOOSE.
     */
    private void chosePic() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        this.startActivityForResult(wrapperIntent, REQ_CHOOSE);
    }

    @SuppressLint("JavascriptInterface")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void callJs(String method) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(method, value -> {
                //此处为 js 返回的结果
            });
        } else {
            mWebView.loadUrl(method);
        }
    }


    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The layout returned here supplies the views that WebActivity_ViewBinding assigns to the
        // fields above.
        return R.layout.activity_player;
    }

    /**
     * The page address from the "url" extra. Progress callbacks read it, but they only fire after
     * initData has assigned it and started loadUrl.
     */
    String url;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initMainWebView();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        url = getIntent().getStringExtra("url");
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        // The mask goes up before loading starts; the progress callback decides when it comes
        // down.
        fl_mask.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the WebView so its page activity follows the
        // activity's lifecycle.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }


    public void hideLoading() {
        // ll_loading and rotateloading are bound and cleared together, so checking one covers both
        // when callbacks arrive after unbinding.
        if (ll_loading == null) return;
        ll_loading.setVisibility(View.GONE);
        rotateloading.stop(null);
    }

    public void showLoading() {
        if (ll_loading == null) return;
        ll_loading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void catchVideo(String video) {

    }

    @Override
    public void clickPlay(String obj) {
        VideoPlayUtils.clickPlay(this, obj);
    }

    @Override
    public void getEddDMRealVideoUrl(String json) {
        VideoPlayUtils.playRealVideoUrl(this, json);
    }


    @Override
    public void catchIframe(String iframe) {

    }

    @Override
    public void password(String code) {
        // "-1" is the value the link script sends when the page has no link. It closes the screen
        // and shows an error saying the resource is not uploaded yet. Any other code is shown in a
        // message and copied to the clipboard.
        if ("-1".equals(code)) {
            finish();
            ToastUtils.showError("抱歉，当前动漫还未上传百度云资源!");
        } else {
            ToastUtils.showMessage("提取码: " + code + " 已复制");
            LinkUtils.copyToClipboard(code);
        }
    }

    @Override
    public void getHtml(String htmlPageCode) {

    }

    @Override
    public void getLinesByWebView(String source) {

    }


    @Override
    public void callFinish() {

    }
}
