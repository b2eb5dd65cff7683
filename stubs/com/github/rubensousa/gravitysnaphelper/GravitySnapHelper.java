// Stand-in for GravitySnapHelper (not served here): only the members the app calls.
package com.github.rubensousa.gravitysnaphelper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * Snaps a LinearLayoutManager list so that an item lines up with the start edge (Gravity.START,
 * LEFT, TOP) or the end edge (END, RIGHT, BOTTOM); other gravities snap to the centre. The listener
 * hears the position each time the list comes to rest on a new item.
 */
public class GravitySnapHelper extends LinearSnapHelper {
    private final int mGravity;
    private final boolean mSnapLastItem;
    private final SnapListener mListener;
    private int mLastSnapped = RecyclerView.NO_POSITION;

    public interface SnapListener {
        void onSnap(int position);
    }

    public GravitySnapHelper(int gravity, boolean enableSnapLastItem, SnapListener snapListener) {
        mGravity = gravity;
        mSnapLastItem = enableSnapLastItem;
        mListener = snapListener;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        if (recyclerView != null && mListener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE || rv.getLayoutManager() == null) return;
                    View view = findSnapView(rv.getLayoutManager());
                    int position = view == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(view);
                    if (position != RecyclerView.NO_POSITION && position != mLastSnapped) {
                        mLastSnapped = position;
                        mListener.onSnap(position);
                    }
                }
            });
        }
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * START always means the left or top edge here, whatever the layout direction. In
     * GravitySnapHelper, a horizontal list laid out right to left snaps START items to its right
     * edge and END items to its left edge.
     */
    private boolean snapsToStart() {
        return mGravity == Gravity.START || mGravity == Gravity.LEFT || mGravity == Gravity.TOP;
    }

    private boolean snapsToEnd() {
        return mGravity == Gravity.END || mGravity == Gravity.RIGHT || mGravity == Gravity.BOTTOM;
    }

    private static OrientationHelper helper(RecyclerView.LayoutManager lm) {
        return lm.canScrollHorizontally() ? OrientationHelper.createHorizontalHelper(lm)
                : OrientationHelper.createVerticalHelper(lm);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager lm, View targetView) {
        if (!(lm instanceof LinearLayoutManager) || !snapsToStart() && !snapsToEnd()) {
            return super.calculateDistanceToFinalSnap(lm, targetView);
        }
        OrientationHelper h = helper(lm);
        int distance = snapsToStart() ? h.getDecoratedStart(targetView) - h.getStartAfterPadding()
                : h.getDecoratedEnd(targetView) - h.getEndAfterPadding();
        return lm.canScrollHorizontally() ? new int[]{distance, 0} : new int[]{0, distance};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        if (!(lm instanceof LinearLayoutManager) || !snapsToStart() && !snapsToEnd()) {
            return super.findSnapView(lm);
        }
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        OrientationHelper h = helper(lm);
        if (snapsToStart()) {
            int first = llm.findFirstVisibleItemPosition();
            if (first == RecyclerView.NO_POSITION) return null;
            View child = llm.findViewByPosition(first);
            if (h.getDecoratedEnd(child) >= h.getDecoratedMeasurement(child) / 2 && h.getDecoratedEnd(child) > 0) {
                return child;
            }
            if (!mSnapLastItem && llm.findLastCompletelyVisibleItemPosition() == llm.getItemCount() - 1) return null;
            return llm.findViewByPosition(first + 1);
        }
        int last = llm.findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION) return null;
        View child = llm.findViewByPosition(last);
        if (h.getTotalSpace() - h.getDecoratedStart(child) >= h.getDecoratedMeasurement(child) / 2) return child;
        if (!mSnapLastItem && llm.findFirstCompletelyVisibleItemPosition() == 0) return null;
        return llm.findViewByPosition(last - 1);
    }
}
