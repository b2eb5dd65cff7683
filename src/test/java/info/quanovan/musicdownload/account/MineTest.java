/*
 * Drives the 我的 tab of the main screen through the shared Steps helpers and checks where each
 * entry leads. A guest is sent to the login screen. After logging in through the header, the
 * entries open the history, donation, shop and share screens, while the activation, assistant and
 * red-envelope entries end in refusing toasts. Each test starts from Steps.openMine, so the tab is
 * shown before any of its views is clicked. Started activities are read from Robolectric's record
 * of intents started by the main activity, and each read takes the oldest intent not yet read.
 */
package info.quanovan.musicdownload.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.valberex.dddm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.util.storage.UserManager;

public class MineTest extends AppTest {

    @Test
    public void entriesNeedLogin() throws Exception {
        Activity main = Steps.openMine();
        // The ll_collect entry is tapped while no one is logged in, so the screen it starts is the
        // login screen, not the collection.
        Steps.mine(main, R.id.ll_collect).performClick();
        AppStart.idle();
        assertEquals(LoginActivity.class.getName(), Steps.opened(main));

        Steps.logIn(main, null, "fan@mail.example", "fan123456");
        Steps.mine(main, R.id.ll_history).performClick();
        AppStart.idle();
        // logIn has already taken the login screen's intent through Steps.click, so the next
        // intent left in the record is the one the history entry started.
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals("info.quanovan.musicdownload.ui.activity.HistoryActivity", history.getComponent().getClassName());
        assertEquals("HISTORY", history.getStringExtra("type"));
        Steps.mine(main, R.id.ll_vip).performClick();
        AppStart.idle();
        assertEquals("info.quanovan.musicdownload.ui.activity.DonateActivity", Steps.opened(main));
    }

    @Test
    public void profileSummaryAndConfigGrid() throws Exception {
        Activity main = Steps.openMine();
        Steps.logIn(main, null, "fan@mail.example", "fan123456");
        // The nickname, the signature, 未激活, the text 0 and the titles of the config grid each only
        // have to appear somewhere among the main screen's texts; their order and position are not
        // checked.
        assertTrue(AppStart.texts(main).containsAll(java.util.Arrays.asList("追番小能手", "今天也在追番", "未激活", "0", "智能助手", "优惠好物")));

        RecyclerView grid = (RecyclerView) Steps.mine(main, R.id.recyclerView);
        // Grid child 1 is the second config item; it starts an explicit BrowserActivity component
        // with the item's URL as the intent's data.
        grid.getChildAt(1).performClick();
        AppStart.idle();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.taobao.browser.BrowserActivity", shop.getComponent().getClassName());
        assertEquals("http://shop.example/coupon", shop.getDataString());

        // 智能助手要先看完激励视频, 没有广告就不打开
        grid.getChildAt(0).performClick();
        AppStart.idle();
        Steps.answer(null, DialogAction.POSITIVE);
        assertTrue(Steps.waitForToast("广告加载失败"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void activationCodeIsRefused() throws Exception {
        Activity main = Steps.openMine();
        Steps.logIn(main, null, "fan@mail.example", "fan123456");
        Steps.mine(main, R.id.ll_code).performClick();
        AppStart.idle();
        // An empty code is refused with its own toast, and the next answer again goes to the
        // latest dialog, so that refusal must leave a dialog to answer.
        Steps.answer("", DialogAction.POSITIVE);
        assertTrue(Steps.waitForToast("请输入激活码"));

        Steps.answer("VIP-2024-FREE", DialogAction.POSITIVE);
        assertTrue(Steps.waitForToast("激活失败"));
        // Both the stored user and the screen are checked, because a refused code must change
        // neither of them.
        assertNull(UserManager.getUserInfo().getExpire());
        assertTrue(AppStart.texts(main).contains("未激活"));
    }

    @Test
    public void headerBackgroundFromPickedPicture() throws Exception {
        Activity main = Steps.openMine();
        // No login is needed here. The background switch starts an image pick for a result, which
        // pickAndCrop answers first with a small PNG file and then with the crop screen's own
        // result.
        Steps.mine(main, R.id.iv_switch_bg).performClick();
        AppStart.idle();
        Steps.pickAndCrop(main);
        assertTrue(UserManager.getBackground().endsWith("bg.png"));
    }

    @Test
    public void shareAndRedEnvelope() throws Exception {
        Activity main = Steps.openMine();
        Steps.logIn(main, null, "fan@mail.example", "fan123456");
        Steps.mine(main, R.id.ll_share).performClick();
        AppStart.idle();
        // The share dialog's targets are found by view tag; the one tagged 2 starts a system
        // chooser, whose EXTRA_INTENT carries the shared text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(2).performClick();
        AppStart.idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example?code=10001"));

        Steps.mine(main, R.id.ll_red).performClick();
        AppStart.idle();
        // The NEUTRAL button of the red-envelope dialog is expected to end in the toast that asks
        // for a client app to be downloaded.
        Steps.answer(null, DialogAction.NEUTRAL);
        assertTrue(Steps.waitForToast("请先下载支付宝客户端"));
    }
}
