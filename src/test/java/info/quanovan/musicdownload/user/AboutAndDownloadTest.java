/*
 * Checks two entries of the Mine tab: the about screen must show its title, app name and version
 * text, and the download entry must queue a DownloadManager request for the served package. The
 * test then marks that request successful, delivers the completion broadcast itself and expects an
 * activity to be started on the package's file-provider content URI.
 */
package info.quanovan.musicdownload.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.valberex.dddm.R;

import org.junit.Test;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;

public class AboutAndDownloadTest extends AppTest {

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        Activity about = MineSteps.click(MineSteps.openMine(false), R.id.ll_about);
        assertTrue(AppStart.texts(about).containsAll(java.util.Arrays.asList("关于", about.getString(R.string.app_name), "当前版本 v1.9.5")));
    }

    @Test
    public void downloadEntryRequestsTheServedPackage() throws Exception {
        Activity main = MineSteps.openMine(false);
        View entry = MineSteps.view(main, R.id.ll_download);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        AppStart.idle();
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://api.example/download/dddm-1.9.6.apk", shadowOf(request).getUri().toString());
        // once done, the package in the public Downloads folder is opened
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        // Delivers the completion broadcast by hand: every receiver the package manager lists for
        // this intent is created from its class name and called directly with download id 0.
        for (ResolveInfo info : main.getPackageManager().queryBroadcastReceivers(done, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(main, done);
        }
        // The open intent is read from the application, not the activity.
        Intent open = shadowOf(AppStart.app()).getNextStartedActivity();
        assertEquals("content://com.valberex.dddm.fileprovider/downloads/dddm-1.9.6.apk", open.getData().toString());
    }
}
