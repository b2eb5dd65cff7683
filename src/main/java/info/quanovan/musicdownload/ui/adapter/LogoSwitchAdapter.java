/*
 * Offers three bundled round logos as choices and marks the one whose index matches the selection
 * read from GifPreloader at construction.
 */
package info.quanovan.musicdownload.ui.adapter;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.util.storage.GifPreloader;

import java.util.ArrayList;

public class LogoSwitchAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int selectedIndex = 0;
    public LogoSwitchAdapter() {
        super(R.layout.item_logo, new ArrayList<Integer>(){
            {
                add(R.drawable.logo2_round);
                add(R.drawable.logo_round);
                add(R.drawable.logo3_round);
            }
        });
        selectedIndex = GifPreloader.getSelectedLogo();
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_logo, item);
        // Labels count from zero, so the first logo shows 0号.
        helper.setText(R.id.tv_index, helper.getAdapterPosition() + "号");
        // The check mark is shown only on the selected row.
        helper.setGone(R.id.iv_select, selectedIndex == helper.getAdapterPosition());
        // The trailing space view appears on every row but the last.
        helper.setGone(R.id.space, helper.getLayoutPosition() != getItemCount() - 1);
    }

    /**
     * Only the mark changes, and nothing is stored here. The whole list is redrawn so that both
     * the old and the new rows rebind.
     */
    public void setSelected(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }
}
