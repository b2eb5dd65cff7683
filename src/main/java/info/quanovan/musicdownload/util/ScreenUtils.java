package info.quanovan.musicdownload.util;

import android.content.res.Configuration;

/**
 * 屏幕尺寸与方向。
 */
public class ScreenUtils {

    public static boolean isPortrait() {
        return RetrofitClient.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenWidth() {
        return RetrofitClient.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return RetrofitClient.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
