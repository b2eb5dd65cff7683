package info.quanovan.musicdownload.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitClient;

/**
 * 杂项设置 (SharedPreferences)。
 */
public class SettingsStore {

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void setLastLoginTime(long time) {
        prefs().edit().putLong("last_login_time", time).apply();
    }
}
