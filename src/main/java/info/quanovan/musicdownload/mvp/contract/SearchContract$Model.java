package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.SearchResult;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;

import io.reactivex.Observable;

public interface SearchContract$Model extends IModel{
    /**
     * search is driven by a SearchRule and a word, and searchByLink by a link and a tag. Both are
     * paged by an int.
     */
    Observable<PageResult<SearchResult>> search(SearchRule searchRule, String word, int page);

    Observable<PageResult<SearchResult>> searchByLink(String link, String tag, int page);

    /**
     * Returns an AnimeDetail rather than a search page. The view receives it through bdyunData.
     */
    Observable<AnimeDetail> getBdyun(String url, boolean isBefore20170722);

    @Override
    void onDestroy();
}
