/*
 * Launches and shares to the messaging app whose package is WECHAT, through one eagerly created
 * shared instance. Installation is detected through the app's launch intent. Opening a link or
 * program path launches the app through LinkUtils.openWeChat, and every share overload ends in
 * shareWebPage, which sends plain text straight to that package.
 */
package info.quanovan.musicdownload.util;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 微信与小程序。
 */
public class MiniProgramUtil {

    private static final String WECHAT = "com.tencent.mm";
    private static final MiniProgramUtil INSTANCE = new MiniProgramUtil();

    public static MiniProgramUtil getInstance() {
        return INSTANCE;
    }

    public boolean isWeChatInstalled() {
        // A null launch intent means the package is absent or cannot be launched.
        return launchIntent() != null;
    }

    /**
     * 打开微信 (小程序的链接在微信中打开)
     */
    public void openLink(String link) {
        LinkUtils.openWeChat(RetrofitClient.getContext());
    }

    public void openMiniProgram(Object path) {
        LinkUtils.openWeChat(RetrofitClient.getContext());
    }

    /**
     * Overload resolution picks launch(String) for a String argument, so this Object version
     * serves other types; both end in openMiniProgram.
     */
    public void launch(Object path) {
        openMiniProgram(path);
    }

    private Intent launchIntent() {
        return RetrofitClient.getContext().getPackageManager().getLaunchIntentForPackage(WECHAT);
    }

    /**
     * 把网页分享给微信 (scene 0 好友, 1 朋友圈)
     */
    public void shareWebPage(String title, String description, Bitmap thumb, String url, int scene) {
        Intent intent = launchIntent();
        // The install check comes first because starting an intent bound to a missing package
        // would throw, and nothing here catches it.
        if (intent == null) {
            ToastUtils.showError("请先安装微信");
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.setPackage(WECHAT);
        // The text is title, description and url on separate lines, so "T", "D", "U" becomes
        // "T\nD\nU".
        share.putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n" + url);
        // Needed because the activity is started from the application context rather than from an
        // activity.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RetrofitClient.getContext().startActivity(share);
    }

    /**
     * 打开小程序的 path 页面 (在微信中打开)
     */
    public void launch(String path) {
        openMiniProgram(path);
    }

    public void launchMiniProgram(String path) {
        openMiniProgram(path);
    }

    /**
     * 把小程序的 path 页面分享给微信好友
     */
    public void shareMiniProgram(String title, String path, Bitmap thumb) {
        // Passes an empty description, so title "T" with path "P" is shared as "T\n\nP".
        shareWebPage(title, "", thumb, path, 0);
    }

    /**
     * 把小程序的 path 页面分享给微信 (scene 0 好友, 1 朋友圈)
     */
    public void shareMiniProgram(String title, String description, Bitmap thumb, String path, int scene) {
        shareWebPage(title, description, thumb, path, scene);
    }

    public boolean isInstalled() {
        return isWeChatInstalled();
    }

    public void share(String title, String description, Bitmap thumb, String url, int scene) {
        shareWebPage(title, description, thumb, url, scene);
    }
}
