/*
 * Read-only reply shape for cloud-drive search: YsResult wraps Result, which holds the item list,
 * and each YsItem lists its files as YsContent entries. Field names mirror the JSON keys,
 * underscores included, because no naming annotations map them.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.List;

/**
 * 网盘搜索接口的结果 (解码后的 JSON)。
 */
public class YsResult {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<YsItem> items;

        public List<YsItem> getItems() {
            return items;
        }
    }

    public static class YsItem {
        private String title;
        private String page_url;
        private List<YsContent> content;
        /**
         * Both times stay raw strings; nothing here parses them into dates.
         */
        private String insert_time;
        private String available_time;

        public String getTitle() {
            return title;
        }

        public String getPage_url() {
            return page_url;
        }

        public List<YsContent> getContent() {
            return content;
        }

        public String getInsert_time() {
            return insert_time;
        }

        public String getAvailable_time() {
            return available_time;
        }
    }

    public static class YsContent {
        private String title;
        private String geshi;
        private String size;

        public String getTitle() {
            return title;
        }

        public String getGeshi() {
            return geshi;
        }

        public String getSize() {
            return size;
        }
    }
}
