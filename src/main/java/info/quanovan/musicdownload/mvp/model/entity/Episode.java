/*
 * Serializable record of one episode, so it can go through Java serialization. Equality and
 * hashing use only name and link.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.io.Serializable;

/**
 * 一集: 名称与播放页地址; number 为看过的集的序号 (详情页据此标出看过的集), select 为当前播放的集。
 */
public class Episode implements Serializable {
    private String name;
    private String link;
    /**
     * Boxed Integer that stays null until setNumber is called, while setNumber itself takes a
     * plain int.
     */
    private Integer number;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * 名称和地址都相同的是同一集
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Episode)) return false;
        Episode episode = (Episode) o;
        // number and select are left out, so two episodes with the same name and link are equal
        // even if only one of them is selected. Objects.equals also treats two null names as
        // equal.
        return java.util.Objects.equals(name, episode.name) && java.util.Objects.equals(link, episode.link);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, link);
    }
}
