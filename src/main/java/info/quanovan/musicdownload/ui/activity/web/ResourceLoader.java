/*
 * Fetches a WebView resource through the app's OkHttpClient taken from the AppComponent. It copies
 * the request headers plus an optional Referer and wraps the reply as a WebResourceResponse.
 * Methods other than GET return null so the WebView loads them itself.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.webkit.WebResourceResponse;

import com.jess.arms.utils.ArmsUtils;

import java.io.IOException;
import java.util.Map;

import info.quanovan.musicdownload.util.RetrofitClient;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用应用自己的网络 (OkHttp) 加载 WebView 的 GET 请求; 其它请求返回 null, 由 WebView 自己加载。
 */
public class ResourceLoader {

    public static WebResourceResponse load(String url, Map<String, String> headers, String method, String referer) throws IOException {
        // A null method is treated as GET.
        if (method != null && !"GET".equalsIgnoreCase(method)) return null;
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) builder.header(header.getKey(), header.getValue());
        }
        // Applied after the copied headers, so this argument replaces any Referer already in the
        // map.
        if (referer != null) builder.header("Referer", referer);
        Response response = ArmsUtils.obtainAppComponentFromContext(RetrofitClient.getContext()).okHttpClient()
                .newCall(builder.build()).execute();
        // With no Content-Type the reply is labelled text/html in UTF-8, and a type without a
        // charset also gets UTF-8; for example, text/css gives mime text/css with encoding UTF-8.
        MediaType type = response.body().contentType();
        return new WebResourceResponse(type == null ? "text/html" : type.type() + "/" + type.subtype(),
                type == null || type.charset() == null ? "UTF-8" : type.charset().name(), response.body().byteStream());
    }
}
