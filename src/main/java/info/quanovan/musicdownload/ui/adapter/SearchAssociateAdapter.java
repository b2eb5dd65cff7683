/*
 * Shows a plain list of strings, one per row, in a single TextView.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchAssociateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchAssociateAdapter(@Nullable List<String> data) {
        super(R.layout.item_search_associate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Recycled rows get new text on every bind, so no text from an earlier row remains.
        TextView tvItem = helper.getView(R.id.tv_item);
        tvItem.setText(item);
    }
}
