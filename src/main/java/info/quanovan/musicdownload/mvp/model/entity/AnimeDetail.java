/*
 * Plain data holder for one show's detail page, filled by setters and read by getters with no
 * checks, so any field may be null until it is set. Episodes are kept as a list of lines, each
 * line a list of Episode. setEpisode is the shortcut for a single line and replaces whatever
 * episodes held before.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 番剧详情: 封面、标题、地区、年代、标签、播放量、简介和各线路的剧集 (episodes 的每个列表是一条线路)。
 * ban 为被举报下架; downloadUrl/downloadPassword 是网盘资源的地址与提取码。
 */
public class AnimeDetail {
    private String cover;
    private String title;
    private String area;
    private String years;
    private String tags;
    private String views;
    private String intro;
    private String link;
    /**
     * The outer index picks the line and the inner index picks the episode, so
     * episodes.get(0).get(2) is the third episode of the first line; the field is null until one
     * of the two setters runs.
     */
    private List<List<Episode>> episodes;
    private boolean ban;
    private String downloadUrl;
    private String downloadPassword;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List<List<Episode>> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<List<Episode>> episodes) {
        this.episodes = episodes;
    }

    /**
     * 只有一条线路时: 这些集作为唯一的线路
     */
    public void setEpisode(List<Episode> episode) {
        // Builds a new one-element outer list. For example, passing 12 episodes gives
        // episodes.size() == 1 and episodes.get(0).size() == 12. The given list itself is stored,
        // not copied, so later changes to it show through here.
        List<List<Episode>> lines = new ArrayList<>();
        lines.add(episode);
        this.episodes = lines;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadPassword() {
        return downloadPassword;
    }

    public void setDownloadPassword(String downloadPassword) {
        this.downloadPassword = downloadPassword;
    }
}
