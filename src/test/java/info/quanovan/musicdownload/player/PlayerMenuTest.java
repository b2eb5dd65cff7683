/*
 * Exercises the player screen's extra controls: the floating window, the third-party download
 * item, collecting, comments, the web player item, the setting that keeps playback progress, and
 * parsing again. Each test opens an episode through PlayScreen and waits for its video before
 * touching a control. Actions that need an account open the login screen; PlayScreen.logIn fills
 * in the sample account, and backTo replays pause through resume so the screen sees the login.
 * Dialogs are read through ShadowDialog's latest dialog and popups through the application
 * shadow's latest popup window. The @After hook destroys every screen the test opened.
 */
package info.quanovan.musicdownload.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity;
import info.quanovan.musicdownload.ui.activity.web.PlayerActivity;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatingPlayer;
import server.AccountRoutes;

public class PlayerMenuTest extends AppTest {

    @After
    public void closeScreens() {
        PlayScreen.closeAll();
    }

    private static MaterialDialog dialog() {
        // Returns whichever dialog was shown last, so it must be read right after the action that
        // opened it.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theFloatingWindowAsksAUserWithoutVipToBecomeOne() throws Exception {
        NewPlayDetailActivity screen = PlayScreen.open(AppStart.launchToMain(), PlayScreen.episode(1, 1));
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 1)));

        screen.findViewById(R.id.enterPip).performClick();
        AppStart.idle();
        // Without VIP the screen shows a toast and a confirm dialog at once.
        assertEquals("小窗播放功能需激活会员后使用!", ShadowToast.getTextOfLatestToast());
        assertEquals("该功能需激活会员后使用, 是否前往开通?", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("info.quanovan.musicdownload.ui.activity.DonateActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Taking the offer opens DonateActivity but leaves the player screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aVipUserWatchesOnInAFloatingWindow() throws Exception {
        // Sets a far-off expiry for the sample account, so that once logged in the user counts as
        // VIP.
        AccountRoutes.setExpire("fan@mail.example", "2099-12-31");
        Activity main = AppStart.launchToMain();
        NewPlayDetailActivity screen = PlayScreen.open(main, PlayScreen.episode(1, 1));
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 1)));
        // The comment button is used only to reach the login screen, since the user is logged out
        // at this point.
        screen.findViewById(R.id.fab_comment).performClick();
        PlayScreen.logIn(screen);
        PlayScreen.backTo(screen);
        // 30 s of looper time pass so there is a position to carry into the floating window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        screen.findViewById(R.id.enterPip).performClick();
        AppStart.idle();
        // With VIP the screen finishes itself and playback moves into a window added to the
        // WindowManager.
        assertTrue(screen.isFinishing());
        WindowManager windows = (WindowManager) screen.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        FloatingPlayer floating = null;
        // Every view in the shadow window manager is scanned, and the last FloatingPlayer found
        // wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof FloatingPlayer) floating = (FloatingPlayer) view;
        }
        // A final copy, so the lambda below can read the found player.
        FloatingPlayer player = floating;
        assertTrue(AppStart.waitFor(() -> player != null && player.getCurrentState() == 2, 5000));
        assertEquals(PlayScreen.video(1, 1), player.getPlayUrl());
        // The floating player must go on from at least the 30 s already played, not from the
        // start.
        assertTrue(player.getCurrentPositionWhenPlaying() >= 30_000);
    }

    @Test
    public void theThirdPartyPlayerItemDownloadsTheVideo() throws Exception {
        NewPlayDetailActivity screen = PlayScreen.open(AppStart.launchToMain(), PlayScreen.episode(1, 2));
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 2)));

        screen.findViewById(R.id.iv_more).performClick();
        AppStart.idle();
        RecyclerView items = dialog().getRecyclerView();
        // Row 0 of the more dialog's list is taken to be the third-party player item, which queues
        // the download.
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppStart.idle();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one DownloadManager request must be queued, and it must point at the playing
        // video's URL.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(PlayScreen.video(1, 2), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void collectingAsksForALoginThenCollectsAndUncollects() throws Exception {
        NewPlayDetailActivity screen = PlayScreen.open(AppStart.launchToMain(), PlayScreen.episode(1, 1));
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 1)));

        // Logged out, the collect tap must open the login screen, which logIn checks before
        // filling it in.
        screen.findViewById(R.id.iv_collect).performClick();
        PlayScreen.logIn(screen);
        PlayScreen.backTo(screen);
        // the collect state is read again on resume: let that answer come before tapping
        AppStart.waitFor(() -> false, 1_000);
        // The first tap after login collects and the second one uncollects, so the state read on
        // resume must be current first.
        screen.findViewById(R.id.iv_collect).performClick();
        assertTrue(AppStart.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10_000));

        screen.findViewById(R.id.iv_collect).performClick();
        assertTrue(AppStart.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10_000));
    }

    @Test
    public void aLoggedInUserPostsACommentOnTheEpisode() throws Exception {
        NewPlayDetailActivity screen = PlayScreen.open(AppStart.launchToMain(), PlayScreen.episode(1, 5));
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 5)));
        screen.findViewById(R.id.fab_comment).performClick();
        PlayScreen.logIn(screen);
        PlayScreen.backTo(screen);

        screen.findViewById(R.id.fab_comment).performClick();
        AppStart.idle();
        dialog().getInputEditText().setText("这一集的配乐真好听");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppStart.waitFor(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The new comment is expected first in the adapter's data, with the sample account's
        // nickname.
        Comment first = (Comment) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        assertEquals("这一集的配乐真好听", first.getContent());
        assertEquals("追番小能手", first.getNickname());

        // the server keeps it: the episode's comments show it when the screen opens again
        NewPlayDetailActivity again = PlayScreen.open(AppStart.launchToMain(), PlayScreen.episode(1, 5));
        RecyclerView list2 = again.findViewById(R.id.recyclerView);
        assertTrue(AppStart.waitFor(() -> !((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list2.getAdapter()).getData().isEmpty(), 10_000));
    }

    @Test
    public void theWebPlayItemOpensTheWebPlayer() throws Exception {
        NewPlayDetailActivity screen = PlayScreen.open(AppStart.launchToMain(), PlayScreen.episode(1, 3));
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 3)));
        // Fires the options-menu item directly instead of opening the menu.
        shadowOf(screen).clickMenuItem(R.id.item_play);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        Activity player = AppStart.follow(next);
        // the page's http media still loads, its http scripts do not reach the JavaScript bridge
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE,
                PlayScreen.webView(player.getWindow().getDecorView()).getSettings().getMixedContentMode());
    }

    @Test
    public void withRememberProgressSwitchedOffLeavingKeepsNoPosition() throws Exception {
        Activity main = AppStart.launchToMain();
        NewPlayDetailActivity screen = PlayScreen.open(main, PlayScreen.episode(1, 7));
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 7)));
        // Opens the settings popup, whose aspect-ratio list should end with the stretch option and
        // whose progress switch starts on.
        screen.findViewById(R.id.tv_setting).performClick();
        AppStart.idle();
        View options = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup ratios = options.findViewById(R.id.qfl_pic);
        assertEquals("拉伸全屏", ((TextView) ratios.getChildAt(ratios.getChildCount() - 1)).getText().toString());
        SwitchCompat remember = options.findViewById(R.id.sc_progress);
        assertTrue(remember.isChecked());
        // The switch is turned off before the 60 s of looper time and the stop, so nothing may be
        // saved.
        remember.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        PlayScreen.controller(screen).pause().stop();

        NewPlayDetailActivity again = PlayScreen.open(main, PlayScreen.episode(1, 7));
        assertTrue(PlayScreen.plays(again, PlayScreen.video(1, 7)));
        // With progress off, the same episode must start again under 5 s.
        assertTrue(PlayScreen.player(again).getCurrentPositionWhenPlaying() < 5_000);
    }

    @Test
    public void parsingAgainHintsFirstThenHandsThePageToTheWebView() throws Exception {
        NewPlayDetailActivity screen = PlayScreen.open(AppStart.launchToMain(), PlayScreen.episode(1, 6));
        assertTrue(PlayScreen.plays(screen, PlayScreen.video(1, 6)));

        View retry = screen.findViewById(R.id.tv_retry_load);
        // The retry control is shown while the video plays normally.
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        AppStart.idle();
        // Parsing again first asks for confirmation in a dialog, and nothing reloads until the
        // positive button is pressed.
        assertEquals("提示", dialog().getTitleView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        AppStart.idle();
        ShadowWebView web = shadowOf(PlayScreen.webView(screen.getWindow().getDecorView()));
        assertEquals(PlayScreen.episode(1, 6), web.getLastLoadedUrl());
        // After confirming, the episode page goes to the WebView and the player is no longer
        // prepared.
        assertFalse(PlayScreen.player(screen).getPrepared());
    }
}
