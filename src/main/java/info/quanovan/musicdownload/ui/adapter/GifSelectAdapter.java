/*
 * Shows GIF avatars, each loaded from the item's URL as an animated, circle-cropped image.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.Gif;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.storage.GifPreloader;
import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.List;

public class GifSelectAdapter extends BaseQuickAdapter<Gif, BaseViewHolder> {

    public GifSelectAdapter(@Nullable List<Gif> data) {
        super(R.layout.item_gif_avatar, data);
        // Preloading starts on every construction, before any row is bound.
        GifPreloader.preload();
    }

    @Override
    protected void convert(BaseViewHolder helper, Gif item) {
        ImageView img = helper.getView(R.id.iv_logo);

        // Uses the adapter's context rather than the view's. gif(true) asks the loader for
        // animated playback.
        RetrofitClient.getImageLoader().loadImage(mContext, GlideImageConfig.builder()
                .imageView(img)
                .gif(true)
                .url(item.getUrl())
                .circle(true)
                .build());
    }
}
