/*
 * Declares the Retrofit endpoint interfaces the app calls, as nested interfaces with no state of
 * their own. Methods with relative paths resolve against the base URL of whichever Retrofit
 * instance creates the interface, while methods taking @Url use the full address given and ignore
 * that base. Each Observable method sends its request only when subscribed and reports a non-2xx
 * reply as an error, except where the type is wrapped in Response, which emits the status instead;
 * Service returns Call objects that do nothing until executed or enqueued. Form POSTs put each
 * @Field in the body and drop any null value.
 */
package info.quanovan.musicdownload.mvp.model.api;

import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.CheckResult;
import info.quanovan.musicdownload.mvp.model.entity.CollectStatus;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.TaskResult;
import info.quanovan.musicdownload.mvp.model.entity.LiveConfig;
import info.quanovan.musicdownload.mvp.model.entity.video.VideoList;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.ExchangeResult;
import info.quanovan.musicdownload.mvp.model.entity.Gif;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.PayOrder;
import info.quanovan.musicdownload.mvp.model.entity.UpdateAvatarResult;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.HaliItem;
import info.quanovan.musicdownload.mvp.model.entity.age.AnimeSearchData;
import info.quanovan.musicdownload.mvp.model.entity.huayuan.HuaYuanData;
import info.quanovan.musicdownload.mvp.model.entity.PlateEntity;
import info.quanovan.musicdownload.mvp.model.entity.RankEntry;
import info.quanovan.musicdownload.mvp.model.entity.WeekUpdate;
import info.quanovan.musicdownload.mvp.model.entity.age.CatalogResponse;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 自己服务器的接口 (Retrofit), 请求头 session 由 BaseHttpHandler 加上。
 */
public class AnimeApi {

    /**
     * Despite its name, it covers account, membership, points, avatar, collection, history,
     * comment, task and link-record calls, and every path in it is relative.
     */
    public interface CommentApi {
        /**
         * 广告点击奖励积分
         */
        @FormUrlEncoded
        @POST("user/addScore")
        Observable<ApiResult> addScore(@Field("type") String type);

        /**
         * The first argument goes out as the email form field, whatever name a caller gives it.
         */
        @FormUrlEncoded
        @POST("user/login")
        Observable<UserInfo> login(@Field("email") String email, @Field("password") String password);

        /**
         * The fourth field is invite, so the request carries one password and no confirmation
         * copy; any check that two typed passwords match has to happen before this call.
         */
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

        /**
         * uid is a primitive int, so it is always sent and cannot be left out the way a null field
         * would be.
         */
        @FormUrlEncoded
        @POST("user/nickname")
        Observable<ApiResult> updateNickname(@Field("uid") int uid, @Field("nickname") String nickname);

        /**
         * Same shape as updateNickname: the user id travels in the form next to the new text.
         */
        @FormUrlEncoded
        @POST("user/sign")
        Observable<ApiResult> updateSign(@Field("uid") int uid, @Field("sign") String sign);

        /**
         * The Java parameter oldPassword is sent under the field name old, and the new password
         * under password.
         */
        @FormUrlEncoded
        @POST("user/password")
        Observable<ApiResult> changePassword(@Field("old") String oldPassword, @Field("password") String password);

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

        /**
         * The new address is sent together with the account password in one form.
         */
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

        /**
         * Returns a plain List rather than a PageResult, so results come back in one unpaged
         * batch.
         */
        @GET("collection/search")
        Observable<List<CollectionItem>> searchCollections(@Query("keyword") String keyword);

        /**
         * The item is found by its link, and type takes the same 0, 1, 2 shelf numbers that
         * getCollections filters by.
         */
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

        /**
         * 评论管理: ALL 最新讨论, SELF 我的评论, REPLY 回复我的
         */
        @GET("comment/manage")
        Observable<List<Comment>> getComments(@Query("type") String type);

        /**
         * id is a boxed Long, so a null value is dropped from the form instead of failing at the
         * call site.
         */
        @FormUrlEncoded
        @POST("comment/delete")
        Observable<ApiResult> deleteComment(@Field("id") Long id);

        /**
         * 番剧 (link) 的评论, 每页 20 条, 从新到旧; maxId 为上一页最后一条的 id, 第一页为 null
         */
        @GET("comment/list")
        Observable<List<Comment>> getComments(@Query("link") String link, @Query("title") String title, @Query("maxId") Long maxId);

        /**
         * Same endpoint as the Long-paged getComments, but with no title and maxId sent as text;
         * Retrofit omits a null query value, so null asks for the first page here too.
         */
        @GET("comment/list")
        Observable<List<Comment>> getComments(@Query("link") String link, @Query("maxId") String maxId);

        /**
         * 发表评论; 回复时带上被回复评论的 id 和用户, detail 为 true 表示在详情页评论
         */
        @FormUrlEncoded
        @POST("comment/add")
        Observable<ApiResult> sendComment(@Field("link") String link, @Field("content") String content, @Field("replyId") Long replyId,
                                          @Field("replyUid") Integer replyUid, @Field("detail") boolean detail, @Field("title") String title);

