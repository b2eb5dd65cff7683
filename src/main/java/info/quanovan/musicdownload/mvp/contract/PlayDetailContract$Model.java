package info.quanovan.musicdownload.mvp.contract;

import com.jess.arms.mvp.IModel;

import info.quanovan.musicdownload.mvp.model.entity.BaseResult;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;

import io.reactivex.Observable;

import java.util.List;

public interface PlayDetailContract$Model extends IModel{
    Observable<PlayDetail> getPlayDetail(String playUrl);

    /**
     * Argument order is parent then playUrl, so keep callers in that order.
     */
    Observable<PlayDetail> getHaliDetail(String parent, String playUrl);

    Observable<List<Comment>> getComment(String animeId, String episodeId);

    /**
     * History is keyed by animeId plus the played episode id, with its name, image and intro sent
     * together.
     */
    Observable<BaseResult> addHistory(String animeId, String episodePlayedId, String episodePlayedName,
                                                        String playedImg, String playedIntro);

    @Override
    void onDestroy();

}
