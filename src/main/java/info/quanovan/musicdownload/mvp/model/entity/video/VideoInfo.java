/*
 * Read-only video entry: a small cover image, a title, the link in href, and a second title field,
 * newTitle, kept beside title.
 */
package info.quanovan.musicdownload.mvp.model.entity.video;

/**
 * 视频站 App 接口返回的一部视频。
 */
public class VideoInfo {
    private String picSmall;
    private String title;
    private String href;
    private String newTitle;

    public String getPicSmall() {
        return picSmall;
    }

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }

    public String getNewTitle() {
        return newTitle;
    }
}
