/*
 * Renders history entries into item_history rows. Each row loads the entry's cover through the
 * shared image loader, shows two optional progress lines, and sets the title and play time. Clicks
 * and long clicks on the row's content view are both registered, so the host handles them through
 * the adapter's child click listeners.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.ImageLoader;

import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * Binds each CollectionItem to item_history, with its cover image, progress lines, title and play
 * time.
 */
public class HistoryAdapter extends BaseQuickAdapter<CollectionItem, BaseViewHolder> {
    /**
     * The list is nullable and goes straight to the base adapter, with item_history as the row
     * layout.
     */
    @Inject
    public HistoryAdapter(@Nullable List<CollectionItem> data) {
        super(R.layout.item_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionItem item) {
        ImageView iv_cover = helper.getView(R.id.iv_img);
        TextView tv_play = helper.getView(R.id.tv_play);
        TextView tv_update = helper.getView(R.id.tv_update);

        ImageLoader loader = RetrofitClient.getImageLoader();
        GlideImageConfig.Builder config = GlideImageConfig.builder();
        config.imageView(iv_cover);
        config.url(item.getCover());
        loader.loadImage(iv_cover.getContext(), config.build());

        // With no latest play title, the watched line is hidden rather than shown with an empty
        // name. The VISIBLE call in the other branch is needed because a recycled row may have
        // been hidden by an earlier bind.
        if (StringUtils.isEmpty(item.getLatestPlayTitle())){
            tv_play.setVisibility(View.GONE);
        } else {
            tv_play.setVisibility(View.VISIBLE);
            tv_play.setText("观看到「" + item.getLatestPlayTitle() + "」话");
        }

        // The update line follows the same rule: an empty update hides it, and otherwise a
        // recycled row is made visible again.
        if (StringUtils.isEmpty(item.getUpdate())){
            tv_update.setVisibility(View.GONE);
        } else {
            tv_update.setVisibility(View.VISIBLE);
            tv_update.setText("更新到「" + item.getUpdate() + "」话");
        }

        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_time, "播放时间: " + item.getCreateTime());
        helper.addOnLongClickListener(R.id.content)
                .addOnClickListener(R.id.content);
    }

    public void setFilter(String filter) {
    }

    public void setType(String type) {
        setFilter(type);
    }
}
