package info.quanovan.musicdownload.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.ui.fragment.HomeChildFragment;
import info.quanovan.musicdownload.ui.fragment.HomeFragment;

import java.util.Arrays;
import java.util.List;

import server.ServerStandIn;

public class HomeFeedTest extends AppTest {

    @Test
    public void defaultTabShowsItsFeedAndAnItemOpensTheDetailRoute() throws Exception {
        Activity main = HomeScreen.open();
        HomeFragment home = HomeScreen.home(main);
        // The tab may not exist yet while the pager builds it. HomeScreen.items turns a null
        // fragment or view into an empty list, so the poll reads 0 instead of throwing until the
        // fragment appears.
        assertTrue(AppStart.waitFor(() -> HomeScreen.titles(HomeScreen.tab(home, "超清")).size() == 11, 10_000));
        HomeChildFragment tab = HomeScreen.tab(home, "超清");
        assertEquals(Arrays.asList("星海旅人", "樱花小镇日常", "深海之歌"), HomeScreen.titles(tab).subList(0, 3));
        List<String> texts = AppStart.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("本季新番", "星海旅人", "更新至12集", "更多")));

        RecyclerView list = HomeScreen.list(tab);
        // row 0 is the line-switch header, row 1 the module title, row 2 the first anime
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Robolectric only records the started intent, so the detail route is checked through its
        // class name and its "title" and "link" extras rather than by running the activity.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("info.quanovan.musicdownload.ui.activity.AnimeDetailActivity", detail.getComponent().getClassName());
        assertEquals("星海旅人", detail.getStringExtra("title"));
        assertEquals("http://api.example/anime/1.html", detail.getStringExtra("link"));
    }

    @Test
    public void anotherSourceTabLoadsThatSitesFeed() throws Exception {
        Activity main = HomeScreen.open();
        HomeFragment home = HomeScreen.home(main);
        // The result is not asserted: this only gates the tab switch until the default feed has
        // loaded.
        AppStart.waitFor(() -> HomeScreen.titles(HomeScreen.tab(home, "超清")).size() > 1, 10_000);
        clickTab(main, "樱花");
        // The tab's fragment is created only after the tap, so the poll again relies on
        // titles(null) being empty.
        assertTrue(AppStart.waitFor(() -> HomeScreen.titles(HomeScreen.tab(home, "樱花")).size() == 5, 10_000));
        assertEquals(Arrays.asList("樱花小镇日常", "风之剑士", "夏日蝉鸣", "冰原猎人", "纸飞机的约定"),
                HomeScreen.titles(HomeScreen.tab(home, "樱花")));
        assertTrue(AppStart.texts(main).containsAll(Arrays.asList("日本动漫", "樱花小镇日常")));

        // a site's sections about topics or news are left out
        clickTab(main, "EACG");
        // EACG yields 3 anime once its non-anime sections are dropped.
        assertTrue(AppStart.waitFor(() -> HomeScreen.titles(HomeScreen.tab(home, "EACG")).size() == 3, 10_000));
    }

    @Test
    public void headerSwitchesBetweenMainAndBackupLine() throws Exception {
        Activity main = HomeScreen.open();
        HomeFragment home = HomeScreen.home(main);
        AppStart.waitFor(() -> HomeScreen.titles(HomeScreen.tab(home, "超清")).size() > 1, 10_000);
        HomeChildFragment tab = HomeScreen.tab(home, "超清");
        // Row 0 must already be laid out: findViewHolderForAdapterPosition returns null otherwise
        // and headerOf would throw.
        TextView header = headerOf(tab);
        header.performClick();
        // the backup line's answer is put in the shown list on the main thread only
        Thread.sleep(1_000);
        // After a real-time pause that does not run the main looper, the list must still hold the
        // main line's 11 titles.
        assertEquals(11, HomeScreen.titles(tab).size());
        // the list is filled before the header's text is set, so wait for the text
        assertTrue(AppStart.waitFor(() -> header.getText().toString().equals("当前为备用线路, 点击切换回主线路"), 10_000));
        assertEquals(5, HomeScreen.titles(tab).size());
        assertTrue(AppStart.texts(main).contains("备用线路新番"));

        // A second tap toggles back, and the list is expected to return to the main line's 11
        // titles.
        header.performClick();
        assertTrue(AppStart.waitFor(() -> header.getText().toString().equals("移动运营商网络可能无法打开超清源，点击切换到备用"), 10_000));
        assertEquals(11, HomeScreen.titles(tab).size());
    }

    @Test
    public void failedLoadRetriesOnTheBackupLine() throws Exception {
        // The route answers 500 before the screen opens, so the very first load fails and must
        // trigger the backup-line retry, whose 5 titles include one only that line serves.
        server.route(ServerStandIn.API_HOST, "/home/data", request -> ServerStandIn.Response.error(500, 500, "服务器出错"));
        Activity main = HomeScreen.open();
        HomeFragment home = HomeScreen.home(main);
        assertTrue(AppStart.waitFor(() -> HomeScreen.titles(HomeScreen.tab(home, "超清")).size() == 5, 10_000));
        assertTrue(ShadowToast.showedToast("✖ 加载失败，正在尝试请求备用线路，请稍后!"));
        assertTrue(HomeScreen.titles(HomeScreen.tab(home, "超清")).contains("钢铁少年"));
    }

    @Test
    public void refusedLoadStaysOnItsLine() throws Exception {
        // A 406 is expected to show the server's own message as a toast instead of retrying on the
        // backup line.
        server.route(ServerStandIn.API_HOST, "/home/data", request -> ServerStandIn.Response.error(406, 406, "数据源已下线"));
        Activity main = HomeScreen.open();
        HomeFragment home = HomeScreen.home(main);
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("✖ 数据源已下线"), 10_000));
        // The condition never holds, so this is a fixed 500 ms wait that gives a wrongly started
        // retry time to show its toast before the next assertion checks that none appeared.
        AppStart.waitFor(() -> false, 500);
        assertFalse(ShadowToast.showedToast("✖ 加载失败，正在尝试请求备用线路，请稍后!"));
        assertTrue(HomeScreen.titles(HomeScreen.tab(home, "超清")).isEmpty());
    }

    /** The line-switch header above the list. */
    private static TextView headerOf(HomeChildFragment tab) {
        View row = HomeScreen.list(tab).findViewHolderForAdapterPosition(0).itemView;
        // The header row is expected to be a ViewGroup whose first child is the clickable
        // TextView; a different row layout breaks this cast.
        return (TextView) ((ViewGroup) row).getChildAt(0);
    }

    private static void clickTab(Activity main, String name) {
        // The match on the tab's text is exact, and the tap goes to the nearest ancestor with a
        // click listener and then idles the app.
        HomeScreen.tap(HomeScreen.text(main.findViewById(R.id.tabSegment), name));
    }
}
