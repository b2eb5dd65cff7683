/*
 * Lists live configurations by title and colors the row of the selected configuration with the
 * current theme color, and every other row with the normal content color. The adapter never
 * changes the selection itself. A caller sets it with setSelectedConfig and then rebinds the rows,
 * as LiveFragment does with notifyDataSetChanged, because rows already on screen keep their old
 * colors until they are bound again.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.LiveConfig;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;

import java.util.List;

import javax.inject.Inject;

public class LiveConfigAdapter extends BaseQuickAdapter<LiveConfig, BaseViewHolder> {
    /**
     * This is the configuration drawn as selected. Rows are matched against it by title, not by
     * object identity.
     */
    private LiveConfig selectedConfig;

    @Inject
    public LiveConfigAdapter(@Nullable List<LiveConfig> data) {
        super(R.layout.item_search_source, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveConfig item) {
        helper.setText(R.id.tv_name, item.getTitle());
        // Titles are compared, so every row whose title equals the selected one is highlighted.
        // Both branches set a color because a recycled row would otherwise keep the color from its
        // earlier binding.
        if (item.getTitle().equals(getSelectedConfig().getTitle())){

            helper.setTextColor(R.id.tv_name, ColorUtils.getColor(ThemeUtils.getThemeColor()));
        }else {
            helper.setTextColor(R.id.tv_name, ColorUtils.getColor(R.color.text_content));

        }
    }

    public LiveConfig getSelectedConfig() {
        return selectedConfig;
    }

    public void setSelectedConfig(LiveConfig selectedConfig) {
        this.selectedConfig = selectedConfig;
    }
}
