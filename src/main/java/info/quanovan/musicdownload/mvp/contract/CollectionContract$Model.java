package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.BaseResult;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

public interface CollectionContract$Model extends IModel {


    /**
     * page is a String here, unlike the int pages in the other paged contracts.
     */
    Observable<PageResult<CollectionItem>> getCollection(String page);

    Observable<PageResult<CollectionItem>> getHistory(String page);

    /**
     * A single entry is identified by its url. The matching All methods take no argument.
     */
    Observable<BaseResult> cancelCollection(String url);

    Observable<BaseResult> delHistory(String url);

    Observable<BaseResult> delHistoryAll();

    Observable<BaseResult> delCollAll();

    @Override
    void onDestroy();
}
