/*
 * Central place for navigation and small UI helpers: it builds intents for the app's screens,
 * hands links to outside apps, copies and shares text, reads status-bar and window settings, and
 * shows the membership prompt. Many public methods are aliases that forward to one implementation,
 * such as openLink, openUrl or copyText, so behavior changes belong in the target method. Helpers
 * without an activity parameter use the application context from RetrofitClient, which must have
 * been initialized first.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;

import info.quanovan.musicdownload.mvp.model.check.ContentCheck;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.ui.activity.ComicsReadActivity;
import info.quanovan.musicdownload.ui.activity.DonateActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;

/**
 * 打开链接、页面与分享, 复制文本等。
 */
public class LinkUtils {

    /**
     * 打开番剧详情页
     */
    public static void openLink(Activity activity, String title, String link) {
        // The detail screen reads its inputs from the extras "title" and "link".
        Intent intent = new Intent(activity, AnimeDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        activity.startActivity(intent);
    }

    public static void openAnime(Activity activity, String title, String link) {
        openLink(activity, title, link);
    }

    public static void openDetail(Activity activity, String title, String link) {
        openLink(activity, title, link);
    }

    /**
     * 打开详情页并标出上次播放的集: hisTitle 显示在标题旁, latestPlayUrl 是那一集的地址
     */
    public static void openWithLatestPlay(Activity activity, String title, String link, String hisTitle, String latestPlayUrl) {
        // Uses the same extras as openLink plus "hisTitle" and "lastPlayUrl". The extra key is
        // lastPlayUrl even though the parameter is latestPlayUrl, so readers must use that
        // spelling.
        Intent intent = new Intent(activity, AnimeDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        intent.putExtra("hisTitle", hisTitle);
        intent.putExtra("lastPlayUrl", latestPlayUrl);
        activity.startActivity(intent);
    }

    public static void openPlayLink(Activity activity, String title, String link, String hisTitle, String latestPlayUrl) {
        openWithLatestPlay(activity, title, link, hisTitle, latestPlayUrl);
    }

    /**
     * 打开播放页: animeLink 是番剧详情的地址, episodeLink 是要播放的那一集
     */
    public static void startPlayer(Activity activity, String title, String cover, String animeLink, String episodeLink) {
        // Extras are set before the target is chosen, so the comic reader receives the same title,
        // cover, animeLink and link values.
        Intent intent = new Intent(activity, NewPlayDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cover", cover);
        intent.putExtra("animeLink", animeLink);
        intent.putExtra("link", episodeLink);
        // 漫画的一话在阅读页打开
        if (ContentCheck.isComic(animeLink)) {
            // setClass swaps only the target component, so a comic animeLink sends this same
            // intent to ComicsReadActivity instead of NewPlayDetailActivity.
            intent.setClass(activity, ComicsReadActivity.class);
        }
        activity.startActivity(intent);
    }

    /**
     * 从播放记录打开详情页, watch 为上次看到的集
     */
    public static void openHistory(Activity activity, String title, String img, String watch, String link) {
        // Only title, link and the watched episode (as "hisTitle") are passed to the detail
        // screen.
        Intent intent = new Intent(activity, AnimeDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        intent.putExtra("hisTitle", watch);
        activity.startActivity(intent);
    }

    /**
     * 收藏的番剧有更新时打开详情页, 并带上最新一集
     */
    public static void openUpdate(Activity activity, String title, String link, String update, String latestPlayUrl) {
        // Only title, link and "lastPlayUrl" reach the detail screen.
        Intent intent = new Intent(activity, AnimeDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        intent.putExtra("lastPlayUrl", latestPlayUrl);
        activity.startActivity(intent);
    }

    /**
     * 打开捐赠 (会员) 页
     */
    public static void openDonation(Activity activity) {
        activity.startActivity(new Intent(activity, DonateActivity.class));
    }

    /**
     * 用内置浏览器打开网页
     */
    public static void openInWebView(Activity activity, String title, String link) {
        Intent intent = new Intent(activity, AgentWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", link);
        activity.startActivity(intent);
    }

    /**
     * 交给系统 (外部浏览器或对应的应用) 打开
     */
    public static void openInBrowser(Activity activity, String title, String link) {
        // The result of openApp is dropped, so a failure shows only as the toast.
        openApp(link, "未找到可打开的浏览器!");
    }

    /**
     * 交给能打开该链接的应用, 没有时提示 failMsg
     */
    public static void openApp(String link, String failMsg) {
        openUrl(link, failMsg);
    }

    /**
     * 交给能打开该链接的应用 (外部浏览器等); 打不开时提示 failMsg 并返回 false
     */
    public static boolean openUrl(String link, String failMsg) {
        try {
            // ACTION_VIEW lets the system choose a handler for the link's scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Starting from the application context needs a new task, since there is no activity
            // to host the launched screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RetrofitClient.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.show(failMsg);
            return false;
        }
    }

    public static void openLink(String link, String failMsg) {
        openUrl(link, failMsg);
    }

    public static void openDownload(String link, String failMsg) {
        openUrl(link, failMsg);
    }

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) RetrofitClient.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard's primary clip with plain text labeled "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void copyToClipboard(String text) {
        copyText(text);
    }

    /**
     * 主题是否让内容绘制到状态栏下面 (这时顶部要留出状态栏的高度)
     */
    public static boolean isImmersive() {
        // Reads windowTranslucentStatus from the application context's theme, so an activity-level
        // theme override is not seen; a missing attribute counts as false.
        TypedArray a = RetrofitClient.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
        try {
            return a.getBoolean(0, false);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading throws.
            a.recycle();
        }
    }

    public static boolean hasStatusBar() {
        return isImmersive();
    }

    public static int getStatusBarHeight() {
        Resources resources = RetrofitClient.getContext().getResources();
        // getIdentifier returns 0 when the system dimension is absent, which makes the height 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping the intent in a chooser shows the app list every time, with the given title.
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static void openWeChat(Context context) {
        // The launch intent is null when that package is not installed or has no launcher
        // activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            ToastUtils.showError("请先安装微信");
            return;
        }
        // A new-task flag is added because context may not be an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 会员页面
     */
    public static void openMembershipPage(Activity activity) {
        openDonation(activity);
    }

    /**
     * 搜索结果的网页: 普通网页在内置浏览器中打开, 番剧站的链接打开番剧详情页
     */
    public static void openWebPage(Activity activity, String title, String link) {
        // Links that ContentCheck.isUrl accepts open in the in-app browser; anything else is
        // treated as a detail link.
        if (ContentCheck.isUrl(link)) {
            openInWebView(activity, title, link);
        } else {
            openLink(activity, title, link);
        }
    }

    /**
     * 会员 (捐赠) 页
     */
    public static void openVipPage(Context context) {
        context.startActivity(new Intent(context, DonateActivity.class));
    }

    public static void openLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 播放页面: 全屏且保持亮屏
     */
    public static void setup(Activity activity) {
        // These flags are added to the window's existing flags rather than replacing them, and
        // they affect only this activity's window.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 网页播放页: 内容延伸到透明的状态栏下
     */
    public static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 触摸网页后系统栏会出现, 重新隐藏 (全屏播放)
     */
    public static void launchExternal(Activity activity) {
        // In sticky immersive mode a swipe shows the bars briefly and they hide again on their
        // own. Setting this value replaces any other system UI visibility flags on the decor view.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 剪贴板里的文字, 没有时为 null
     */
    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) RetrofitClient.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // Returns null when there is no clip, when it is empty, or when its first item has no
        // text, as with a URI-only clip.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return null;
        // Only the first item is read, and any further items are ignored.
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * 会员功能的提示, 可前往开通会员
     */
    public static void showVipDialog(Activity activity) {
        // The positive button opens the donation screen; the negative one only dismisses the
        // dialog.
        new MaterialDialog.Builder(activity)
                .title("提示")
                .content("该功能需激活会员后使用, 是否前往开通?")
                .positiveText("去开通")
                .onPositive((dialog, which) -> openDonation(activity))
                .negativeText("取消")
                .show();
    }

    public static void copy(String text) {
        copyText(text);
    }

    public static void share(Activity activity, String text) {
        shareText(activity, text);
    }

    /**
     * 交给系统的下载管理器下载, 不能下载时提示 failMsg
     */
    public static void download(String url, String failMsg) {
        try {
            // Any exception thrown by DownloadUtils.download becomes an error toast showing
            // failMsg.
            DownloadUtils.download(url);
        } catch (Exception e) {
            ToastUtils.showError(failMsg);
        }
    }

    public static void copyLink(String text) {
        copyText(text);
    }

    /**
     * 复制链接并提示 msg
     */
    public static void copyLink(String text, String msg) {
        copyText(text);
        ToastUtils.show(msg);
    }

    public static void openVip(Context context) {
        openVipPage(context);
    }

    public static void openMemberPage(Context context) {
        openVipPage(context);
    }

    public static boolean isEnabled() {
        return isImmersive();
    }

    public static boolean needsStatusBarPadding() {
        return isImmersive();
    }

    public static boolean needStatusBarPadding() {
        return isImmersive();
    }

    /**
     * 刘海屏: 状态栏比普通的 24dp 高
     */
    public static boolean isNotchScreen() {
        // Compares against DensityUtils.dp2px(24); if that is 72 px and the status bar is 84 px,
        // for example, the screen counts as notched.
        return getStatusBarHeight() > DensityUtils.dp2px(24);
    }

    public static int getNotchHeight() {
        return getStatusBarHeight();
    }

    public static void openPlayer(Activity activity, String title, String cover, String animeLink, String episodeLink) {
        startPlayer(activity, title, cover, animeLink, episodeLink);
    }

    /**
     * Despite its name, this overload opens the in-app detail screen, unlike openUrl(String,
     * String), which hands the link to an outside app.
     */
    public static void openUrl(Activity activity, String title, String link) {
        openLink(activity, title, link);
    }

    public static void openWebLink(Activity activity, String title, String link) {
        openInWebView(activity, title, link);
    }

    public static void goLogin(Activity activity) {
        openLogin(activity);
    }

    public static void downloadApk(Activity activity, String url) {
        // Delegates to download with a fixed retry message as failMsg.
        download(url, "下载失败, 请稍后重试");
    }

    /**
     * 退出应用: 关闭所有页面
     */
    public static void exitApp(Activity activity) {
        // finishAffinity closes this activity and every activity below it in the same task that
        // shares its affinity.
        activity.finishAffinity();
    }
}
