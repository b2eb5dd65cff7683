/*
 * Binds a ranking list that mixes ranking entries (view type 0) with native ad rows (view type 1)
 * in one RecyclerView. convert() picks the branch from the holder's view type and casts the item
 * to RankEntry or AdItem to match. Both branches give the first row a 12dp top margin and every
 * row a 12dp bottom margin, then fill the cover, title and status views. For ad rows, bindAd()
 * registers the row with the ad SDK and forwards exposure and click events to a callback. That
 * callback is taken from the hosting activity on first use and then kept.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.mvp.model.entity.AdItem;
import info.quanovan.musicdownload.mvp.model.entity.RankEntry;
import info.quanovan.musicdownload.ui.activity.AdBaseActivity;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Chooses the suffix shown after each entry's count; "PLAY" and "COLLECTION" select their own
     * wording, and any other value falls back to the "likes" wording.
     */
    String sortType;
    /**
     * Filled lazily by bindAd() from mContext and then reused for every later ad row; it stays
     * null when the host is not an AdBaseActivity.
     */
    AdCallbacks.AdClickCallback adClickCallback = null;

    public RankingAdapter(@Nullable List<MultiItemEntity> data, String sortType) {
        super(data);
        this.sortType = sortType;
        // 0: ranking entry, 1: native ad
        addItemType(0, R.layout.item_ranking);
        addItemType(1, R.layout.item_ranking_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // R.id.parent and R.id.iv_cover must exist in both item layouts, since they are looked up
        // before the view type is known.
        ConstraintLayout parent = helper.getView(R.id.parent);
        ImageView cover = helper.getView(R.id.iv_cover);
        switch (helper.getItemViewType()) {
            case 0: {
                // This cast assumes R.id.parent is the root of item_ranking and so carries
                // RecyclerView params; changing the layout would make it throw ClassCastException.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) parent.getLayoutParams();
                // Only the row at layout position 0 gets a top margin, so the list starts 12dp
                // below its top edge and rows are spaced only by their 12dp bottom margins; both
                // values are reset on each bind because holders are recycled.
                if (helper.getLayoutPosition() == 0) {
                    layoutParams.topMargin = DensityUtils.dp(12);
                    layoutParams.bottomMargin = DensityUtils.dp(12);
                } else {
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = DensityUtils.dp(12);
                }
                parent.setLayoutParams(layoutParams);

                RankEntry rankEntry = (RankEntry) item;
                RetrofitClient.getImageLoader()
                        .loadImage(cover.getContext(), GlideImageConfig.builder()
                                .imageView(cover)
                                .centerCrop(true)
                                .url(rankEntry.getCover())
                                .build());
                helper.setText(R.id.tv_title, rankEntry.getTitle());
                // A count of 0 hides the count view entirely instead of showing "0 ...".
                if (rankEntry.getCount() == 0) {
                    helper.setGone(R.id.tv_count, false);
                } else {
                    helper.setGone(R.id.tv_count, true);
                    // Example: count 1200 with sortType "PLAY" shows "1200 次播放"; the same count
                    // with an unknown sortType shows "1200 人喜欢".
                    if (sortType.equals("PLAY")) {
                        helper.setText(R.id.tv_count, rankEntry.getCount() + " 次播放");
                    } else if (sortType.equals("COLLECTION")) {
                        helper.setText(R.id.tv_count, rankEntry.getCount() + " 人收藏");
                    } else {
                        helper.setText(R.id.tv_count, rankEntry.getCount() + " 人喜欢");
                    }
                }
                if (StringUtils.isEmpty(rankEntry.getStatus())) {
                    helper.setGone(R.id.tv_status, false);
                } else {
                    helper.setGone(R.id.tv_status, true);
                    helper.setText(R.id.tv_status, rankEntry.getStatus());
                }
                break;
            }
            case 1: {
                AdItem adItem = (AdItem) item;
                // In the ad layout R.id.parent sits inside a FrameLayout, presumably the
                // NativeAdContainer, so its params are cast to FrameLayout params instead.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
                if (helper.getLayoutPosition() == 0) {
                    layoutParams.topMargin = DensityUtils.dp(12);
                    layoutParams.bottomMargin = DensityUtils.dp(12);
                } else {
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = DensityUtils.dp(12);
                }
                parent.setLayoutParams(layoutParams);

                NativeAdContainer adContainer = helper.getView(R.id.nativeAdContainer);
                NativeUnifiedADData nativeUnifiedADData = adItem.getNativeUnifiedADData();

                // The whole row is the only view passed as clickable, so a tap anywhere on it
                // counts as an ad click.
                bindAd(adItem, adContainer, new ArrayList<View>(){{
                    add(parent);
                }});
                // The ad image loads at low priority so it does not delay the cover images of the
                // ranking rows around it.
                RetrofitClient.getImageLoader()
                        .loadImage(cover.getContext(), GlideImageConfig.builder()
                                .imageView(cover)
                                .centerCrop(true)
                                .priority(Priority.LOW)
                                .url(nativeUnifiedADData.getImgUrl())
                                .build());
                // The ad's description fills the title slot and the ad title fills the status
                // slot; the count view is always hidden for ads.
                helper.setText(R.id.tv_title, nativeUnifiedADData.getDesc());
                helper.setText(R.id.tv_status, nativeUnifiedADData.getTitle());
                helper.setGone(R.id.tv_count, false);
                break;
            }
        }
    }

    /**
     * Binds one ad row: resolves the click callback, attaches the ad data to the container with
     * its clickable views, and sets a new event listener on each bind.
     */
    private void bindAd(AdItem adItem, NativeAdContainer container, List<View> clickableViews) {
        if (adClickCallback == null) {
            if (mContext instanceof AdBaseActivity) {
                // This cast requires AdBaseActivity to implement AdCallbacks.AdClickCallback;
                // otherwise it throws ClassCastException.
                adClickCallback = (AdCallbacks.AdClickCallback) mContext;
            }
        }
        NativeUnifiedADData nativeUnifiedADData = adItem.getNativeUnifiedADData();
        nativeUnifiedADData.bindAdToView(mContext, container, null, clickableViews);
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // The null check covers hosts that are not an AdBaseActivity, where ad events are
                // simply dropped.
                if (adClickCallback != null) {
                    adClickCallback.onShow();
                }
            }

            @Override
            public void onADClicked() {
                if (adClickCallback != null) {
                    // Every ad in this list reports clicks under the same fixed position id.
                    adClickCallback.onClick("YOUR_AD_POS_ID");
                }
            }

            @Override
            public void onADError(AdError adError) {

            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }
}
