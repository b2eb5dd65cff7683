/*
 * Tests the "more" list opened from a home module title: scrolling to the end loads further pages
 * until an end marker shows, and a failing list request is retried exactly once. openMore goes
 * through HomeScreen to the "超清" tab, taps the first module's right-hand button and follows the
 * intent it started.
 */
package info.quanovan.musicdownload.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.ui.fragment.HomeChildFragment;
import info.quanovan.musicdownload.ui.fragment.HomeFragment;

import java.util.concurrent.atomic.AtomicInteger;

import server.ServerStandIn;

public class AnimeMoreTest extends AppTest {

    @Test
    public void moreOpensAListThatPagesToTheEnd() throws Exception {
        Activity more = openMore();
        assertEquals("本季新番", ((android.support.v7.widget.Toolbar) more.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = more.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // scrolling to the end asks for the next page, until the last one (14 anime in pages of 6)
        assertTrue(AppStart.waitFor(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getData().size() == 14;
        }, 15_000));
        // Index 11 is the last item of the second page.
        assertEquals("纸飞机的约定", ((AnimeItem) adapter.getData().get(11)).getTitle());
        assertTrue(AppStart.waitFor(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            // The end marker text appears once the last page has been loaded.
            return AppStart.texts(more).contains("没有更多了");
        }, 5_000));
        assertEquals(14, adapter.getData().size());
    }

    @Test
    public void failedListIsRequestedOnceMore() throws Exception {
        // Api.retried is static and would keep a value from earlier tests, so it is cleared first.
        Api.retried = false;
        AtomicInteger requests = new AtomicInteger();
        // Every request under /more/ is counted and answered with a 500 error.
        server.route(ServerStandIn.API_HOST, "/more/*", request -> {
            requests.incrementAndGet();
            return ServerStandIn.Response.error(500, 500, "服务器出错");
        });
        Activity more = openMore();
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("✖ 数据获取失败，请稍后重试！"), 15_000));
        // Two requests: the first one and its single retry.
        assertEquals(2, requests.get());
        assertTrue(Api.retried);
    }

    /** Opens the "更多" of the default tab's first module. */
    private Activity openMore() throws Exception {
        Activity main = HomeScreen.open();
        HomeFragment home = HomeScreen.home(main);
        // More than one title means the tab's modules have loaded.
        assertTrue(AppStart.waitFor(() -> HomeScreen.titles(HomeScreen.tab(home, "超清")).size() > 1, 10_000));
        HomeChildFragment tab = HomeScreen.tab(home, "超清");
        // row 0 is the line-switch header, row 1 the first module's title
        HomeScreen.list(tab).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_right).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("http://api.example/more/new.html", intent.getStringExtra("link"));
        return AppStart.follow(intent);
    }
}
