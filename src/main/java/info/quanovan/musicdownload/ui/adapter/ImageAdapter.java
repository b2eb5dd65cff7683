/*
 * Binds image entries into a two-column staggered grid. The column width is half the screen width
 * and is fixed in the constructor. Each row sizes its card to that width, with a height derived
 * from the image's stored dimensions. It then loads the small image URL into an image view inset
 * by 6dp in each dimension.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.ImageLoader;

import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<ImageData, BaseViewHolder> {
    /**
     * Pixel width of one column; a 1080px screen gives 540.
     */
    private int columnWidth = 0;

    public ImageAdapter(@Nullable List<ImageData> data) {
        super(R.layout.item_image, data);
        int screenWidth = ScreenUtils.getScreenWidth();
        columnWidth = screenWidth / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageData item) {
        CardView itemView = (CardView) helper.itemView;
        ImageView iv = helper.getView(R.id.iv_item);
        // The default height is 0.667 times the column width. With a known size the aspect ratio
        // is kept: w=800, h=1200 and column 540 give 810. A zero width or height keeps the
        // default.
        int height = (int) (columnWidth * 0.667);
        if (item.getH() != 0 && item.getW() != 0){
            height = (int) (item.getH() * 1F /item.getW() * columnWidth);
        }
        // Layout params are set on every bind because a recycled card may still hold a different
        // height.
        itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(columnWidth, height));
        // The image is 6dp narrower and shorter than its card. Where 6dp is 18px, a 540 by 810
        // card gives a 522 by 792 image.
        iv.setLayoutParams(new FrameLayout.LayoutParams(columnWidth - DensityUtils.dp2px(6), height - DensityUtils.dp2px(6)));

        ImageLoader loader = RetrofitClient.getImageLoader();
        GlideImageConfig.Builder config = GlideImageConfig.builder();
        config.imageView(iv);
        config.url(item.getSmallUrl());
        loader.loadImage(iv.getContext(), config.build());
    }
}
