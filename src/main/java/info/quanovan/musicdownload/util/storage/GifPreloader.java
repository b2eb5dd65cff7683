package info.quanovan.musicdownload.util.storage;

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
        new File(RetrofitClient.getContext().getCacheDir(), "diskGif").mkdirs();
    }
}
