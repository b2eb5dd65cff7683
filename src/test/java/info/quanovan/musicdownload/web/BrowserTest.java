/*
 * Tests the in-app browser reached from a home banner: the page it loads, its JavaScript bridge,
 * file downloads handed to the system DownloadManager and the bridge's collect call with and
 * without login. openBanner waits for the banner with a given title, taps its image and follows
 * the activity that starts. page() takes the WebView as the first child of ll_parent, and its
 * Robolectric shadow exposes the loaded URL, the bridge named didi_control and the download
 * listener.
 */
package info.quanovan.musicdownload.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.util.MangabzJsInterface;

public class BrowserTest extends AppTest {

    /** The browser that the home banner with this title opens. */
    static Activity openBanner(Activity main, String title) throws Exception {
        // Banners may appear after launch, so the title is polled for up to five seconds before
        // its image is tapped.
        ViewGroup banner = main.findViewById(R.id.convenientBanner);
        AppStart.waitFor(() -> Screens.text(banner, title) != null, 5000);
        Screens.tap(((View) Screens.text(banner, title).getParent()).findViewById(R.id.iv_image));
        return AppStart.follow(shadowOf(main).getNextStartedActivity());
    }

    static WebView page(Activity web) {
        // Relies on the WebView being the first child of ll_parent; with any other first child
        // this cast fails.
        return (WebView) ((ViewGroup) web.findViewById(R.id.ll_parent)).getChildAt(0);
    }

    @Test
    public void bannerOpensItsPageAndThePagesDownloadIsOpenedWhenDone() throws Exception {
        Activity web = openBanner(AppStart.launchToMain(), "新番导视");
        assertEquals("新番导视", ((AppCompatActivity) web).getSupportActionBar().getTitle());
        ShadowWebView page = shadowOf(page(web));
        assertEquals("http://api.example/guide.html", page.getLastLoadedUrl());
        assertTrue(page.getJavascriptInterface("didi_control") instanceof MangabzJsInterface);

        // the page asks for a file: the system's download manager gets it; once done it is opened
        page.getDownloadListener().onDownloadStart("http://api.example/files/guide.apk", "", "",
                "application/vnd.android.package-archive", 2048);
        DownloadManager manager = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The request id comes from the DownloadManager query cursor; the request is then marked
        // successful and ACTION_DOWNLOAD_COMPLETE is broadcast with that id.
        Cursor cursor = manager.query(new DownloadManager.Query());
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals("http://api.example/files/guide.apk", shadowOf(request).getUri().toString());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Screens.broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The completion is expected to start a view intent from the application, pointing at the
        // file through the app's file provider with the apk MIME type.
        Intent open = shadowOf(AppStart.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.valberex.dddm.fileprovider/downloads/guide.apk", open.getData().toString());
        assertEquals("application/vnd.android.package-archive", open.getType());
    }

    @Test
    public void thePagesCollectButtonNeedsALoginThenCollectsAndUncollects() throws Exception {
        Activity main = AppStart.launchToMain();
        Activity web = openBanner(main, "新番导视");
        MangabzJsInterface bridge = (MangabzJsInterface) shadowOf(page(web)).getJavascriptInterface("didi_control");
        bridge.collect("海港漫画", "http://mangabz.example/cover/1.jpg", "http://mangabz.example/1bz/");
        // Logged out, collect only shows the login toast.
        assertTrue(AppStart.waitFor(() -> "✖ 请先登录".equals(ShadowToast.getTextOfLatestToast()), 10_000));

        Screens.logIn(main, "fan@mail.example", "fan123456");
        // After logging in, the banner is opened again and the bridge taken from the new page,
        // since the earlier bridge belongs to the first browser activity.
        web = openBanner(main, "新番导视");
        ShadowWebView page = shadowOf(page(web));
        bridge = (MangabzJsInterface) page.getJavascriptInterface("didi_control");
        bridge.collect("海港漫画", "http://mangabz.example/cover/1.jpg", "http://mangabz.example/1bz/");
        assertTrue(AppStart.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // A successful collect runs script on the page that adds the active class; a second
        // collect of the same comic uncollects it and removes the class.
        assertTrue(page.getLastLoadedUrl().contains("classList.add('active')"));
        bridge.collect("海港漫画", "http://mangabz.example/cover/1.jpg", "http://mangabz.example/1bz/");
        assertTrue(AppStart.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertTrue(page.getLastLoadedUrl().contains("classList.remove('active')"));
    }
}
