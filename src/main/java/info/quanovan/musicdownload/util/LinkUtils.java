package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * 打开链接、页面与分享, 复制文本等。
 */
public class LinkUtils {

    /**
     * 内容是否延伸到透明状态栏下 (主题的 windowTranslucentStatus)
     */
    public static boolean hasStatusBar() {
        Context context = RetrofitClient.getContext();
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
        boolean translucent = array.getBoolean(0, false);
        array.recycle();
        return translucent;
    }

    public static int getStatusBarHeight() {
        Resources resources = RetrofitClient.getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) RetrofitClient.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static void openWeChat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            ToastUtils.showError("请先安装微信");
            return;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 会员页面 (DonateActivity 尚未加入构建, 按类名打开)
     */
    public static void openMembershipPage(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "info.quanovan.musicdownload.ui.activity.DonateActivity"));
    }
}
