/*
 * Lays out a home grid that mixes module headers with anime cards. The constructor fixes a card
 * width once, from the screen width minus 30dp of padding, split into five columns on tablets or
 * three otherwise. Every card row then reuses that width for its cover size. View types 0, 1 and 2
 * all bind the same card layout from an AnimeItem. HomeItem.TITLE binds a header with an icon, a
 * title and an optional right-hand text, whose clicks are forwarded as child clicks.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.HomeItem;
import info.quanovan.musicdownload.mvp.model.check.ContentCheck;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

import javax.inject.Inject;

public class HomeAnimeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Card width in pixels, computed in the constructor and shared by all card rows.
     */
    private int itemWidth = 0;

    @Inject
    public HomeAnimeAdapter(@Nullable List<MultiItemEntity> data) {
        super(data);
        int padding = DensityUtils.dp2px(30.0F);

        int density;
        if (ScreenUtils.isTablet()){
            density = 5;
        } else {
            density = 3;
        }

        // Example: on a 1080px-wide phone where 30dp is 90px, (1080 - 90) / 3 gives 330px per
        // card.
        itemWidth = (ScreenUtils.getScreenWidth() - padding) / density;

        addItemType(0, R.layout.item_anime);
        addItemType(1, R.layout.item_anime);
        addItemType(2, R.layout.item_anime);
        addItemType(HomeItem.TITLE, R.layout.item_home_module_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        switch (helper.getItemViewType()){
            case 0:
            case 1:
            case 2:{
                AnimeItem item = (AnimeItem) multiItemEntity;
                ImageView imageView = helper.getView(R.id.iv_cover);
                // The cover height is 1.3 times the width, so a 330px card gets a 429px cover.
                imageView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.3)));
                GlideImageConfig.Builder config = GlideImageConfig.builder();
                config.imageView(imageView);
                config.url(item.getImg());
                RetrofitClient.getImageLoader().loadImage(imageView.getContext(), config.build());
                helper.setText(R.id.tv_name, item.getTitle());
                // Comic links always show the update label with a fixed comic text; in this
                // adapter library a true flag for setGone means visible.
                if (ContentCheck.isComic(item.getLink())) {
                    helper.setGone(R.id.tv_update, true);
                    helper.setText(R.id.tv_update,"漫画");
                } else {
                    // For other links the update text is shown only when it is not blank, and
                    // hidden otherwise so a recycled row does not keep an old label.
                    helper.setText(R.id.tv_update, item.getUpdate())
                            .setGone(R.id.tv_update, !StringUtils.isBlank(item.getUpdate()));
                }
            }
            break;
            case HomeItem.TITLE: // 模块标题
                HomeItem item = (HomeItem) multiItemEntity;
                helper.setImageResource(R.id.iv_icon, item.getResId());
                helper.setText(R.id.tv_title, item.getTitle());
                TextView tvRight = helper.getView(R.id.tv_right);
                if (TextUtils.isEmpty(item.getRightText())){
                    tvRight.setVisibility(View.GONE);
                } else {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText(item.getRightText());
                }
                // The right-hand text is registered for child clicks even when it is hidden.
                helper.addOnClickListener(R.id.tv_right);
                break;
        }
    }
}
