package info.quanovan.musicdownload.util.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.annotation.ColorRes;

import com.valberex.dddm.R;

import info.quanovan.musicdownload.mvp.model.entity.Theme;
import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.Arrays;
import java.util.List;

/**
 * 主题色: 可选的主题列表与当前选中的主题 (保存在 SharedPreferences)。
 */
public class ThemeUtils {

    private static final String KEY_THEME = "theme_index";

    public static final List<Theme> THEMES = Arrays.asList(
            new Theme(R.color.colorPrimary, "少女粉", R.style.AppTheme));

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("theme", Context.MODE_PRIVATE);
    }

    public static int getThemeIndex() {
        int index = prefs().getInt(KEY_THEME, 0);
        return index >= 0 && index < THEMES.size() ? index : 0;
    }

    /**
     * 当前主题色
     */
    @ColorRes
    public static int getThemeColor() {
        return THEMES.get(getThemeIndex()).getColorRes();
    }

    /**
     * 下拉刷新圈的颜色
     */
    public static int[] getColorScheme() {
        return new int[]{getThemeColor()};
    }

    public static int[] getSchemeColors() {
        return getColorScheme();
    }

    @ColorRes
    public static int getThemeColorRes() {
        return getThemeColor();
    }

    public static int[] getColorRes() {
        return getColorScheme();
    }

    /**
     * 系统是否处于夜间 (深色) 模式
     */
    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int[] getThemeColors() {
        return getColorScheme();
    }

    public static int[] getSwipeColors() {
        return getColorScheme();
    }

    @ColorRes
    public static int getThemeColorId() {
        return getThemeColor();
    }

    public static boolean isDarkTheme(Context context) {
        return isDarkMode(context);
    }

    // web

    public static int[] getColors() {
        return getColorScheme();
    }
}
