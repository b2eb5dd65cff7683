package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.Anime;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

import java.util.List;

public interface CategoryContract$Model extends IModel{

    /**
     * These list lookups return values directly rather than Observables, so they run on the
     * calling thread.
     */
    List<String> getType();

    List<String> getCategory(String type);

    List<String> getAreaCategory(String type);

    List<String> getYearCategory(String type);

    List<String> getMonthCategory(String type);

    /**
     * Only category and area filter this query. The year and month lists are offered but never
     * passed in here.
     */
    Observable<PageResult<Anime>> getAnimes(String category, String area, int page);

    @Override
    void onDestroy();
}
