package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 预览的图片。
 */
public class ImageData {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
