/*
 * Holds the API domain chosen at startup and tells whether a URL belongs to one of the app's API
 * domains.
 */
package info.quanovan.musicdownload.util;

import info.quanovan.musicdownload.mvp.model.api.Api;

/**
 * 当前使用的接口域名; 请求地址属于自己服务器时, BaseHttpHandler 把域名换成它。
 */
public class RetryUtils {

    /**
     * 检测可用后的接口域名, 为空时不替换
     */
    public static String BASE_URL = "";

    public static boolean isApiUrl(String url) {
        if (url == null) return false;
        for (String domain : Api.DOMAINS) {
            if (url.startsWith(domain)) return true;
        }
        // The empty check matters because every string starts with "", so an unset BASE_URL would
        // otherwise match any URL.
        return StringUtils.isNotEmpty(BASE_URL) && url.startsWith(BASE_URL);
    }
}
