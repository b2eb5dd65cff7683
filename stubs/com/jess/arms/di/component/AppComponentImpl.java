// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.GlobalHttpHandler;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.http.log.RequestInterceptor;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.RepositoryManager;
import com.jess.arms.integration.cache.Cache;
import com.jess.arms.integration.cache.CacheType;
import com.jess.arms.integration.cache.LruCache;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * AppComponent built by hand from the GlobalConfigModule. Each object is made once, on first use.
 */
public class AppComponentImpl implements AppComponent {
    private static final int TIME_OUT = 10;

    private final Application mApplication;
    private final GlobalConfigModule mModule;
    private final Cache.Factory mCacheFactory = new Cache.Factory() {
        @Override
        public <K, V> Cache<K, V> build(CacheType type) {
            // Each cache is sized by type.maxSize() in this stub, unlike MVPArms, which asks the
            // CacheType for a size worked out from the device's memory.
            return new LruCache<>(type.maxSize());
        }
    };
    private OkHttpClient mOkHttpClient;
    private Gson mGson;
    private Retrofit mRetrofit;
    private IRepositoryManager mRepositoryManager;
    private ImageLoader mImageLoader;

    public AppComponentImpl(Application application, GlobalConfigModule module) {
        mApplication = application;
        mModule = module;
    }


    @Override
    public synchronized IRepositoryManager repositoryManager() {
        if (mRepositoryManager == null) {
            mRepositoryManager = new RepositoryManager(this::retrofit, mCacheFactory);
        }
        return mRepositoryManager;
    }

    /**
     * Timeouts default to 10 s; the GlobalHttpHandler rewrites each request before it is sent and
     * sees each response (as a network interceptor, so redirects too); then the added
     * interceptors; then the ConfigModule's own okhttp settings.
     */
    @Override
    public synchronized OkHttpClient okHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS);
            GlobalHttpHandler handler = mModule.globalHttpHandler();
            if (handler != null) {
                builder.addInterceptor(chain -> chain.proceed(handler.onHttpRequestBefore(chain, chain.request())));
            }
            builder.addNetworkInterceptor(new RequestInterceptor(handler));
            for (Interceptor interceptor : mModule.interceptors()) {
                builder.addInterceptor(interceptor);
            }
            if (mModule.okhttpConfiguration() != null) {
                mModule.okhttpConfiguration().configOkhttp(mApplication, builder);
            }
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    private synchronized Gson gson() {
        if (mGson == null) {
            GsonBuilder builder = new GsonBuilder();
            if (mModule.gsonConfiguration() != null) {
                mModule.gsonConfiguration().configGson(mApplication, builder);
            }
            mGson = builder.create();
        }
        return mGson;
    }

    public synchronized Retrofit retrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(mModule.baseUrl())
                    .client(okHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson()))
                    .build();
        }
        return mRetrofit;
    }

    @Override
    public synchronized ImageLoader imageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mModule.imageLoaderStrategy());
        }
        return mImageLoader;
    }

    @Override
    public Cache.Factory cacheFactory() {
        return mCacheFactory;
    }
}
