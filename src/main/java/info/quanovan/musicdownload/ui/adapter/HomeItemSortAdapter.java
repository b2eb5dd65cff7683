/*
 * Shows a list of strings as rows and exposes an ItemTouchHelper callback that lets the user drag
 * them up and down. Each move swaps the two entries in the adapter's own data list before
 * notifying the move, so getData() holds the on-screen order after a drag. A row is tinted while
 * it is being dragged and the tint is cleared when it is dropped.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.util.ColorUtils;

import java.util.Collections;
import java.util.List;

public class HomeItemSortAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public HomeItemSortAdapter(@Nullable List<String> data) {
        super(R.layout.item_home_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }

    /**
     * This only takes effect once it is attached to an ItemTouchHelper on the list. Swiping is
     * disabled because zero swipe flags are passed.
     */
    public ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {
        /**
         * 拖拽
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // The data is swapped before the adapter is notified, so rows that are rebound see the
            // new order.
            Collections.swap(getData(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
            notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any active drag or swipe state tints the row with the divider colour.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(ColorUtils.getColor(R.color.bar_divider));
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Removes the tint after the base class has reset the view at the end of the gesture.
            viewHolder.itemView.setBackground(null);
        }
    };
}
