/*
 * Routes WebView resource requests to an overload that subclasses can override. The framework
 * callback wraps the system request in this package's WebResourceRequest and passes it on. The
 * base overload returns null, so WebView loads the resource itself.
 */
package info.quanovan.musicdownload.util.webclient;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 的页面客户端: 资源请求交给 {@link #shouldInterceptRequest(WebView, WebResourceRequest)},
 * 由子类决定拦截与否 (返回 null 时 WebView 自己加载)。
 */
public class ProxyWebViewClient extends WebViewClient {

    public ProxyWebViewClient(WebView webView) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, android.webkit.WebResourceRequest request) {
        return shouldInterceptRequest(view, new WebResourceRequest(request));
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }
}
