/*
 * Converts dp and sp values to whole pixels with the app context's display metrics; the extra
 * names are aliases of dp2px and sp.
 */
package info.quanovan.musicdownload.util;

import android.util.TypedValue;

/**
 * dp、sp 换算成像素。
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // The cast truncates: 3 dp at density 1.5 is 4.5 px and becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                RetrofitClient.getContext().getResources().getDisplayMetrics());
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int toPx(int dp) {
        return dp2px(dp);
    }

    public static int sp(float sp) {
        // sp uses the scaled density, so the result follows the user's font-size setting as well
        // as screen density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                RetrofitClient.getContext().getResources().getDisplayMetrics());
    }

    public static int spToPx(float sp) {
        return sp(sp);
    }

    public static int sp2px(float sp) {
        return sp(sp);
    }
}
