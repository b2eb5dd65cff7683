/*
 * Measures and deletes files and folders recursively, and formats byte counts such as "12.50KB".
 * Missing files count as 0 bytes and are skipped when deleting, and a folder whose listing cannot
 * be read counts as 0 bytes.
 */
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
        // Divides by 1024 until the size drops below 1024 or the largest unit is reached. 12800
        // bytes become 12.5 KB, and sizes beyond GB stay in GB, so 2^40 bytes gives 1024.00GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Always two decimals, so 500 bytes formats as "500.00B".
        return String.format(Locale.CHINA, "%.2f%s", size, units[unit]);
    }

    /**
     * 文件或文件夹 (含其中所有文件) 的字节数, 不存在时为 0
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable directory, which then adds nothing to the
        // total.
        if (children != null) {
            for (File child : children) size += getSize(child);
        }
        return size;
    }

    public static long getSize(String path) {
        return getSize(new File(path));
    }

    public static long getDirSize(String path) {
        return getSize(path);
    }

    /**
     * 删除文件或文件夹 (含其中所有文件)
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) return;
        // Children are deleted first because File.delete removes a directory only when it is
        // empty. For a plain file listFiles returns null and the loop is skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        file.delete();
    }

    public static void deleteDir(String path) {
        deleteFile(new File(path));
    }
}
