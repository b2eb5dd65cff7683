/*
 * Starts the system image picker from a fragment or activity and maps names and content URIs to
 * files under the app cache directory. Both pickImage overloads send the same intent with
 * REQUEST_PICK_IMAGE, so the caller's onActivityResult must check that code and pass the returned
 * URI to getPath.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * 选择图片与图片文件的位置。
 */
public class FileUtils {

    /**
     * 选择图片的请求码
     */
    public static final int REQUEST_PICK_IMAGE = 1001;

    /**
     * Asks for a pick from the shared external images collection, limited to image MIME types.
     */
    private static Intent pickIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
    }

    public static void pickImage(Fragment fragment) {
        fragment.startActivityForResult(pickIntent(), REQUEST_PICK_IMAGE);
    }

    public static void pickImage(Activity activity) {
        activity.startActivityForResult(pickIntent(), REQUEST_PICK_IMAGE);
    }

    /**
     * 缓存目录中保留的文件 (如头部背景)
     */
    public static Uri getCacheUri(Context context, String name) {
        return Uri.fromFile(new File(context.getCacheDir(), name));
    }

    /**
     * 临时文件 (如裁剪后待上传的头像)
     */
    public static Uri getTempUri(Context context, String name) {
        // Builds a path under a "temp" subfolder of the cache directory without creating that
        // folder; for name "a.png" the URI points to <cache>/temp/a.png, so the folder must exist
        // before anything writes there.
        return Uri.fromFile(new File(new File(context.getCacheDir(), "temp"), name));
    }

    public static String getPath(Context context, Uri uri) {
        // A file URI already carries the real path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Content URIs are resolved through the media DATA column, and try-with-resources closes
        // the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        // When the query gives no cursor or no row, the URI's own path is returned as a best
        // effort.
        return uri.getPath();
    }
}
