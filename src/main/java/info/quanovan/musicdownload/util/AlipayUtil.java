/*
 * Opens the Alipay app through its URI scheme.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 支付宝。
 */
public class AlipayUtil {

    public static class MiniAppOpener {

        /**
         * 在支付宝中打开付款页; 没有支付宝时抛出 ActivityNotFoundException
         */
        public static void openMiniApp(Activity activity, String appId) {
            // appId is added to the query string without encoding. When no app handles the scheme,
            // startActivity throws ActivityNotFoundException, which the caller must catch.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?appId=" + appId)));
        }
    }
}
