package info.quanovan.musicdownload.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.activity.MainActivity;
import info.quanovan.musicdownload.ui.fragment.MineFragment;
import info.quanovan.musicdownload.util.storage.UserManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A user's steps on the account screens, shared by the account tests.
 */
final class Steps {

    private Steps() {
    }

    /** Starts the app from the launcher and opens the 我的 tab. */
    static Activity openMine() throws Exception {
        Activity main = AppStart.launchToMain();
        main.findViewById(R.id.tab_mine).performClick();
        AppStart.idle();
        return main;
    }

    /** A view of the 我的 tab (the other tabs' views may carry the same ids). */
    static View mine(Activity main, int id) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) return fragment.getView().findViewById(id);
        }
        throw new AssertionError("no 我的 tab");
    }

    /** Clicks a view (in the 我的 tab when from is the main screen) and follows the activity it opens. */
    static Activity click(Activity from, int id) throws Exception {
        (from instanceof MainActivity ? mine(from, id) : from.findViewById(id)).performClick();
        AppStart.idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing opened");
        return AppStart.follow(next);
    }

    /** The class of the activity that the last click opened. */
    static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Answers the host's pending image pick with a picture file, then runs the crop screen that the
     * host opens and hands its result back.
     */
    static void pickAndCrop(Activity host) throws Exception {
        File picture = new File(host.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppStart.idle();
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity cropper = AppStart.follow(crop);
        shadowOf(host).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        AppStart.idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /** Fills the login form (register mode when a nickname is given) and sends it. */
    static void submit(LoginActivity login, String nickname, String email, String password) {
        if (nickname != null) {
            login.findViewById(R.id.tv_switch).performClick();
            AppStart.idle();
            type(login, R.id.et_nickname, nickname);
        }
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
        AppStart.idle();
    }

    /** Logs in (or registers) through the login screen reached from the 我的 tab and waits for it to close. */
    static void logIn(Activity main, String nickname, String email, String password) throws Exception {
        LoginActivity login = (LoginActivity) click(main, R.id.rl_header);
        submit(login, nickname, email, password);
        if (!AppStart.waitFor(login::isFinishing, 10_000)) throw new AssertionError("login failed: " + toast());
        AppStart.idle();
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's input and presses its button. */
    static void answer(String input, DialogAction action) {
        MaterialDialog dialog = dialog();
        if (input != null) dialog.getInputEditText().setText(input);
        dialog.getActionButton(action).performClick();
        AppStart.idle();
    }

    static String toast() {
        AppStart.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean waitForToast(String part) throws InterruptedException {
        return AppStart.waitFor(() -> {
            String text = ShadowToast.getTextOfLatestToast();
            return text != null && text.contains(part);
        }, 10_000);
    }

    static boolean loggedIn() {
        return UserManager.getUserInfo() != null;
    }
}
