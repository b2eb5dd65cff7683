/*
 * Checks the play history: two anime are played through the real player screen, then the history
 * list is opened, its rows tapped, long-pressed and cleared, and the list is reopened to see that
 * the clear held. play() sets a connected WiFi network, starts NewPlayDetailActivity from the
 * intent that LinkUtils.startPlayer issues, waits until the video is prepared and then pauses and
 * stops it. Every player controller is kept in players so closePlayers can destroy each one after
 * the test.
 */
package info.quanovan.musicdownload.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.valberex.dddm.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.ui.activity.HistoryActivity;
import info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.util.LinkUtils;

public class HistoryTest extends AppTest {

    private final List<ActivityController<NewPlayDetailActivity>> players = new ArrayList<>();

    @After
    public void closePlayers() {
        for (ActivityController<NewPlayDetailActivity> player : players) player.destroy();
    }

    @Test
    public void playedAnimeListedOpenedAndDeleted() throws Exception {
        Activity main = MineSteps.openMine(true);
        play(main, "1", "星海旅人");
        play(main, "2", "樱花小镇日常");
        HistoryActivity history = (HistoryActivity) MineSteps.click(main, R.id.ll_history);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Three rows means the header plus the two anime just played.
        assertTrue(AppStart.waitFor(() -> list.getAdapter().getItemCount() == 3, 10_000));
        assertTrue(AppStart.texts(history).containsAll(java.util.Arrays.asList("播放记录", "樱花小镇日常", "星海旅人", "观看到「第01集」话")));

        // the header is row 0; the newest comes first
        list.getChildAt(2).findViewById(R.id.content).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(NewPlayDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://api.example/play/1-1-1.html", open.getStringExtra("link"));

        // Row 1 is the newest, anime 2; a long click removes it, leaving the header and one row.
        list.getChildAt(1).findViewById(R.id.content).performLongClick();
        assertTrue(AppStart.waitFor(() -> list.getAdapter().getItemCount() == 2, 10_000));
        assertTrue(!AppStart.texts(history).contains("樱花小镇日常"));

        // The action_del menu item asks for confirmation; after the positive press only the header
        // row should remain.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_del));
        MineSteps.press(null, DialogAction.POSITIVE);
        assertTrue(AppStart.waitFor(() -> list.getAdapter().getItemCount() == 1, 10_000));
        // gone on the server too: the list opened again is empty
        HistoryActivity again = (HistoryActivity) MineSteps.click(main, R.id.ll_history);
        RecyclerView listAgain = again.findViewById(R.id.recyclerView);
        // The reopened list must also hold just the header, with 星海旅人 absent, so the clear was not
        // only in the first screen.
        assertTrue(AppStart.waitFor(() -> listAgain.getAdapter().getItemCount() == 1 && !AppStart.texts(again).contains("星海旅人"), 10_000));
    }

    /** Plays the first episode of an anime (on WiFi), as the detail screen's episode list opens it. */
    private void play(Activity main, String id, String title) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before every play so the player starts on a connected WiFi network, as the doc
        // comment of play requires.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LinkUtils.startPlayer(main, title, "http://api.example/img/" + id + ".jpg",
                "http://api.example/anime/" + id + ".html", "http://api.example/play/" + id + "-1-1.html");
        ActivityController<NewPlayDetailActivity> player = AppStart.start(shadowOf(main).getNextStartedActivity());
        players.add(player);
        DiVideoPlayer video = player.get().findViewById(R.id.video_player);
        // getPrepared turning true shows the video loaded; the extra 300 ms lets playback run
        // briefly before pause and stop.
        assertTrue(AppStart.waitFor(video::getPrepared, 10_000));
        AppStart.waitFor(() -> false, 300);
        // Pausing and stopping takes the player out of the foreground while the controller stays
        // in players for destruction in closePlayers.
        player.pause().stop();
    }
}
