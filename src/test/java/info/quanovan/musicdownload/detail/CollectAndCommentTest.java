/*
 * Covers the detail screen's collect menu item and comment features: logged-out taps route to
 * login, then collecting and uncollecting, posting, replying, reporting, refusing a blank comment
 * and pull-to-refresh. Each test opens the detail through the home feed with DetailScreen,
 * triggers the login gate with a first tap and completes it with logInThroughGate. Only after that
 * do real actions reach the server. The private helpers drive the latest MaterialDialog and the
 * comment pop-up list, and call AppStart.idle after each tap so posted UI work has run before the
 * asserts.
 */
package info.quanovan.musicdownload.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;

import java.util.List;

public class CollectAndCommentTest extends AppTest {

    @Test
    public void loggedOutCollectAndCommentOpenLogin() throws Exception {
        AnimeDetailActivity detail = DetailScreen.open(DetailScreen.TITLE).get();
        // Reading the next started intent also removes it, so the check after the comment button
        // sees only the intent that button started.
        shadowOf(detail).clickMenuItem(R.id.action_collect);
        assertEquals(LoginActivity.class.getName(), DetailScreen.opened(detail));
        detail.findViewById(R.id.fab_comment).performClick();
        AppStart.idle();
        assertEquals(LoginActivity.class.getName(), DetailScreen.opened(detail));
    }

    @Test
    public void loggedInUserCollectsAndCommentsAndFindsBothAfterReopening() throws Exception {
        ActivityController<AnimeDetailActivity> controller = DetailScreen.open(DetailScreen.TITLE);
        AnimeDetailActivity detail = controller.get();
        // This first tap only opens the login gate, whose intent logInThroughGate needs to find
        // pending.
        shadowOf(detail).clickMenuItem(R.id.action_collect);
        DetailScreen.logInThroughGate(controller);

        // Now logged in, the same tap sends the collect request.
        shadowOf(detail).clickMenuItem(R.id.action_collect);
        assertTrue(DetailScreen.waitForToast("✔ 收藏成功"));
        // The icon is identified by the drawable resource it was created from: collect when
        // collected, un_collect otherwise.
        assertEquals(R.drawable.collect, collectIcon(detail));

        send(detail, "这部番太好看了");
        assertTrue(DetailScreen.waitForToast("✔ 评论成功!"));

        // opened again from the home feed: the collect state and the comment come from the server
        Activity again = DetailScreen.open(DetailScreen.TITLE).get();
        // A fresh detail screen gets its collect state from the server asynchronously, so the icon
        // is polled rather than read once.
        assertTrue(AppStart.waitFor(() -> collectIcon(again) == R.drawable.collect, 10_000));
        // The two existing comments plus the one just posted make three, and the newest is at
        // index 0.
        List<Comment> comments = DetailScreen.<Comment>adapter(DetailScreen.commentList(again)).getData();
        assertEquals("这部番太好看了", comments.get(0).getContent());
        assertEquals("追番小能手", comments.get(0).getNickname());
        assertEquals(3, comments.size());

        // Tapping collect on an already collected anime removes it again.
        shadowOf(again).clickMenuItem(R.id.action_collect);
        assertTrue(DetailScreen.waitForToast("已取消收藏"));
        assertEquals(R.drawable.un_collect, collectIcon(again));
    }

