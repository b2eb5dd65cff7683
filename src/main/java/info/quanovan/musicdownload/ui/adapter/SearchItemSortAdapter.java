/*
 * Shows search rules by name in a list the user can reorder by dragging. The public
 * itemTouchCallback is meant to be given to an ItemTouchHelper attached to the list. It allows
 * only vertical drags with no swipe, keeps the adapter's data list in the on-screen order, and
 * tints the row while it is being dragged.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.util.ColorUtils;

import java.util.Collections;
import java.util.List;

public class SearchItemSortAdapter extends BaseQuickAdapter<SearchRule, BaseViewHolder> {

    public SearchItemSortAdapter(@Nullable List<SearchRule> data) {
        super(R.layout.item_home_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRule item) {
        helper.setText(R.id.tv_name, item.getName());
    }

    public ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only up and down drags are allowed; a swipe flag of 0 turns swiping off, so
            // onSwiped() has nothing to handle.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlag = 0;
            return makeMovementFlags(dragFlags, swipeFlag);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // The backing list is swapped before the move is announced, so getData() always
            // matches the on-screen order and can be read back as the new rule order.
            Collections.swap(getData(), source.getAdapterPosition(), target.getAdapterPosition());
            notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any active drag state tints the row with the divider color; the idle state is left
            // to clearView().
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(ColorUtils.getColor(R.color.bar_divider));
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Clears the drag tint once the row is dropped, so recycled rows do not keep it.
            viewHolder.itemView.setBackground(null);
        }
    };
}
