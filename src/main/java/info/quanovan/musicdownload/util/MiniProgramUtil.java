package info.quanovan.musicdownload.util;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 微信与小程序。
 */
public class MiniProgramUtil {

    private static final MiniProgramUtil INSTANCE = new MiniProgramUtil();

    public static MiniProgramUtil getInstance() {
        return INSTANCE;
    }

    public boolean isWeChatInstalled() {
        return RetrofitClient.getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm") != null;
    }

    /**
     * 把网页分享给微信 (scene 0 好友, 1 朋友圈)
     */
    public void shareWebPage(String title, String description, Bitmap thumb, String url, int scene) {
        if (!isWeChatInstalled()) {
            ToastUtils.showError("请先安装微信");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.tencent.mm");
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n" + url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RetrofitClient.getContext().startActivity(intent);
    }
}
