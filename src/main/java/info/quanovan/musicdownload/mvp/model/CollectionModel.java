/*
 * Passes collection and watch-history requests straight to the CommentApi Retrofit service
 * obtained from the repository manager and returns its Observables. It fetches pages of
 * CollectionItem by link or by history type, and deletes either the given ids or everything, with
 * each delete answered by an ApiResult. No arguments are checked or changed here.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.CollectionContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;

import io.reactivex.Observable;

import javax.inject.Inject;

public class CollectionModel extends BaseModel implements CollectionContract.Model {

    @Inject
    public CollectionModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<ApiResult> cancelCollection(String ids) {
        return mRepositoryManager.obtainRetrofitService(CommentApi.class)
                .cancelCollection(ids);
    }

    /**
     * Takes no ids: a single request clears the whole collection, unlike cancelCollection, which
     * sends the ids string unchanged.
     */
    @Override
    public Observable<ApiResult> delCollAll() {
        return mRepositoryManager.obtainRetrofitService(CommentApi.class)
                .delCollAll();
    }

    @Override
    public Observable<ApiResult> delHistory(String ids) {
        return mRepositoryManager.obtainRetrofitService(CommentApi.class)
                .delHistory(ids);
    }

    @Override
    public Observable<ApiResult> delHistoryAll() {
        return mRepositoryManager.obtainRetrofitService(CommentApi.class)
                .delHistoryAll();
    }

    @Override
    public Observable<PageResult<CollectionItem>> getCollection(String link) {
        return mRepositoryManager.obtainRetrofitService(CommentApi.class)
                .getCollection(link);
    }

    @Override
    public Observable<PageResult<CollectionItem>> getHistory(String type) {
        return mRepositoryManager.obtainRetrofitService(CommentApi.class).getHistory(type)
                .map(animeItemPageResult -> animeItemPageResult);
    }
}
