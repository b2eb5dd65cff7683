package info.quanovan.musicdownload.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valberex.dddm.R;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.ui.fragment.HomeChildFragment;
import info.quanovan.musicdownload.ui.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/** The home tab as a user reaches it from the launcher (the served app config opens it first, with two banners). */
final class HomeScreen {

    private HomeScreen() {
    }

    static Activity open() throws Exception {
        return AppStart.launchToMain();
    }

    static HomeFragment home(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no home tab");
    }

    /** The source tab's fragment, once the pager has made it. */
    static HomeChildFragment tab(HomeFragment home, String type) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeChildFragment && type.equals(f.getArguments().getString("type"))) {
                return (HomeChildFragment) f;
            }
        }
        return null;
    }

    static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    static List<Object> items(Fragment fragment) {
        if (fragment == null || fragment.getView() == null) return new ArrayList<>();
        return ((BaseQuickAdapter<Object, ?>) list(fragment).getAdapter()).getData();
    }

    /** The titles of the anime the tab's list holds. */
    static List<String> titles(Fragment fragment) {
        List<String> titles = new ArrayList<>();
        for (Object item : items(fragment)) {
            if (item instanceof AnimeItem) titles.add(((AnimeItem) item).getTitle());
        }
        return titles;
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

    /** Taps a view as a finger would: the nearest view that takes clicks gets it. */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppStart.idle();
    }
}
