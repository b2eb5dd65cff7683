/*
 * Handles system download-manager broadcasts. A notification click only logs the clicked download
 * ids. A completed download is looked up by its id through a DownloadManager query. If its status
 * is successful, the local file goes to FileOpener: as a FileProvider content Uri on API 24 and
 * above, or as a plain file path on older releases. Any exception in the completion branch is
 * printed and swallowed, so a bad record is only logged.
 */
package info.quanovan.musicdownload.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Arrays;

public class DownloadManagerReceiver extends BroadcastReceiver {


  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)){// 用户点击了通知
      System.out.println("用户点击了通知");
      long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
      System.out.println("ids: " + Arrays.toString(ids));
    }else if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){// 下载完成
      System.out.println("下载完成");
      try {
        // A missing extra yields -1, which is still used as the query filter.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        System.out.println("id: " + id);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        // 设置下载记录 id
        query.setFilterById(id);

        Cursor cursor = dm.query(query);

        // When the cursor has no row, no record exists for this id. The cursor is closed before
        // returning.
        if (!cursor.moveToFirst()) {
          cursor.close();
          return;
        }
        int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int status = cursor.getInt(statusIndex);

        // 下载成功从已经下载的文件打开
        if (status == DownloadManager.STATUS_SUCCESSFUL) {

          // SDK_INT > 23 means API 24 and up, where the file is wrapped in a content Uri. Its
          // authority is the package name plus ".fileprovider", which must match a provider
          // declared in the manifest.
          if (Build.VERSION.SDK_INT > 23) {
            // 7.0 的打开方式
            int fileUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            String fileUri = cursor.getString(fileUriIdx);
            File apkFile = new File(Uri.parse(fileUri).getPath());
            Uri apkUri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName() + ".fileprovider",
                    apkFile
            );
            System.out.println("下载成功, 打开文件, 文件路径: " + fileUri);
            cursor.close();
            FileOpener.openUri(apkUri);
          } else {

            // On older releases, COLUMN_LOCAL_FILENAME gives the file path directly.
            int path = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
            String filePath = cursor.getString(path);
            // 小于 7.0 的打开方式
            System.out.println("下载成功, 打开文件, 文件路径: " + filePath);
            cursor.close();
            FileOpener.openPath(filePath);
          }

        } else {
          // Failed, paused and pending downloads are ignored once the cursor is closed.
          cursor.close();
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
