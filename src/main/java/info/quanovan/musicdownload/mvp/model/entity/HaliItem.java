/*
 * Read-only search result with getters only. Every field is a String, star and lianzaijs included,
 * so any numeric use needs parsing by the caller.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 哈哩的搜索接口返回的一条结果。
 */
public class HaliItem {
    private String url;
    private String thumb;
    private String title;
    private String lianzaijs;
    private String star;

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getLianzaijs() {
        return lianzaijs;
    }

    public String getStar() {
        return star;
    }
}
