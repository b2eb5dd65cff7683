package info.quanovan.musicdownload.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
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
        assertEquals("http://api.example/download/dddm-1.9.6.apk", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }
}
