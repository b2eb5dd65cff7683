/*
 * Holds a few unrelated values in the "settings" SharedPreferences file. SwitchSettings writes to
 * the same file, so keys must stay distinct across both classes.
 */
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

    /**
     * 上次提示 "版本太低" 的时间, 没有保存过时为 0
     */
    public static long getLastPromptTime() {
        return prefs().getLong("last_prompt_time", 0);
    }

    /**
     * 重新解析前是否说明 "免解析" (播放缓存的视频地址)
     */
    public static boolean isUseCache() {
        // Returns true until enableCache has run once; after that it stays false, because nothing
        // in this class sets it back to true.
        return prefs().getBoolean("use_cache_hint", true);
    }

    /**
     * 不再说明 "免解析"
     */
    public static void enableCache() {
        prefs().edit().putBoolean("use_cache_hint", false).apply();
    }
}
