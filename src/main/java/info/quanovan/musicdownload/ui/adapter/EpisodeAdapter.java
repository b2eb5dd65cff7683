/*
 * Binds episodes as plain TextView rows whose padding, width and text size depend on whether the
 * RecyclerView uses a grid or a linear layout. Colouring works in one of two modes. Once
 * setSelectedPosition has stored a value other than -1, episodes with a non-null number are
 * greyed. Otherwise the episode flagged isSelect gets the theme colour, and binding records its
 * name, so getSelectedName returns the last selected episode bound or whatever setSelectedName
 * stored.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.DensityUtils;

import java.util.List;

public class EpisodeAdapter extends BaseQuickAdapter<Episode, BaseViewHolder> {

    private String selectedName = "";
    /**
     * -1 means no position is set and selects the isSelect colouring mode. The value is only
     * compared with -1, never used as an index.
     */
    private int selectedPosition = -1;

    public EpisodeAdapter(@Nullable List<Episode> data) {
        super(R.layout.item_episode_2, data);
    }


    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder holder, Episode item) {
        TextView tv = (TextView) holder.itemView;
        tv.setText(item.getName());
        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
        // Grid cells fill their column with narrow side padding. Linear rows wrap their content
        // with wider padding.
        if(getRecyclerView().getLayoutManager() instanceof GridLayoutManager) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tv.setPadding(DensityUtils.dp2px(5f), DensityUtils.dp2px(8f), DensityUtils.dp2px(5f), DensityUtils.dp2px(8f));
            // Long names shrink in grid cells: a seven-character name gets 12sp, while six or
            // fewer keep 14sp.
            if(tv.getText().length()>6) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            }
        } else {
            tv.setPadding(DensityUtils.dp2px(25f), DensityUtils.dp2px(8f), DensityUtils.dp2px(25f), DensityUtils.dp2px(8f));
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
        if (selectedPosition != -1)
        {
            if (item.getNumber() != null) {
                tv.setTextColor(ColorUtils.getColor(R.color.text_hint));
            } else {
                tv.setTextColor(ColorUtils.getColor(R.color.text_content));
            }
        } else {
            if (item.isSelect()) {
                // Only rows that get bound update selectedName, so a selected episode that is
                // off-screen is recorded once it is shown.
                selectedName = item.getName();
                tv.setTextColor(ColorUtils.getColor(ThemeUtils.getThemeColorRes()));
            } else {
                tv.setTextColor(ColorUtils.getColor(R.color.text_content));
            }
        }
    }

    public String getSelectedName() {
        return selectedName;
    }
}
