/*
 * Shows a vertical list of plates, each with a name, an optional description and a horizontal,
 * snapping list of anime items. Each plate row owns a nested RecyclerView. The first bind of that
 * row builds the nested list's layout manager, snap helper and AnimeListAdapter. When a recycled
 * row is bound again, only the anime data is swapped in. Tapping an anime item opens its link
 * through LinkUtils.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PlateEntity;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

public class RecommendPlateAdapter extends BaseQuickAdapter<PlateEntity, BaseViewHolder>
        implements GravitySnapHelper.SnapListener {
    public RecommendPlateAdapter(@Nullable List<PlateEntity> data) {
        super(R.layout.item_recommend_plate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlateEntity item) {
        helper.setText(R.id.tv_name, item.getName());
        TextView tvDesc = helper.getView(R.id.tv_desc);
        if (StringUtils.isEmpty(item.getDesc())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled row may still be hidden from
            // an earlier plate.
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(item.getDesc());
        }
        RecyclerView recyclerView = helper.getView(R.id.rv_items);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // Only the last plate gets a 10dp bottom margin, which leaves space at the end of the
        // list; every other plate is reset to 0 so recycled rows don't keep it.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            layoutParams.bottomMargin = DensityUtils.dp(10);
        } else {
            layoutParams.bottomMargin = DensityUtils.dp(0);
        }
        // A nested list with no adapter marks a row being bound for the first time; a recycled row
        // already has the layout manager, snap helper and click listener, so creating them again
        // is skipped.
        if (recyclerView.getAdapter() == null) {
      recyclerView.setLayoutManager(
          new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

            // Snaps items to the start edge and reports snaps to this adapter's onSnap().
            GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START, false, this);
            snapHelper.attachToRecyclerView(recyclerView);

            BaseQuickAdapter adapter = new AnimeListAdapter(item.getAnimes(), true);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                AnimeItem animeItem = (AnimeItem) adapter1.getItem(position);
                // Requires mContext to be an Activity, since it is cast for LinkUtils.openLink().
                LinkUtils.openLink((Activity) mContext, animeItem.getTitle(), animeItem.getLink());
            });
        } else {
            ((AnimeListAdapter)recyclerView.getAdapter()).setNewData(item.getAnimes());
        }
    }

    @Override
    public void onSnap(int position) {

    }
}
