package info.quanovan.musicdownload.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件的 content:// 地址 (7.0 起交给别的应用的文件要用它)。
 */
public class FileProviderUtils {

    /**
     * authority must match a FileProvider declared in the manifest, and the file must lie in one
     * of its configured roots; otherwise FileProvider throws IllegalArgumentException.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
