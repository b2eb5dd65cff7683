/*
 * Exercises the profile screen: renaming, the signature, uploading an avatar, paying for a GIF
 * avatar and the password form. Each step is driven through the MaterialDialogs the screen opens
 * and judged by toasts and by the user stored in UserManager. openProfile logs in, then taps the
 * 我的 header a second time to reach the profile. The score the server holds for the account can be
 * set through AccountRoutes, and the server keeps changes across logins.
 */
package info.quanovan.musicdownload.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.valberex.dddm.R;

import org.junit.Test;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.util.storage.UserManager;
import server.AccountRoutes;

public class UserInfoTest extends AppTest {

    private static final String EMAIL = "fan@mail.example";

    /**
     * The same header that led to the login screen opens the profile once a user is logged in, so
     * logIn must come before Steps.click.
     */
    private Activity openProfile(Activity main) throws Exception {
        Steps.logIn(main, null, EMAIL, "fan123456");
        return Steps.click(main, R.id.rl_header);
    }

    @Test
    public void nicknameAndSignatureAreKept() throws Exception {
        Activity main = Steps.openMine();
        Activity info = openProfile(main);
        info.findViewById(R.id.ll_name).performClick();
        AppStart.idle();
        Steps.answer("番剧收藏家", DialogAction.POSITIVE);
        assertTrue(Steps.waitForToast("修改成功"));
        info.findViewById(R.id.ll_sign).performClick();
        AppStart.idle();
        Steps.answer("一天一集", DialogAction.POSITIVE);
        // The signature is awaited on the stored user rather than on a toast, because the rename's
        // 修改成功 is still the latest toast and would match at once.
        assertTrue(AppStart.waitFor(() -> "一天一集".equals(UserManager.getUserInfo().getSign()), 5_000));

        Activity again = Steps.click(main, R.id.rl_header);
        // The main screen is checked as well, so the 我的 header must show the new nickname and
        // signature after the edits.
        assertTrue(AppStart.texts(again).containsAll(java.util.Arrays.asList("番剧收藏家", "一天一集", "UID: 10001")));
        assertTrue(AppStart.texts(main).containsAll(java.util.Arrays.asList("番剧收藏家", "一天一集")));

        // 服务器保存了修改: 重新登录后仍是新的资料
        again.findViewById(R.id.tv_logout).performClick();
        AppStart.idle();
        Steps.answer(null, DialogAction.POSITIVE);
        // The wait's result is not checked here, but the following logIn fails on its own if the
        // login screen does not close.
        AppStart.waitFor(again::isFinishing, 5_000);
        Steps.logIn(main, null, EMAIL, "fan123456");
        assertEquals("番剧收藏家", UserManager.getUserInfo().getNickname());
        assertEquals("一天一集", UserManager.getUserInfo().getSign());
    }

    @Test
    public void avatarUpload() throws Exception {
        Activity info = openProfile(Steps.openMine());
        info.findViewById(R.id.fl_avatar).performClick();
        AppStart.idle();
        Steps.answer(null, DialogAction.POSITIVE);
        Steps.pickAndCrop(info);
        assertTrue(Steps.waitForToast("上传成功"));
        String avatar = UserManager.getUserInfo().getAvatar();
        // The uploaded URL starts with the user id 10001 and an underscore, followed by a part
        // that is not fixed, so only the prefix is compared.
        assertTrue(avatar, avatar.startsWith("http://upload.example/avatar/10001_"));
    }

    @Test
    public void gifAvatarCostsPoints() throws Exception {
        Activity info = openProfile(Steps.openMine());
        pickFirstGif(info);
        assertTrue(Steps.waitForToast("积分不足"));
        // At the account's starting score the GIF is refused, and the avatar stays the empty
        // string it had before.
        assertEquals("", UserManager.getUserInfo().getAvatar());

        // 6500 points cover the GIF's cost of 5000 named in the toast, leaving the 1500 checked
        // below: 6500 - 5000 = 1500.
        AccountRoutes.setScore(EMAIL, 6500);
        pickFirstGif(info);
        assertTrue(Steps.waitForToast("积分-5000"));
        assertEquals(1500, UserManager.getUserInfo().getScore());
        assertEquals("http://img.example/gif/cat.gif", UserManager.getUserInfo().getAvatar());
    }

    /**
     * The avatar dialog's NEUTRAL button leads to a dialog whose grid of GIFs fills later, hence
     * the wait. The first cell is then picked and confirmed with POSITIVE.
     */
    private void pickFirstGif(Activity info) throws Exception {
        info.findViewById(R.id.fl_avatar).performClick();
        AppStart.idle();
        Steps.answer(null, DialogAction.NEUTRAL);
        RecyclerView grid = Steps.dialog().getRecyclerView();
        AppStart.waitFor(() -> grid.getChildCount() > 0, 5_000);
        grid.getChildAt(0).performClick();
        AppStart.idle();
        Steps.answer(null, DialogAction.POSITIVE);
    }

    @Test
    public void changePassword() throws Exception {
        Activity info = openProfile(Steps.openMine());
        info.findViewById(R.id.ll_email).performClick();
        AppStart.idle();
        // The dialog's fields are reached through its custom view, and each later step retypes
        // only the fields whose values it needs.
        View form = Steps.dialog().getCustomView();
        Steps.type(form, R.id.et_new, "newpass88");
        Steps.answer(null, DialogAction.POSITIVE);
        // Only the new password is filled in, so the missing old password is what the form
        // reports.
        assertTrue(Steps.waitForToast("请输入旧密码"));

        Steps.type(form, R.id.et_old, "fan123456");
        Steps.type(form, R.id.et_new, "abc");
        Steps.type(form, R.id.et_new2, "abc");
        Steps.answer(null, DialogAction.POSITIVE);
        // abc has 3 characters, fewer than the 6 that the toast asks for, so the length rule
        // refuses it.
        assertTrue(Steps.waitForToast("新密码长度不能低于6位"));

        Steps.type(form, R.id.et_old, "not-my-password");
        Steps.type(form, R.id.et_new, "newpass88");
        Steps.type(form, R.id.et_new2, "newpass88");
        Steps.answer(null, DialogAction.POSITIVE);
        // The new passwords now match and are long enough, so the wrong old password is what gets
        // reported.
        assertTrue(Steps.waitForToast("原密码错误"));

        info.findViewById(R.id.ll_email).performClick();
        AppStart.idle();
        Steps.type(form, R.id.et_old, "fan123456");
        Steps.answer(null, DialogAction.POSITIVE);
        assertTrue(Steps.waitForToast("修改成功"));
    }
}
