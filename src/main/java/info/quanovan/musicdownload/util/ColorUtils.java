package info.quanovan.musicdownload.util;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/**
 * 颜色资源工具。
 */
public class ColorUtils {

    @ColorInt
    public static int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(RetrofitClient.getContext(), colorRes);
    }
}
