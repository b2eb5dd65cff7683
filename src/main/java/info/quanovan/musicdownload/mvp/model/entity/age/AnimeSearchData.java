/*
 * Read-only search reply nested in levels: the top object holds Data, which carries the found
 * videos, a Conditions object and the total page count. The current page number sits inside
 * Conditions, while totalPage sits beside the videos in Data.
 */
package info.quanovan.musicdownload.mvp.model.entity.age;

import java.util.List;

/**
 * AGE App 接口的搜索结果。
 */
public class AnimeSearchData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<AnimeVideo> videos;
        private Conditions conditions;
        private int totalPage;

        public List<AnimeVideo> getVideos() {
            return videos;
        }

        public Conditions getConditions() {
            return conditions;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }

    public static class Conditions {
        private int page;

        public int getPage() {
            return page;
        }
    }

    public static class AnimeVideo {
        /**
         * The id is a number here, whereas CatalogResponse.Video in the same package keeps its id
         * as a string, so the two ids need converting before they can be compared.
         */
        private long id;
        private String name;
        private String tags;
        private String cover;
        private String status;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTags() {
            return tags;
        }

        public String getCover() {
            return cover;
        }

        public String getStatus() {
            return status;
        }
    }
}
