/*
 * Binds CollectionItem entries into a grid of cover cells with 3 columns, or 5 on tablets. Each
 * cell shows the cover at a fixed size, the title and, when present, the last watched episode.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.List;

import javax.inject.Inject;

public class CollectionGridAdapter extends BaseQuickAdapter<CollectionItem, BaseViewHolder> {

  /**
   * Field initializer, so the width is worked out once per adapter instance. For example, a 1080px
   * phone screen at density 3 gives (1080 - 12) / 3 = 356px.
   */
  int itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(4.0F)) /
      (ScreenUtils.isTablet() ? 5 : 3);

  @Inject
  public CollectionGridAdapter(@Nullable List<CollectionItem> data) {
    super(R.layout.item_anime, data);
  }

  @Override protected void convert(BaseViewHolder helper, CollectionItem item) {
    ImageView ivCover = helper.getView(R.id.iv_cover);
    if(itemWidth != 0){
      // FrameLayout params are used because the cover sits in a FrameLayout in this layout; the
      // height is 1.3 times the width.
      ivCover.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int)(itemWidth*1.3)));
    }
    RetrofitClient.getImageLoader().loadImage(ivCover.getContext(),
        GlideImageConfig.builder()
            .imageView(ivCover)
            .url(item.getCover())
            .build());
    helper.setText(R.id.tv_name, item.getTitle());
    // The label is shown only when a last watched title exists.
    helper.setGone(R.id.tv_update, StringUtils.isNotEmpty(item.getLatestPlayTitle()));
    if(StringUtils.isNotEmpty(item.getLatestPlayTitle())){
      helper.setText(R.id.tv_update, "观看到「"+item.getLatestPlayTitle()+"」话");
    }else{
      // Clears text a recycled cell may still hold from its previous item.
      helper.setText(R.id.tv_update, "");
    }
  }
}
