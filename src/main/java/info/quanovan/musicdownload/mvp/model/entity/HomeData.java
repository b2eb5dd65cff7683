/*
 * Mutable home-page payload with two shapes. One is a list of AnimeModule entries, each a titled
 * group with its own more-link; the other is a fixed set of named lists, with more-links for the
 * four region and movie lists only. Every field is a plain reference that defaults to null, so
 * readers must check for null before iterating. Setters store the list they are given rather than
 * a copy.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.List;

/**
 * 首页数据: 有模块 (animeModules) 时按模块显示, 否则按固定的几个分类显示。
 */
public class HomeData {
    /**
     * Nothing here ties the two shapes together, so this list and the fixed lists can both be
     * filled at once; the reader of this object chooses between them.
     */
    private List<AnimeModule> animeModules;
    private List<BannerItem> banners;
    /**
     * recentlyUpdate, latestContribution and editorRecommend have getters but no setters, so
     * unlike the four region lists they cannot be replaced through this class.
     */
    private List<AnimeItem> recentlyUpdate;
    private List<AnimeItem> latestContribution;
    private List<AnimeItem> editorRecommend;
    private List<AnimeItem> jpAnimes;
    private List<AnimeItem> cnAnimes;
    private List<AnimeItem> usaAnimes;
    private List<AnimeItem> movieAnimes;
    /**
     * Each more-link pairs with the list that shares its prefix, for example jpAnimesMoreLink with
     * jpAnimes; the three lists above have no link field.
     */
    private String jpAnimesMoreLink;
    private String cnAnimesMoreLink;
    private String usaAnimesMoreLink;
    private String movieAnimesMoreLink;

    public List<AnimeModule> getAnimeModules() {
        return animeModules;
    }

    public void setAnimeModules(List<AnimeModule> animeModules) {
        this.animeModules = animeModules;
    }

    public List<BannerItem> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerItem> banners) {
        this.banners = banners;
    }

    public List<AnimeItem> getRecentlyUpdate() {
        return recentlyUpdate;
    }

    public List<AnimeItem> getLatestContribution() {
        return latestContribution;
    }

    public List<AnimeItem> getEditorRecommend() {
        return editorRecommend;
    }

    public List<AnimeItem> getJpAnimes() {
        return jpAnimes;
    }

    public void setJpAnimes(List<AnimeItem> jpAnimes) {
        this.jpAnimes = jpAnimes;
    }

    public List<AnimeItem> getCnAnimes() {
        return cnAnimes;
    }

    public void setCnAnimes(List<AnimeItem> cnAnimes) {
        this.cnAnimes = cnAnimes;
    }

    public List<AnimeItem> getUsaAnimes() {
        return usaAnimes;
    }

    public void setUsaAnimes(List<AnimeItem> usaAnimes) {
        this.usaAnimes = usaAnimes;
    }

    public List<AnimeItem> getMovieAnimes() {
        return movieAnimes;
    }

    public void setMovieAnimes(List<AnimeItem> movieAnimes) {
        this.movieAnimes = movieAnimes;
    }

    public String getJpAnimesMoreLink() {
        return jpAnimesMoreLink;
    }

    public void setJpAnimesMoreLink(String jpAnimesMoreLink) {
        this.jpAnimesMoreLink = jpAnimesMoreLink;
    }

    public String getCnAnimesMoreLink() {
        return cnAnimesMoreLink;
    }

    public void setCnAnimesMoreLink(String cnAnimesMoreLink) {
        this.cnAnimesMoreLink = cnAnimesMoreLink;
    }

    public String getUsaAnimesMoreLink() {
        return usaAnimesMoreLink;
    }

    public void setUsaAnimesMoreLink(String usaAnimesMoreLink) {
        this.usaAnimesMoreLink = usaAnimesMoreLink;
    }

    public String getMovieAnimesMoreLink() {
        return movieAnimesMoreLink;
    }

    public void setMovieAnimesMoreLink(String movieAnimesMoreLink) {
        this.movieAnimesMoreLink = movieAnimesMoreLink;
    }

    /**
     * 一个模块: 标题、"更多" 链接和其中的番剧
     */
    public static class AnimeModule {
        private String title;
        private String moreLink;
        private List<AnimeItem> animes;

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

        public List<AnimeItem> getAnimes() {
            return animes;
        }

        public void setAnimes(List<AnimeItem> animes) {
            this.animes = animes;
        }
    }
}
