/*
 * Follows an episode from its link to the player screen and checks which video plays, the title
 * shown, episode and line switching, saved positions and the WebView fallback. Screens are opened
 * through PlayScreen, either directly from a play link via LinkUtils.startPlayer or by tapping
 * through a home feed and the detail screen. Each opened screen is registered in
 * PlayScreen.opened, and the @After hook destroys every one so that none reacts to the next test.
 * Links follow "play/1-line-ep.html" and videos "video/1-line-ep.mp4", so line and episode numbers
 * can be traced from link to video.
 */
package info.quanovan.musicdownload.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valberex.dddm.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity;

public class PlayTest extends AppTest {

    @After
    public void closeScreens() {
        PlayScreen.closeAll();
    }

    @Test
    public void anEpisodeOfTheDetailScreenReachesThePlayerWithItsVideoAndTitle() throws Exception {
        NewPlayDetailActivity screen = PlayScreen.fromDetail(AppStart.launchToMain());
        // plays passes only once the player's URL equals video(1, 1) and the player reports itself
        // prepared, within 10 s.
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 1)));
        assertEquals("星海旅人 第01集", PlayScreen.title(screen));
    }

    @Test
    public void anEpisodeOfAScrapedSitePlaysTheVideoTheServerKeepsForIt() throws Exception {
        NewPlayDetailActivity screen = PlayScreen.fromHomeFeed("樱花", "夏日蝉鸣");
        // For a scraped site the extra holds the site's own page link, while the video comes from
        // the app's server.
        assertEquals("http://yinghua.example/v/9-1-1.html", screen.getIntent().getStringExtra("link"));
        assertTrue(PlayScreen.plays(screen, "http://media.example/video/9-1-1.mp4"));
        assertEquals("夏日蝉鸣 第01集", PlayScreen.title(screen));
    }

    @Test
    public void anEpisodeOfTheEacgFeedPlaysFromItsDetail() throws Exception {
        NewPlayDetailActivity screen = PlayScreen.fromHomeFeed("EACG", "深海之歌");
        assertEquals("http://eacg.example/vod/play/id/4/sid/1/nid/1.html", screen.getIntent().getStringExtra("link"));
        assertTrue(PlayScreen.plays(screen, "http://media.example/video/4-1-1.mp4"));
    }

    @Test
    public void anotherEpisodeOrLineSwitchesThePlayer() throws Exception {
        // This opens the player straight from a link, skipping the feed and the detail screen.
        NewPlayDetailActivity screen = PlayScreen.open(AppStart.launchToMain(), PlayScreen.episode(1, 1));
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 1)));

        // Positions are 0-based, so position 1 is episode 2, and the title must change with the
        // video.
        PlayScreen.tapEpisode(screen, 1);
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 2)));
        assertEquals("星海旅人 第02集", PlayScreen.title(screen));

        // the second line's tab lists its episodes; its first one plays that line's video
        PlayScreen.tap(screen.getWindow().getDecorView(), "线路2");
        PlayScreen.tapEpisode(screen, 0);
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(2, 1)));
    }

    @Test
    public void thePositionIsSavedOnLeavingAndPlaysOnFromThereNextTime() throws Exception {
        Activity main = AppStart.launchToMain();
        NewPlayDetailActivity screen = PlayScreen.open(main, PlayScreen.episode(1, 3));
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 3)));
        // Advancing the main looper's clock by 90 s lets playback advance before the screen
        // leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // pause().stop() without destroy is enough for the position to be kept, and the screen
        // stays in PlayScreen.opened for cleanup.
        PlayScreen.controller(screen).pause().stop();

        NewPlayDetailActivity again = PlayScreen.open(main, PlayScreen.episode(1, 3));
        assertTrue(PlayScreen.plays(again, PlayScreen.video(1, 3)));
        long position = PlayScreen.player(again).getCurrentPositionWhenPlaying();
        // 90 s of idling corresponds to at least 90_000 ms when the same episode plays again.
        assertTrue("position " + position, position >= 90_000);

        // another episode starts from its beginning
        PlayScreen.controller(again).pause().stop();
        NewPlayDetailActivity other = PlayScreen.open(main, PlayScreen.episode(1, 4));
        assertTrue(PlayScreen.plays(other, PlayScreen.video(1, 4)));
        // The saved position belongs to one episode only, so episode 4 must start under 5 s.
        assertTrue(PlayScreen.player(other).getCurrentPositionWhenPlaying() < 5_000);
    }

    @Test
    public void aFailedPlayDetailHandsTheEpisodePageToTheWebView() throws Exception {
        String missing = PlayScreen.episode(1, 99);
        NewPlayDetailActivity screen = PlayScreen.open(AppStart.launchToMain(), missing);
        View root = screen.getWindow().getDecorView();
        assertTrue(AppStart.waitFor(() -> PlayScreen.webView(root) != null, 10_000));
        ShadowWebView web = shadowOf(PlayScreen.webView(root));
        assertEquals(missing, web.getLastLoadedUrl());
        // The WebView request must carry the episode page itself as its Referer header.
        assertEquals(missing, web.getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(AppStart.texts(screen).contains("线路1视频解析中..."));
    }

    /** Next from the last episode of a line goes on to the next line's first, and the episode menu then marks only that one. */
    @Test
    public void nextAcrossTheEndOfALineMarksOnlyTheNewEpisodeInTheMenu() throws Exception {
        NewPlayDetailActivity screen = PlayScreen.open(AppStart.launchToMain(), PlayScreen.episode(1, 12));
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 12)));

        // the episode menu opened while the next episode loads
        screen.findViewById(R.id.tv_next).performClick();
        screen.findViewById(R.id.tv_episodes).performClick();
        ViewGroup menu = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qfl_episode);
        List<String> green = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = (TextView) menu.getChildAt(i);
            // Green text marks the current episode, so the list collects every green item in the
            // menu.
            if (item.getCurrentTextColor() == Color.GREEN) green.add(item.getText().toString());
        }
        assertEquals(Collections.singletonList("第01集"), green);
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(2, 1)));
    }

    @Test
    public void nextEpisodePlaysTheNextUntilTheLastOne() throws Exception {
        NewPlayDetailActivity screen = PlayScreen.open(AppStart.launchToMain(), PlayScreen.episode(2, 11));
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(2, 11)));

        screen.findViewById(R.id.tv_next).performClick();
        AppStart.idle();
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(2, 12)));

        screen.findViewById(R.id.tv_next).performClick();
        AppStart.idle();
        assertEquals("✖ 没有下一集了", ShadowToast.getTextOfLatestToast());
        // At the end the player keeps episode 12's URL instead of switching.
        assertEquals(PlayScreen.video(2, 12), PlayScreen.player(screen).getPlayUrl());
    }
}
