/*
 * Binds a user's comments in a single-layout list: round avatar, nickname, time, comment text and
 * a source line. A non-empty reply uid puts @ and the replied-to nickname before the text. The
 * source line is hidden when the comment has no title and otherwise shows the title after a fixed
 * label.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.List;

import javax.inject.Inject;

public class CommentManageAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    @Inject
    public CommentManageAdapter(@Nullable List<Comment> data) {
        super(R.layout.item_comment_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        ImageView face = helper.getView(R.id.iv_face);

        RetrofitClient.getImageLoader().loadImage(face.getContext(), GlideImageConfig.builder()
                .imageView(face)
                .url(item.getAvatar())
                .priority(Priority.LOW)
                .circle(true)
                .build());

        helper.setText(R.id.tv_username, item.getNickname());
        helper.setText(R.id.tv_time, item.getCreateTime());

        if (StringUtils.isNotEmpty(item.getReplyUid())) {
            helper.setText(R.id.tv_content, "回复 @" + item.getReplyNickname() + " : " + item.getContent());
        } else {
            helper.setText(R.id.tv_content, item.getContent());
        }
        TextView tvTitle = helper.getView(R.id.tv_title);
        // Visibility is set in both branches because a recycled row keeps its last state. An empty
        // title hides the line.
        if(StringUtils.isEmpty(item.getTitle())) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("来自: " + item.getTitle());
        }

    }

}
