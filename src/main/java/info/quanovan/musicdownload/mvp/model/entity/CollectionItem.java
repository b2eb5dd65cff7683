/*
 * Read-only record of one saved show with a getter for every field. Only type has a setter, so the
 * list a show belongs to can be changed locally.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 收藏夹或播放记录中的一部番剧。
 * type: 0 在看, 1 想看, 2 已看完 (播放记录没有)。
 */
public class CollectionItem {
    private String title;
    private String cover;
    private String url;
    private String update;
    private String latestPlayTitle;
    private String latestPlayUrl;
    private String createTime;
    private String updateTime;
    /**
     * Plain int with no range check. A record without this field reads as 0, which matches the
     * first value listed above.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdate() {
        return update;
    }

    public String getLatestPlayTitle() {
        return latestPlayTitle;
    }

    public String getLatestPlayUrl() {
        return latestPlayUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
