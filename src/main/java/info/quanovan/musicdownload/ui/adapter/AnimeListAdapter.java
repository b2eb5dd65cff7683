/*
 * Binds AnimeItem rows through BaseQuickAdapter, whose convert fills each row's cover, title and
 * update label. The injected constructor fixes a cover width for a grid of 3 columns, or 5 on
 * tablets. The other constructor picks the recommend or regular layout and sets the width to 0, so
 * covers keep the layout's own size.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.List;

import javax.inject.Inject;

public class AnimeListAdapter extends BaseQuickAdapter<AnimeItem, BaseViewHolder> {

  /**
   * Cover width in pixels, set once per adapter; 0 tells convert not to touch the cover's layout
   * params.
   */
  int itemWidth;

  @Inject
  public AnimeListAdapter(@Nullable List<AnimeItem> data) {
    super(R.layout.item_anime_new, data);
    // Integer division of screen width less a 4dp margin; e.g. 1080px wide at density 3 gives
    // (1080 - 12) / 3 = 356.
    itemWidth =
        (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(4.0F)) / (ScreenUtils.isTablet() ? 5 : 3);
  }

  public AnimeListAdapter(@Nullable List<AnimeItem> data, boolean isRecommend) {
    super(isRecommend ? R.layout.item_recommend : R.layout.item_anime_new, data);
    itemWidth = 0;
  }

  @Override protected void convert(BaseViewHolder helper, AnimeItem item) {
    ImageView ivCover = helper.getView(R.id.iv_cover);
    if(itemWidth != 0){
      // Height is 1.3 times the width, truncated: 356 gives 462.
      ivCover.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, (int)(itemWidth*1.3)));
    }
    RetrofitClient.getImageLoader().loadImage(ivCover.getContext(),
        GlideImageConfig.builder()
            .imageView(ivCover)
            .url(item.getImg())
            .build());
    helper.setText(R.id.tv_name, item.getTitle());
    // Shows the update label only when the update text is non-empty.
    helper.setGone(R.id.tv_update, StringUtils.isNotEmpty(item.getUpdate()));
    helper.setText(R.id.tv_update, item.getUpdate());
  }
}
