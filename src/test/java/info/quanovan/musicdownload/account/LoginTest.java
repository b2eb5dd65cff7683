/*
 * Drives the account flows from the Mine page against the test server: signing up, logging out and
 * back in, the login form's error messages, and password recovery.
 */
package info.quanovan.musicdownload.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.valberex.dddm.R;

import org.junit.Test;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.util.storage.UserManager;

public class LoginTest extends AppTest {

    @Test
    public void registerLogOutAndLogInAgain() throws Exception {
        Activity main = Steps.openMine();
        assertTrue(AppStart.texts(main).contains("点击登录"));
        // With a nickname given, this signs up a new account, and the header then shows that
        // nickname in place of 点击登录.
        Steps.logIn(main, "新番观察员", "new@mail.example", "secret66");
        assertTrue(AppStart.texts(main).contains("新番观察员"));

        // While a user is logged in, tapping the header opens the user info screen, where logging
        // out asks for confirmation first.
        Activity info = Steps.click(main, R.id.rl_header);
        info.findViewById(R.id.tv_logout).performClick();
        AppStart.idle();
        Steps.answer(null, DialogAction.POSITIVE);
        assertTrue(AppStart.waitFor(info::isFinishing, 5_000));
        assertFalse(Steps.loggedIn());
        assertTrue(AppStart.texts(main).contains("点击登录"));

        // No nickname is given this time: logging in with the same email and password brings the
        // nickname back, so the server kept the account from the sign-up.
        Steps.logIn(main, null, "new@mail.example", "secret66");
        assertTrue(AppStart.texts(main).contains("新番观察员"));
    }

    @Test
    public void wrongPasswordAndFormChecks() throws Exception {
        Activity main = Steps.openMine();
        LoginActivity login = (LoginActivity) Steps.click(main, R.id.rl_header);

        // A known account with a wrong password gives a toast, keeps the login screen open and
        // logs no one in.
        Steps.submit(login, null, "fan@mail.example", "wrong-password");
        assertTrue(Steps.waitForToast("密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(Steps.loggedIn());

        // The form catches each bad field, checked here one at a time: a five-character password,
        // then an empty email, then an empty nickname.
        Steps.submit(login, null, "fan@mail.example", "12345");
        assertEquals("密码不能少于6个字符", ((TextInputLayout) login.findViewById(R.id.tl_password)).getError());
        Steps.submit(login, null, "", "fan123456");
        assertEquals("请输入邮箱", ((TextInputLayout) login.findViewById(R.id.tl_email)).getError());
        Steps.submit(login, "", "someone@mail.example", "fan123456");
        assertEquals("请输入昵称", ((TextInputLayout) login.findViewById(R.id.tl_nickname)).getError());
        assertFalse(Steps.loggedIn());
    }

    @Test
    public void recoverPasswordForKnownEmailOnly() throws Exception {
        Activity main = Steps.openMine();
        LoginActivity login = (LoginActivity) Steps.click(main, R.id.rl_header);
        login.findViewById(R.id.tv_hint).performClick();
        AppStart.idle();
        // An email that is not registered is refused, while the account the server already has
        // gets a success toast.
        Steps.answer("nobody@mail.example", DialogAction.POSITIVE);
        assertTrue(Steps.waitForToast("该邮箱未注册"));

        login.findViewById(R.id.tv_hint).performClick();
        AppStart.idle();
        Steps.answer("fan@mail.example", DialogAction.POSITIVE);
        assertTrue(Steps.waitForToast("发送成功"));
    }
}
