/*
 * Starts downloads through the system DownloadManager into the public Downloads folder. download
 * takes any http or https link. startDownload takes the update-package URL from the app config.
 * Each shows an error toast and stops when there is no address, and a "download started" toast
 * once the request is queued.
 */
package info.quanovan.musicdownload.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.util.storage.AppInfo;

/**
 * 下载视频等文件和最新版安装包 (系统 DownloadManager)。
 */
public class DownloadUtils {

    public static void download(String url) {
        if (!isValidLink(url)) {
            ToastUtils.showError("暂无下载地址");
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification stays visible while downloading and after completion, so the user can
        // open the file from it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is guessed from the URL alone, with no Content-Disposition or MIME type
        // passed in.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
        Context context = RetrofitClient.getContext();
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        ToastUtils.show("开始下载");
    }

    /**
     * 是否网络地址
     */
    public static boolean isValidLink(String link) {
        // Checking the "http" prefix also accepts "https"; empty, null and other schemes are
        // rejected.
        return StringUtils.isNotEmpty(link) && link.startsWith("http");
    }

    public static void startDownload(Context context) {
        AppConfig.UpdateInfo updateInfo = AppInfo.getConfig().getUpdateInfo();
        // Only emptiness is checked here, not the http prefix that download() requires.
        if (updateInfo == null || StringUtils.isEmpty(updateInfo.getDownloadUrl())) {
            ToastUtils.showError("暂无下载地址");
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.getDownloadUrl()));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(updateInfo.getDownloadUrl(), null, null));
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        ToastUtils.show("开始下载");
    }
}
