/*
 * Tests the points screen of a logged-in user: the score shown, the video ad row, redeem codes,
 * point exchanges, the email change and the share link. Before the screen opens,
 * AccountRoutes.setScore sets the points of the MineSteps.EMAIL account, and score() reads the
 * number shown in tv_score_all, so each test can compare the displayed total before and after an
 * action.
 */
package info.quanovan.musicdownload.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;

import org.junit.Test;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.ui.activity.TaskActivity;
import info.quanovan.musicdownload.util.storage.UserManager;
import server.AccountRoutes;

public class TaskTest extends AppTest {

    @Test
    public void pointsShownAndNoAdGivesNoPoints() throws Exception {
        // The 120 points are set before login and opening, so the screen shows that value as soon
        // as it loads.
        AccountRoutes.setScore(MineSteps.EMAIL, 120);
        TaskActivity task = (TaskActivity) MineSteps.click(MineSteps.openMine(true), R.id.ll_task);
        assertEquals("120", score(task));
        assertTrue(AppStart.texts(task).contains("获取积分码请先关注微信公众号: 示例公众号"));

        task.findViewById(R.id.rl_video_ad).performClick();
        // After a fixed 500 ms wait, whose result is ignored, the banner container is still empty
        // and the score unchanged, so tapping the ad row gives no points.
        AppStart.waitFor(() -> false, 500);
        assertEquals(0, ((FrameLayout) task.findViewById(R.id.bannerContainer)).getChildCount());
        assertEquals("120", score(task));
    }

    @Test
    public void redeemCodeRefusedAndExchangeNeedsPoints() throws Exception {
        AccountRoutes.setScore(MineSteps.EMAIL, 1000);
        TaskActivity task = (TaskActivity) MineSteps.click(MineSteps.openMine(true), R.id.ll_task);
        task.findViewById(R.id.rl_code).performClick();
        AppStart.idle();
        // FREE100 is typed into the dialog's input and submitted; it is refused and the 1000
        // points stay.
        MineSteps.press("FREE100", DialogAction.POSITIVE);
        assertTrue(MineSteps.waitForToast("积分码无效"));
        assertEquals("1000", score(task));

        // The rl_vip_4 exchange is refused for lack of points at 1000, while the rl_collection
        // exchange then takes all 1000, leaving 0.
        task.findViewById(R.id.rl_vip_4).performClick();
        AppStart.idle();
        MineSteps.press(null, DialogAction.POSITIVE);
        assertTrue(MineSteps.waitForToast("您的积分不足"));

        task.findViewById(R.id.rl_collection).performClick();
        AppStart.idle();
        MineSteps.press(null, DialogAction.POSITIVE);
        assertTrue(MineSteps.waitForToast("兑换成功"));
        assertEquals("0", score(task));
    }

    @Test
    public void emailChangedForPoints() throws Exception {
        AccountRoutes.setScore(MineSteps.EMAIL, 1000);
        TaskActivity task = (TaskActivity) MineSteps.click(MineSteps.openMine(true), R.id.ll_task);
        task.findViewById(R.id.rl_update_email).performClick();
        AppStart.idle();
        // Kept so the second attempt can retype only the password in this dialog's custom view,
        // leaving the new email as typed.
        MaterialDialog dialog = (MaterialDialog) MineSteps.dialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.et_email)).setText("new@mail.example");
        ((EditText) dialog.getCustomView().findViewById(R.id.et_password)).setText("wrong");
        MineSteps.press(null, DialogAction.POSITIVE);
        // A wrong password is refused with a toast before anything changes.
        assertTrue(MineSteps.waitForToast("密码错误"));

        task.findViewById(R.id.rl_update_email).performClick();
        AppStart.idle();
        ((EditText) dialog.getCustomView().findViewById(R.id.et_password)).setText(MineSteps.PASSWORD);
        MineSteps.press(null, DialogAction.POSITIVE);
        assertTrue(MineSteps.waitForToast("修改成功"));
        // With the right password the stored user email changes and the score drops from 1000 to
        // 0, so the change spends points.
        assertEquals("new@mail.example", UserManager.getUserInfo().getEmail());
        assertEquals("0", score(task));
    }

    @Test
    public void shareCarriesTheInviteLink() throws Exception {
        TaskActivity task = (TaskActivity) MineSteps.click(MineSteps.openMine(true), R.id.ll_task);
        task.findViewById(R.id.rl_share).performClick();
        AppStart.idle();
        // Tag 2 in the share sheet starts a chooser; the share intent wrapped in it must end with
        // the invite link whose code is the uid 10001.
        MineSteps.pick(2);
        Intent chooser = shadowOf(task).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.example?code=10001"));
    }

    private static String score(TaskActivity task) {
        return ((TextView) task.findViewById(R.id.tv_score_all)).getText().toString();
    }
}
