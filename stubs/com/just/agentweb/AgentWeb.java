// Stand-in for AgentWeb (not served here): only the members the app calls.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A WebView put into a parent view, set up by a builder: settings, clients, JavaScript interfaces,
 * then the first page.
 */
public class AgentWeb {

    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public IUrlLoader getUrlLoader() {
        return new IUrlLoader() {
            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url);
            }

            @Override
            public void loadUrl(String url, Map<String, String> headers) {
                webView.loadUrl(url, headers);
            }

            @Override
            public void stopLoading() {
                webView.stopLoading();
            }
        };
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return (js, callback) -> webView.evaluateJavascript(js, callback);
    }

    public WebLifeCycle getWebLifeCycle() {
        return this::destroy;
    }

    /** Goes back inside the page history; false when there is nothing to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            return setAgentWebParent(parent, -1, lp);
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            return new IndicatorBuilder(new CommonBuilder(activity, parent, index, lp));
        }
    }

    public static class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        /**
         * Both indicator choices return the same builder and no progress bar is ever shown, unlike
         * AgentWeb, where useDefaultIndicator adds a loading bar above the page.
         */
        public CommonBuilder useDefaultIndicator() {
            return builder;
        }

        public CommonBuilder closeIndicator() {
            return builder;
        }
    }

    public static class CommonBuilder {
        private final Activity activity;
        private final ViewGroup parent;
        private final int index;
        private final ViewGroup.LayoutParams lp;
        private final Map<String, Object> interfaces = new LinkedHashMap<>();
        private IAgentWebSettings settings;
        private android.webkit.WebChromeClient chromeClient;
        private android.webkit.WebViewClient viewClient;

        CommonBuilder(Activity activity, ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            this.activity = activity;
            this.parent = parent;
            this.index = index;
            this.lp = lp;
        }

        /** How links to other apps are opened; the plain WebView leaves them to the client. */
        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            // The ways argument is ignored and nothing is stored, whereas in AgentWeb it decides
            // whether a link that opens another app asks the user first or opens it directly.
            return this;
        }

        public CommonBuilder addJavascriptInterface(String name, Object object) {
            interfaces.put(name, object);
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            this.chromeClient = client;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            this.viewClient = client;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            WebView webView = new WebView(activity);
            parent.addView(webView, index, lp);
            // With no settings object given, this stub only turns on JavaScript and DOM storage,
            // while AgentWeb's default settings configure more of WebSettings.
            IAgentWebSettings webSettings = settings != null ? settings : new AbsAgentWebSettings() {
                @Override
                protected void bindAgentWebSupport(AgentWeb agentWeb) {
                }
            };
            webSettings.toSetting(webView);
            if (webSettings instanceof WebListenerManager) {
                ((WebListenerManager) webSettings).setDownloader(webView, null);
            }
            if (viewClient != null) webView.setWebViewClient(viewClient);
            if (chromeClient != null) webView.setWebChromeClient(chromeClient);
            for (Map.Entry<String, Object> entry : interfaces.entrySet()) {
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
            AgentWeb agentWeb = new AgentWeb(webView);
            if (webSettings instanceof AbsAgentWebSettings) {
                ((AbsAgentWebSettings) webSettings).bindAgentWebSupport(agentWeb);
            }
            return new PreAgentWeb(agentWeb);
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /**
         * ready() does nothing here because createAgentWeb has already applied every setting and
         * client, whereas in AgentWeb it is ready() that finishes that setup.
         */
        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.getUrlLoader().loadUrl(url);
            return agentWeb;
        }

        public AgentWeb get() {
            return agentWeb;
        }
    }
}
