/*
 * Mutable holder for a single image address, with one getter and one setter.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 可选的动态头像。
 */
public class Gif {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
