/*
 * Reads screen size, orientation and tablet class from the application context's current
 * resources.
 */
package info.quanovan.musicdownload.util;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与方向。
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return RetrofitClient.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static boolean isPortrait() {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return RetrofitClient.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 最短边不小于 600dp 时算平板
     */
    public static boolean isTablet() {
        // Uses the smallest width in dp, so 600 qualifies and 599 does not, in either orientation.
        return RetrofitClient.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen() {
        return isTablet();
    }

    public static boolean isLandscape() {
        return !isPortrait();
    }
}
