package info.quanovan.musicdownload.util;

import android.net.Uri;

/**
 * 地址工具。
 */
public class UrlUtils {

    /**
     * 地址的协议和主机部分 (含端口), 不带结尾的 /, 例如 http://a.example:8080/x/y 得到 http://a.example:8080;
     * 调用处在它后面接以 / 开头的站内路径, 或用它替换主机
     */
    public static String getBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getAuthority() == null) return url;
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /**
     * 协议和主机部分, 不带结尾的 /, 例如 http://a.example/x 得到 http://a.example
     */
    public static String getHost(String url) {
        String base = getBaseUrl(url);
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public static String baseUrl(String url) {
        return getBaseUrl(url);
    }

    /**
     * 地址的主机名, 例如 http://a.example:8080/x 得到 a.example; 不是地址时为 null
     */
    public static String getDomain(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /**
     * 请求这个网页上的图片时用的 Referer: 网页所在站点, 例如 http://a.example/x/y 得到 http://a.example
     */
    public static String getReferer(String url) {
        return getBaseUrl(url);
    }
}
