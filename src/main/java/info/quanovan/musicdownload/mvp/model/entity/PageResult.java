/*
 * Generic page of results, built in one of two ways: the no-argument constructor for plain lists,
 * or the link-and-page constructor used by search page parsers. Either way, results and hasMore
 * are filled in afterwards through the setters.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import info.quanovan.musicdownload.util.UrlUtils;

import java.util.List;

/**
 * 一页结果, hasMore 表示是否还有下一页。
 * 搜索结果还记着请求的地址和页码 (从 0 起), 翻页时由它算出下一页的地址。
 */
public class PageResult<T> {
    private List<T> results;
    private boolean hasMore;
    private String requestLink;
    /**
     * Zero-based, and stored exactly as the parser received it.
     */
    private int page;

    public PageResult() {
    }

    public PageResult(String requestLink, int page) {
        this.requestLink = requestLink;
        this.page = page;
    }

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getRequestLink() {
        return requestLink;
    }

    public int getPage() {
        return page;
    }

    /**
     * 请求地址的域名, 即这一页来自哪个搜索源
     */
    public String getDomain() {
        // requestLink is null when the no-argument constructor was used, so in that case null is
        // what reaches UrlUtils.
        return UrlUtils.getDomain(requestLink);
    }
}
