/*
 * Opens the ranking screen from the home tab and checks its PLAY list. Rows show the title, the
 * update state and the play count, and a row opens its anime's detail. A short list ends in a
 * members footer. When /ranking/list fails, a toast carries the server's message, the list stays
 * empty and refreshing stops. The screen holds RankingFragments picked by their type argument, so
 * each test takes the one whose type is PLAY.
 */
package info.quanovan.musicdownload.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.entity.RankEntry;
import info.quanovan.musicdownload.ui.activity.RankingActivity;
import info.quanovan.musicdownload.ui.fragment.RankingFragment;

import java.util.Arrays;
import java.util.List;

import server.ServerStandIn;

public class RankingTest extends AppTest {

    @Test
    public void playRankingListsRowsWithCountsAndOpensOne() throws Exception {
        Activity ranking = Screens.fromHome(R.id.ll_ranking);
        assertTrue(ranking instanceof RankingActivity);
        RecyclerView list = Screens.list(Screens.fragment(ranking, RankingFragment.class,
                f -> "PLAY".equals(f.getArguments().getString("type"))).getView());
        assertTrue(AppStart.waitFor(() -> Screens.items(list).size() == 6, 10_000));
        List<String> texts = AppStart.texts(ranking);
        // The adapter formats the counts, for example 9820 becomes 9820 次播放, and the joined texts
        // are the failure message, so a missing text shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("星海旅人", "更新至12集", "9820 次播放", "钢铁少年", "8650 次播放")));

        // Row 1 is the second anime, 钢铁少年, and its detail link is on the API host.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(ranking).getNextStartedActivity();
        assertEquals("钢铁少年", detail.getStringExtra("title"));
        assertEquals("http://api.example/anime/3.html", detail.getStringExtra("link"));

        // a short list ends with the members' footer
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStart.idle();
        assertTrue(AppStart.texts(ranking).contains("继续查看剩余200+热番"));
    }

    @Test
    public void failedRankingIsToldAndStopsRefreshing() throws Exception {
        server.route(ServerStandIn.API_HOST, "/ranking/list", r -> ServerStandIn.Response.error(500, 500, "服务器出错"));
        Activity ranking = Screens.fromHome(R.id.ll_ranking);
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("✖ 服务器出错"), 10_000));
        RankingFragment play = Screens.fragment(ranking, RankingFragment.class,
                f -> "PLAY".equals(f.getArguments().getString("type")));
        assertEquals(0, Screens.items(Screens.list(play.getView())).size());
        // The refresh layout must stop spinning even though the load failed.
        assertTrue(!((android.support.v4.widget.SwipeRefreshLayout) play.getView().findViewById(R.id.refreshLayout)).isRefreshing());
    }
}