        /**
         * Same path and form fields as sendComment, with the same rules: a null replyId or
         * replyUid is left out of the form, and detail is always sent as true or false.
         */
        @FormUrlEncoded
        @POST("comment/add")
        Observable<ApiResult> postComment(@Field("link") String link, @Field("content") String content, @Field("replyId") Long replyId,
                                          @Field("replyUid") Integer replyUid, @Field("detail") boolean detail, @Field("title") String title);

        /**
         * id is a primitive long, so it is always sent; passing a null Long here throws
         * NullPointerException on unboxing before any request is built.
         */
        @FormUrlEncoded
        @POST("comment/report")
        Observable<ApiResult> report(@Field("id") long id);

        /**
         * Path and field match report exactly, so the two methods produce the same request.
         */
        @FormUrlEncoded
        @POST("comment/report")
        Observable<ApiResult> reportComment(@Field("id") long id);

        /**
         * 上报阅读计数
         */
        @FormUrlEncoded
        @POST("count/report")
        Observable<ApiResult> reportCount(@Field("count") int count);

        /**
         * Looks up the state by link alone, the same key addCollection and cancelCollection use.
         */
        @GET("collection/status")
        Observable<CollectStatus> getCollectStatus(@Query("link") String link);

        /**
         * Title and cover are stored with the link, while cancelCollection needs only the link to
         * undo the entry.
         */
        @FormUrlEncoded
        @POST("collection/add")
        Observable<ApiResult> addCollection(@Field("title") String title, @Field("cover") String cover, @Field("link") String link);

        @FormUrlEncoded
        @POST("collection/cancel")
        Observable<ApiResult> cancelCollection(@Field("link") String link);

        /**
         * 服务器的公告
         */
        @GET("config/check")
        Observable<CheckResult> checkVersion();

        /**
         * 记录播放历史: 番剧标题、封面、番剧地址、看到的集名与该集的播放页地址
         */
        @FormUrlEncoded
        @POST("history/add")
        Observable<ApiResult> addHistory(@Field("title") String title, @Field("cover") String cover, @Field("link") String animeLink,
                                         @Field("episode") String episode, @Field("playUrl") String playUrl);

        /**
         * 任务 (微信小程序里完成) 是否还有奖励待领取; 没有时返回错误
         */
        @GET("task/check")
        Observable<TaskResult> checkTask(@Query("type") String type);

        /**
         * 检查账号 (会员) 状态, 结果不用
         */
        @GET("user/check")
        Observable<ApiResult> check();

        /**
         * 记下打开过的网盘链接
         */
        @FormUrlEncoded
        @POST("yunpan/fetch")
        Observable<ApiResult> fetchYunPan(@Field("link") String link);
    }

    /**
     * 应用配置
     */
    public interface ConfigService {
        /**
         * A relative path, so it resolves against the base URL of the Retrofit instance that
         * builds ConfigService.
         */
        @GET("config/app")
        Observable<AppConfig> getAppConfig();

        /**
         * Yields only an ApiResult; no configuration values come back from this call.
         */
        @GET("config/load")
        Observable<ApiResult> load();
    }

    /**
     * 首页数据
     */
    public interface AnimeService {
        /**
         * Takes no source type, unlike getHomeData and getWeekUpdate, which are both keyed by one.
         */
        @GET("anime/update")
        Observable<List<AnimeItem>> getAnimeUpdate();

        /**
         * 一个首页数据源 (页签名) 的模块
         */
        @GET("home/data")
        Observable<HomeData> getHomeData(@Query("type") String type);

        /**
         * 一周的更新时间表 (周一到周日), type 为数据源
         */
        @GET("anime/week")
        Observable<List<List<WeekUpdate>>> getWeekUpdate(@Query("type") String type);
    }

    /**
     * 视频站 App 的接口 (完整地址)
     */
    public interface AnimeApi2 {
        @GET
        Observable<VideoList> fetchVideos(@Url String url, @Query("page") int page, @Query("size") int size);

        /**
         * 视频站 App 的番剧详情 (JSON)
         */
        @GET
        Observable<JsonObject> getAnimeDetail(@Url String url);

        /**
         * No parameters are added, so the search term must already be inside the url.
         */
        @GET
        Observable<AnimeSearchData> search(@Url String url);
        /**
         * Parsed into a typed CatalogResponse, whereas getAnimeDetail above leaves its body as a
         * JsonObject for the caller to read.
         */
        @GET
        Observable<CatalogResponse> getCatalog(@Url String url);
    }

    /**
     * 播放相关: 把解析到的详情缓存到自己的服务器 (content 为详情的 JSON, 地址去掉了站点域名)
     */
    public interface PlayService {
        /**
         * All three values travel as form fields, so a large content JSON goes in the request
         * body, not in the url.
         */
        @FormUrlEncoded
        @POST("detail/cache")
        Observable<ApiResult> cacheDetail(@Field("link") String link, @Field("title") String title, @Field("content") String content);

        /**
         * 把网页解析到的分集 (JSON) 存到番剧 (animeLink) 下
         */
        @FormUrlEncoded
        @POST("play/episodes")
        Observable<ApiResult> updateEpisodes(@Field("link") String animeLink, @Field("episodes") String episodes);
    }

