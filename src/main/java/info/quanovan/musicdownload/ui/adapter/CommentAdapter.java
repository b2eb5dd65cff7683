/*
 * Binds a mixed list of Comment rows, where each row's view type picks one of three layouts: a
 * user comment, a shop coupon card or a native ad card. Comment rows load a round avatar and fold
 * heavily reported text. Coupon rows build a styled price line with SpanBuilder. Ad rows pass the
 * item's NativeUnifiedADData to bindAdView, which binds it to its container and forwards exposure
 * and click events to the host activity when that host is an AdBaseActivity. A click on an ad
 * flagged isAddScore goes on to awardScore, which asks the server to add points for a logged-in
 * user.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.activity.AdBaseActivity;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.SpanBuilder;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.storage.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CommentAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {

    /**
     * Set on the first ad bind from mContext and kept after that. It stays null when the host is
     * not an AdBaseActivity, and then exposure and click events reach no callback.
     */
    AdCallbacks.AdClickCallback adClickCallback = null;
    @Inject
    public CommentAdapter(@Nullable List<Comment> data) {
        super(data);
        // View type 0 is a user comment, 1 a shop coupon card and 2 a native ad card. convert
        // switches on the same numbers, so a new type needs both a layout here and a case there.
        addItemType(0, R.layout.item_comment);
        addItemType(1, R.layout.item_shop_ad);
        addItemType(2, R.layout.item_comment_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        switch (helper.getItemViewType()) {
            case 0:
                ImageView face = helper.getView(R.id.iv_face);

                RetrofitClient.getImageLoader().loadImage(face.getContext(), GlideImageConfig.builder()
                        .imageView(face)
                        .url(item.getAvatar())
                        .priority(Priority.LOW)
                        .circle(true)
                        .build());

                helper.setText(R.id.tv_username, item.getNickname());
                helper.setText(R.id.tv_time, item.getCreateTime());

                // Registers the avatar as a child click target, so a tap on it reaches the
                // item-child click listener rather than the whole row.
                helper.addOnClickListener(R.id.iv_face);

                // At five or more reports the content is replaced with a fixed notice in a muted
                // grey; a count of 4 still shows the text. Every branch sets the text colour,
                // because a recycled holder keeps whatever colour its last bind left.
                if (item.getReportCount() >= 5) {
                    helper.setText(R.id.tv_content, "该评论受到举报, 已被折叠!");
                    helper.setTextColor(R.id.tv_content, Color.parseColor("#75949f"));
                } else {
                    // A non-empty reply uid turns the text into a reply line that puts @ and the
                    // replied-to nickname before the content.
                    if (StringUtils.isNotEmpty(item.getReplyUid())) {
                        helper.setText(R.id.tv_content, "回复 @" + item.getReplyNickname() + " : " + item.getContent());
                        helper.setTextColor(R.id.tv_content, ColorUtils.getColor(R.color.text_content));
                    } else {
                        helper.setText(R.id.tv_content, item.getContent());
                        helper.setTextColor(R.id.tv_content, ColorUtils.getColor(R.color.text_content));
                    }
                }

                break;
            case 1:
                ImageView cover = helper.getView(R.id.iv_cover);

                RetrofitClient.getImageLoader().loadImage(cover.getContext(), GlideImageConfig.builder()
                        .imageView(cover)
                        .url(item.getImg())
                        .circle(true)
                        .priority(Priority.LOW)
                        .build());
                helper.setText(R.id.tv_name, item.getName());

                // Builds two lines: the content, then a small hint-coloured label, the discount
                // enlarged in bold italic, another small label and the amount enlarged in bold.
                // The append order is the display order.
                SpanBuilder spanBuilder = new SpanBuilder(item.getContent() + "\n");
                spanBuilder.append("粉丝优惠 ", new ForegroundColorSpan(ColorUtils.getColor(R.color.text_hint)), new RelativeSizeSpan(0.8f));
                spanBuilder.append(item.getDiscount(), new RelativeSizeSpan(1.1f), new StyleSpan(Typeface.BOLD_ITALIC));
                spanBuilder.append(" 元   券后￥", new ForegroundColorSpan(ColorUtils.getColor(R.color.text_hint)), new RelativeSizeSpan(0.8f));
                spanBuilder.append(item.getAmount(), new RelativeSizeSpan(1.1f), new StyleSpan(Typeface.BOLD));
                helper.setText(R.id.tv_coupon, spanBuilder);
                break;
            case 2:
                NativeAdContainer nativeAdContainer = helper.getView(R.id.nativeAdContainer);
                ConstraintLayout cl_all = helper.getView(R.id.cl_all);
                ImageView ivCover = helper.getView(R.id.iv_cover);
                //设置自定义的广告样式
                NativeUnifiedADData nativeUnifiedADData = item.getNativeUnifiedADData();
                // Only cl_all goes into the ad's click view list.
                bindAdView(item, nativeAdContainer, new ArrayList<View>() {{
                    add(cl_all);
                }});

                RetrofitClient.getImageLoader().loadImage(ivCover.getContext(), GlideImageConfig.builder()
                        .imageView(ivCover)
                        .url(nativeUnifiedADData.getIconUrl())
                        .circle(true)
                        .priority(Priority.LOW)
                        .build());
                // The score badge shows only for ads flagged isAddScore, the same condition under
                // which a click awards points.
                helper.setVisible(R.id.tv_score, item.isAddScore());
                helper.setText(R.id.tv_name, nativeUnifiedADData.getTitle());
                helper.setText(R.id.tv_coupon, nativeUnifiedADData.getDesc());
                break;
        }
    }

    /**
     * Runs on every bind of an ad row, so a recycled row sends the win notice again, binds the ad
     * again and sets a new event listener.
     */
    private void bindAdView(Comment comment, NativeAdContainer nativeAdContainer, List<View> mClickViewList) {

        NativeUnifiedADData nativeUnifiedADData = comment.getNativeUnifiedADData();

        // Reports the ad's own eCPM as the winning price before the ad is bound.
        nativeUnifiedADData.sendWinNotification(nativeUnifiedADData.getECPM());
        // Casts the context to AdClickCallback whenever it is an AdBaseActivity. The null check
        // keeps the first callback resolved.
        if (adClickCallback == null && mContext instanceof AdBaseActivity) {
            adClickCallback = (AdCallbacks.AdClickCallback) mContext;
        }
        nativeUnifiedADData.bindAdToView(mContext, nativeAdContainer, null, mClickViewList);
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if(adClickCallback != null) adClickCallback.onShow();
            }

            @Override
            public void onADClicked() {
                if (adClickCallback != null && mContext != null) {
                    // The position id string sent with the click depends on whether the host is an
                    // AnimeDetailActivity.
                    adClickCallback.onClick(mContext instanceof AnimeDetailActivity ? "YOUR_DETAIL_COMMENT_AD_POS_ID" : "YOUR_COMMENT_AD_POS_ID");
                }
                // Points are requested on each click of a flagged ad, so repeated clicks call
                // awardScore repeatedly.
                if(comment.isAddScore()) {
                    awardScore("COMMENT_AD");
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

    /**
     * Sends the action name to CommentApi.addScore on an IO thread and shows its toasts on the
     * main thread. A logged-out user gets an info toast, and no request is made.
     */
    private void awardScore(String action) {
        if(!UserManager.isLogin()) {
            ToastUtils.showInfo("登录后即可获取积分奖励");
            return;
        }
        RetrofitClient.getInstance()
                .obtainRetrofitService(CommentApi.class)
                .addScore(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult o) {
                        // The success toast text is fixed and does not read the returned
                        // ApiResult.
                        ToastUtils.showSuccess("已奖励10积分!");
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // The base observer's handling runs first. The extra failure toast appears
                        // only when the reported code is 0.
                        super.onError(e, code);
                        if(code==0) ToastUtils.showError("积分获取失败，请稍后重试!");
                    }
                });
    }
}
