/*
 * Wraps a single list of VideoInfo entries with no paging fields.
 */
package info.quanovan.musicdownload.mvp.model.entity.video;

import java.util.List;

/**
 * 视频站 App 接口的一页视频。
 */
public class VideoList {
    private List<VideoInfo> videos;

    public List<VideoInfo> getVideos() {
        return videos;
    }
}
