/*
 * Checks the anime detail screen's content and navigation. It covers the home feed item's info and
 * episodes, switching routes, sort order and layout, and the extras the player receives. It also
 * covers reuse of a running detail for another anime, a detail from a scraped site tab, cover
 * preview, sharing and the other-sources search, and the comics tab for a member. A failed detail
 * load is covered as well. Screens are driven through DetailScreen helpers. The private tab method
 * finds a home child tab by the "type" argument it was created with.
 */
package info.quanovan.musicdownload.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.fragment.HomeChildFragment;
import info.quanovan.musicdownload.ui.fragment.HomeFragment;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;
import info.quanovan.musicdownload.ui.fragment.SearchFragment;

import java.util.Arrays;
import java.util.List;

import server.AccountRoutes;
import server.ServerStandIn;

public class DetailTest extends AppTest {

    @Test
    public void homeFeedItemOpensItsDetailWithRoutesAndEpisodes() throws Exception {
        AnimeDetailActivity detail = DetailScreen.open(DetailScreen.TITLE).get();
        // AppStart.texts collects the texts on screen; every listed label must be among them.
        assertTrue(AppStart.texts(detail).containsAll(Arrays.asList("星海旅人", "日本", "科幻 冒险", "超清", "当前共12话", "第12集")));
        RecyclerView episodes = detail.findViewById(R.id.rv_episode);
        List<Episode> shown = DetailScreen.<Episode>adapter(episodes).getData();
        // The first route has twelve episodes.
        assertEquals(12, shown.size());

        // the second route, in reverse order, as a list: its last episode comes first and plays
        DetailScreen.tap(DetailScreen.text(detail.findViewById(R.id.tabSegment), "线路2" + 12));
        // One tap reverses the order and the other switches the episode grid to a list.
        DetailScreen.tap(detail.findViewById(R.id.ll_sort));
        DetailScreen.tap(detail.findViewById(R.id.ll_episode));
        assertTrue(episodes.getLayoutManager() instanceof LinearLayoutManager);
        // The sort label names the order a tap would switch to: "正序" after reversing, and "倒序" on
        // an ascending route.
        assertEquals("正序", ((android.widget.TextView) detail.findViewById(R.id.tv_sort)).getText().toString());
        // Measuring and laying out the list makes it bind view holders; without this,
        // findViewHolderForAdapterPosition has nothing to return.
        episodes.measure(0, 0);
        episodes.layout(0, 0, 1000, 200);
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals("info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity", play.getComponent().getClassName());
        // In reversed order, row 0 is route 2's last episode, so its link is the one sent.
        assertEquals("http://api.example/play/1-2-12.html", play.getStringExtra("link"));
        assertEquals(DetailScreen.LINK, play.getStringExtra("animeLink"));
        assertEquals(DetailScreen.TITLE, play.getStringExtra("title"));

        // each route keeps its own order: back on the first route the episodes run from the first again
        DetailScreen.tap(DetailScreen.text(detail.findViewById(R.id.tabSegment), "线路1" + 12));
        // Route 1 was never reversed, so its first row is still episode 01.
        assertEquals("第01集", DetailScreen.<Episode>adapter(episodes).getData().get(0).getName());
        assertEquals("倒序", ((android.widget.TextView) detail.findViewById(R.id.tv_sort)).getText().toString());
    }

    /** The detail screen reused for another anime (singleTop) hands that anime's link to the player with an episode. */
    @Test
    public void aReusedDetailPlaysTheNewAnimesEpisodes() throws Exception {
        ActivityController<AnimeDetailActivity> controller = DetailScreen.open(DetailScreen.TITLE);
        AnimeDetailActivity detail = controller.get();
        // newIntent hands the new anime's extras to the already running activity, which reloads in
        // place.
        controller.newIntent(new Intent(detail, AnimeDetailActivity.class)
                .putExtra("title", "樱花小镇日常").putExtra("link", "http://api.example/anime/2.html"));
        RecyclerView episodes = detail.findViewById(R.id.rv_episode);
        // The second anime has eight episodes; the count reaching eight shows the reload finished.
        assertTrue(AppStart.waitFor(() -> DetailScreen.<Episode>adapter(episodes).getData().size() == 8, 10_000));

        episodes.measure(0, 0);
        episodes.layout(0, 0, 1000, 200);
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        // The player gets the new anime's episode link and link, not the first anime's.
        assertEquals("http://api.example/play/2-1-1.html", play.getStringExtra("link"));
        assertEquals("http://api.example/anime/2.html", play.getStringExtra("animeLink"));
    }

