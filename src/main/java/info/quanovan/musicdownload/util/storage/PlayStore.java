/*
 * Reads and writes the player's switches and values in the "play" SharedPreferences file, each
 * under its own key with a default that holds until something is written. Every setter goes
 * through apply(), so the next getter sees the new value at once while the disk write happens in
 * the background. Some methods are second names for the same key: isLandscape reads in_status and
 * getPlayMode reads default_play_type. WifiWarnStore also writes to this file, under its wifi_warn
 * key, so new keys here must not reuse that name.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitClient;

/**
 * 播放设置 (SharedPreferences)。
 */
public class PlayStore {

    /**
     * The preferences are looked up on each call through the context that RetrofitClient holds, so
     * that context has to be there before any getter or setter runs.
     */
    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("play", Context.MODE_PRIVATE);
    }

    /**
     * 解析到视频地址后自动播放
     */
    public static boolean isAutoPlay() {
        return prefs().getBoolean("auto_play", true);
    }

    public static void setAutoPlay(boolean autoPlay) {
        prefs().edit().putBoolean("auto_play", autoPlay).apply();
    }

    /**
     * 播完自动播放下一集
     */
    public static boolean isAutoNext() {
        return prefs().getBoolean("auto_next", true);
    }

    public static void setAutoNext(boolean autoNext) {
        prefs().edit().putBoolean("auto_next", autoNext).apply();
    }

    /**
     * 记住播放进度, 下次从上次看到的地方播放
     */
    public static boolean isRememberProgress() {
        return prefs().getBoolean("remember_progress", true);
    }

    public static void setRememberProgress(boolean remember) {
        prefs().edit().putBoolean("remember_progress", remember).apply();
    }

    /**
     * 接口 (直连) 解析播放
     */
    public static boolean isApiPlay() {
        return prefs().getBoolean("api_play", false);
    }

    public static void setApiPlay(boolean apiPlay) {
        prefs().edit().putBoolean("api_play", apiPlay).apply();
    }

    /**
     * 播放器延伸到状态栏下面
     */
    public static boolean isInStatus() {
        return prefs().getBoolean("in_status", false);
    }

    public static void setInStatus(boolean inStatus) {
        prefs().edit().putBoolean("in_status", inStatus).apply();
    }

    /**
     * Returns the in_status flag, so its value changes whenever setInStatus is called.
     */
    public static boolean isLandscape() {
        return isInStatus();
    }

    /**
     * 关闭小窗播放
     */
    public static boolean isFloatPlayDisabled() {
        return prefs().getBoolean("float_play_disabled", false);
    }

    public static void setFloatPlayDisabled(boolean disabled) {
        prefs().edit().putBoolean("float_play_disabled", disabled).apply();
    }

    /**
     * 不用系统画中画, 小窗播放改用悬浮窗
     */
    public static boolean isPipDisabled() {
        return prefs().getBoolean("pip_disabled", false);
    }

    /**
     * 长按快进的倍速
     */
    public static float getPressLongSpeed() {
        // The value is stored as a float; the default of 2.0 means a long press plays at twice the
        // normal speed.
        return prefs().getFloat("press_long_speed", 2.0f);
    }

    public static void setPressLongSpeed(float speed) {
        prefs().edit().putFloat("press_long_speed", speed).apply();
    }

    /**
     * 全屏时跟随重力旋转
     */
    public static boolean isRotate() {
        return prefs().getBoolean("rotate", true);
    }

    public static void setRotate(boolean rotate) {
        prefs().edit().putBoolean("rotate", rotate).apply();
    }

    /**
     * 抓到视频地址后的默认操作: 0 每次询问, 1 浏览器播放, 2 原生播放器播放, 3 第三方播放
     */
    public static int getDefaultPlayType() {
        // The setter stores any int without checking it against the four listed choices, and
        // nothing is clamped on read either.
        return prefs().getInt("default_play_type", 0);
    }

    public static void setDefaultPlayType(int type) {
        prefs().edit().putInt("default_play_type", type).apply();
    }

    public static int getPlayMode() {
        return getDefaultPlayType();
    }

    /**
     * 系统 WebView 组件异常 (创建失败)
     */
    public static void setWebViewBroken(boolean broken) {
        prefs().edit().putBoolean("webview_broken", broken).apply();
    }
}
