/*
 * Creates the diskGif folder under the app cache directory, and keeps the selected launcher icon
 * index under key logo_index in preferences file logo.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;

import java.io.File;

import info.quanovan.musicdownload.util.RetrofitClient;

/**
 * 动态头像的缓存目录 diskGif (设置页清理缓存时删除它)。
 */
public class GifPreloader {

    /**
     * 准备缓存目录
     */
    public static void preload() {
        // mkdirs also creates missing parents; its result is ignored, so an existing folder is not
        // an error.
        new File(RetrofitClient.getContext().getCacheDir(), "diskGif").mkdirs();
    }

    /**
     * 选中的桌面图标 (0 到 2, 对应三个启动入口)
     */
    public static int getLogoIndex() {
        return RetrofitClient.getContext().getSharedPreferences("logo", Context.MODE_PRIVATE).getInt("logo_index", 0);
    }

    public static void setLogoIndex(int index) {
        RetrofitClient.getContext().getSharedPreferences("logo", Context.MODE_PRIVATE).edit().putInt("logo_index", index).apply();
    }

    public static int getSelectedLogo() {
        return getLogoIndex();
    }
}
