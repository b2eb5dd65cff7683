/*
 * Read-only rank list entry that also implements MultiItemEntity, so a multi-type list adapter can
 * choose a row layout for it.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 排行榜中的一部番剧 (列表样式 0); count 是播放、收藏或喜欢的次数, 依榜单而定。
 */
public class RankEntry implements MultiItemEntity {
    private String cover;
    private String title;
    private String url;
    private String status;
    private int count;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    /**
     * Fixed view type 0. A multi-type adapter maps this value to a layout, so any other item type
     * placed in the same list needs a different value.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
