/*
 * Binds a mixed list of two row kinds. View type 0 is a card with a cover loaded through the image
 * loader, plus a title and a username. View type 1 is a section header with an icon, a title and a
 * right-hand label whose clicks are reported through the adapter's child-click listener. Each item
 * is cast by its view type, so an item must report the type that matches its class.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.quanovan.musicdownload.mvp.model.entity.ContributionModuleTitle;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.RetrofitClient;

public class UserContributionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

	private int itemWidth;

	protected UserContributionAdapter() {
		super(null);
	}

	@Override
	protected void convert(BaseViewHolder helper, MultiItemEntity item) {
		switch (helper.getItemViewType()) {
			case 0:
				AnimeItem animeItem = (AnimeItem) item;
				ImageView view = helper.getView(R.id.iv_cover);
				// A non-positive width keeps the layout's own size; otherwise the cover is sized
				// to the width by 0.7 of it, e.g. 300 px wide gives 210 px tall.
				if (itemWidth > 0) {
					view.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 0.7)));
				}
				RetrofitClient.getImageLoader().loadImage(view.getContext(), GlideImageConfig.builder()
				                                                                             .imageView(view)
				                                                                             .url(animeItem.getImg())
				                                                                             .build());
				helper.setText(R.id.tv_name, animeItem.getTitle());
				helper.setText(R.id.tv_update, animeItem.getUsername());
				break;
			case 1:
				ContributionModuleTitle titleItem = (ContributionModuleTitle) item;
				helper.setImageResource(R.id.iv_icon, titleItem.getResId());
				helper.setText(R.id.tv_title, titleItem.getTitle());
				TextView tv_right = helper.getView(R.id.tv_right);
				tv_right.setText("更多");
				helper.addOnClickListener(R.id.tv_right);
		}
	}
}
