package info.quanovan.musicdownload.mvp.model.entity;

import java.util.List;

/**
 * 一页结果, hasMore 表示是否还有下一页。
 */
public class PageResult<T> {
    private List<T> results;
    private boolean hasMore;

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
}
