/*
 * Resets a list to its first item, either directly or when the tab changes; a null view is
 * ignored.
 */
package info.quanovan.musicdownload.util;

import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动。
 */
public class RecyclerViewUtils {

    /**
     * 回到列表开头 (换了一组数据时)
     */
    public static void scrollToTop(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        // Stopping any fling first keeps its momentum from carrying the list away from position 0.
        recyclerView.stopScroll();
        recyclerView.scrollToPosition(0);
    }

    public static void onTabChanged(RecyclerView recyclerView) {
        scrollToTop(recyclerView);
    }
}
