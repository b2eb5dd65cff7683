/*
 * Lists the selectable color themes and keeps the chosen one as an index into THEMES in the
 * "theme" SharedPreferences file. Every color or name lookup goes through getThemeIndex, which
 * checks the stored index against the list, so all the alias methods agree on one theme. The color
 * methods return color resource IDs, not resolved colors; the array forms wrap that single ID. The
 * dark-mode checks are separate and read only the system configuration of the context passed in.
 */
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

    /**
     * A saved index points into this list, so reordering or inserting entries changes which theme
     * existing users see.
     */
    public static final List<Theme> THEMES = Arrays.asList(
            new Theme(R.color.colorToolbar, "默认蓝", R.style.AppTheme_Default),
            new Theme(R.color.colorToolbar_pink, "哔哩粉", R.style.AppTheme_Pink),
            new Theme(R.color.colorToolbar_green, "酷安绿", R.style.AppTheme_Green),
            new Theme(R.color.colorToolbar_red, "姨妈红", R.style.AppTheme_Red),
            new Theme(R.color.colorToolbar_cyan, "水鸭青", R.style.AppTheme_Cyan),
            new Theme(R.color.colorToolbar_orange, "伊藤诚", R.style.AppTheme_Orange),
            new Theme(R.color.colorToolbar_purple, "基佬紫", R.style.AppTheme_Purple),
            new Theme(R.color.colorToolbar_brown, "古铜棕", R.style.AppTheme_Brown),
            new Theme(R.color.colorToolbar_gray, "低调灰", R.style.AppTheme_Gray),
            new Theme(R.color.colorToolbar_black, "炫酷黑", R.style.AppTheme_Black));

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("theme", Context.MODE_PRIVATE);
    }

    public static int getThemeIndex() {
        int index = prefs().getInt(KEY_THEME, 0);
        // This check keeps THEMES.get in range whatever setThemeIndex stored, since that setter
        // checks nothing: with ten themes, a saved 12 or -1 reads back as 0.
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
        // The array has one element only, so the refresh circle that uses it shows a single color.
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

    /**
     * 系统是否处于夜间 (深色) 模式
     */
    public static boolean isDarkMode(Context context) {
        // Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES; the app's
        // chosen theme plays no part in the result.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkTheme(Context context) {
        return isDarkMode(context);
    }

    public static int[] getColors() {
        return getColorScheme();
    }

    public static void setThemeIndex(int index) {
        prefs().edit().putInt(KEY_THEME, index).apply();
    }

    public static void setTheme(int index) {
        setThemeIndex(index);
    }

    public static int getDefaultThemeIndex() {
        return getThemeIndex();
    }

    public static String getThemeName() {
        return THEMES.get(getThemeIndex()).getColor();
    }

    public static boolean isNightMode(Context context) {
        return isDarkMode(context);
    }
}
