package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.Anime;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

import java.util.List;

public interface NewCategoryContract$Model extends IModel{

    List<String> getType();

    List<String> getCategory(String type);

    List<String> getAreaCategory(String type);

    List<String> getYearCategory(String type);

    /**
     * Filters are attrs, order, year and month plus an int page. This model offers no month list
     * of its own.
     */
    Observable<PageResult<Anime>> getAnimes(String attrs, String order, String year, String month, int page);

    @Override
    void onDestroy();
}
