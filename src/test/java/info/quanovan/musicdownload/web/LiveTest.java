package info.quanovan.musicdownload.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.valberex.dddm.R;

import org.junit.Test;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.entity.LiveConfig;
import info.quanovan.musicdownload.ui.activity.NativePlayerActivity;
import info.quanovan.musicdownload.ui.fragment.LiveFragment;

import java.util.List;

public class LiveTest extends AppTest {

    @SuppressWarnings("unchecked")
    static <T> List<T> items(RecyclerView list) {
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    static LiveFragment openLive(Activity main) throws Exception {
        main.findViewById(R.id.tab_live).performClick();
        AppStart.idle();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) return (LiveFragment) f;
        }
        throw new AssertionError("no 直播 tab");
    }

    @Test
    public void liveTabListsChannelsOfTheChosenGroupAndPlaysOne() throws Exception {
        Activity main = AppStart.launchToMain();
        LiveFragment live = openLive(main);
        RecyclerView groups = live.getView().findViewById(R.id.rv_resource);
        RecyclerView channels = live.getView().findViewById(R.id.recyclerView);
        assertTrue(AppStart.waitFor(() -> !items(groups).isEmpty(), 5000));
        assertEquals(3, items(groups).size());
        assertEquals("CCTV-1 综合", LiveTest.<LiveConfig.LiveChannel>items(channels).get(0).getName());

        // another group shows its own channels
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppStart.idle();
        assertEquals("湖南卫视", LiveTest.<LiveConfig.LiveChannel>items(channels).get(0).getName());

        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity player = AppStart.follow(shadowOf(main).getNextStartedActivity());
        assertEquals(NativePlayerActivity.class, player.getClass());
        NormalGSYVideoPlayer video = player.findViewById(R.id.video_player);
        assertEquals("http://live.example/zhejiang/index.m3u8", video.getPlayUrl());
        assertEquals("浙江卫视", video.getTitle());
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, video.getCurrentState());
    }
}
