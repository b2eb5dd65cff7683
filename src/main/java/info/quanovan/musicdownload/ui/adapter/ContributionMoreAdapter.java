/*
 * Binds AnimeItem entries into cover cards that show the cover image, the title and the username.
 * Cover size follows itemWidth, a package-visible field that the caller sets before binding.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.RetrofitClient;

public class ContributionMoreAdapter extends BaseQuickAdapter<AnimeItem, BaseViewHolder> {

    /**
     * Width in pixels for each cover. It stays 0 until code in this package assigns it.
     */
    int itemWidth;


    @Override
    protected void convert(BaseViewHolder helper, AnimeItem item) {
        ConstraintLayout itemView = (ConstraintLayout) helper.itemView;

        ImageView img = helper.getView(R.id.iv_cover);
        int size = itemWidth;
        // Cover height is 0.7 of itemWidth, truncated: 300px gives 210px. Until itemWidth is
        // assigned, the layout's own size is kept.
        if (size > 0) {
            img.setLayoutParams(new FrameLayout.LayoutParams(size, (int) (size * 0.7)));
        }
        RetrofitClient.getImageLoader().loadImage(img.getContext(), GlideImageConfig.builder()
                .imageView(img)
                .url(item.getImg())
                .build());
        helper.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_update, item.getUsername());

    }

    /**
     * Starts with no data, so items must be supplied later through the base adapter. The protected
     * constructor limits creation to this package and to subclasses.
     */
    protected ContributionMoreAdapter() {
        super(R.layout.item_contribution_more);
    }
}
