/*
 * Looks up the platform dimen status_bar_height by name and returns its pixel size, or 0 when the
 * resource id is not found.
 */
package info.quanovan.musicdownload.util.statusbar;

import android.content.Context;
import android.content.res.Resources;

/**
 * 状态栏。
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
