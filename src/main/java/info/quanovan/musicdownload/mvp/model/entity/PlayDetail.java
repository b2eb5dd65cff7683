/*
 * A serializable bean describing one playable title: cover, text details, episode lists, line
 * names, several play and parse links, and previous/next page links. Episodes are held as a list
 * of lists, and setEpisode builds a one-element outer list from a single flat list. Most accessors
 * pass values through unchanged. getDesc and the PageLinks getters clean or filter what they
 * return.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import info.quanovan.musicdownload.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class PlayDetail implements Serializable {
    private String oPlayAddress;
    /**
     * outPlay is a boxed Boolean defaulting to false. If the setter is called with null,
     * getOutPlay returns null, and unboxing that in a condition would throw.
     */
    private Boolean outPlay = false;
    private String playLink;
    private String animeLink;
    private String cover;
    private String title;
    private String desc;
    private String updateTime;
    private String views;
    /**
     * The outer list groups the inner episode lists; it stays null until set.
     */
    private List<List<Episode>> episodes;
    private List<String> lines;
    private String link;
    private PageLinks comics;
    private String cacheVideoUrl;
    private String parseVideoLink;
    /**
     * number starts as an empty string rather than null, and defaultLine starts as 0.
     */
    private String number = "";
    private int defaultLine = 0;
    private String reloadLink;
    private String extraVideoInfo;

    public String getAnimeLink() {
        return animeLink;
    }

    public String getCacheVideoUrl() {
        return cacheVideoUrl;
    }

    public PageLinks getComics() {
        return comics;
    }

    public String getCover() {
        return cover;
    }

    public int getDefaultLine() {
        return defaultLine;
    }

    public String getDesc() {
        // Line breaks are stripped, so "a\r\nb" becomes "ab". When StringUtils.isNotEmpty rejects
        // desc, a fixed notice string is returned instead of the missing description.
        if (StringUtils.isNotEmpty(desc)) {
            return desc.replace("\n","").replace("\r","");
        }
        return "请勿相信任何视频内嵌广告~ 若无法解析或播放失败请切换线路或搜索换源！";
    }

    public List<List<Episode>> getEpisodes() {
        return episodes;
    }

    public String getExtraVideoInfo() {
        return extraVideoInfo;
    }

    public List<String> getLines() {
        return lines;
    }

    public String getLink() {
        return link;
    }

    public String getNumber() {
        return number;
    }

    public Boolean getOutPlay() {
        return outPlay;
    }

    public String getParseVideoLink() {
        return parseVideoLink;
    }

    public String getPlayLink() {
        return playLink;
    }

    public String getReloadLink() {
        return reloadLink;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getViews() {
        return views;
    }

    public String getoPlayAddress() {
        return oPlayAddress;
    }

    public void setAnimeLink(String animeLink) {
        this.animeLink = animeLink;
    }

    public void setCacheVideoUrl(String cacheVideoUrl) {
        this.cacheVideoUrl = cacheVideoUrl;
    }

    public void setComics(PageLinks comics) {
        this.comics = comics;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDefaultLine(int defaultLine) {
        this.defaultLine = defaultLine;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEpisode(List<Episode> episode) {
        // Only a list that StringUtils.isNotEmpty accepts is wrapped. Given [e1, e2], it sets
        // episodes to [[e1, e2]] and replaces any earlier groups, while a rejected list leaves
        // episodes untouched.
        if (StringUtils.isNotEmpty(episode)) {
            List<List<Episode>> episodes = new ArrayList<>();
            episodes.add(episode);
            this.episodes = episodes;
        }
    }

    /**
     * Replaces the whole nested structure, unlike setEpisode, which only wraps one flat list.
     */
    public void setEpisodes(List<List<Episode>> episodes) {
        this.episodes = episodes;
    }

    public void setExtraVideoInfo(String extraVideoInfo) {
        this.extraVideoInfo = extraVideoInfo;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOutPlay(Boolean outPlay) {
        this.outPlay = outPlay;
    }

    public void setParseVideoLink(String parseVideoLink) {
        this.parseVideoLink = parseVideoLink;
    }

    public void setPlayLink(String playLink) {
        this.playLink = playLink;
    }

    public void setReloadLink(String reloadLink) {
        this.reloadLink = reloadLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setoPlayAddress(String oPlayAddress) {
        this.oPlayAddress = oPlayAddress;
    }

    @Override
    public String toString() {
        return "PlayDetail{"
                + "oPlayAddress='" + oPlayAddress + '\''
                + ", outPlay=" + outPlay
                + ", playLink='"
                + playLink + '\''
                + ", animeLink='" + animeLink + '\''
                + ", cover='" + cover + '\''
                + ", title='" + title + '\''
                + ", desc='" + desc + '\''
                + ", updateTime='" + updateTime + '\''
                + ", views='" + views + '\''
                + ", episodes=" + episodes
                + ", lines=" + lines
                + ", link='" + link + '\''
                + ", cacheVideoUrl='" + cacheVideoUrl + '\''
                + '}';
    }

    /**
     * Holds the previous and next page links. The no-argument constructor leaves both null for
     * setters or a deserializer to fill.
     */
    public static class PageLinks {
        private String previousLink;
        private String nextLink;

        public PageLinks() {

        }

        public PageLinks(String previousLink, String nextLink) {
            this.previousLink = previousLink;
            this.nextLink = nextLink;
        }

        public String getNextLink() {
            // A link counts only if it is non-empty and starts with "http", which "https" links
            // also satisfy. A relative value such as "/list/2" yields null, so null means there is
            // no usable next page.
            if (StringUtils.isEmpty(nextLink)) {
                return null;
            }
            if (!nextLink.startsWith("http")) {
                return null;
            }
            return nextLink;
        }

        public String getPreviousLink() {
            // Same filter as getNextLink: empty values and values that don't start with "http"
            // come back as null.
            if (StringUtils.isEmpty(previousLink)) {
                return null;
            }
            if (!previousLink.startsWith("http")) {
                return null;
            }
            return previousLink;
        }

        /**
         * Stores the raw value; the filtering happens only on read.
         */
        public void setNextLink(String nextLink) {
            this.nextLink = nextLink;
        }

        public void setPreviousLink(String previousLink) {
            this.previousLink = previousLink;
        }
    }

}
