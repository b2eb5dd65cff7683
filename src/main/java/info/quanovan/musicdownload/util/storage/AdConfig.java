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
        return !prefs().getBoolean("promo_hidden", false);
    }

    public static void setPromoHidden(boolean hidden) {
        prefs().edit().putBoolean("promo_hidden", hidden).apply();
    }

    /**
     * 是否显示评论 (设置页可以关掉)
     */
    public static boolean isCommentOn() {
        return prefs().getBoolean("comment_on", true);
    }

    public static boolean isCommentEnabled() {
        return isCommentOn();
    }

    // player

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
}
