package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.Comment;

import io.reactivex.Observable;

import java.util.List;

/**
 * Data access for the anime detail screen. Results come back as RxJava Observables for the
 * presenter to subscribe to.
 */
public interface AnimeDetailContract$Model extends IModel{
    Observable<AnimeDetail> getAnimeDetail(String id);

    /**
     * cid is a boxed Long here, so callers may pass null. The view's report dialog takes a
     * primitive long instead.
     */
    Observable<List<Comment>> getComment(String animeId, String episodeId, Long cid);

    @Override
    void onDestroy();
}
