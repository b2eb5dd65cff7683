/*
 * Read-only catalog listing: a flat list of Video entries, each with a cover, a name, a string id
 * and update text.
 */
package info.quanovan.musicdownload.mvp.model.entity.age;

import java.util.List;

/**
 * 备用站 App 接口的目录结果。
 */
public class CatalogResponse {
    private List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }

    public static class Video {
        private String cover;
        private String name;
        private String id;
        /**
         * Update status text kept as received; no date parsing happens here.
         */
        private String uptodate;

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getUptodate() {
            return uptodate;
        }
    }
}
