package info.quanovan.musicdownload.util;

import android.os.Build;

/**
 * WebView 相关。
 */
public class WebViewUtil {

    /**
     * 系统能否报告 WebView 渲染进程崩溃 (Android 8.0 起)
     */
    public static boolean isCrashable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
