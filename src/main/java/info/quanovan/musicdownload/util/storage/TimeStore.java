/*
 * Saves millisecond times under keys the caller chooses, in the "time" SharedPreferences file.
 * getLong returns 0 for a key that was never written, so the time elapsed since then comes out as
 * the full current time.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitClient;

/**
 * 按名称保存的时间 (毫秒), 例如上次检查公告的时间; 没有保存过时为 0。
 */
public class TimeStore {

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("time", Context.MODE_PRIVATE);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public static void putLong(String key, long time) {
        prefs().edit().putLong(key, time).apply();
    }
}
