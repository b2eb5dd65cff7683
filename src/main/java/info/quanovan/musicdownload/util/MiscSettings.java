/*
 * Reports the combined size of the cache directory and the external "bddownload" files directory
 * as one formatted string, through a single shared instance.
 */
package info.quanovan.musicdownload.util;

/**
 * 设置页的杂项: 缓存大小。
 */
public class MiscSettings {

    private static final MiscSettings INSTANCE = new MiscSettings();

    public static MiscSettings getInstance() {
        return INSTANCE;
    }

    /**
     * 缓存总大小: 缓存目录与下载的安装包
     */
    public String getCacheSize() {
        // The two raw sizes are added first and formatted only once.
        return FileSizeUtils.formatSize(FileSizeUtils.getSize(RetrofitClient.getCachePath())
                + FileSizeUtils.getSize(RetrofitClient.getContext().getExternalFilesDir("bddownload")));
    }
}
