package info.quanovan.musicdownload.util;

import info.quanovan.musicdownload.mvp.model.api.Api;

import okhttp3.HttpUrl;

/**
 * 相对地址转成完整地址。
 */
public class UrlResolver {

    /**
     * 以 base 为基准解析 path, 例如 ("http://a.example/x/", "/b.jpg") 得到 http://a.example/b.jpg;
     * 无法解析时原样返回 path。
     */
    public static String resolve(String base, String path) {
        HttpUrl baseUrl = HttpUrl.parse(base);
        HttpUrl url = baseUrl == null ? null : baseUrl.resolve(path);
        return url == null ? path : url.toString();
    }

    /**
     * 是飞极速 (Hali) 站点或其备用站点的地址
     */
    public static boolean matches(String url) {
        return url != null && (url.startsWith(Api.feijisuUrl) || url.startsWith(Api.haliAltHost));
    }
}
