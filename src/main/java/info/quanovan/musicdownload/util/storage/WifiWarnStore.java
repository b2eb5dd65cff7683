/*
 * Keeps whether to warn before playing off WiFi, under wifi_warn in the same "play" file that
 * PlayStore uses, and the warning is on by default. isWifiWarn and setWifiWarn read and write the
 * same key as the other pair of methods.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitClient;

/**
 * 非 WiFi 网络下播放前是否提醒。
 */
public class WifiWarnStore {

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("play", Context.MODE_PRIVATE);
    }

    public static boolean isWarnEnabled() {
        return prefs().getBoolean("wifi_warn", true);
    }

    public static void setWarnEnabled(boolean enabled) {
        prefs().edit().putBoolean("wifi_warn", enabled).apply();
    }

    public static boolean isWifiWarn() {
        return isWarnEnabled();
    }

    public static void setWifiWarn(boolean enabled) {
        setWarnEnabled(enabled);
    }
}
