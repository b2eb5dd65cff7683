/*
 * Binds CollectionItem rows in a list, filling the cover, the title, the saved time and two
 * optional labels. A comic URL or the last watched episode decides the play label, and the update
 * text decides the update label. Clicks and long clicks on the row's child views go back through
 * the adapter's child-listener callbacks.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.check.ContentCheck;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

import javax.inject.Inject;

public class CollectionAdapter extends BaseQuickAdapter<CollectionItem, BaseViewHolder> {

  @Inject
  public CollectionAdapter(@Nullable List<CollectionItem> data) {
    super(R.layout.item_collection, data);
  }

  @Override protected void convert(BaseViewHolder helper, CollectionItem item) {
    ImageView ivCover = helper.getView(R.id.iv_img);
    TextView tvPlay = helper.getView(R.id.tv_play);
    TextView tvUpdate = helper.getView(R.id.tv_update);
    RetrofitClient.getImageLoader().loadImage(ivCover.getContext(),
        GlideImageConfig.builder()
            .imageView(ivCover)
            .url(item.getCover())
            .build());

    // The comic check comes first, so a comic entry always shows the comic label even if it has a
    // last watched title.
    if(ContentCheck.isComicUrl(item.getUrl())){
      tvPlay.setVisibility(View.VISIBLE);
      tvPlay.setText("漫画");
    }else{
      // With no last watched title the play label is hidden rather than left holding text from a
      // recycled row.
      if(StringUtils.isEmpty(item.getLatestPlayTitle())){
        tvPlay.setVisibility(View.GONE);
      }else{
        tvPlay.setVisibility(View.VISIBLE);
        tvPlay.setText("观看到「"+item.getLatestPlayTitle()+"」话");
      }
    }


    // An empty update value hides the label; otherwise it shows the latest updated episode.
    if(StringUtils.isEmpty(item.getUpdate())){
      tvUpdate.setVisibility(View.GONE);
    }else{
      tvUpdate.setVisibility(View.VISIBLE);
      tvUpdate.setText("更新到「"+item.getUpdate()+"」话");
    }

    helper.setText(R.id.tv_title, item.getTitle());
    helper.setText(R.id.tv_time, "收藏时间: "+item.getCreateTime());
    // The content view gets both click and long-click listeners, and the more button gets only a
    // click listener.
    helper.addOnClickListener(R.id.content);
    helper.addOnClickListener(R.id.iv_more);
    helper.addOnLongClickListener(R.id.content);
  }
}