    @Test
    public void scrapedSiteDetailFromItsHomeTab() throws Exception {
        Activity main = AppStart.launchToMain();
        // The scraped site's home tab is picked by its label in the tab bar.
        DetailScreen.tap(DetailScreen.waitForText(main.findViewById(R.id.tabSegment), "樱花"));
        // The item is searched only inside that tab's fragment view, not the whole window.
        DetailScreen.tap(DetailScreen.waitForText(tab(main, "樱花").getView(), "风之剑士"));
        AnimeDetailActivity detail = DetailScreen.follow(main).get();
        assertTrue(AppStart.texts(detail).containsAll(Arrays.asList("风之剑士", "地区: 日本", "武侠 冒险", "当前共12话")));
        RecyclerView episodes = detail.findViewById(R.id.rv_episode);
        // Episode links come from the scraped site's own host.
        assertEquals("http://yinghua.example/v/5-1-1.html", DetailScreen.<Episode>adapter(episodes).getData().get(0).getLink());
    }

    @Test
    public void coverPreviewShareAndOtherSources() throws Exception {
        AnimeDetailActivity detail = DetailScreen.open(DetailScreen.TITLE).get();
        // Tapping the cover adds a PreviewImageFragment, found by scanning all fragments of the
        // activity.
        detail.findViewById(R.id.iv_cover).performClick();
        AppStart.idle();
        boolean preview = false;
        for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            preview |= f instanceof PreviewImageFragment;
        }
        assertTrue(preview);

        // sharing goes to WeChat, which this device doesn't have
        shadowOf(detail).clickMenuItem(R.id.action_share);
        // The share choice is found by its text inside the share dialog's window.
        DetailScreen.tap(DetailScreen.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享到微信"));
        assertTrue(DetailScreen.waitForToast("✖ 请先安装微信"));

        // The other-sources row starts the search screen with the anime title as its key.
        DetailScreen.tap(detail.findViewById(R.id.ll_source));
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals("info.quanovan.musicdownload.ui.activity.SearchActivity", search.getComponent().getClassName());
        assertEquals(DetailScreen.TITLE, search.getStringExtra("searchKey"));
    }

    @Test
    public void aMembersComicOfTheComicsTabOpensInTheBrowser() throws Exception {
        // The account's membership expiry is set far ahead so the logged-in user counts as a
        // member.
        AccountRoutes.setExpire("fan@mail.example", "2099-12-31");
        ActivityController<AnimeDetailActivity> controller = DetailScreen.open(DetailScreen.TITLE);
        AnimeDetailActivity detail = controller.get();
        // Collect serves only to trigger the login gate.
        shadowOf(detail).clickMenuItem(R.id.action_collect);
        DetailScreen.logInThroughGate(controller);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // Page index 2 of the detail pager is the comics tab.
        pager.setCurrentItem(2);
        AppStart.idle();
        SearchFragment comics = (SearchFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        RecyclerView list = comics.getView().findViewById(R.id.recyclerView);
        // The list's adapter and data arrive asynchronously, so both are polled.
        assertTrue(AppStart.waitFor(() -> list.getAdapter() != null && !DetailScreen.adapter(list).getData().isEmpty(), 10_000));
        // the first comic, below the list's search header
        list.findViewHolderForAdapterPosition(DetailScreen.adapter(list).getHeaderLayoutCount()).itemView.performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://mangabz.example/1bz/", web.getStringExtra("url"));
    }

    @Test
    public void failedLoadOffersOtherSources() throws Exception {
        // Every detail request is answered with a 500 error before the screen opens.
        server.route(ServerStandIn.API_HOST, "/anime/detail", request -> ServerStandIn.Response.error(500, 500, "服务器出错"));
        AnimeDetailActivity detail = DetailScreen.open(DetailScreen.TITLE).get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载失败!", dialog.getTitleView().getText().toString());
        // The title passed in the opening intent still shows even though loading failed.
        assertTrue(AppStart.texts(detail).contains(DetailScreen.TITLE));
    }

    /**
     * Looks only in HomeFragment's child fragments for a HomeChildFragment whose "type" argument
     * equals type, and fails the test if none matches.
     */
    private static HomeChildFragment tab(Activity main, String type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof HomeFragment)) continue;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof HomeChildFragment && type.equals(child.getArguments().getString("type"))) {
                    return (HomeChildFragment) child;
                }
            }
        }
        throw new AssertionError("no " + type + " tab");
    }
}
