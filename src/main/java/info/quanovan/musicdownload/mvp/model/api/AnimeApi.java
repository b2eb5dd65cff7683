package info.quanovan.musicdownload.mvp.model.api;

import info.quanovan.musicdownload.mvp.model.entity.ApiResult;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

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
    }

    /**
     * 首页数据
     */
    public interface AnimeService {
    }
}
