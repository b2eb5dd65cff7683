package info.quanovan.musicdownload.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

/**
 * A user's steps from the 我的 tab to the user screens, shared by this area's tests.
 */
final class MineSteps {

    static final String EMAIL = "fan@mail.example";
    static final String PASSWORD = "fan123456";

    private MineSteps() {
    }

    /** Starts the app from the launcher, opens the 我的 tab and, when asked, logs in there. */
    static Activity openMine(boolean logIn) throws Exception {
        Activity main = AppStart.launchToMain();
        main.findViewById(R.id.tab_mine).performClick();
        AppStart.idle();
        if (logIn) {
            LoginActivity login = (LoginActivity) click(main, R.id.rl_header);
            ((TextView) login.findViewById(R.id.et_email)).setText(EMAIL);
            ((TextView) login.findViewById(R.id.et_password)).setText(PASSWORD);
            login.findViewById(R.id.tv_login).performClick();
            if (!AppStart.waitFor(login::isFinishing, 10_000)) throw new AssertionError("login failed: " + ShadowToast.getTextOfLatestToast());
            AppStart.idle();
        }
        return main;
    }

    /** Clicks a view (in the 我的 tab when from is the main screen) and follows the activity it opens. */
    static Activity click(Activity from, int id) throws Exception {
        view(from, id).performClick();
        AppStart.idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing opened");
        return AppStart.follow(next);
    }

    static View view(Activity from, int id) {
        if (!(from instanceof MainActivity)) return from.findViewById(id);
        for (Fragment fragment : ((FragmentActivity) from).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) return fragment.getView().findViewById(id);
        }
        throw new AssertionError("no 我的 tab");
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog, typing into its input first when given. */
    static void press(String input, DialogAction action) {
        MaterialDialog dialog = (MaterialDialog) dialog();
        if (input != null) dialog.getInputEditText().setText(input);
        dialog.getActionButton(action).performClick();
        AppStart.idle();
    }

    /** Clicks the item with this tag in the latest dialog (a bottom sheet). */
    static void pick(Object tag) {
        dialog().getWindow().getDecorView().findViewWithTag(tag).performClick();
        AppStart.idle();
    }

    static boolean waitForToast(String part) throws InterruptedException {
        return AppStart.waitFor(() -> {
            String text = ShadowToast.getTextOfLatestToast();
            return text != null && text.contains(part);
        }, 10_000);
    }
}
