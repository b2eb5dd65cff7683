/*
 * Binds CategoryItem2 rows, loading each image as a circle and setting the name beside it.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.widget.ImageView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.CategoryItem2;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.RetrofitClient;

public class CategoryAdapter extends BaseQuickAdapter<CategoryItem2, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, CategoryItem2 item) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        RetrofitClient.getImageLoader().loadImage(ivCover.getContext(),
                GlideImageConfig.builder()
                        .imageView(ivCover)
                        .url(item.getImg())
                        .isCircle(true)
                        .build());
        helper.setText(R.id.tv_name, item.getName());

    }

    /**
     * Passes 0 as the layout id and no data list. Being protected, it can only be called from
     * subclasses or this package.
     */
    protected CategoryAdapter() {
        super(0);
    }

}
