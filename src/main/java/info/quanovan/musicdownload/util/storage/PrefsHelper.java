/*
 * Keeps a device ID and a read counter in the "device" SharedPreferences file; getDeviceId returns
 * null until saveDeviceId runs, and again after clearDeviceId.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitClient;

/**
 * 设备相关的少量设置。
 */
public class PrefsHelper {

    private static final String KEY_DEVICE_ID = "device_id";

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    public static String getDeviceId() {
        return prefs().getString(KEY_DEVICE_ID, null);
    }

    public static void saveDeviceId(String deviceId) {
        prefs().edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static void clearDeviceId() {
        prefs().edit().remove(KEY_DEVICE_ID).apply();
    }

    /**
     * 打开详情页的次数 (阅读计数)
     */
    public static int getCount() {
        return prefs().getInt("read_count", 0);
    }

    public static void increment() {
        // Reads the current count and writes it back plus one, so with no stored value the first
        // call stores 1.
        prefs().edit().putInt("read_count", getCount() + 1).apply();
    }
}
