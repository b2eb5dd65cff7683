/*
 * Retrofit service interface with two GET calls on the app's own server, each emitting one list of
 * AnimeItem through an RxJava Observable.
 */
package info.quanovan.musicdownload.mvp.model.api.service;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * 分类页先问自己的服务器: 有内容时直接显示这份列表, 为空时按筛选条件去各站点取。
 */
public interface AnimeApi {
    @GET("category/list")
    Observable<List<AnimeItem>> getAnimeList();

    @GET("category/types")
    Observable<List<AnimeItem>> getTypes();
}
