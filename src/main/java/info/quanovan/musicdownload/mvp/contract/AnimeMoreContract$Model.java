package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.Anime;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

public interface AnimeMoreContract$Model extends IModel{
    /**
     * page is a plain int. Each call yields one PageResult, so the caller keeps the paging state.
     */
    Observable<PageResult<Anime>> loadData(String category, int page);

    @Override
    void onDestroy();
}
