/*
 * Builds a Fresco image pipeline that fetches over a client derived from the app's OkHttpClient,
 * with an interceptor that sets the given headers on every image request. create wraps that
 * pipeline in a helper, and getLoader hands it out.
 */
package info.quanovan.musicdownload.image;

import android.content.Context;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.jess.arms.utils.ArmsUtils;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Fresco 的图片管线, 用应用的 OkHttpClient 取图, 每个请求都带上给定的请求头 (如漫画站要的 Referer)。
 */
public class ImageRequestHelper {

    private final ImagePipeline loader;

    /**
     * Private, so instances come only from create.
     */
    private ImageRequestHelper(ImagePipeline loader) {
        this.loader = loader;
    }

    /**
     * downsample: 大图按显示大小缩小后再解码
     */
    public static ImagePipelineFactory getImagePipelineFactory(Context context, Headers headers, boolean downsample) {
        // newBuilder derives a separate client from the app-wide one, so the interceptor is added
        // only here and the shared client's own requests keep their headers.
        OkHttpClient client = ArmsUtils.obtainAppComponentFromContext(context).okHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    for (int i = 0; i < headers.size(); i++) {
                        // header() replaces any value already set under that name, so these
                        // headers override the request's own; a name given twice in headers ends
                        // with its last value.
                        builder.header(headers.name(i), headers.value(i));
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        // Each call builds a new factory, so each helper holds its own pipeline instead of sharing
        // Fresco's default one.
        return new ImagePipelineFactory(OkHttpImagePipelineConfigFactory.newBuilder(context, client)
                .setDownsampleEnabled(downsample)
                .build());
    }

    public static ImageRequestHelper create(Context context, Headers headers, boolean downsample) {
        return new ImageRequestHelper(getImagePipelineFactory(context, headers, downsample).getImagePipeline());
    }

    public ImagePipeline getLoader() {
        return loader;
    }
}
