package info.quanovan.musicdownload.util;

import java.io.File;
import java.util.Locale;

/**
 * 文件大小。
 */
public class FileSizeUtils {

    /**
     * 文件的大小, 如 "12.50KB"
     */
    public static String formatSize(String path) {
        return formatSize(new File(path).length());
    }

    /**
     * 字节数的大小, 如 "12.50KB"
     */
    public static String formatSize(long bytes) {
        double size = bytes;
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.CHINA, "%.2f%s", size, units[unit]);
    }
}