    /**
     * 搜索: 各页签的搜索源、热门搜索、联想词、搜索记录、自定义搜索源
     */
    public interface RuleApi {
        /**
         * 一个页签 (type) 的搜索: 第一条的 status 为 SUCCESS 时, 其 links 是各搜索源第 page 页 (从 0 起) 的搜索地址
         */
        @GET("search/rule")
        Observable<List<SearchItem>> search(@Query("type") String type, @Query("wd") String wd, @Query("page") int page);

        /**
         * The reply is parsed straight into a list of HaliItem, so only sources that answer in
         * that JSON shape fit this call.
         */
        @GET
        Observable<List<HaliItem>> fetch(@Url String url);

        /**
         * Wrapping the body in Response makes a non-2xx status arrive as a normal emission with
         * its code and headers; the ResponseBody has to be read or closed to release the
         * connection.
         */
        @GET
        Observable<Response<ResponseBody>> fetchRaw(@Url String url);

        /**
         * 把一个搜索源 (域名) 加到自定义页签
         */
        @FormUrlEncoded
        @POST("search/addRule")
        Observable<ApiResult> addRule(@Field("domain") String domain);

        /**
         * Counterpart of addRule, keyed by the same domain string.
         */
        @FormUrlEncoded
        @POST("search/deleteRule")
        Observable<ApiResult> deleteRule(@Field("domain") String domain);

        /**
         * Records a search word, not playback; only the key is sent.
         */
        @FormUrlEncoded
        @POST("search/history")
        Observable<ApiResult> addHistory(@Field("key") String key);

        /**
         * A plain list of words, with no paging.
         */
        @GET("search/hot")
        Observable<List<String>> getHotSearch();

        /**
         * The partial word goes out as the key query value, and Retrofit omits it when null.
         */
        @GET("search/associate")
        Observable<List<String>> getAssociate(@Query("key") String key);
    }

    /**
     * 动漫花园的磁力搜索 (完整地址)
     */
    public interface MagnetService {
        /**
         * Form POST to a full url; keyword, page, type and server all go in the body, and a null
         * type or server is left out.
         */
        @FormUrlEncoded
        @POST
        Observable<HuaYuanData> search(@Url String url, @Field("keyword") String keyword, @Field("page") int page,
                                       @Field("type") String type, @Field("server") String server);

        /**
         * Sends link and id to a full url and parses the reply into the same HuaYuanData type as
         * search.
         */
        @FormUrlEncoded
        @POST
        Observable<HuaYuanData> fetchMagnet(@Url String url, @Field("link") String link, @Field("id") String id);
    }

    /**
     * 直播: 频道分组
     */
    public interface LiveService {
        /**
         * Relative path with no parameters; every group comes back in one list.
         */
        @GET("live/configs")
        Observable<List<LiveConfig>> getLiveConfigs();
    }

    /**
     * 分集的播放详情 (含缓存的视频地址)
     */
    public interface PlayDetailApi {
        /**
         * The link is passed as a query value, which Retrofit percent-encodes, so characters such
         * as & or # inside it do not break the request url.
         */
        @GET("play/detail")
        Observable<PlayDetail> getPlayDetail(@Query("link") String link);

        /**
         * 记录网页里抓到的播放地址
         */
        @FormUrlEncoded
        @POST("play/address")
        Observable<ApiResult> addAddress(@Field("link") String link, @Field("title") String title, @Field("address") String address);
    }

    /**
     * 任意网页的原始内容 (完整地址)
     */
    public interface RawPageApi {
        /**
         * As with RuleApi.fetchRaw, status and headers come back without an error on non-2xx, and
         * the body must be closed after reading.
         */
        @GET
        Observable<Response<ResponseBody>> getRaw(@Url String url);
    }

    /**
     * 网页资源的原样请求 (完整地址), 同步执行
     */
    public interface Service {
        /**
         * Returns a Call, not an Observable: nothing is sent until execute() or enqueue(), and
         * execute() blocks the calling thread, which Android forbids on the main thread for
         * network work.
         */
        @GET
        Call<ResponseBody> get(@Url String url);

        /**
         * Each map entry becomes a request header; Retrofit throws if the map itself or any key or
         * value in it is null.
         */
        @GET
        Call<ResponseBody> getWithHeaders(@Url String url, @HeaderMap Map<String, String> headers);
    }

    /**
     * 排行榜与推荐板块
     */
    public interface RankingService {
        /**
         * type picks which list is returned, and the whole list arrives at once rather than as a
         * page.
         */
        @GET("ranking/list")
        Observable<List<RankEntry>> getRanking(@Query("type") String type);

        /**
         * No parameters; all plates arrive in one list.
         */
        @GET("recommend/plates")
        Observable<List<PlateEntity>> getPlates();

        /**
         * 自己服务器上的番剧详情 (自己的番剧, 以及应用上传缓存过的其它站点的详情)
         */
        @GET("anime/detail")
        Observable<AnimeDetail> getAnimeDetail(@Query("url") String url);
    }
}
