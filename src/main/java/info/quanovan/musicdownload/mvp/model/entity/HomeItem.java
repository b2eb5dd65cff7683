/*
 * Section header row for a multi-type list. getItemType returns TITLE whatever type holds, so type
 * only steers where the header's more action goes and never changes the layout.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 首页列表中的模块标题。列表样式固定为 TITLE (HomeAnimeAdapter 的模块标题布局);
 * type 决定右侧 "更多" 的去向 (0 无, 1 用户投稿, 4 按 moreLink 打开)。
 */
public class HomeItem implements MultiItemEntity {
    /**
     * View type 3 stays apart from the AnimeItem styles 0 to 2, so header rows and show rows in
     * one list map to different layouts.
     */
    public static final int TITLE = 3;

    private String title;
    private String moreLink;
    private String rightText;
    private int type;
    private int resId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public int getItemType() {
        return TITLE;
    }
}