    @Test
    public void replyAndReportAComment() throws Exception {
        ActivityController<AnimeDetailActivity> controller = DetailScreen.open(DetailScreen.TITLE);
        AnimeDetailActivity detail = controller.get();
        detail.findViewById(R.id.fab_comment).performClick();
        DetailScreen.logInThroughGate(controller);

        RecyclerView list = DetailScreen.commentList(detail);
        // Tapping a comment row opens a pop-up list of actions for that comment.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        choose("回复");
        // The reply dialog's title names the comment being answered.
        assertEquals("回复: 星海迷", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        answer("同感");
        assertTrue(DetailScreen.waitForToast("✔ 评论成功!"));
        assertTrue(AppStart.texts(detail).contains("回复 @星海迷 : 同感"));

        // the reply just posted is a row built here, without the server's id: the server finds no such comment
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        choose("举报");
        assertTrue(DetailScreen.waitForToast("✖ 评论不存在"));

        // Position 1 holds the server's first comment, so this report succeeds and a dialog
        // confirms it.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        choose("举报");
        assertTrue(AppStart.waitFor(() -> "已收到您的举报".equals(
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()), 10_000));
    }

    @Test
    public void blankCommentIsRefused() throws Exception {
        ActivityController<AnimeDetailActivity> controller = DetailScreen.open(DetailScreen.TITLE);
        AnimeDetailActivity detail = controller.get();
        detail.findViewById(R.id.fab_comment).performClick();
        DetailScreen.logInThroughGate(controller);

        // The first tap only opened the login gate, so this second tap opens the comment dialog.
        detail.findViewById(R.id.fab_comment).performClick();
        AppStart.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The send button stays disabled while the input is empty.
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        // Spaces enable the button, but the content is rejected with a toast and nothing is added.
        answer("   ");
        assertTrue(DetailScreen.waitForToast("✖ 评论内容不能为空"));
        // The count is still the two comments the server had before.
        assertEquals(2, DetailScreen.<Comment>adapter(DetailScreen.commentList(detail)).getData().size());
    }

    /** Pulling the comment list down reloads it from the first page, so a comment posted meanwhile shows on top. */
    @Test
    public void refreshShowsACommentPostedMeanwhile() throws Exception {
        ActivityController<AnimeDetailActivity> controller = DetailScreen.open(DetailScreen.TITLE);
        AnimeDetailActivity first = controller.get();
        first.findViewById(R.id.fab_comment).performClick();
        DetailScreen.logInThroughGate(controller);
        RecyclerView list = DetailScreen.commentList(first);
        // The list starts with the server's two comments.
        assertEquals(2, DetailScreen.<Comment>adapter(list).getData().size());

        // meanwhile the anime is opened again and a comment posted there
        send(DetailScreen.open(DetailScreen.TITLE).get(), "刚刚发的评论");
        assertTrue(DetailScreen.waitForToast("✔ 评论成功!"));

        // the pull on the first screen's list calls its refresh, as the SwipeRefreshLayout's listener does
        SwipeRefreshLayout refresh = DetailScreen.comments(first).getView().findViewById(R.id.refreshLayout);
        // fetchData reloads from the first page.
        DetailScreen.comments(first).fetchData();
        // The spinner stopping marks the end of the reload.
        assertTrue(AppStart.waitFor(() -> !refresh.isRefreshing(), 10_000));
        List<Comment> comments = DetailScreen.<Comment>adapter(list).getData();
        assertEquals("刚刚发的评论", comments.get(0).getContent());
        // Two earlier comments plus the one posted from the second screen.
        assertEquals(3, comments.size());
    }

    /**
     * Resource id the collect menu icon was inflated from, compared against R.drawable.collect and
     * un_collect.
     */
    private static int collectIcon(Activity detail) {
        return shadowOf(DetailScreen.collectButton(detail).getIcon()).getCreatedFromResId();
    }

    /** Opens the comment dialog with the button and sends this text. */
    private static void send(Activity detail, String text) {
        detail.findViewById(R.id.fab_comment).performClick();
        AppStart.idle();
        answer(text);
    }

    /**
     * Types text into the most recently shown dialog's input and confirms it with the positive
     * button.
     */
    private static void answer(String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppStart.idle();
    }

    /** Picks an entry of the comment's pop-up list. */
    private static void choose(String entry) {
        // Idles first so the pop-up shown by the preceding tap exists.
        AppStart.idle();
        ListView list = (ListView) shadowOf(AppStart.app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicks each adapter item whose value equals the entry text; the item view passed is
            // null.
            if (entry.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
        AppStart.idle();
    }
}
