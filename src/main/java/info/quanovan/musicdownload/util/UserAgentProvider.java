/*
 * Builds a mobile Chrome User-Agent that embeds this device's Android release and model, read from
 * Build on each call.
 */
package info.quanovan.musicdownload.util;

import android.os.Build;

/**
 * 手机浏览器的 User-Agent。
 */
public class UserAgentProvider {

    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.136 Mobile Safari/537.36";
    }
}
