package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.Anime;
import info.quanovan.musicdownload.mvp.model.entity.Banner;
import info.quanovan.musicdownload.mvp.model.entity.BaseResult;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;

import io.reactivex.Observable;

import java.util.List;

public interface HomeContract$Model extends IModel{
    Observable<List<Banner>> getBanner();

    Observable<List<Anime>> getAnimeUpdate();

    /**
     * Only this home call takes a uid. The banner and update lists are requested without one.
     */
    Observable<HomeData> getHomeData(String uid);

    /**
     * The result is a bare BaseResult with no typed payload.
     */
    Observable<BaseResult> load();

    @Override
    void onDestroy();
}
