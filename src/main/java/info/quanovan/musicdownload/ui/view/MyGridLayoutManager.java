/*
 * Grid layout manager whose vertical scrolling can be switched off at run time. While off,
 * canScrollVertically returns false whatever the base class says; switching it back on restores
 * the base behaviour.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 可以关掉竖向滚动的 GridLayoutManager (放在可滚动的页面里时由外层滚动)。
 */
public class MyGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
