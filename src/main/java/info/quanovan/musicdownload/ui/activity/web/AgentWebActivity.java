/*
 * Hosts an in-app browser built on AgentWeb that opens the URL passed in the intent, rewrites
 * known sites by injecting JavaScript as each page loads, and passes page actions back to native
 * code. initData reads the url, title and clickPosition extras and hands the url to initSetting,
 * which wires the JS interface, settings, chrome client and web client before starting the load.
 * Progress callbacks run the site-specific scripts. On one site the collection button is rebound
 * to call collect through the "didi_control" interface, and isCollect and collect keep the shared
 * isCollect flag and the button's active class in step. Menu items open a purchase dialog or a
 * share sheet for the WebView's current URL.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.CollectStatus;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.view.ActivityUtils;
import info.quanovan.musicdownload.util.MangabzJsInterface;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.SpanBuilder;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.MiniProgramUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.HashSet;

public class AgentWebActivity extends BaseActivity {

    /**
     * Null until initSetting creates it, which is why the lifecycle, back and collect-sync methods
     * all null-check it before reaching the WebView.
     */
    AgentWeb mAgentWeb;



    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.ll_parent)
    LinearLayout ll_parent;

    /**
     * Set from the "url" extra in initData; the isQuark, isDalv, isMangabz and isGpt checks all
     * read this starting URL, not the page the user has since navigated to.
     */
    String url = "";

    String title = "";

    /**
     * Index into the page's elements with class 'open' that gets clicked automatically on search
     * pages; defaults to 0 when the extra is absent.
     */
    int clickPosition = 0;

    /**
     * Guards the automatic click so it fires once per load: cleared while progress is under 80,
     * set when the click is injected.
     */
    boolean entryClicked = false;

    public static void deleteCookiesForDomain(Context context, String urlString) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager == null) {
            return;
        }

        // On API levels below 11 a leading dot is stripped before the lookup.
        if (Build.VERSION.SDK_INT < 11 && urlString.startsWith(".")) {
            urlString = urlString.substring(1);
        }

        // Returns null when no cookies match, in which case nothing is written or flushed.
        String cookieString = cookieManager.getCookie(urlString);
        if (cookieString != null) {
            String[] parts = cookieString.split(";");
            for (String part : parts) {
                // split always yields at least one element, so index 0 (the cookie name) exists
                // even for a part with no '='.
                String[] cookieNameValue = part.split("=");
                HashSet<String> stringHashSet = getDomainSet(urlString);
                for (String domain : stringHashSet) {
                    cookieManager.setCookie(domain, cookieNameValue[0] + "=; Expires=Wed, 31 Dec 2015 23:59:59 GMT");
                }
            }
            // flush persists the expired cookies to storage right away; it exists only from API
            // 21.
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.flush();
            }
        }
    }
    /**
     * Run on every progress callback, so it removes the first header element and first share-box
     * element whenever they appear; the length checks keep the script from failing on pages
     * without them.
     */
    String javascript_removeHeader = "javascript:" +
                "var headers = document.getElementsByTagName('header');" +
                "if(headers.length>0){" +
                "headers[0].remove();" +
                "}" +
                "var shareBox = document.getElementsByClassName('share-box');" +
                "if(shareBox.length>0){" +
                "shareBox[0].remove();" +
                "}";
    /**
     * Whether the current page is collected for the user. Written by isCollect from the server and
     * by collect after a successful add or cancel, and read by doCollectJs and collect to choose
     * the next action.
     */
    boolean isCollect = false;
    private void doCollectJs() {
        // Adds or removes the 'active' class on the first btn_collection element, so the page
        // button matches isCollect after every state change.
        String js_checkbox1 = isCollect ? "javascript:var coll = document.getElementsByClassName('btn_collection')[0]; coll.classList.add('active');" :
        "javascript:var coll = document.getElementsByClassName('btn_collection')[0]; coll.classList.remove('active');";
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().loadUrl(js_checkbox1);
        }
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // Formats the UTF-16 code unit as four lowercase hex digits; a surrogate pair
                // becomes two escapes, which JavaScript joins back into one character.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * This and the next two checks match the start of the page URL; each returns false for a null
     * or empty url.
     */
    private boolean isQuark() {
        return StringUtils.isNotEmpty(url) && url.startsWith("https://pan.quark.cn/");
    }

    private boolean isDalv() {
        return StringUtils.isNotEmpty(url) && url.startsWith(Api.DALV_URL);
    }

    private boolean isMangabz() {
        return StringUtils.isNotEmpty(url) && url.startsWith(Api.MANGABZ_URL);
    }

    /**
     * Unlike the prefix checks above, this matches the substring anywhere in the URL.
     */
    private boolean isGpt() {
        return StringUtils.isNotEmpty(url) && url.contains("openai");
    }

    /**
     * Built on the first selection of the buy item and then reused for later selections.
     */
    MaterialDialog buyKeyDialog;
    /**
     * Toggles the collection for pageUrl from the current isCollect value: cancels when collected,
     * adds otherwise. Each request runs on the io scheduler, is dropped when the activity is
     * destroyed, and delivers its result on the main thread, where the flag, a toast and the page
     * button are updated together.
     */
    public void collect(String title, String cover, String pageUrl) {
        if (isCollect) {
            //取消收藏
            RetrofitClient.getInstance()
                    .obtainRetrofitService(CommentApi.class)
                    .cancelCollection(pageUrl)
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ApiResult>() {
                        @Override
                        public void onNext(ApiResult httpResult) {
                            // The flag changes only after the server confirms, so a failed request
                            // leaves both the flag and the button as they were.
                            isCollect = false;
                            ToastUtils.showToast("已取消收藏");
                            doCollectJs();
                        }

                        @Override
                        public void onError(Throwable e, int code) {
                            super.onError(e, code);
                            // After the base observer's own handling, the failure toast is shown
                            // only for code 0.
                            if(code==0){
                                ToastUtils.showError("操作失败!");
                            }
                        }
                    });
        } else {
            RetrofitClient.getInstance()
                    .obtainRetrofitService(CommentApi.class)
                    .addCollection(title, cover, pageUrl)
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ApiResult>() {
                        @Override
                        public void onNext(ApiResult httpResult) {
                            isCollect = true;
                            ToastUtils.showToast("收藏成功");
                            doCollectJs();
                        }

                        @Override
                        public void onError(Throwable e, int code) {
                            super.onError(e, code);
                            if(code==0){
                                ToastUtils.showError("操作失败!");
                            }
                        }
                    });
        }

    }

    private static HashSet<String> getDomainSet(String urlString) {
        HashSet<String> domainSet = new HashSet<>();
        Uri uri = Uri.parse(urlString);
        String host = uri.getHost();
        domainSet.add(host);
        domainSet.add("." + host);

        int firstDotIndex = host.indexOf(".");
        int lastDotIndex = host.lastIndexOf(".");
        if (firstDotIndex != lastDotIndex) {
            // 从第一个.开始截取上级域名，添加到集合中
            String subdomain = host.substring(firstDotIndex);
            domainSet.add(subdomain);
        }
        return domainSet;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ActivityUtils.addActivity(this);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        clickPosition = getIntent().getIntExtra("clickPosition",0);
        initSetting(url);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setTitle(title);
    }

    /**
     * Configures and starts the AgentWeb view inside ll_parent at full width and height. Every
     * listener is attached to the builder before createAgentWeb, ready and go run, and go returns
     * the instance that starts loading pageUrl. The clients close over pageUrl, so the
     * page-specific checks that use it keep the starting URL for the life of the view.
     */
    public void initSetting(String pageUrl) {

        AgentWeb.CommonBuilder builder = AgentWeb.with(this)
                .setAgentWebParent(ll_parent, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator();

        // Links that would open another app ask the user first.
        builder.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK);
        // Exposes the callback to page scripts as the JS object "didi_control", which the injected
        // scripts below call.
        builder.addJavascriptInterface("didi_control", new MangabzJsInterface(new MangabzJsInterface.Callback() {
            @Override
            public void onSearchSuccess(String url) {
                // The callback can run off the main thread, so UI work is posted to ll_parent
                // rather than done directly.
                if (ll_parent == null) {
                    return;
                }
                ll_parent.post(() -> ToastUtils.showToast("验证成功, 即将关闭页面!"));
                // Waits 2000 ms so the toast can be read, then reports RESULT_OK with an empty
                // intent and closes.
                ll_parent.postDelayed(() -> {
                    if (ll_parent == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    AgentWebActivity.this.setResult(RESULT_OK, intent);
                    finish();

                }, 2000);
            }

            @Override
            public void onCollect(String title, String cover, String pageUrl) {
                 AgentWebActivity.this.collect(title, cover, pageUrl);
            }
        }));

        // Replaces the default settings: the downloader is wrapped, and DOM storage is turned on
        // after the base settings are applied.
        builder.setAgentWebWebSettings(new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {

            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // The downloadListener passed in is not used; this wrapper routes downloads to
                // LinkUtils.download instead.
                super.setDownloader(webView, new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        // Downloads started from pages opened on that site's URL are dropped
                        // without any action.
                        if (isQuark()) {
                            //夸克网盘
                            return;
                        }

                        LinkUtils.download(url, "下载失败!");
                    }
                });
                return this;
            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                super.toSetting(webView);
                getWebSettings().setDomStorageEnabled(true);
                return this;
            }
        });
        // Drives all page-specific scripting from load progress, so each script runs once its
        // progress threshold is reached and may run again on later callbacks.
        builder.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (view == null) {
                    return;
                }
                // Repeated on each progress step because header and share elements can be added
                // while the page is still loading.
                view.loadUrl(javascript_removeHeader);
                // On search pages, the entry at clickPosition is clicked once progress reaches 80,
                // so the result list exists before the click. Example: with clickPosition 2 the
                // third element with class 'open' is clicked.
                if (pageUrl.startsWith(Api.BASE_URL+"/s/")) {
                    if (newProgress < 80) {
                        entryClicked = false;
                    } else if (!entryClicked) {//加载到80%后再模拟点击对应条目
                        entryClicked = true;
                        view.loadUrl("javascript:document.getElementsByClassName('open')["+clickPosition+"].click();");
                    }
                }
                // For the site where initSetting leaves visibility alone, reaching 90 is when the
                // view is made visible.
                if (newProgress >= 90) {
                    view.setVisibility(View.VISIBLE);
                }
                // Removes the first element with that class name once the page is mostly loaded.
                if (isQuark() && newProgress >= 80) {
                    //隐藏网盘下载区域
                    view.loadUrl("javascript:document.getElementsByClassName('ShareDetail--down-wrap--uEICbor')[0].remove();");
                }

                // At full load this removes the back bar and rebinds the collection button to pass
                // the page title, the cover image src and pageUrl to didi_control.collect. Both
                // strings go through toJsString so quotes in them cannot break the script.
                // isCollect then fetches the saved state so the button can be marked.
                if (isMangabz() && newProgress >= 100) {
                    String js = "javascript:" +
                            "document.getElementsByClassName('detail-bar-back')[0].remove();" +
                            "document.getElementsByClassName('btn_collection')[0].onclick=function(){" +
                            "var cover = document.getElementsByClassName('detail-bar-img')[0].src; " +
                            "didi_control.collect(" + toJsString(AgentWebActivity.this.title) + ", cover , " + toJsString(pageUrl) + "); " +
                            "}";
                    LogUtils.debugInfo(js);
                    view.loadUrl(js);
                    isCollect(pageUrl);
                }
                // When a search-box element is present, calls the interface's dalv_search_success,
                // then removes the notice and the first head element.
                if (isDalv() && newProgress >= 100) {
                    view.loadUrl("javascript:" +
                            "if(document.getElementsByClassName('search-box').length != 0){" +
                            "didi_control.dalv_search_success('true')" +
                            "}" +
                            "document.getElementById('notice').remove();" +
                            "document.getElementsByClassName('head')[0].remove();");
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });
        builder.setWebViewClient(new WebViewClient() {
            // DOM storage is a setting of the whole WebView, so it follows whichever resource
            // loaded most recently: off for RESOURCE_URL resources, on for everything else.
            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtils.debugInfo("onLoadResource:"+url);
                if (url.startsWith(Api.RESOURCE_URL)) {
                    view.getSettings().setDomStorageEnabled(false);
                } else {
                    view.getSettings().setDomStorageEnabled(true);
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Cancels the load when the certificate check fails.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                LogUtils.debugInfo("shouldInterceptRequest:" + pageUrl);
                WebResourceResponse response = null;
                try {
                    if (request.getUrl().toString().startsWith(Api.STATIC_URL+"/min/g=css")) {
                        AssetManager assetManager = getAssets();
                        InputStream inputStream = assetManager.open("bangumi/g=css.css");
                        return new WebResourceResponse("text/css", "UTF-8", inputStream);
                    }
                    if (request.getUrl().toString().startsWith(Api.STATIC_URL+"/min/g=js")) {
                        AssetManager assetManager = getAssets();
                        InputStream inputStream = assetManager.open("bangumi/g=js.js");
                        return new WebResourceResponse("text/js", "UTF-8", inputStream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    response = ResourceLoader.load(request.getUrl().toString(),request.getRequestHeaders(), request.getMethod(), null);
                } catch (Exception e) {
                    //拦截错误
                }

                return response;
            }

            // Returning true here consumes the URL, so links starting with the two listed prefixes
            // are neither loaded nor handed on; null URLs are left to the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debugInfo("shouldOverrideUrlLoading:" + url);
                if(url == null) return false;

                if(url.startsWith("intent") || url.startsWith("youku")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // WebResourceRequest.getUrl exists only from API 21, so the log line is skipped
                // below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtils.debugInfo("shouldOverrideUrlLoading:"+request.getUrl().toString());
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        AgentWeb.PreAgentWeb preAgentWeb = builder.createAgentWeb();
        preAgentWeb.ready();
        mAgentWeb = preAgentWeb.go(pageUrl);
        // For that site the view is left as the layout made it until progress reaches 90 in
        // onProgressChanged.
        if (!isMangabz()) {
            mAgentWeb.getWebCreator().getWebView().setVisibility(View.VISIBLE);
        }
    }

    UserInfo userInfo = null;

    /**
     * Reads the stored user and, only if one exists, asks the server whether pageUrl is collected.
     * The result sets isCollect and updates the page button; an error resets the flag to false
     * without touching the button.
     */
    public void isCollect(String pageUrl) {
        UserManager.readUserInfo()
                .flatMap(fetched -> {
                    userInfo = fetched;
                    if (userInfo == null) {
                        // With no logged-in user the chain completes empty, so onNext never runs
                        // and isCollect keeps its current value.
                        return Observable.empty();
                    }
                    return RetrofitClient.getInstance()
                            .obtainRetrofitService(CommentApi.class)
                            .getCollectStatus(pageUrl);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CollectStatus>() {
                    @Override
                    public void onError(Throwable e) {
                        isCollect = false;
                    }

                    @Override
                    public void onNext(CollectStatus httpResult) {
                        isCollect = httpResult.getCollect();
                        doCollectJs();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Goes back in the web history first; the activity closes only when there is no view yet
        // or no page to go back to.
        if (mAgentWeb == null || !mAgentWeb.back()) {
            finish();
        }
    }

    QMUIBottomSheet bottomSheet;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_weblink, menu);

        //夸克网盘等页面不显示分享
        if (isQuark() || isMangabz() || isGpt() || url.equals(Api.GPT_URL) || url.equals(Api.GPT_URL_ALT)) {
            menu.findItem(R.id.action_share).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_agentweb;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    protected void onDestroy() {
        if (null != mAgentWeb) {
            // Releases the web view through AgentWeb's lifecycle before the activity itself is
            // torn down.
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_buy:
                // The dialog is built once and kept in buyKeyDialog, so later taps only show it
                // again.
                if (buyKeyDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("购买私人API KEY");
                    SpanBuilder message = new SpanBuilder();
                    message.addTextSpanWithClickCopy(
                            "API KEY是用于访问GPT API的身份密钥, 每个KEY包含5美金聊天额度, 消耗完后需更新key才可继续聊天。" +
                                    "\n当前模式为共用同一个KEY，所以额度会消耗极快。并且聊天速度会受同时使用人数影响而降低。使用私人KEY则不受影响，并且一个KEY可以用很久很久~");
                    message.addTextSpanWithClickCopy(
                            "\n一个API KEY50元,也可以帮忙搭建私人ChatGPT网站(99元),可在任意设备上访问~");

                    builder.content(message);
                    builder.positiveText("添加客服微信购买（加好友请备注GPT）");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The positive button copies the contact ID to the clipboard and tells
                            // the user it was copied.
                            LinkUtils.copy("sample_wechat_id");
                            ToastUtils.showToast("微信号已复制, 请前往微信添加好友!");
                        }
                    });
                    builder.negativeText("取消");
                    buyKeyDialog = builder.build();
                }
                buyKeyDialog.show();
                break;
            case R.id.action_share:
                // Built once on first use; item tags 0 to 3 pick the share action in the click
                // listener.
                if (null == bottomSheet) {
                    QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);
                    builder.addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
                    builder.addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
                    builder.addItem(R.drawable.icon_more_operation_share_moment, "系统分享", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
                    builder.addItem(R.drawable.icon_copy, "复制链接", 3, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);

                    builder.setIsShowButton(true);
                    builder.setOnSheetItemClickListener((dialog, itemView) -> {
                                dialog.dismiss();
                                int shareType = (int) itemView.getTag();
                                // Shares the page the WebView is showing now, which may differ
                                // from the url extra after navigation.
                                String shareUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
                                switch (shareType) {
                                    case 0:
                                    // Tags 0 and 1 are passed on as shareType, so one call handles
                                    // both targets; the title comes straight from the intent
                                    // extra.
                                    case 1: {
                                        MiniProgramUtil.getInstance()
                                                .shareWebPage(getIntent().getStringExtra("title"), "- 嘀嘀动漫,追番神器", BitmapFactory.decodeResource(getResources(), R.drawable.logo2_round), shareUrl, shareType);
                                        break;
                                    }
                                    case 2: {
                                        LinkUtils.share(this, shareUrl);
                                        break;
                                    }
                                    case 3: {
                                        LinkUtils.copy(shareUrl);
                                        ToastUtils.showToast("已复制");
                                        break;
                                    }
                                }
                            });

                    bottomSheet = builder.build();
                }
                bottomSheet.show();
                break;
            default:
                break;
        }

        // Always hands the item on to the superclass, even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().onResume();
        }
    }


}
