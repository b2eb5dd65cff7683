/*
 * Drives the live tab. openLive clicks tab_live and finds LiveFragment, which holds a group list
 * (rv_resource) and a channel list (recyclerView), both filled from the API_HOST /live/configs
 * route. The first test expects three groups, checks that choosing a group swaps the channel list,
 * and checks that tapping a channel starts NativePlayerActivity playing that channel. The other
 * two tests route an error or an empty array and check that the refresh spinner stops and that the
 * lists stay empty or are emptied.
 */
package info.quanovan.musicdownload.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.valberex.dddm.R;

import org.junit.Test;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.entity.LiveConfig;
import info.quanovan.musicdownload.ui.activity.NativePlayerActivity;
import info.quanovan.musicdownload.ui.fragment.LiveFragment;

import server.ServerStandIn;

public class LiveTest extends AppTest {

    static LiveFragment openLive(Activity main) {
        main.findViewById(R.id.tab_live).performClick();
        // The idle lets the tab switch run its fragment work, so Screens.fragment can find
        // LiveFragment.
        AppStart.idle();
        return Screens.fragment(main, LiveFragment.class);
    }

    @Test
    public void liveTabListsChannelsOfTheChosenGroupAndPlaysOne() throws Exception {
        Activity main = AppStart.launchToMain();
        LiveFragment live = openLive(main);
        RecyclerView groups = live.getView().findViewById(R.id.rv_resource);
        RecyclerView channels = live.getView().findViewById(R.id.recyclerView);
        assertTrue(AppStart.waitFor(() -> !Screens.items(groups).isEmpty(), 5000));
        // The default route gives three groups. The channel list starts on the first group, whose
        // first channel is CCTV-1 综合.
        assertEquals(3, Screens.items(groups).size());
        assertEquals("CCTV-1 综合", Screens.<LiveConfig.LiveChannel>items(channels).get(0).getName());

        // another group shows its own channels
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppStart.idle();
        assertEquals("湖南卫视", Screens.<LiveConfig.LiveChannel>items(channels).get(0).getName());

        // Position 1 of the second group is the channel expected below, named 浙江卫视 with its own
        // m3u8 URL.
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Under Robolectric the click only records the intent on the main activity's shadow.
        // follow is handed that intent to obtain the player activity.
        Activity player = AppStart.follow(shadowOf(main).getNextStartedActivity());
        assertEquals(NativePlayerActivity.class, player.getClass());
        NormalGSYVideoPlayer video = player.findViewById(R.id.video_player);
        assertEquals("http://live.example/zhejiang/index.m3u8", video.getPlayUrl());
        assertEquals("浙江卫视", video.getTitle());
        // The player is expected to be playing as soon as the activity is up.
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, video.getCurrentState());
    }

    @Test
    public void whenTheChannelsCannotBeHadTheSpinnerStops() throws Exception {
        // Routed before the tab opens, so the very first load of the configs fails.
        server.route(ServerStandIn.API_HOST, "/live/configs", request -> ServerStandIn.Response.error(500, 500, "维护中"));
        LiveFragment live = openLive(AppStart.launchToMain());
        SwipeRefreshLayout refresh = live.getView().findViewById(R.id.refreshLayout);
        // The spinner is on right away, showing that the load started. The next check requires it
        // to turn off after the failure.
        assertTrue(refresh.isRefreshing());
        assertTrue(AppStart.waitFor(() -> !refresh.isRefreshing(), 10_000));
        // A failed load leaves the group list empty.
        assertTrue(Screens.items(live.getView().findViewById(R.id.rv_resource)).isEmpty());
    }

    @Test
    public void whenAReloadFindsNoGroupsBothListsEmpty() throws Exception {
        LiveFragment live = openLive(AppStart.launchToMain());
        RecyclerView groups = live.getView().findViewById(R.id.rv_resource);
        RecyclerView channels = live.getView().findViewById(R.id.recyclerView);
        SwipeRefreshLayout refresh = live.getView().findViewById(R.id.refreshLayout);
        assertTrue(AppStart.waitFor(() -> !Screens.items(groups).isEmpty(), 5000));

        // Routed only after the first load has filled the groups, so the reload alone sees the
        // empty array.
        server.route(ServerStandIn.API_HOST, "/live/configs", request -> ServerStandIn.Response.json("[]"));
        live.getLiveConfig(); // what a pull to refresh runs; its spinner's end never comes under Robolectric
        assertTrue(AppStart.waitFor(() -> !refresh.isRefreshing(), 10_000));
        // Both lists must be emptied, with no channels left over from the earlier load.
        assertEquals(0, Screens.items(groups).size());
        assertEquals(0, Screens.items(channels).size());
    }
}
