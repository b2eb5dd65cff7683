package info.quanovan.musicdownload.catalog;

import static org.robolectric.Shadows.shadowOf;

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

import java.util.ArrayList;
import java.util.List;

/** The catalog area's screens as a user reaches them from the launcher. */
final class Screens {

    private Screens() {
    }

    /** Starts the app and taps a home quick entry; returns the screen it opens. */
    static Activity fromHome(int entry) throws Exception {
        Activity main = AppStart.launchToMain();
        main.findViewById(entry).performClick();
        AppStart.idle();
        return AppStart.follow(shadowOf(main).getNextStartedActivity());
    }

    /** The fragment of this class that the activity shows, and that satisfies the test. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity activity, Class<T> cls, java.util.function.Predicate<T> test) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && test.test((T) f)) return (T) f;
        }
        return null;
    }

    static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    static List<Object> items(RecyclerView list) {
        if (list == null || list.getAdapter() == null) return new ArrayList<>();
        return ((BaseQuickAdapter<Object, ?>) list.getAdapter()).getData();
    }

    /** The shown TextView under root with this text. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
