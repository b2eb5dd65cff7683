/*
 * Holds the Application and exposes app-wide services from its component: the repository manager,
 * the image loader, a lazily opened database session, and Gson-based serializers. init must run
 * before any other call, because every accessor reads the stored application. setup probes the
 * domains in Api.DOMAINS on an IO thread and stores the first reachable one in
 * RetryUtils.BASE_URL, which request handling reads later.
 */
package info.quanovan.musicdownload.util;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.utils.ArmsUtils;

import info.quanovan.musicdownload.db.DaoMaster;
import info.quanovan.musicdownload.db.DaoSession;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.Episode;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 全局入口: 应用的 Context、网络仓库 (Retrofit 服务) 和图片加载器。
 */
public class RetrofitClient {

    /**
     * 生成设备 ID 用的应用密钥
     */
    private static final String KEY = "dddm-device";

    private static Application application;

    private static DaoSession daoSession;

    public static void init(Application app) {
        application = app;
        // Clearing the session makes the next getDaoSession call open the database for the new
        // application.
        daoSession = null;
    }

    /**
     * 依次检测 Api.DOMAINS 中的域名, 第一个能连通的域名作为接口地址 (RetryUtils.BASE_URL)。
     */
    public static void setup(Application app) {
        // filter runs a blocking check for each domain in list order, and take(1) stops after the
        // first success; if no domain answers, BASE_URL keeps its old value.
        Observable.fromIterable(Api.DOMAINS)
                .filter(RetrofitClient::checkNetwork)
                .take(1)
                .subscribeOn(Schedulers.io())
                .subscribe(domain -> RetryUtils.BASE_URL = domain, Throwable::printStackTrace);
    }

    private static boolean checkNetwork(String domain) {
        // The path is appended directly, so each domain must end with "/"; a domain "X/" is
        // checked at "X/checkNetwork".
        Request request = new Request.Builder().url(domain + "checkNetwork").build();
        try (Response response = ArmsUtils.obtainAppComponentFromContext(application).okHttpClient()
                .newCall(request).execute()) {
            // Any 2xx status counts as reachable; any other status or any exception counts as
            // unreachable.
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }

    public static Context getContext() {
        return application;
    }

    public static IRepositoryManager getInstance() {
        return ArmsUtils.obtainAppComponentFromContext(application).repositoryManager();
    }

    public static IRepositoryManager getRepositoryManager() {
        return getInstance();
    }

    public static ImageLoader getImageLoader() {
        return ArmsUtils.obtainAppComponentFromContext(application).imageLoader();
    }

    public static String getKey() {
        return KEY;
    }

    /**
     * 本地数据库 (播放进度), 首次使用时打开
     */
    public static synchronized DaoSession getDaoSession() {
        // Because the method is synchronized, "dddm.db" is opened only once, on the calling
        // thread, even when several threads ask at the same time.
        if (daoSession == null) {
            daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(application, "dddm.db").getWritableDb()).newSession();
        }
        return daoSession;
    }

    public static Parser getParser() {
        return PARSER;
    }

    private static final Parser PARSER = new Parser();

    /**
     * 网页解析结果转成上传用的 JSON
     */
    public static class Parser {
        public String parseEpisodes(List<List<Episode>> episodes) {
            // Serializes the nested lists as a JSON array of arrays, keeping their order.
            return new Gson().toJson(episodes);
        }
    }

    public static Store getStore() {
        return STORE;
    }

    private static final Store STORE = new Store();

    /**
     * 上传到服务器缓存的数据
     */
    public static class Store {
        /**
         * 详情的缓存数据 (JSON)
         */
        public String cacheInfo(AnimeDetail detail) {
            // Gson turns the detail object's fields into a JSON string.
            return new Gson().toJson(detail);
        }
    }

    /**
     * 缓存目录 (图片缓存、广告下载、动态头像等都在其中)
     */
    public static String getCachePath() {
        // Reads straight from the stored application, so it throws if init has not run.
        return application.getCacheDir().getPath();
    }
}
