package info.quanovan.musicdownload.mvp.model.api;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.video.VideoList;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 自己服务器的接口 (Retrofit), 请求头 session 由 BaseHttpHandler 加上。
 */
public class AnimeApi {

    public interface CommentApi {
        /**
         * 广告点击奖励积分
         */
        @FormUrlEncoded
        @POST("user/addScore")
        Observable<ApiResult> addScore(@Field("type") String type);
    }

    /**
     * 应用配置
     */
    public interface ConfigService {
        @GET("config/load")
        Observable<ApiResult> load();
    }

    /**
     * 首页数据
     */
    public interface AnimeService {
        @GET("anime/update")
        Observable<List<AnimeItem>> getAnimeUpdate();

        /**
         * 一个首页数据源 (页签名) 的模块
         */
        @GET("home/data")
        Observable<HomeData> getHomeData(@Query("type") String type);
    }

    /**
     * 视频站 App 的接口 (完整地址)
     */
    public interface AnimeApi2 {
        @GET
        Observable<VideoList> fetchVideos(@Url String url, @Query("page") int page, @Query("size") int size);
    }
}
