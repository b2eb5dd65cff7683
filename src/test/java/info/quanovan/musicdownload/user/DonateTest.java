/*
 * Exercises the donation screen opened from the 我的 tab's ll_vip row: its prices, a payment that
 * the user cancels, the manual transfer route and the login gate. Dialogs are driven through
 * MineSteps, which presses buttons or picks tagged bottom-sheet items on whichever dialog was
 * shown last, so every click is followed by idle before the next dialog step.
 */
package info.quanovan.musicdownload.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;

import org.junit.Test;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.ui.activity.DonateActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;
import info.quanovan.musicdownload.util.storage.UserManager;

public class DonateTest extends AppTest {

    @Test
    public void alipayOrderStaysUnpaid() throws Exception {
        // The tv_1 and tv_3 rows carry the prices checked next; tv_1 is also the row used for the
        // payment attempt.
        Activity donate = MineSteps.click(MineSteps.openMine(true), R.id.ll_vip);
        assertTrue(((TextView) donate.findViewById(R.id.tv_1)).getText().toString().contains("￥18"));
        assertTrue(((TextView) donate.findViewById(R.id.tv_3)).getText().toString().contains("￥88"));

        donate.findViewById(R.id.tv_1).performClick();
        AppStart.idle();
        // Tag 0 in the bottom sheet starts the payment, which ends in the cancel toast.
        MineSteps.pick(0);
        assertTrue(MineSteps.waitForToast("用户取消"));
        // The result of this fixed 500 ms wait is ignored; it only gives any late result time to
        // arrive before VIP status and open dialogs are checked.
        AppStart.waitFor(() -> false, 500);
        assertFalse(UserManager.isVip());
        assertFalse(MineSteps.dialog() instanceof MaterialDialog && MineSteps.dialog().isShowing());
    }

    @Test
    public void manualTransferCopiesUidAndShowsCode() throws Exception {
        DonateActivity donate = (DonateActivity) MineSteps.click(MineSteps.openMine(true), R.id.ll_vip);
        donate.findViewById(R.id.tv_2).performClick();
        AppStart.idle();
        // Tag 1 chooses the manual route, which is expected to put the user's uid, written as
        // uid:10001, on the clipboard.
        MineSteps.pick(1);
        ClipboardManager clipboard = (ClipboardManager) donate.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("uid:10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        MaterialDialog wx = (MaterialDialog) MineSteps.dialog();
        // The first positive press happens with the prompt checkbox unticked, so it must be
        // refused with a toast; ticking it and pressing again opens a PreviewImageFragment.
        MineSteps.press(null, DialogAction.POSITIVE);
        assertTrue(MineSteps.waitForToast("请先查看付款备注方式并勾选"));
        wx.setPromptCheckBoxChecked(true);
        MineSteps.press(null, DialogAction.POSITIVE);
        assertTrue(donate.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PreviewImageFragment));
    }

    @Test
    public void buyingNeedsLogin() throws Exception {
        Activity main = MineSteps.openMine(false);
        // The donate screen is started directly by intent rather than from the 我的 tab row; logged
        // out, pressing positive on the dialog from tv_3 must lead to LoginActivity.
        DonateActivity donate = (DonateActivity) AppStart.follow(new android.content.Intent(main, DonateActivity.class));
        donate.findViewById(R.id.tv_3).performClick();
        AppStart.idle();
        MineSteps.press(null, DialogAction.POSITIVE);
        assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(donate).getNextStartedActivity().getComponent().getClassName());
    }
}
