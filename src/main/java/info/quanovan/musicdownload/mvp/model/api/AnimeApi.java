package info.quanovan.musicdownload.mvp.model.api;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.video.VideoList;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.ExchangeResult;
import info.quanovan.musicdownload.mvp.model.entity.Gif;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.PayOrder;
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

        // user

        /**
         * 当前用户的最新信息 (会员、积分、收藏夹容量)
         */
        @GET("user/info")
        Observable<UserInfo> getUserInfo();

        /**
         * 把选中的主题存到账号
         */
        @FormUrlEncoded
        @POST("user/theme")
        Observable<ApiResult> saveTheme(@Field("index") int index);

        /**
         * 不带激活码的激活 (由服务器按付款记录激活)
         */
        @POST("user/activate")
        Observable<ApiResult> activate();

        /**
         * 创建会员订单: MONTH, YEAR, PERMANENT
         */
        @FormUrlEncoded
        @POST("order/create")
        Observable<PayOrder> createOrder(@Field("type") String type);

        /**
         * 看广告的积分奖励: BANNER_AD, VIDEO_AD
         */
        @FormUrlEncoded
        @POST("user/rewardAd")
        Observable<ApiResult> rewardAd(@Field("type") String type);

        /**
         * 积分码兑换积分
         */
        @FormUrlEncoded
        @POST("user/useCode")
        Observable<ExchangeResult> useCode(@Field("code") String code);

        /**
         * 积分兑换: VIP_ONE_DAYS, VIP_SEVEN_DAYS, VIP_ONE_MONTHS, COLLECTION_CAPACITY
         */
        @FormUrlEncoded
        @POST("user/exchange")
        Observable<ApiResult> exchangeVip(@Field("type") String type);

        @FormUrlEncoded
        @POST("user/email")
        Observable<ApiResult> updateEmail(@Field("email") String email, @Field("password") String password);

        /**
         * 收藏夹的一个分类 (type: 0 在看, 1 想看, 2 已看完), sortBy: TIME_DESC, TIME, TITLE
         */
        @GET("collection/list")
        Observable<PageResult<CollectionItem>> getCollections(@Query("sortBy") String sortBy, @Query("type") int type);

        /**
         * 全部收藏, page 为上一页最后一项的更新时间
         */
        @GET("collection/list")
        Observable<PageResult<CollectionItem>> getCollection(@Query("page") String page);

        @GET("collection/search")
        Observable<List<CollectionItem>> searchCollections(@Query("keyword") String keyword);

        @FormUrlEncoded
        @POST("collection/type")
        Observable<ApiResult> updateCollectionType(@Field("link") String link, @Field("type") int type);

        /**
         * 删除全部收藏
         */
        @POST("collection/deleteAll")
        Observable<ApiResult> delCollAll();

        @POST("collection/deleteAll")
        Observable<ApiResult> deleteAllComments();

        /**
         * 播放记录, page 为上一页最后一项的播放时间
         */
        @GET("history/list")
        Observable<PageResult<CollectionItem>> getHistory(@Query("page") String page);

        /**
         * 按上次播放的一集删除一条播放记录
         */
        @FormUrlEncoded
        @POST("history/delete")
        Observable<ApiResult> delHistory(@Field("link") String link);

        @POST("history/deleteAll")
        Observable<ApiResult> delHistoryAll();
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
}
