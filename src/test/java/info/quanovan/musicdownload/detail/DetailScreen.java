package info.quanovan.musicdownload.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valberex.dddm.R;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.fragment.CommentFragment;

/** The detail screen as a user reaches it: launcher, splash, an anime of the home feed. */
final class DetailScreen {

    static final String TITLE = "星海旅人";
    static final String LINK = "http://api.example/anime/1.html";

    private DetailScreen() {
    }

    /** Starts the app and taps the anime with this title in the home tab's own feed. */
    static ActivityController<AnimeDetailActivity> open(String title) throws Exception {
        Activity main = AppStart.launchToMain();
        tap(waitForText(main.getWindow().getDecorView(), title));
        return follow(main);
    }

    /** Starts the detail screen that the last tap in from opened and waits for its loading to end. */
    static ActivityController<AnimeDetailActivity> follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing opened");
        ActivityController<AnimeDetailActivity> controller = AppStart.start(next);
        AnimeDetailActivity detail = controller.get();
        if (!AppStart.waitFor(() -> detail.findViewById(R.id.rotateloading).getVisibility() == View.GONE, 10_000)) {
            throw new AssertionError("the detail did not load");
        }
        return controller;
    }

    /** The class of the activity that the last action in from opened. */
    static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Logs in on the login screen that the detail's login gate opened, then comes back to the detail. */
    static void logInThroughGate(ActivityController<AnimeDetailActivity> detail) throws Exception {
        Intent gate = shadowOf(detail.get()).getNextStartedActivity();
        if (gate == null || !LoginActivity.class.getName().equals(gate.getComponent().getClassName())) {
            throw new AssertionError("no login gate");
        }
        detail.pause();
        LoginActivity login = (LoginActivity) AppStart.follow(gate);
        ((TextView) login.findViewById(R.id.et_email)).setText("fan@mail.example");
        ((TextView) login.findViewById(R.id.et_password)).setText("fan123456");
        login.findViewById(R.id.tv_login).performClick();
        if (!AppStart.waitFor(login::isFinishing, 10_000)) throw new AssertionError("login failed");
        // back on the detail, the user's collect state is read again and the collect button set from it
        Drawable before = collectButton(detail.get()).getIcon();
        detail.resume();
        if (!AppStart.waitFor(() -> collectButton(detail.get()).getIcon() != before, 10_000)) {
            throw new AssertionError("the collect state was not read again");
        }
    }

    static MenuItem collectButton(Activity detail) {
        return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_collect);
    }

    static boolean waitForToast(String text) throws InterruptedException {
        return AppStart.waitFor(() -> ShadowToast.showedToast(text), 10_000);
    }

    static TextView waitForText(View root, String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        AppStart.waitFor(() -> (found[0] = text(root, text)) != null, 10_000);
        if (found[0] == null) throw new AssertionError("no " + text);
        return found[0];
    }

    /** The shown TextView under root with this text. */
    static TextView text(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a view as a finger would: the nearest view that takes clicks gets it. */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppStart.idle();
    }

    @SuppressWarnings("unchecked")
    static <T> BaseQuickAdapter<T, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<T, ?>) list.getAdapter();
    }

    static CommentFragment comments(Activity detail) {
        for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentFragment) return (CommentFragment) f;
        }
        throw new AssertionError("no comment tab");
    }

    static RecyclerView commentList(Activity detail) {
        return comments(detail).getView().findViewById(R.id.recyclerView);
    }
}
