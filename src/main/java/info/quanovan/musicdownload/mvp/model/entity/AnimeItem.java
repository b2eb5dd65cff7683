/*
 * Row data for one show in adapter lists. getItemType returns the type field unchanged, so
 * whatever setType stores picks the row's layout, and type is 0 until it is set.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 一部番剧 (封面、标题、链接、更新信息); type 是它在首页列表中的样式 (0、1、2)。
 */
public class AnimeItem implements MultiItemEntity {
    private String img;
    private String link;
    private String title;
    private String update;
    private String watch;
    private String tags;
    /**
     * Nothing in this class assigns this field, and the same holds for tags and username, so it
     * stays null unless it is filled from outside the setters, for example by reflection-based
     * deserialization.
     */
    private String latestPlayUrl;
    /**
     * Written only through setLeft, and no getter in this class reads it back.
     */
    private boolean left;
    private int type;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getWatch() {
        return watch;
    }

    public void setWatch(String watch) {
        this.watch = watch;
    }

    /**
     * 来源标记: "his" 播放记录, "coll" 收藏
     */
    public String getTags() {
        return tags;
    }

    public String getLatestPlayUrl() {
        return latestPlayUrl;
    }


    public void setLeft(boolean left) {
        this.left = left;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * 用户贡献的番剧: 贡献者的名字
     */
    private String username;

    public String getUsername() {
        return username;
    }
}
