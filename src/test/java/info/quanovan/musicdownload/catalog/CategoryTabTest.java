/*
 * Drives the category tab of the main screen against routed site pages. The list fills page by
 * page as it is scrolled, and the area and class filters reload it. Items open a detail screen
 * whose episodes link into the site. A first page of 39 ends with a footer that offers members the
 * rest. Views are reached through the Screens helpers: the tab's fragment view, its RecyclerView
 * and its adapter's items. A test that changes a route does so before openTab, because the first
 * page is requested as the tab opens.
 */
package info.quanovan.musicdownload.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity;
import info.quanovan.musicdownload.ui.fragment.NewCategoryFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.ServerStandIn;

public class CategoryTabTest extends AppTest {

    @Test
    public void catalogueTabPagesToTheEndAndAFilterChangesTheResult() throws Exception {
        Activity main = openTab();
        View tab = tab(main);
        RecyclerView list = Screens.list(tab);
        // The first page holds 6 items, which is the page size the scrolling below counts on.
        assertTrue(AppStart.waitFor(() -> Screens.items(list).size() == 6, 10_000));
        assertTrue(AppStart.texts(main).contains("星海旅人"));
        // scrolling to the end asks for the next page, until an empty one (12 anime in pages of 6)
        assertTrue(scrollToTheEnd(main, list));
        assertEquals(12, Screens.items(list).size());
        assertTrue(titles(list).contains("深海之歌"));

        // area 国产: only the Chinese anime
        tap(tab, "国产");
        assertTrue(AppStart.waitFor(() -> Screens.items(list).size() == 3, 10_000));
        assertEquals("深海之歌", titles(list).get(0));
        // Clicking the first row starts the detail screen with the item's title and link as
        // extras. AppStart.follow then really starts that intent, so the episodes can be read.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("深海之歌", detail.getStringExtra("title"));
        assertEquals("http://feijisu.example/acg/4/", detail.getStringExtra("link"));
        Activity opened = AppStart.follow(detail);
        assertTrue(AppStart.waitFor(() -> AppStart.texts(opened).contains("第01集"), 10_000));
        // the site's episode links are its host and the page's path
        assertEquals("http://feijisu.example/v/4-1-1.html", ((Episode) Screens.items(opened.findViewById(R.id.rv_episode)).get(0)).getLink());

        // an area with nothing in it
        tap(tab, "韩国");
        // A filter with no results empties the list and says so with a toast.
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("什么都没有, 换个分类看看吧!"), 10_000));
        assertEquals(0, Screens.items(list).size());
    }

    @Test
    public void backupTypeListsTheBackupSitesPagesAndAnItemOpensItsDetail() throws Exception {
        Activity main = openTab();
        View tab = tab(main);
        RecyclerView list = Screens.list(tab);
        // This wait is not asserted; it only lets the first page arrive before the type is
        // switched.
        AppStart.waitFor(() -> Screens.items(list).size() == 6, 10_000);
        tap(tab, "备用");
        // 备用 brings a first page of the same size, so the host in the first item's link is what
        // tells the backup site's page apart.
        assertTrue(AppStart.waitFor(() -> Screens.items(list).size() == 6
                && ((AnimeItem) Screens.items(list).get(0)).getLink().startsWith("http://lmm.example/"), 10_000));
        assertTrue(scrollToTheEnd(main, list));
        assertEquals(12, Screens.items(list).size());

        // area 国产 and class 搞笑: the one Chinese comedy
        tap(tab, "国产");
        // The area chosen first stays set while the class is added, so the two filters narrow the
        // list together to one title.
        tap(tab, "搞笑");
        assertTrue(AppStart.waitFor(() -> titles(list).equals(Collections.singletonList("冰原猎人")), 10_000));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("http://lmm.example/vod/detail/10.html", detail.getStringExtra("link"));
        Activity opened = AppStart.follow(detail);
        assertTrue(AppStart.waitFor(() -> AppStart.texts(opened).containsAll(Arrays.asList("第01集", "第03集")), 10_000));
        // the site is one the app reads, so an episode goes to the player
        RecyclerView episodes = opened.findViewById(R.id.rv_episode);
        // The detail screen fills its episode list from the backup site's page; clicking the first
        // episode starts the player rather than another screen.
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(opened).getNextStartedActivity();
        assertEquals(NewPlayDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://lmm.example/vod/play/10-1-1.html", play.getStringExtra("link"));
    }

    @Test
    public void haremCategoryShowsTheFreePartWithTheMembersFooter() throws Exception {
        Activity main = openTab();
        View tab = tab(main);
        RecyclerView list = Screens.list(tab);
        AppStart.waitFor(() -> Screens.items(list).size() == 6, 10_000);
        tap(tab, "后宫");
        // 后宫 returns 39 items at once, and the last adapter row, reached by scrolling, is the
        // members footer.
        assertTrue(AppStart.waitFor(() -> Screens.items(list).size() == 39, 10_000));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStart.idle();
        // The footer is found by its text, which names the chosen category; tapping it shows the
        // members-only toast and starts the donation screen.
        tap(tab, "点击查看剩余300+后宫动漫");
        assertTrue(ShadowToast.showedToast("抱歉, 该功能暂为会员功能, 请激活后使用!"));
        assertEquals("info.quanovan.musicdownload.ui.activity.DonateActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOwnServersListReplacesTheSitesPages() throws Exception {
        // When the app's own server answers /category/types with a list, that list is shown in
        // place of the site's page; here it holds a single entry.
        server.route(ServerStandIn.API_HOST, "/category/types", r -> ServerStandIn.Response.json(
                "[{\"title\":\"请安装新版\",\"link\":\"http://api.example/app.apk\",\"type\":-1}]"));
        Activity main = openTab();
        RecyclerView list = Screens.list(tab(main));
        assertTrue(AppStart.waitFor(() -> Screens.items(list).size() == 1, 10_000));
        assertEquals("请安装新版", titles(list).get(0));
    }

    /** A first page of 39, before any category is chosen, gets the members footer. */
    @Test
    public void firstPageOfThirtyNineGetsTheMembersFooterWithoutACategory() throws Exception {
        // Builds a JSON array of 39 items titled 番1 to 番39, with links /acg/1/ to /acg/39/,
        // putting a comma before every item after the first.
        StringBuilder items = new StringBuilder("[");
        for (int i = 1; i <= 39; i++) {
            items.append(i > 1 ? "," : "").append("{\"title\":\"番").append(i)
                    .append("\",\"link\":\"http://feijisu.example/acg/").append(i).append("/\"}");
        }
        String page = items.append("]").toString();
        server.route(ServerStandIn.API_HOST, "/category/types", r -> ServerStandIn.Response.json(page));
        Activity main = openTab();
        RecyclerView list = Screens.list(tab(main));
        assertTrue(AppStart.waitFor(() -> Screens.items(list).size() == 39, 10_000));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStart.idle();
        // With no category chosen, the footer names 无修 rather than a category title.
        assertTrue("no members footer", AppStart.texts(main).contains("点击查看剩余300+无修动漫"));
    }

    @Test
    public void failedPageIsToldAndTheSpinnerGoes() throws Exception {
        // A 500 on the site's page route makes the first load fail. The expected toast is the
        // network one, the loading spinner must be hidden, and the list stays empty.
        server.route("203.0.113.10", "/getsortdata_all_z.php", r -> ServerStandIn.Response.error(500, 500, "服务器出错"));
        Activity main = openTab();
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("✖ 网络连接失败, 请检查网络!"), 10_000));
        assertFalse(tab(main).findViewById(R.id.rotateloading).isShown());
        assertEquals(0, Screens.items(Screens.list(tab(main))).size());
    }

    /** Scrolls to the end of the list, which asks for the next page, until the list's footer says that there is no more. */
    private static boolean scrollToTheEnd(Activity main, RecyclerView list) throws InterruptedException {
        // Each poll scrolls to the last row again, so each page that arrives leads on to the next
        // request. The result is false if the footer text has not appeared within 15 seconds.
        return AppStart.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppStart.texts(main).contains("没有更多了");
        }, 15_000);
    }

    private static Activity openTab() throws Exception {
        Activity main = AppStart.launchToMain();
        main.findViewById(R.id.tab_category).performClick();
        AppStart.idle();
        return main;
    }

    private static View tab(Activity main) {
        // The filter accepts any NewCategoryFragment, so the first one Screens.fragment finds is
        // taken as the tab.
        return Screens.fragment(main, NewCategoryFragment.class, f -> true).getView();
    }

    private static void tap(View root, String text) {
        // The view is found by the text it shows, then the loop is idled, so the reload is
        // requested before the next wait starts.
        Screens.text(root, text).performClick();
        AppStart.idle();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Every item is cast to AnimeItem, so this only suits the anime list, not the episode
        // list.
        for (Object item : Screens.items(list)) titles.add(((AnimeItem) item).getTitle());
        return titles;
    }
}
