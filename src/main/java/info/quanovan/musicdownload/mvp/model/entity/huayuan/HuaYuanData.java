/*
 * One reply class serves two calls, so Data mixes their fields. A search fills searchData and
 * hasNext, and a magnet lookup fills magnetLink1. For any one call, the other call's fields carry
 * nothing useful.
 */
package info.quanovan.musicdownload.mvp.model.entity.huayuan;

import java.util.List;

/**
 * 动漫花园接口的回答: code 为 1 表示成功; 搜索时 data 带一页结果, 取磁力链接时 data 带链接。
 */
public class HuaYuanData {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<HuaYuanItem> searchData;
        /**
         * Tells the caller whether to request another search page; false on the last page.
         */
        private boolean hasNext;
        private String magnetLink1;

        public List<HuaYuanItem> getSearchData() {
            return searchData;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public String getMagnetLink1() {
            return magnetLink1;
        }
    }

    public static class HuaYuanItem {
        /**
         * The id is a long, while title, link, size and date all stay strings exactly as the
         * source sent them.
         */
        private long id;
        private String title;
        private String link;
        private String size;
        private String date;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getSize() {
            return size;
        }

        public String getDate() {
            return date;
        }
    }
}
