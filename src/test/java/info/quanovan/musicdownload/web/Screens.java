package info.quanovan.musicdownload.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valberex.dddm.R;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.ui.fragment.MineFragment;

import java.util.List;

/** The web area's screens as a user reaches them, shared by its tests. */
final class Screens {

    private Screens() {
    }

    /** The fragment of this class that the manager (or one of its fragments' children) holds. */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            if (f.isAdded()) {
                T child = fragment(f.getChildFragmentManager(), cls);
                if (child != null) return child;
            }
        }
        return null;
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        return fragment(((FragmentActivity) activity).getSupportFragmentManager(), cls);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> items(RecyclerView list) {
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** The shown TextView under root with this text. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Logs in through the login screen reached from the 我的 tab, then goes back to the 首页 tab. */
    static void logIn(Activity main, String email, String password) throws Exception {
        main.findViewById(R.id.tab_mine).performClick();
        AppStart.idle();
        fragment(main, MineFragment.class).getView().findViewById(R.id.rl_header).performClick();
        AppStart.idle();
        Activity login = AppStart.follow(shadowOf(main).getNextStartedActivity());
        ((TextView) login.findViewById(R.id.et_email)).setText(email);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        if (!AppStart.waitFor(login::isFinishing, 10_000)) throw new AssertionError("login failed");
        main.findViewById(R.id.tab_home).performClick();
        AppStart.idle();
    }

    /** Hands a broadcast to the receivers the manifest declares for it, as the system does. */
    static void broadcast(Intent intent) throws Exception {
        Context app = AppStart.app();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        AppStart.idle();
    }

    /** Taps a view as a finger would: the nearest view that takes clicks gets it. */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppStart.idle();
    }
}
