package info.quanovan.musicdownload.mvp.presenter;

import info.quanovan.musicdownload.mvp.model.api.AnimeApi.PlayDetailApi;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import io.reactivex.Observable;

/**
 * 从自己的服务器取分集的播放详情。
 */
public class PlayDetailLoader {

    public static Observable<PlayDetail> loadDetail(String link) {
        return RetrofitClient.getInstance().obtainRetrofitService(PlayDetailApi.class)
                .getPlayDetail(link)
                .retryWhen(new RetryOnError(1, 1));
    }
}
