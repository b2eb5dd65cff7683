/*
 * Typed getters and setters over the private preferences file ad_config, reached through
 * RetrofitClient's context on each call. Several methods alias one key: comment_on backs four
 * readers and two writers, and the grid and list layout methods share list_layout.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitClient;

/**
 * 广告与活动提示的开关。
 */
public class AdConfig {

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    /**
     * 首页活动提示是否显示 (用户没有选 "不再提示")
     */
    public static boolean isPromoEnabled() {
        // Stored inverted: promo_hidden defaults to false, so the prompt shows until
        // setPromoHidden(true) is called.
        return !prefs().getBoolean("promo_hidden", false);
    }

    public static void setPromoHidden(boolean hidden) {
        prefs().edit().putBoolean("promo_hidden", hidden).apply();
    }

    /**
     * 是否显示评论 (设置页可以关掉)
     */
    public static boolean isCommentOn() {
        // Comments stay on until a false is stored.
        return prefs().getBoolean("comment_on", true);
    }

    public static boolean isCommentEnabled() {
        return isCommentOn();
    }

    /**
     * 播放页是否拉取评论
     */
    public static boolean isEnabled() {
        return isCommentOn();
    }

    public static boolean isCommentShow() {
        return isCommentOn();
    }

    public static void setCommentShow(boolean show) {
        prefs().edit().putBoolean("comment_on", show).apply();
    }

    /**
     * 播放器内核: 0 系统播放器, 1 Exo
     */
    public static int getVideoCore() {
        // Exo (1) is the default when nothing is stored.
        return prefs().getInt("video_core", 1);
    }

    public static void setVideoCore(int videoCore) {
        prefs().edit().putInt("video_core", videoCore).apply();
    }

    /**
     * 修复底部提示条遮挡 (改用普通提示)
     */
    public static boolean isSnackbarOn() {
        return prefs().getBoolean("snackbar", false);
    }

    public static void setSnackbarOn(boolean on) {
        prefs().edit().putBoolean("snackbar", on).apply();
    }

    public static void setCommentOn(boolean on) {
        prefs().edit().putBoolean("comment_on", on).apply();
    }

    /**
     * 设置页的第二个评论开关
     */
    public static boolean isComment2On() {
        // This key is separate from comment_on and is on by default; changing one leaves the other
        // as it was.
        return prefs().getBoolean("comment2", true);
    }

    public static void setComment2On(boolean on) {
        prefs().edit().putBoolean("comment2", on).apply();
    }

    /**
     * 收藏与播放记录以列表 (否则以网格) 显示
     */
    public static boolean isListLayout() {
        return prefs().getBoolean("list_layout", true);
    }

    public static void setListLayout(boolean listLayout) {
        prefs().edit().putBoolean("list_layout", listLayout).apply();
    }

    /**
     * 收藏页的 "切换视图" 取出这个值, 取反后存回, 并把取反后的值作为 "列表" 交给各页: 与 isListLayout 是同一个值
     */
    public static boolean isGridLayout() {
        // Returns true for list mode, not grid; setGridLayout likewise stores its argument as the
        // list flag.
        return isListLayout();
    }

    public static void setGridLayout(boolean listLayout) {
        setListLayout(listLayout);
    }

    /**
     * 管理员可看到最新讨论
     */
    public static boolean isAdmin() {
        // Defaults to false, and nothing here writes the admin key.
        return prefs().getBoolean("admin", false);
    }
}
