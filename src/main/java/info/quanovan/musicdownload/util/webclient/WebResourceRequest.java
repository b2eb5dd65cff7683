/*
 * Copies the URL, headers and method from the system request when it is built, and derives the
 * referring page from those headers.
 */
package info.quanovan.musicdownload.util.webclient;

import android.net.Uri;

import java.util.Map;

/**
 * WebView 的一次资源请求 (系统 WebResourceRequest 加上来源页)。
 */
public class WebResourceRequest {
    private final Uri url;
    private final Map<String, String> requestHeaders;
    private final String method;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        this.url = request.getUrl();
        this.requestHeaders = request.getRequestHeaders();
        this.method = request.getMethod();
    }

    public Uri getUrl() {
        return url;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public String getMethod() {
        return method;
    }

    public String getReferrer() {
        // Looks up the exact key "Referer"; if there are no headers, or none under that spelling,
        // the result is null.
        return requestHeaders == null ? null : requestHeaders.get("Referer");
    }
}
