/*
 * Plays a video page full screen inside an AgentWeb container. initData parses optional request
 * headers from a JSON extra; initSetting then builds the web view in fl_parent and loads the url
 * with those headers, and an OrientationHelper is created afterwards. Page progress hides the
 * spinner and, once the page is complete, clicks play buttons by script. Image requests to one
 * fixed HTTPS host are fetched directly and answered with added CORS headers. Pause, resume and
 * destroy are forwarded to the AgentWeb instance once it exists.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.valberex.dddm.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class WebPlayActivity extends BaseActivity {
    @BindView(R.id.fl_parent)
    FrameLayout fl_parent;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    AgentWeb mAgentWeb;
    OrientationHelper orientationUtils;
    /**
     * Stays null when the "requestHeaders" extra is missing or empty, in which case loadUrl
     * receives null headers.
     */
    Map<String, String> requestHeaders = null;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        try {
            // The full-screen flag and hidden navigation keys are set before the layout is
            // returned. Any failure is only logged, so the screen still opens.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            CommonUtil.hideNavKey(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.layout.activity_web_play;
    }

    String videoUrl = "";

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String headers = getIntent().getStringExtra("requestHeaders");
        if (StringUtils.isNotEmpty(headers)) {
            // TypeToken keeps the generic Map<String, String> type for Gson; for example,
            // '{"Referer":"x"}' becomes a map with one entry.
            requestHeaders = new Gson().fromJson(headers, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        videoUrl = getIntent().getStringExtra("url");
        initSetting(videoUrl);
        iv_back.setOnClickListener(v -> {
            onBackPressed();
        });
        orientationUtils = new OrientationHelper(this);
        orientationUtils.setEnabled(true);
        orientationUtils.setRotateWithSystem(false);
    }

    public void initSetting(String url) {
        // -1 for width and height is MATCH_PARENT, so the web view fills fl_parent at child index
        // 0.
        AgentWeb.CommonBuilder preAgentWeb =
                AgentWeb.with(this)
                        .setAgentWebParent(fl_parent, 0, new FrameLayout.LayoutParams(-1, -1))
                        .useDefaultIndicator();
        preAgentWeb.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK);
        preAgentWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The spinner is hidden at 60 percent, before the page has finished.
                if (newProgress >= 60) {
                    rotateloading.stop(null);
                    rotateloading.setVisibility(View.GONE);
                }
                // One second after 100 percent, the script clicks every element whose text
                // contains the fixed play label and calls didi_control.clickPlay for each one.
                if (newProgress >= 100) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl("javascript: var btns = document.getElementsByTagName('*'); for(var i = 0; i < btns.length; i++){    if(btns[i].textContent.includes('点击播放')){btns[i].click();didi_control.clickPlay('')}}");
                        }
                    }, 1000);
                }
            }
        });
        preAgentWeb.setWebViewClient(new WebViewClient() {
            // The WebResourceRequest overload exists only from Lollipop on. Requests to other
            // hosts take the default path. For the fixed host, the image is fetched over a
            // separate connection with a 10 s connect and 300 s read timeout. All of its response
            // headers are copied, and CORS headers allowing ORIGIN_DOMAIN are added. The body
            // stream is returned as a 200 OK response. If an exception is thrown, the request
            // falls back to the default path.
            @Nullable
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                String url = request.getUrl().toString();
                com.jess.arms.utils.LogUtils.debugInfo(url);
                if (!url.startsWith("https://pic.rmb.bdstatic.com/")) {
                    return super.shouldInterceptRequest(view, request);
                }
                Map<String, String> headers = new ArrayMap<>();
                try {
                    URL imgUrl = new URL(url);
                    // The cast holds because only https addresses reach this point, and those open
                    // as HttpsURLConnection.
                    HttpsURLConnection imgConnection = (HttpsURLConnection) imgUrl.openConnection();
                    imgConnection.setConnectTimeout(10000);
                    imgConnection.setReadTimeout(300000);
                    Set<String> key = imgConnection.getHeaderFields().keySet();
                    for (String k : key) {
                        String s = imgConnection.getHeaderField(k);
                        headers.put(k, s);
                    }
                    headers.put("Access-Control-Allow-Origin", Api.ORIGIN_DOMAIN);
                    headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
                    headers.put("Access-Control-Allow-Credentials", "true");
                    headers.put("Access-Control-Expose-Headers", "ETag, Content-Length, x-bce-next-append-offset, x-bce-object-type, x-bce-request-id");
                    return new WebResourceResponse(imgConnection.getContentType(), "utf-8", HttpURLConnection.HTTP_OK, "OK", headers, imgConnection.getInputStream());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, request);
            }


        });
        // The AgentWeb instance is only obtained after ready(), so the URL is loaded last.
        AgentWeb.PreAgentWeb ready = preAgentWeb.createAgentWeb();
        ready.ready();
        mAgentWeb = ready.get();
        mAgentWeb.getUrlLoader().loadUrl(url, requestHeaders);

    }

    @Override
    protected void onDestroy() {
        // mAgentWeb is only set at the end of initSetting, so every lifecycle forward checks for
        // null. The helper is released before super.onDestroy.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        if (orientationUtils != null)
            orientationUtils.release();
        super.onDestroy();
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
