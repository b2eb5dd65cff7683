/*
 * Mutable search result that parsers fill field by field; MangabzParser, for example, sets the
 * title, link, cover, status and comic flag. The same class also models a server reply for a
 * search tab, where links holds one search URL per source. links has a getter but no setter.
 * Optional detail sits in two nested holders, one for magnet statistics and one for cloud-drive
 * share details. Each holder stays null unless its setter is called.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.List;

/**
 * 一条搜索结果。服务器对一个搜索页签的回答也是这个形状: status 为 SUCCESS 的一条, links 是各搜索源的搜索地址。
 * 磁力结果带 magneticInfo, 网盘结果带 aliYunInfo。
 */
public class SearchItem {
    private String title;
    private String link;
    private String cover;
    /**
     * For comic results MangabzParser puts the latest chapter text here. It stays null when the
     * page gives no chapter line for that item.
     */
    private String status;
    private String description;
    private String tags;
    private String spare;
    private String extractCode;
    private boolean panSou;
    /**
     * True for results from comic search pages; MangabzParser sets it on every item it builds,
     * whether or not a chapter line was found.
     */
    private boolean comic;
    /**
     * No setter exists, so objects built through setters, like the parsers' items, keep this null.
     */
    private List<String> links;
    private MagneticInfo magneticInfo;
    private AliYunInfo aliYunInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSpare() {
        return spare;
    }

    public void setSpare(String spare) {
        this.spare = spare;
    }

    public String getExtractCode() {
        return extractCode;
    }

    public void setExtractCode(String extractCode) {
        this.extractCode = extractCode;
    }

    public void setPanSou(boolean panSou) {
        this.panSou = panSou;
    }

    public boolean isComic() {
        return comic;
    }

    public void setComic(boolean comic) {
        this.comic = comic;
    }

    public List<String> getLinks() {
        return links;
    }

    public MagneticInfo getMagneticInfo() {
        return magneticInfo;
    }

    public void setMagneticInfo(MagneticInfo magneticInfo) {
        this.magneticInfo = magneticInfo;
    }

    public AliYunInfo getAliYunInfo() {
        return aliYunInfo;
    }

    public void setAliYunInfo(AliYunInfo aliYunInfo) {
        this.aliYunInfo = aliYunInfo;
    }

    /**
     * Magnet statistics kept as strings, so times, sizes and counts are shown as the source wrote
     * them. Nothing here parses or compares them as numbers.
     */
    public static class MagneticInfo {
        private String time;
        private String size;
        private String seedCount;
        private String downloadCount;
        private String completeCount;
        private String publisher;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSeedCount(String seedCount) {
            this.seedCount = seedCount;
        }

        public String getDownloadCount() {
            return downloadCount;
        }

        public void setDownloadCount(String downloadCount) {
            this.downloadCount = downloadCount;
        }

        public String getCompleteCount() {
            return completeCount;
        }

        public void setCompleteCount(String completeCount) {
            this.completeCount = completeCount;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }
    }

    /**
     * Cloud-drive share details, also plain strings: the total size and file count as text from
     * the source, plus who published the share.
     */
    public static class AliYunInfo {
        private String size;
        private String fileCount;
        private String publisher;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setFileCount(String fileCount) {
            this.fileCount = fileCount;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }
    }
}
