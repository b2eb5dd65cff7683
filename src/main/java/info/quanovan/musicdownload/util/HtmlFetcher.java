/*
 * Downloads a page with the app's shared OkHttp client and parses it into a jsoup Document,
 * emitted through an RxJava Observable. fetch and its aliases send a GET, and post sends a form
 * body; both go through load, which builds the request with the current user agent. The work runs
 * only when subscribed, and on the subscribing thread, so callers should subscribe on a background
 * scheduler.
 */
package info.quanovan.musicdownload.util;

import com.jess.arms.utils.ArmsUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用应用的 OkHttpClient 取网页并交给 jsoup 解析 (相对地址按网页地址解析)。
 */
public class HtmlFetcher {

    public static Observable<Document> fetch(String url) {
        return load(url, null);
    }

    public static Observable<Document> get(String url) {
        return fetch(url);
    }

    public static Observable<Document> fetchDocument(String url) {
        return fetch(url);
    }

    /**
     * 提交表单 (值可以是已经编码过的) 后解析返回的网页
     */
    public static Observable<Document> post(String url, Map<String, String> data) {
        // Values are added with addEncoded, so callers pass them already form-encoded and existing
        // percent escapes are kept as they are.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : data.entrySet()) {
            form.addEncoded(field.getKey(), field.getValue());
        }
        return load(url, form.build());
    }

    private static Observable<Document> load(String url, RequestBody form) {
        return Observable.fromCallable(() -> {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .header("User-Agent", UserAgentProvider.getUserAgent());
            // A null form means a GET; otherwise the same builder becomes a POST.
            Request request = (form == null ? builder : builder.post(form)).build();
            try (Response response = ArmsUtils.obtainAppComponentFromContext(RetrofitClient.getContext())
                    .okHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body becomes an IOException, which reaches the
                // subscriber as onError; a 404, for example, gives "HTTP 404 " followed by the
                // url.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                // Passing url as the base URI lets jsoup resolve relative links, for example
                // through absUrl, against the page address.
                return Jsoup.parse(body.string(), url);
            }
        });
    }

    public static Observable<Document> getDocument(String url) {
        return fetch(url);
    }

    public static Observable<Document> resolve(String url) {
        return fetch(url);
    }
}
