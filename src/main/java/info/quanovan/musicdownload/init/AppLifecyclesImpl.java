/*
 * Runs application-wide setup at process start. It installs MultiDex, initializes networking,
 * image loading, toasts and the user store, then makes ExoPlayer the video engine, with an
 * interceptor that builds each media source itself. Every source gets a new OkHttp data source
 * factory over the app's shared OkHttpClient. URLs matching an HLS pattern get an HLS source,
 * sometimes with a Referer header, and all others get a progressive extractor source. It then
 * replaces the default uncaught-exception handler and the RxJava error handler so that certain
 * known failures are dropped instead of crashing. RetrofitClient.init runs first and
 * RetrofitClient.setup runs last.
 */
package info.quanovan.musicdownload.init;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.utils.ThirdViewUtil;
import com.jess.arms.utils.ArmsUtils;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import info.quanovan.musicdownload.util.storage.AgreementHelper;
import info.quanovan.musicdownload.util.UserAgentProvider;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.storage.UserManager;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoSourceManager;

public class AppLifecyclesImpl implements AppLifecycles {
    @Override
    public void attachBaseContext(Context base) {
        // This must happen in attachBaseContext, before any class from a secondary dex file is
        // loaded.
        MultiDex.install(base);
    }

    @Override
    public void onCreate(Application application) {
        ThirdViewUtil.USE_AUTOLAYOUT = 0;
        RetrofitClient.init(application);
        Fresco.initialize(application);
        ToastUtils.init(application);

        // The agreement is shown only when AgreementHelper reports that it is needed.
        if (AgreementHelper.shouldShow()) {
            AgreementHelper.show(application);
        }
        initLogger();
        UserManager.init();

        // 全局设置基础 EXO 播放内核
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        // The lambda runs once per playback URL and builds a fresh factory each time, so a Referer
        // set below stays with that one source and does not carry over to other URLs.
        ExoSourceManager.setExoMediaSourceInterceptListener((originalUrl, uri, isPreview, isCached, cacheFile) -> {
            OkHttpDataSourceFactory okHttpDataSourceFactory = new OkHttpDataSourceFactory(ArmsUtils
                    .obtainAppComponentFromContext(application)
                    .okHttpClient(), UserAgentProvider.getUserAgent());

            // A URL containing m3u8 anywhere, or starting with one of these fixed prefixes, is
            // treated as HLS; everything else falls through to the extractor source.
            if (originalUrl.contains("m3u8")
                    || originalUrl.startsWith("http://app.1yy0.com/parse/vod_upload.php")
                    || originalUrl.startsWith("http://play.g3proxy.lecloud.com/vod")
                    || originalUrl.startsWith("http://203.0.113.10:8899/ts.php?")
                    || originalUrl.startsWith("http://v.jialingmm.net/ts.php?sign=")
                    || originalUrl.startsWith("http://tup.yhdm.io/video_m.php?")
            ) {
                // This host is not among the listed prefixes, so such a URL reaches this check
                // only if it also contains m3u8.
                if (originalUrl.startsWith("http://m1.1yy0.com")) {
                    // Takes the text between the first '=' and the next '&'; for example,
                    // "a=xyz&b=1" gives "xyz". If there is no '&' after the '=', the rest is taken.
                    int start = originalUrl.indexOf("=") + 1;
                    // If the URL has no '=', indexOf returns -1 and start becomes 0, so the
                    // extracted text runs from the start of the URL to the first '&'.
                    int end = originalUrl.indexOf("&", start);
                    String realPath = originalUrl.substring(
                            start
                            , end < 0 ? originalUrl.length() : end
                    );
                    okHttpDataSourceFactory.getDefaultRequestProperties()
                            .set("Referer", "http://m1.1yy0.com//play.php?url=" + realPath);

                } else if (originalUrl.startsWith("https://pcvideoaliyun.titan.mgtv.com")) {
                    okHttpDataSourceFactory.getDefaultRequestProperties()
                            .set("Referer", "https://m.pianku.me/py/lNmNilWa1kzZ_2.html");
                }
                return new HlsMediaSource.Factory(
                        okHttpDataSourceFactory
                ).createMediaSource(Uri.parse(originalUrl));
            }
            return new ExtractorMediaSource.Factory(okHttpDataSourceFactory
            ).createMediaSource(Uri.parse(originalUrl));
        });
        try {
            // A failure while installing the handlers is only printed, so RetrofitClient.setup
            // still runs.
            handleGMS70416429();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RetrofitClient.setup(application);
    }

    /**
     * The handler that was in place before this class replaced it; exceptions that no filter
     * matches are passed on to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;
    /**
     * Id of the thread that ran onCreate, which Android runs on the main thread. Most filters
     * below drop exceptions only when they come from other threads.
     */
    private long mUIThreadId;

    private void handleGMS70416429() throws Exception {
        // Setup handler for uncaught exceptions.
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        mUIThreadId = Thread.currentThread().getId();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {

            // Dropped only off the main thread, when the top stack frame mentions
            // com.google.android.gms and the message contains this text.
            if (e != null && thread.getId() != mUIThreadId && e.getStackTrace() != null
                    && e.getStackTrace().length > 0
                    && e.getStackTrace()[0].toString().contains("com.google.android.gms")
                    && e.getMessage() != null && e.getMessage()
                    .contains("Results have already been set")) {
                return;
            }

            if (e != null && thread.getId() != mUIThreadId
                    && e.getStackTrace() != null && e.getStackTrace().length > 0
                    && e.getMessage() != null && e.getMessage().contains("buffer size <= 0")) {
                return;
            }

            // This filter has no thread check, so a matching exception is dropped on the main
            // thread as well.
            if (e != null && e.getStackTrace() != null && e.getStackTrace().length > 0
                    && e.getMessage() != null
                    && e.getMessage().contains("com.qq.e.comm.plugin.model.PreloadAdInfo.v()")) {
                return;
            }

            if (e != null && thread.getId() != mUIThreadId
                    && e.getStackTrace() != null && e.getStackTrace().length > 0
                    && e.getMessage() != null && e.getMessage()
                    .contains("UndeliverableException: java.util.concurrent.TimeoutException")) {
                return;
            }

            // If no earlier handler existed, unmatched exceptions are also dropped silently.
            if (null != mDefaultExceptionHandler) {
                mDefaultExceptionHandler.uncaughtException(thread, e);
            }
        });
        // Setup handler for unhandled RxJava errors.
        RxJavaPlugins.setErrorHandler(e -> {
            // Unwraps one level so the checks below see the underlying error. A null cause matches
            // no branch and is dropped.
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            if ((e instanceof IOException)
                    || (e instanceof SocketException)
                    || (e instanceof HttpException)
                    || (e instanceof UnknownHostException)
            ) {
                // ignore
                return;
            } else if (e instanceof InterruptedException) {
                // ignore
                return;
            } else if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                // Programming errors are passed to the current thread's uncaught handler instead
                // of being ignored. Any type not listed in these branches falls through and is
                // dropped.
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                return;
            } else if (e instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(
                        Thread.currentThread(), e);
                return;
            }
        });
    }


    @Override
    public void onTerminate(Application application) {

    }

    private void initLogger() {
    }
}
