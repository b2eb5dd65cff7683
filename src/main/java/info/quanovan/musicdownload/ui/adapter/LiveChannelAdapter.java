/*
 * Shows the channels of one live configuration as a plain list, reusing the search-source item
 * layout and binding only the channel name into it.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.LiveConfig;

import java.util.List;

import javax.inject.Inject;

public class LiveChannelAdapter extends BaseQuickAdapter<LiveConfig.LiveChannel, BaseViewHolder> {
    @Inject
    public LiveChannelAdapter(@Nullable List<LiveConfig.LiveChannel> data) {
        super(R.layout.item_search_source, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveConfig.LiveChannel item) {
        // Only the name is shown; the channel URL stays on the item and is read by the click
        // handler that LiveFragment installs.
        helper.setText(R.id.tv_name, item.getName());
    }
}
