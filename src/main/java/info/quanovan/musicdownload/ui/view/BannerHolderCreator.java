/*
 * Picks a layout for each banner item by view type. Items whose type is TXAD get type 1 and
 * item_banner_ad; all others get type 0 and item_banner. HomeFragment.LocalImageHolderView binds
 * both kinds.
 */
package info.quanovan.musicdownload.ui.view;

import android.view.View;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.valberex.dddm.R;

import info.quanovan.musicdownload.mvp.model.entity.BannerItem;
import info.quanovan.musicdownload.ui.fragment.HomeFragment;

/**
 * 首页轮播图的页面: 广点通广告 ("TXAD") 用带广告容器的布局, 其余用图片布局。
 */
public class BannerHolderCreator implements CBViewHolderCreator {
    public static final int AD_TYPE = 1;

    @Override
    public Holder createHolder(View itemView, int viewType) {
        return new HomeFragment.LocalImageHolderView(viewType, itemView);
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == AD_TYPE ? R.layout.item_banner_ad : R.layout.item_banner;
    }

    @Override
    public int getItemViewType(Object data) {
        // The cast assumes every banner entry is a BannerItem; a null type compares as not TXAD
        // and gets 0.
        return "TXAD".equals(((BannerItem) data).getType()) ? AD_TYPE : 0;
    }
}
