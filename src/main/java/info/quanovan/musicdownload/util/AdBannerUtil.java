package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 应用自己的横幅广告位 (key 为广告位名称)。这里没有可以投放的横幅, 所以不放任何内容。
 */
public class AdBannerUtil {

    /**
     * 在 container 中显示 key 广告位的横幅; 显示了返回 true
     */
    public static boolean showBanner(Activity activity, ViewGroup container, String key) {
        return false;
    }
}
