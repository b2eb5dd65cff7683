/*
 * Drives the search screen end to end through the SearchScreen helpers: each test opens search
 * from the home tab, submits or types a keyword, then reads the tab fragments' result lists,
 * source lists, chips and the intents they start. Results arrive asynchronously, so each check on
 * them first polls through AppStart.waitFor with a time limit, while taps and submits run
 * AppStart.idle so queued work on the main thread has happened before the next step. Tabs are
 * reached by pager index: 0 searches two sites, 1 pages through one site, 2 is the bangumi tab and
 * 3 the own tab that takes added sources.
 */
package info.quanovan.musicdownload.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.ui.activity.SearchActivity;
import info.quanovan.musicdownload.ui.fragment.SearchFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SearchTest extends AppTest {

    @Test
    public void keywordWithSeveralHitsListsThemPerSourceAndOneOpensItsDetail() throws Exception {
        SearchActivity search = SearchScreen.open();
        // "海" is the keyword these tests expect to match four titles across the sites.
        SearchScreen.submit(search, "海");
        // Index 0 of the screen's texts is skipped; texts 1 to 4 must be the four tab labels in
        // the same order as the pager indices used below.
        assertEquals(Arrays.asList("嘀哩", "樱花", "番组计划", "自定义"), AppStart.texts(search).subList(1, 5));
        // the first tab searches two sites: both answer, the list shows the first one's four hits
        SearchFragment tab = SearchScreen.tab(search, 0);
        RecyclerView sources = tab.getView().findViewById(R.id.rv_resource);
        // Both lists must be filled before anything is read: two source entries, one per site, and
        // four hits; the null check on the adapter keeps the condition from failing while the
        // fragment has not yet built it.
        assertTrue(AppStart.waitFor(() -> sources.getAdapter() != null && sources.getAdapter().getItemCount() == 2
                && SearchScreen.results(tab).size() == 4, 10_000));
        // This tab shows its source list, unlike the single-site tab, which hides it.
        assertEquals(View.VISIBLE, sources.getVisibility());
        // containsAll rather than equals, so the order in which the site returns the hits does not
        // matter.
        assertTrue(SearchScreen.titles(tab).containsAll(Arrays.asList("星海旅人", "深海之歌", "星海旅人 第二季", "深海之歌 剧场版")));

        // Row 1 is the second hit; the started intent must carry exactly that row's title and link
        // as extras.
        SearchScreen.tap(SearchScreen.list(tab), 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("info.quanovan.musicdownload.ui.activity.AnimeDetailActivity", detail.getComponent().getClassName());
        assertEquals(SearchScreen.results(tab).get(1).getTitle(), detail.getStringExtra("title"));
        assertEquals(SearchScreen.results(tab).get(1).getLink(), detail.getStringExtra("link"));
        // The link must belong to one of the two site hosts, with either path form; the host
        // comparison below depends on that.
        assertTrue(detail.getStringExtra("link").matches("http://(yinghua|dm84)\\.example/(show|v)/\\d+\\.html"));

        // the other source's hits replace the list
        String shown = Uri.parse(detail.getStringExtra("link")).getHost();
        // Row 1 of the source list is the other site: after tapping it, the first result's host
        // must differ from the host of the link just opened, and every result must share the new
        // host.
        SearchScreen.tap(sources, 1);
        String other = Uri.parse(SearchScreen.results(tab).get(0).getLink()).getHost();
        assertNotEquals(shown, other);
        for (SearchItem item : SearchScreen.results(tab)) assertEquals(other, Uri.parse(item.getLink()).getHost());

        // searching needs no login; the lock next to the tabs leads to it
        search.findViewById(R.id.iv_lock).performClick();
        // The lock opens the login screen even though no login was needed for the search itself.
        assertEquals("info.quanovan.musicdownload.ui.activity.LoginActivity",
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyResultOfBothSitesOpensADetailWithEpisodes() throws Exception {
        SearchActivity search = SearchScreen.open();
        SearchScreen.submit(search, "深海");
        SearchFragment tab = SearchScreen.tab(search, 0);
        RecyclerView sources = tab.getView().findViewById(R.id.rv_resource);
        // With "深海" each site gives two hits, so the wait asks for two sources and two results.
        assertTrue(AppStart.waitFor(() -> sources.getAdapter() != null && sources.getAdapter().getItemCount() == 2
                && SearchScreen.results(tab).size() == 2, 10_000));
        Set<String> hosts = new HashSet<>();
        // Taps each source in turn and then both of its hits, so four detail screens are opened in
        // all.
        for (int source = 0; source < 2; source++) {
            SearchScreen.tap(sources, source);
            // 深海之歌 of home.json and 深海之歌 剧场版 of search.json
            for (int i = 0; i < 2; i++) {
                SearchScreen.tap(SearchScreen.list(tab), i);
                Intent intent = shadowOf(search).getNextStartedActivity();
                // Collects the host of every opened link; the final assertion needs both sites to
                // have been reached.
                hosts.add(Uri.parse(intent.getStringExtra("link")).getHost());
                Activity detail = AppStart.follow(intent);
                // The link is the failure message, so a detail screen that never shows "第01集"
                // names the hit that broke.
                assertTrue(intent.getStringExtra("link"), AppStart.waitFor(() -> AppStart.texts(detail).contains("第01集"), 10_000));
            }
        }
        // Both site hosts must appear, which fails if either source's hits link to the other site
        // or to nowhere new.
        assertEquals(new HashSet<>(Arrays.asList("yinghua.example", "dm84.example")), hosts);
    }

    @Test
    public void singleSiteTabPagesThroughTheServer() throws Exception {
        SearchActivity search = SearchScreen.open();
        SearchScreen.submit(search, "海");
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The tab's fragment has no view until the pager shows it, hence the null check inside the
        // wait.
        SearchFragment tab = SearchScreen.tab(search, 1);
        // three hits a page: the end of the first page asks for the second
        assertTrue(AppStart.waitFor(() -> {
            if (tab.getView() == null) return false;
            // Each poll scrolls to the last row loaded so far, so the loop keeps reaching the end
            // of the list until the "没有更多了" text appears.
            SearchScreen.list(tab).scrollToPosition(SearchScreen.list(tab).getAdapter().getItemCount() - 1);
            return AppStart.texts(search).contains("没有更多了");
        }, 10_000));
        // At three hits a page, four titles mean a full first page of three plus one on the
        // second, in server order.
        assertEquals(Arrays.asList("星海旅人", "深海之歌", "星海旅人 第二季", "深海之歌 剧场版"), SearchScreen.titles(tab));
        // The single-site tab hides its source list entirely.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.rv_resource).getVisibility());
    }

    @Test
    public void bangumiResultsOpenInTheBrowser() throws Exception {
        SearchActivity search = SearchScreen.open();
        SearchScreen.submit(search, "猫");
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(2);
        SearchFragment tab = SearchScreen.tab(search, 2);
        // "猫" must give exactly one bangumi hit.
        assertTrue(AppStart.waitFor(() -> SearchScreen.titles(tab).equals(Arrays.asList("猫咪咖啡馆")), 10_000));
        SearchScreen.tap(SearchScreen.list(tab), 0);
        Intent web = shadowOf(search).getNextStartedActivity();
        // Bangumi hits open a web page with a "url" extra instead of the anime detail screen used
        // by the other tabs.
        assertEquals("info.quanovan.musicdownload.ui.activity.web.AgentWebActivity", web.getComponent().getClassName());
        assertEquals("http://bangumi.example/subject/7", web.getStringExtra("url"));
    }

    /** A keyword bangumi does not know stops the tab's spinner and says so. */
    @Test
    public void bangumiWithoutHitsStopsLoadingAndSaysSo() throws Exception {
        SearchActivity search = SearchScreen.open();
        SearchScreen.submit(search, "没有这部番");
        // the first tab says so first; only the bangumi tab's own answer counts here
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("什么都没有, 减少几个字再搜索看看吧!"), 10_000));
        ShadowToast.reset();
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(2);
        SearchFragment tab = SearchScreen.tab(search, 2);
        // Waits until the bangumi tab has a view and its refresh layout has stopped refreshing;
        // the message names what stayed wrong on timeout.
        assertTrue("the spinner is still turning", AppStart.waitFor(() -> tab.getView() != null
                && !((SwipeRefreshLayout) tab.getView().findViewById(R.id.refreshLayout)).isRefreshing(), 10_000));
        // After the reset, this toast can only have been shown again by the bangumi tab.
        assertTrue(ShadowToast.showedToast("什么都没有, 减少几个字再搜索看看吧!"));
        assertTrue(SearchScreen.results(tab).isEmpty());
    }

    @Test
    public void keywordWithoutHitsSaysSo() throws Exception {
        SearchActivity search = SearchScreen.open();
        SearchScreen.submit(search, "没有这部番");
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("什么都没有, 减少几个字再搜索看看吧!"), 10_000));
        // results returns an empty list when the tab has no view or adapter, so this also holds if
        // the tab never built its list.
        assertTrue(SearchScreen.results(SearchScreen.tab(search, 0)).isEmpty());
    }

    @Test
    public void emptyKeywordSearchesNothing() throws Exception {
        SearchActivity search = SearchScreen.open();
        // A keyword of spaces only must start no search at all.
        SearchScreen.submit(search, "   ");
        // No pager adapter means no result tabs were created.
        assertNull(((ViewPager) search.findViewById(R.id.viewPager)).getAdapter());
        // The record area stays visible and the list area hidden; the history heading is hidden
        // too because nothing has been saved.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_record).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_list).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_his).getVisibility());
    }

    @Test
    public void hotWordsAndSuggestionsSearchWhenTapped() throws Exception {
        SearchActivity search = SearchScreen.open();
        // Five hot-word chips load from the server; the first is checked by its text.
        assertTrue(AppStart.waitFor(() -> SearchScreen.chips(search, R.id.qfl_hot).size() == 5, 10_000));
        assertEquals("星海旅人", SearchScreen.chips(search, R.id.qfl_hot).get(0));

        // Passing false only types the text without submitting, so suggestions for "星" appear
        // without a search.
        SearchScreen.field(search.getWindow().getDecorView()).setQuery("星", false);
        RecyclerView suggestions = search.findViewById(R.id.recyclerView);
        assertTrue(AppStart.waitFor(() -> suggestions.getVisibility() == View.VISIBLE
                && suggestions.getAdapter().getItemCount() == 2, 10_000));
        // Tapping suggestion 1 fills the field with that title, hides the suggestions and searches
        // it, which the next three checks confirm in turn.
        SearchScreen.tap(suggestions, 1);
        assertEquals("星海旅人 第二季", SearchScreen.field(search.getWindow().getDecorView()).getQuery().toString());
        assertEquals(View.GONE, suggestions.getVisibility());
        SearchFragment tab = SearchScreen.tab(search, 0);
        assertTrue(AppStart.waitFor(() -> SearchScreen.titles(tab).equals(Arrays.asList("星海旅人 第二季")), 10_000));

        // A hot-word chip runs its own search in the same first tab, replacing the earlier result.
        SearchScreen.chip(search, R.id.qfl_hot, "猫咪咖啡馆").performClick();
        assertTrue(AppStart.waitFor(() -> SearchScreen.titles(tab).equals(Arrays.asList("猫咪咖啡馆")), 10_000));
    }

    @Test
    public void historyKeepsTheTenLatestAndLongPressRemovesThem() throws Exception {
        Activity main = AppStart.launchToMain();
        // The controller is kept so this first search screen can be destroyed before reopening.
        ActivityController<SearchActivity> first = SearchScreen.open(main);
        for (int i = 1; i <= 11; i++) SearchScreen.submit(first.get(), "番" + i);
        // Resubmitting "番5" after "番1" to "番11" tests that a repeated keyword moves to the front
        // instead of appearing twice.
        SearchScreen.submit(first.get(), "番5");
        // Destroying the screen makes the next one start fresh, so it must read the history that
        // was saved.
        first.pause().stop().destroy();

        ActivityController<SearchActivity> second = SearchScreen.open(main);
        SearchActivity again = second.get();
        assertTrue(AppStart.waitFor(() -> again.findViewById(R.id.tv_his).getVisibility() == View.VISIBLE, 5_000));
        // Traced: the twelve submissions give eleven distinct keywords, "番5" newest, then "番11"
        // down to "番1" without "番5"; only ten are kept, so "番1", the oldest, is dropped.
        assertEquals(Arrays.asList("番5", "番11", "番10", "番9", "番8", "番7", "番6", "番4", "番3", "番2"),
                SearchScreen.chips(again, R.id.qfl_his));
        // Long-presses nine of the ten chips by text; each press removes one, leaving "番2".
        for (String key : Arrays.asList("番5", "番11", "番10", "番9", "番8", "番7", "番6", "番4", "番3")) {
            SearchScreen.chip(again, R.id.qfl_his, key).performLongClick();
        }
        assertEquals(Arrays.asList("番2"), SearchScreen.chips(again, R.id.qfl_his));
        SearchScreen.chip(again, R.id.qfl_his, "番2").performLongClick();
        // Removing the last chip also hides the history heading.
        assertEquals(View.GONE, again.findViewById(R.id.tv_his).getVisibility());
        second.pause();

        SearchActivity last = SearchScreen.open(main).get();
        // A condition that never holds, used only to give pending work up to 300 ms to run; its
        // result is ignored.
        AppStart.waitFor(() -> false, 300);
        // The third screen must load an empty history and show no heading text, so the removals
        // were saved too.
        assertTrue(SearchScreen.chips(last, R.id.qfl_his).isEmpty());
        assertFalse(AppStart.texts(last).contains("搜索记录 (长按删除)"));
    }

    @Test
    public void ownTabTakesALongPressedSourceOnceLoggedIn() throws Exception {
        SearchActivity search = SearchScreen.open();
        SearchScreen.submit(search, "海");
        SearchFragment tab = SearchScreen.tab(search, 0);
        RecyclerView sources = tab.getView().findViewById(R.id.rv_resource);
        assertTrue(AppStart.waitFor(() -> sources.getAdapter() != null && sources.getAdapter().getItemCount() == 2, 10_000));
        // The first result's host identifies the source shown first, the one addSource will
        // long-press.
        String host = Uri.parse(SearchScreen.results(tab).get(0).getLink()).getHost();

        // Before login, adding a source is refused with the "请先登录!" toast.
        addSource(sources);
        assertTrue(ShadowToast.showedToast("请先登录!"));

        search.findViewById(R.id.iv_lock).performClick();
        Activity login = AppStart.follow(shadowOf(search).getNextStartedActivity());
        ((TextView) login.findViewById(R.id.et_email)).setText("fan@mail.example");
        ((TextView) login.findViewById(R.id.et_password)).setText("fan123456");
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishing is taken as a successful login.
        assertTrue(AppStart.waitFor(login::isFinishing, 10_000));

        addSource(sources);
        // The same long-press now succeeds once logged in.
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("✔ 添加成功!"), 10_000));
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(3);
        SearchFragment own = SearchScreen.tab(search, 3);
        // At least three results are needed, and every one of them must come from the added
        // source's host.
        assertTrue(AppStart.waitFor(() -> SearchScreen.results(own).size() >= 3, 10_000));
        for (SearchItem item : SearchScreen.results(own)) assertEquals(host, Uri.parse(item.getLink()).getHost());
    }

    /** Long-presses the source shown first and answers "添加". */
    private static void addSource(RecyclerView sources) {
        // Position 0 is the source shown first; the dialog's text must end with the suffix for
        // adding to the custom tab before the positive button is pressed.
        sources.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppStart.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getContentView().getText().toString().endsWith("】源添加到自定义栏"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppStart.idle();
    }
}
