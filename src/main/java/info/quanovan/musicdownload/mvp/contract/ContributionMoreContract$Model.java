package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.Anime;

import io.reactivex.Observable;

import java.util.List;

public interface ContributionMoreContract$Model extends IModel{

    /**
     * Returns the whole list for a uid, and there is no page argument.
     */
    Observable<List<Anime>> getData(String uid);

    @Override
    void onDestroy();
}
