/*
 * Checks that when the episode page asks for a line the app can only play on the web, the player
 * screen hands that URL to the web player. The test opens an episode whose play detail fails, so
 * the screen loads the page in its WebView. It then feeds that WebView's client one request as if
 * the page had made it, and follows the started activity to check the URL it loads.
 */
package info.quanovan.musicdownload.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity;

public class OtherPlayersTest extends AppTest {

    @After
    public void closeScreens() {
        PlayScreen.closeAll();
    }

    /** A request of the page the WebView shows, as the WebView hands it to its client. */
    private static WebResourceRequest request(String url) {
        // Only getUrl carries data. The request claims to be a GET sub-resource with no gesture,
        // redirect or headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void aWebOnlyLineOfTheEpisodePageOpensTheWebPlayer() throws Exception {
        NewPlayDetailActivity screen = PlayScreen.open(AppStart.launchToMain(), PlayScreen.episode(1, 99));
        View root = screen.getWindow().getDecorView();
        assertTrue(AppStart.waitFor(() -> PlayScreen.webView(root) != null, 10_000));
        WebView page = PlayScreen.webView(root);

        String line = "http://web-player.example/player/dpx2/alm3p.html?v=1-99";
        // The returned response is ignored: the test checks only the side effects, namely the
        // toast and the activity the screen starts.
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request(line));
        AppStart.idle();
        assertEquals("该线路仅支持网页播放!", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(line, next.getStringExtra("url"));
        // The web player is started from the recorded intent, and its own WebView must load the
        // same line URL.
        Activity webPlayer = AppStart.follow(next);
        assertEquals(line, shadowOf(PlayScreen.webView(webPlayer.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
