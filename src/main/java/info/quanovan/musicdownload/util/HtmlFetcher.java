package info.quanovan.musicdownload.util;

import com.jess.arms.utils.ArmsUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用应用的 OkHttpClient 取网页并交给 jsoup 解析 (相对地址按网页地址解析)。
 */
public class HtmlFetcher {

    public static Observable<Document> fetch(String url) {
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder()
                    .url(url)
                    .header("User-Agent", UserAgentProvider.getUserAgent())
                    .build();
            try (Response response = ArmsUtils.obtainAppComponentFromContext(RetrofitClient.getContext())
                    .okHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                return Jsoup.parse(body.string(), url);
            }
        });
    }

    // web

    public static Observable<Document> getDocument(String url) {
        return fetch(url);
    }

    public static Observable<Document> fetchDocument(String url) {
        return fetch(url);
    }

    public static Observable<Document> resolve(String url) {
        return fetch(url);
    }
}
