/*
 * Binds a list that mixes weekly update entries (view type 0) with native ad entries (view type
 * 1), both shown as ranking rows with a cover, a title and a status line. Update rows show the
 * cover only when one exists and style the status text by whether the entry is new. Ad rows take
 * their image and texts from the ad data and hand the row to the ad SDK, so exposures and clicks
 * reach an activity callback that is looked up once and then reused.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.mvp.model.entity.WeekUpdate;
import info.quanovan.musicdownload.mvp.model.entity.AdItem;
import info.quanovan.musicdownload.ui.activity.AdBaseActivity;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class WeekUpdateAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Holds a color resource id; the constructor replaces the toolbar color with the stored theme
     * color, which tints the status text of new entries.
     */
    int newChapterColor = R.color.colorToolbar;
    /**
     * Stays null unless the context is an AdBaseActivity, in which case exposure and click events
     * are dropped.
     */
    AdCallbacks.AdClickCallback adClickCallback = null;
    @Inject
    public WeekUpdateAdapter(@Nullable List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_ranking);
        addItemType(1, R.layout.item_ranking_ad);
        newChapterColor = ThemeUtils.getThemeColor();
    }

    /**
     * Registers the given views as clickable on the ad and attaches a listener that forwards
     * exposure and click events; error and status events are ignored.
     */
    private void bindNativeAd(AdItem adItem, NativeAdContainer nativeAdContainer, List<View> clickableViews) {
        // Looked up only once, and after that the same callback serves every later ad. The cast
        // needs AdBaseActivity to implement AdClickCallback.
        if (adClickCallback == null && mContext instanceof AdBaseActivity){
            adClickCallback = (AdCallbacks.AdClickCallback) mContext;
        }
        NativeUnifiedADData adData = adItem.getNativeUnifiedADData();
        // 绑定数据以及视图
        adData.bindAdToView(mContext, nativeAdContainer, null, clickableViews);
        // 设置 NativeADEventListener
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {

                if (adClickCallback != null){
                    adClickCallback.onShow();
                }

            }

            @Override
            public void onADClicked() {
                if (adClickCallback != null){
                    adClickCallback.onClick("YOUR_AD_POSITION_ID");
                }
            }

            @Override
            public void onADError(AdError error) {

            }

            @Override
            public void onADStatusChanged() {

            }
        });

    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        ConstraintLayout parentLayout = holder.getView(R.id.parent);
        ImageView cover = holder.getView(R.id.iv_cover);
        holder.setVisible(R.id.tv_count, false);
        switch (holder.getItemViewType()) {
            case 0:
                WeekUpdate weekUpdate = (WeekUpdate) item;
                // In this layout the parent's params are RecyclerView.LayoutParams, while the ad
                // layout's parent is cast to FrameLayout params instead.
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) parentLayout.getLayoutParams();
                // Margins are reset on every bind because holders are recycled. Position 0 gets 12
                // dp above and below, and later rows get 12 dp below only, so the gap between rows
                // stays 12 dp rather than 24.
                if (holder.getLayoutPosition() == 0) {
                    layoutParams.topMargin = DensityUtils.dp2px(12);
                    layoutParams.bottomMargin = DensityUtils.dp2px(12);
                } else {
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = DensityUtils.dp2px(12);
                }
                parentLayout.setLayoutParams(layoutParams);
                // GONE lets the text take the cover's space; VISIBLE is set again because a
                // recycled holder may have hidden it.
                if (StringUtils.isEmpty(weekUpdate.getCover())) {
                    cover.setVisibility(View.GONE);
                } else {
                    cover.setVisibility(View.VISIBLE);
                    RetrofitClient.getImageLoader().loadImage(cover.getContext(), GlideImageConfig.builder()
                            .imageView(cover)
                            .setSkipMemoryCache(true)
                            .url(weekUpdate.getCover())
                            .build());
                }
                holder.setText(R.id.tv_title, weekUpdate.getTitle());
                TextView newChapter = holder.getView(R.id.tv_status);
                // New entries get bold text in the theme color, and others get regular text in the
                // description color.
                newChapter.setTypeface(weekUpdate.isNew() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                newChapter.setTextColor(ColorUtils.getColor(weekUpdate.isNew() ? newChapterColor : R.color.text_description));
                // An empty chapter falls back to a fixed message so the status line is never
                // blank.
                if (StringUtils.isEmpty(weekUpdate.getChapter())) {
                    newChapter.setText("更新失踪了~");
                } else {
                    newChapter.setText(weekUpdate.getChapter());
                }
                break;
            case 1:
                AdItem adItem = (AdItem) item;
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
                if (holder.getLayoutPosition() == 0) {
                    layoutParams2.topMargin = DensityUtils.dp2px(12);
                    layoutParams2.bottomMargin = DensityUtils.dp2px(12);
                } else {
                    layoutParams2.topMargin = 0;
                    layoutParams2.bottomMargin = DensityUtils.dp2px(12);
                }
                parentLayout.setLayoutParams(layoutParams2);

                NativeAdContainer nativeAdContainer = holder.getView(R.id.nativeAdContainer);

                NativeUnifiedADData adData = adItem.getNativeUnifiedADData();

                // The whole row is the only clickable view, so a tap anywhere on it counts as an
                // ad click.
                bindNativeAd(adItem, nativeAdContainer, new ArrayList<View>() {
                    {
                        add(parentLayout);
                    }
                });
                // Ad rows always show the cover, undoing a GONE that a recycled update row may
                // have left; the image loads at low priority.
                cover.setVisibility(View.VISIBLE);
                RetrofitClient.getImageLoader().loadImage(cover.getContext(), GlideImageConfig.builder()
                        .imageView(cover)
                        .setSkipMemoryCache(true)
                        .setPriority(Priority.LOW)
                        .url(adData.getImgUrl())
                        .build());
                // The ad description fills the title slot, and the ad title fills the status slot.
                holder.setText(R.id.tv_title, adData.getDesc());
                holder.setText(R.id.tv_status, adData.getTitle());
                break;
        }

    }
}
