/*
 * Shows search results and tracks the PageResult they came from. convert() picks one of three
 * layouts. An item with magnetic info shows its time, size and download counts. An item whose
 * getAliYunInfo() is non-empty shows its publisher, a size field and a longer description. Every
 * other item shows an optional cover, status, tags and a short description. updatePageResult()
 * either appends to or replaces the list, depending on whether the new page comes from the same
 * domain. setPageResult() switches wholesale to another source's stored results.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.List;

import javax.inject.Inject;

public class SearchAdapter extends BaseQuickAdapter<SearchItem, BaseViewHolder> {

    /**
     * Holds the most recent page; after updatePageResult() its results are the adapter's full data
     * list, not just the last page.
     */
    private PageResult<SearchItem> pageResult;

    @Inject
    public SearchAdapter(@Nullable List<SearchItem> data) {
        super(R.layout.item_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchItem item) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        TextView tvTitle = helper.getView(R.id.tv_title);
        // The cover and title views are looked up before the null check, but a null item leaves
        // the row as it was last bound.
        if (null == item) {
            return;
        }
        // Each branch sets the visibility, line limits and colors of every view it uses, because a
        // recycled holder still carries these values from whichever branch bound it last.
        if (StringUtils.isNotEmpty(item.getMagneticInfo())) {
            ivCover.setVisibility(View.GONE);
            helper.setGone(R.id.tv_status, true);
            if (StringUtils.isNotEmpty(item.getMagneticInfo().getSize())) {
                // The status reads "time · size" when a size exists and just the time otherwise.
                helper.setText(R.id.tv_status, item.getMagneticInfo().getTime() + " · " + item.getMagneticInfo().getSize());
            } else {
                helper.setText(R.id.tv_status, item.getMagneticInfo().getTime());
            }
            // The download/complete line shows only when both counts are present; if either is
            // empty, the whole tags view is hidden.
            if (StringUtils.isEmpty(item.getMagneticInfo().getDownloadCount())
                    || StringUtils.isEmpty(item.getMagneticInfo().getCompleteCount())) {
                helper.setGone(R.id.tv_tags, false);
            } else {
                helper.setGone(R.id.tv_tags, true);
                helper.setText(R.id.tv_tags, "下载：" + item.getMagneticInfo().getDownloadCount() + "   完成：" + item.getMagneticInfo().getCompleteCount());
            }
            tvTitle.setMaxLines(4);
            helper.setGone(R.id.tv_desc, false);
        } else if (StringUtils.isNotEmpty(item.getAliYunInfo())) {
            ivCover.setVisibility(View.GONE);
            if (StringUtils.isEmpty(item.getAliYunInfo().getPublisher())) {
                helper.setGone(R.id.tv_tags, false);
            } else {
                helper.setGone(R.id.tv_tags, true);
                helper.setText(R.id.tv_tags, "来源：" + item.getAliYunInfo().getPublisher() );
            }

            if (StringUtils.isEmpty(item.getAliYunInfo().getSize())) {
                helper.setGone(R.id.tv_status, false);
            } else {
                helper.setGone(R.id.tv_status, true);
                helper.setText(R.id.tv_status, "收录时间: " + item.getAliYunInfo().getSize());
            }
            tvTitle.setMaxLines(4);

            // The description is bound even when empty; an empty one is simply hidden.
            helper.setGone(R.id.tv_desc, StringUtils.isNotEmpty(item.getDescription()));
            TextView tvDesc = helper.getView(R.id.tv_desc);
            tvDesc.setMaxLines(4);
            tvDesc.setText(item.getDescription());
            helper.setTextColor(R.id.tv_desc, ColorUtils.getColor(R.color.text_hint));
        } else {
            if (StringUtils.isEmpty(item.getCover())) {
                ivCover.setVisibility(View.GONE);
            } else {
                ivCover.setVisibility(View.VISIBLE);
                RetrofitClient.getImageLoader()
                        .loadImage(ivCover.getContext(), GlideImageConfig.builder()
                                .imageView(ivCover)
                                .placeholder(item.isComic() ? R.drawable.default_cover : 0)
                                .errorHolder(item.isComic() ? R.drawable.default_cover : 0)
                                .url(item.getCover())
                                .build());
            }
            helper.setGone(R.id.tv_status, StringUtils.isNotEmpty(item.getStatus()));
            helper.setText(R.id.tv_status, item.getStatus());

            helper.setGone(R.id.tv_tags, StringUtils.isNotEmpty(item.getTags()));
            helper.setText(R.id.tv_tags, item.getTags());

            TextView tvDesc = helper.getView(R.id.tv_desc);
            tvDesc.setMaxLines(2);
            tvDesc.setText(item.getDescription());
            helper.setGone(R.id.tv_desc, StringUtils.isNotEmpty(item.getDescription()));

            // A description that starts with "来源" is drawn in the highlight color; every other
            // description uses the hint color.
            if (StringUtils.isNotEmpty(item.getDescription()) && item.getDescription().startsWith("来源")) {
                helper.setTextColor(R.id.tv_desc, ColorUtils.getColor(R.color.text_highlight));
            } else {
                helper.setTextColor(R.id.tv_desc, ColorUtils.getColor(R.color.text_hint));
            }
            tvTitle.setMaxLines(2);
        }
        tvTitle.setText(item.getTitle());
    }

    public PageResult<SearchItem> getPageResult() {
        return pageResult;
    }

    /**
     * Example: with 20 items shown from domain A, a second page of 20 from A is appended for 40
     * rows, while a page from domain B replaces the list. When the list is non-empty, the domain
     * comparison reads this.pageResult, so a page must already be stored before items are added.
     */
    public void updatePageResult(PageResult<SearchItem> pageResult) {
        if (!StringUtils.isEmpty(getData()) && this.pageResult.getDomain().equals(pageResult.getDomain())) {
            addData(pageResult.getResults());
        } else {
            setNewData(pageResult.getResults());
        }
        this.pageResult = pageResult;
        // Gives the stored result the adapter's accumulated data list, so getPageResult() reflects
        // every row shown rather than only the newest page.
        pageResult.setResults(getData());
    }

    /**
     * Same as updatePageResult().
     */
    public void addResult(PageResult<SearchItem> pageResult) {
        updatePageResult(pageResult);
    }

    /**
     * Same as getPageResult().
     */
    public PageResult<SearchItem> getLastResult() {
        return getPageResult();
    }

    /**
     * 换成另一个搜索源已加载的结果 (不与当前的合并)
     */
    public void setPageResult(PageResult<SearchItem> pageResult) {
        // Unlike updatePageResult(), the given result's list is shown as it is, with no domain
        // check.
        this.pageResult = pageResult;
        setNewData(pageResult.getResults());
    }
}
