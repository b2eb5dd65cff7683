/*
 * Looks up colour and drawable resources using the app context from RetrofitClient.
 */
package info.quanovan.musicdownload.util;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.valberex.dddm.R;

/**
 * 颜色资源工具。
 */
public class ColorUtils {

    @ColorInt
    public static int getColor(@ColorRes int colorRes) {
        // Resolved through ContextCompat, which also works on older API levels.
        return ContextCompat.getColor(RetrofitClient.getContext(), colorRes);
    }

    /**
     * 我的页面配置项的图标
     */
    @DrawableRes
    public static int getIconRes() {
        return R.drawable.ic_mine_item;
    }

    /**
     * Alias for getIconRes, so both return the same drawable.
     */
    @DrawableRes
    public static int getResId() {
        return getIconRes();
    }
}
