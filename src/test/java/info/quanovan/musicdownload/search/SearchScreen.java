package info.quanovan.musicdownload.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valberex.dddm.R;

import org.robolectric.android.controller.ActivityController;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.ui.activity.SearchActivity;
import info.quanovan.musicdownload.ui.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.List;

/** The search screen as a user reaches it: the home tab's search entry, the search field, the tabs' result lists. */
final class SearchScreen {

    private SearchScreen() {
    }

    /** Taps the home tab's search entry; the returned controller lets a test leave the screen (pause it). */
    static ActivityController<SearchActivity> open(Activity main) {
        main.findViewById(R.id.iv_search).performClick();
        AppStart.idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return AppStart.start(intent);
    }

    /** Starts the app from the launcher and opens search. */
    static SearchActivity open() throws Exception {
        return open(AppStart.launchToMain()).get();
    }

    static SearchView field(View root) {
        if (root instanceof SearchView) return (SearchView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SearchView found = field(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the keyword and presses the keyboard's search key. */
    static void submit(Activity search, String keyword) {
        field(search.getWindow().getDecorView()).setQuery(keyword, true);
        AppStart.idle();
    }

    /** The texts of the chips in a float layout (history or hot words). */
    static List<String> chips(Activity search, int id) {
        List<String> texts = new ArrayList<>();
        ViewGroup chips = search.findViewById(id);
        for (int i = 0; i < chips.getChildCount(); i++) texts.add(((TextView) chips.getChildAt(i)).getText().toString());
        return texts;
    }

    static View chip(Activity search, int id, String text) {
        ViewGroup chips = search.findViewById(id);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (text.equals(((TextView) chips.getChildAt(i)).getText().toString())) return chips.getChildAt(i);
        }
        throw new AssertionError("no chip " + text);
    }

    /** The tab's fragment (the pager holds one per search rule). */
    static SearchFragment tab(Activity search, int index) {
        ViewPager pager = search.findViewById(R.id.viewPager);
        return (SearchFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    static RecyclerView list(SearchFragment tab) {
        return tab.getView().findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    static List<SearchItem> results(SearchFragment tab) {
        if (tab.getView() == null || list(tab).getAdapter() == null) return new ArrayList<>();
        return ((BaseQuickAdapter<SearchItem, ?>) list(tab).getAdapter()).getData();
    }

    static List<String> titles(SearchFragment tab) {
        List<String> titles = new ArrayList<>();
        for (SearchItem item : results(tab)) titles.add(item.getTitle());
        return titles;
    }

    /** Taps the row at this position of a list. */
    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppStart.idle();
    }
}
