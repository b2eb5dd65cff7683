package info.quanovan.musicdownload.mvp.model.api;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.LiveConfig;
import info.quanovan.musicdownload.mvp.model.entity.video.VideoList;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.Gif;
import info.quanovan.musicdownload.mvp.model.entity.UpdateAvatarResult;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;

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

        @FormUrlEncoded
        @POST("user/login")
        Observable<UserInfo> login(@Field("email") String email, @Field("password") String password);

        @FormUrlEncoded
        @POST("user/register")
        Observable<UserInfo> register(@Field("nickname") String nickname, @Field("email") String email,
                                      @Field("password") String password, @Field("invite") String invite);

        /**
         * 找回密码: 服务器把密码发到该邮箱
         */
        @FormUrlEncoded
        @POST("user/retrievePassword")
        Observable<ApiResult> retrievePassword(@Field("email") String email);

        /**
         * 使用激活码激活会员, 返回新的到期时间
         */
        @FormUrlEncoded
        @POST("user/activate")
        Observable<UserInfo> activate(@Field("code") String code, @Field("uid") int uid);

        /**
         * 可选的动态头像
         */
        @GET("user/gifs")
        Observable<List<Gif>> getGifs();

        /**
         * 头像上传后保存其 key
         */
        @FormUrlEncoded
        @POST("user/avatar")
        Observable<UserInfo> updateAvatarUrl(@Field("key") String key);

        /**
         * 使用动态头像 (扣除积分)
         */
        @FormUrlEncoded
        @POST("user/gifAvatar")
        Observable<UpdateAvatarResult> useGifAvatar(@Field("url") String url);

        @FormUrlEncoded
        @POST("user/nickname")
        Observable<ApiResult> updateNickname(@Field("uid") int uid, @Field("nickname") String nickname);

        @FormUrlEncoded
        @POST("user/sign")
        Observable<ApiResult> updateSign(@Field("uid") int uid, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("user/password")
        Observable<ApiResult> changePassword(@Field("old") String oldPassword, @Field("password") String password);
    }

    /**
     * 应用配置
     */
    public interface ConfigService {
        @GET("config/app")
        Observable<AppConfig> getAppConfig();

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

    // web

    /**
     * 直播: 频道分组
     */
    public interface LiveService {
        @GET("live/configs")
        Observable<List<LiveConfig>> getLiveConfigs();
    }
}
