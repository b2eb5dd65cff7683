/*
 * Opens the weekly schedule from the home tab. A pager of seven day pages opens on today, and each
 * page lists that day's updates. Switching the source through the toolbar dialog stores the new
 * source and reloads the week. When /anime/week fails, a toast carries the server's message and
 * the refresh layout stops.
 */
package info.quanovan.musicdownload.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.entity.WeekUpdate;
import info.quanovan.musicdownload.ui.fragment.WeekUpdateFragment;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.storage.LinkTextUtils;

import java.util.Date;

import server.ServerStandIn;

public class ScheduleTest extends AppTest {

    @Test
    public void weekOpensOnTodayAndTheSourceSwitchReloads() throws Exception {
        Activity schedule = Screens.fromHome(R.id.ll_schedule);
        ViewPager pager = schedule.findViewById(R.id.viewPager);
        assertTrue(AppStart.waitFor(() -> pager.getAdapter() != null, 10_000));
        // getWeekIndex is one-based here, so subtracting 1 gives the pager position; a week index
        // of 3, for example, is page 2.
        int today = DateUtils.getWeekIndex(new Date()) - 1;
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(today, pager.getCurrentItem());
        // The day's fragment comes from the pager's FragmentPagerAdapter, and its view holds that
        // day's list.
        RecyclerView list = Screens.list(((WeekUpdateFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(today)).getView());
        assertTrue(AppStart.waitFor(() -> Screens.items(list).size() >= 2, 5_000));
        WeekUpdate first = (WeekUpdate) Screens.items(list).get(0);
        // The first entry must be flagged new and have a cover under the API host's image path.
        assertTrue(first.isNew());
        assertTrue(first.getCover().startsWith("http://api.example/img/"));
        assertTrue(AppStart.texts(schedule).contains(first.getTitle()));

        // 樱花 (the dialog's last row): stored as the source, and the week reloads from it, without covers
        schedule.findViewById(R.id.action_switch).performClick();
        AppStart.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Clicking the row both stores the source and reloads the week into the same list, so the
        // first entry's cover turning empty shows that the reload has landed.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(AppStart.waitFor(() -> "".equals(((WeekUpdate) Screens.items(list).get(0)).getCover()), 10_000));
        assertEquals("樱花", LinkTextUtils.getSourceType());
    }

    @Test
    public void failedWeekIsToldAndStopsRefreshing() throws Exception {
        server.route(ServerStandIn.API_HOST, "/anime/week", r -> ServerStandIn.Response.error(500, 500, "服务器出错"));
        Activity schedule = Screens.fromHome(R.id.ll_schedule);
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("✖ 服务器出错"), 10_000));
        // The refresh layout must stop spinning after the failed load, just as on the ranking
        // screen.
        assertTrue(!((android.support.v4.widget.SwipeRefreshLayout) schedule.findViewById(R.id.refreshLayout)).isRefreshing());
    }
}
