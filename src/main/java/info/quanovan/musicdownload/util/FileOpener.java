package info.quanovan.musicdownload.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用能打开的应用打开下载好的文件 (安装包交给安装程序)。
 */
public class FileOpener {

    public static void openUri(Uri uri) {
        open(uri, uri.getPath());
    }

    public static void openPath(String path) {
        open(Uri.fromFile(new File(path)), path);
    }

    private static void open(Uri uri, String name) {
        // The name is turned into a file: URI string first, because getFileExtensionFromUrl
        // expects URL form. For example, a path ending in ".apk" gives "apk".
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(name)).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        RetrofitClient.getContext().startActivity(intent);
    }
}
