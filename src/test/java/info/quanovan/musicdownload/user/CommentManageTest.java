/*
 * Drives the comment screen reached from the 我的 tab's ll_message row, logged in or logged out, and
 * checks what each tab of its pager shows. Each test opens the screen through MineSteps, then
 * reads the RecyclerView of a pager fragment chosen by index with the list helper; the tests use
 * index 0 for the user's own comments and index 1 for the replies. The lists fill asynchronously,
 * so counts are polled with waitFor for up to ten seconds rather than checked once.
 */
package info.quanovan.musicdownload.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.valberex.dddm.R;

import org.junit.Test;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.ui.activity.CommentManageActivity;

public class CommentManageTest extends AppTest {

    @Test
    public void ownCommentsListedAndDeleted() throws Exception {
        // Logging in first matters: the own-comments list is expected to hold exactly one entry,
        // which the deletion below brings to zero.
        CommentManageActivity manage = (CommentManageActivity) MineSteps.click(MineSteps.openMine(true), R.id.ll_message);
        RecyclerView own = list(manage, 0);
        assertTrue(AppStart.waitFor(() -> own.getAdapter().getItemCount() == 1, 10_000));
        assertTrue(AppStart.texts(manage).containsAll(java.util.Arrays.asList("我的评论", "我的消息", "第一集的星空太好看了!")));

        // A long click on the first row brings up a confirmation dialog; idle lets it show before
        // its positive button is pressed.
        own.getChildAt(0).performLongClick();
        AppStart.idle();
        MineSteps.press(null, DialogAction.POSITIVE);
        // The count reaches 0 only once the delete has gone through, so it is polled; the tab
        // title check afterwards shows the screen is still open.
        assertTrue(AppStart.waitFor(() -> own.getAdapter().getItemCount() == 0, 10_000));
        assertTrue(AppStart.texts(manage).contains("我的评论"));
    }

    @Test
    public void noRepliesOnlyTellsSo() throws Exception {
        CommentManageActivity manage = (CommentManageActivity) MineSteps.click(MineSteps.openMine(true), R.id.ll_message);
        ((android.support.v4.view.ViewPager) manage.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppStart.idle();
        assertTrue(MineSteps.waitForToast("别拉啦"));
        assertEquals(0, list(manage, 1).getAdapter().getItemCount());
    }

    @Test
    public void loggedOutTheListStopsLoadingAndSaysSo() throws Exception {
        // Logged out, the load is expected to fail with a toast, and the first fragment's swipe
        // indicator must be switched off rather than left spinning.
        CommentManageActivity manage = (CommentManageActivity) MineSteps.click(MineSteps.openMine(false), R.id.ll_message);
        assertTrue(MineSteps.waitForToast("数据拉取失败"));
        View own = manage.getSupportFragmentManager().getFragments().get(0).getView();
        assertFalse(((SwipeRefreshLayout) own.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    /**
     * Returns the RecyclerView of the pager fragment at this index; it relies on the fragment
     * manager listing fragments in tab order and on that fragment's view already existing,
     * otherwise get or getView fails.
     */
    private static RecyclerView list(CommentManageActivity manage, int tab) {
        Fragment fragment = manage.getSupportFragmentManager().getFragments().get(tab);
        return fragment.getView().findViewById(R.id.recyclerView);
    }
}
