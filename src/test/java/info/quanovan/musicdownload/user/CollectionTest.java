/*
 * Checks the 我的收藏 screen with collections made through the app itself: collected logs in, opens
 * each anime's detail screen, taps collect and then opens the collection screen from the Mine tab.
 * The tests then list, open, retype, switch the layout of, delete and search those collections.
 * Tabs are found by their fragment's "type" argument rather than by pager position, and every list
 * has a header at row 0, so a list with n anime holds n + 1 rows.
 */
package info.quanovan.musicdownload.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.ui.activity.CollectionActivity;
import info.quanovan.musicdownload.ui.fragment.CollectionFragment;
import info.quanovan.musicdownload.ui.fragment.CollectionSearchFragment;
import info.quanovan.musicdownload.util.LinkUtils;

public class CollectionTest extends AppTest {

    @Test
    public void collectionsListedSwitchedRetypedAndOpened() throws Exception {
        CollectionActivity collection = collected("1", "星海旅人", "2", "樱花小镇日常");
        RecyclerView watching = list(collection, 0);
        // The capacity line counts the two anime collected.
        assertTrue(AppStart.texts(collection).containsAll(java.util.Arrays.asList("想看", "在看", "已看完", "星海旅人", "樱花小镇日常", "收藏夹总容量: 100, 当前已收藏:2")));

        // the newest first; the header is row 0
        row(watching, 2).performClick();
        Intent open = shadowOf(collection).getNextStartedActivity();
        assertEquals(AnimeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://api.example/anime/1.html", open.getStringExtra("link"));

        row(watching, 2).performLongClick();
        choose("标记为 想看");
        // Two rows left means the header plus the one anime still marked as 在看.
        assertTrue(AppStart.waitFor(() -> watching.getAdapter().getItemCount() == 2, 10_000));
        // the 想看 tab loads when shown, with the anime now marked so on the server
        ((ViewPager) collection.findViewById(R.id.viewPager)).setCurrentItem(0);
        RecyclerView wanted = list(collection, 1);
        assertTrue(AppStart.waitFor(() -> wanted.getAdapter().getItemCount() == 2, 10_000));
        ((ViewPager) collection.findViewById(R.id.viewPager)).setCurrentItem(1);

        // The switch menu action changes the list to a grid while keeping its content.
        collection.onOptionsItemSelected(new RoboMenuItem(R.id.action_switch));
        AppStart.idle();
        assertTrue(watching.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(AppStart.texts(collection).contains("樱花小镇日常"));
    }

    @Test
    public void collectionsDeletedOneAndAll() throws Exception {
        CollectionActivity collection = collected("1", "星海旅人", "2", "樱花小镇日常");
        RecyclerView watching = list(collection, 0);
        // Row 1 is the newest collection; deleting it leaves the header and one anime, two rows.
        row(watching, 1).performLongClick();
        choose("删除收藏");
        assertTrue(AppStart.waitFor(() -> watching.getAdapter().getItemCount() == 2, 10_000));
        assertTrue(AppStart.texts(collection).contains("收藏夹总容量: 100, 当前已收藏:1"));

        collection.onOptionsItemSelected(new RoboMenuItem(R.id.action_del));
        MineSteps.press(null, DialogAction.POSITIVE);
        // Deleting everything is confirmed through the dialog's positive button; the capacity line
        // must then count zero.
        assertTrue(AppStart.waitFor(() -> AppStart.texts(collection).contains("收藏夹总容量: 100, 当前已收藏:0"), 10_000));
        assertTrue(!AppStart.texts(collection).contains("星海旅人"));
    }

    @Test
    public void searchInCollections() throws Exception {
        CollectionActivity collection = collected("1", "星海旅人", "2", "樱花小镇日常");
        // The search field is the action view of the options menu's search item.
        SearchView search = (SearchView) shadowOf(collection).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("樱花", true);
        AppStart.idle();
        // The results frame is shown while searching and hidden again by back.
        assertEquals(View.VISIBLE, collection.findViewById(R.id.frame_content).getVisibility());
        RecyclerView found = fragment(collection, CollectionSearchFragment.class).getView().findViewById(R.id.recyclerView);
        assertTrue(AppStart.waitFor(() -> found.getAdapter().getItemCount() == 1, 10_000));
        // never played, so the row opens its detail screen plainly, without a last-played episode
        row(found, 0).performClick();
        Intent open = shadowOf(collection).getNextStartedActivity();
        assertEquals(AnimeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://api.example/anime/2.html", open.getStringExtra("link"));
        // No last-played episode was recorded, so no "hisTitle" extra is sent.
        assertNull(open.getStringExtra("hisTitle"));

        search.setQuery("钢铁", true);
        // A keyword with no hits only shows a toast.
        assertTrue(MineSteps.waitForToast("没有搜索到"));
        collection.onBackPressed();
        assertEquals(View.GONE, collection.findViewById(R.id.frame_content).getVisibility());
    }

    /** Logs in, collects these anime (id, title pairs) on their detail screens, then opens 我的收藏 from the Mine tab. */
    private static CollectionActivity collected(String... anime) throws Exception {
        Activity main = MineSteps.openMine(true);
        // Reads the arguments as id, title pairs; an odd count fails on the missing title.
        for (int i = 0; i < anime.length; i += 2) {
            LinkUtils.openLink(main, anime[i + 1], "http://api.example/anime/" + anime[i] + ".html");
            AnimeDetailActivity detail = (AnimeDetailActivity) AppStart.follow(shadowOf(main).getNextStartedActivity());
            // Collecting waits for the loading view to hide; the wait's result is ignored.
            AppStart.waitFor(() -> detail.findViewById(R.id.rotateloading).getVisibility() == View.GONE, 10_000);
            shadowOf(detail).clickMenuItem(R.id.action_collect);
            assertTrue(MineSteps.waitForToast("收藏成功"));
            // Resetting makes each next "收藏成功" check see only the toast of its own anime.
            ShadowToast.reset();
        }
        CollectionActivity collection = (CollectionActivity) MineSteps.click(main, R.id.ll_collect);
        RecyclerView watching = list(collection, 0);
        // Two anime give three rows: the header plus one row each.
        assertTrue(AppStart.waitFor(() -> watching.getAdapter().getItemCount() == anime.length / 2 + 1, 10_000));
        return collection;
    }

    /** The list of the tab that shows this type of collection: 0 在看, 1 想看, 2 已看完. */
    private static RecyclerView list(CollectionActivity collection, int type) {
        for (Fragment f : collection.getSupportFragmentManager().getFragments()) {
            // Picks the tab by its "type" argument; a tab without a view would fail here.
            if (f instanceof CollectionFragment && f.getArguments().getInt("type") == type) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no tab for type " + type);
    }

    private static View row(RecyclerView list, int position) {
        // Clicks and long-presses go to the row's content view, not its outer item view.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content);
    }

    private static <T extends Fragment> T fragment(CollectionActivity collection, Class<T> type) {
        for (Fragment f : collection.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void choose(String item) {
        AppStart.idle();
        MaterialDialog dialog = (MaterialDialog) MineSteps.dialog();
        RecyclerView items = dialog.getRecyclerView();
        // Only the dialog rows already laid out are searched, matched by their title text.
        for (int i = 0; i < items.getChildCount(); i++) {
            View child = items.getChildAt(i);
            if (((TextView) child.findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString().equals(item)) {
                child.performClick();
                AppStart.idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }
}
