/*
 * Turns a GlideImageConfig into one Glide request that loads into the config's ImageView. It
 * refuses to start when the context is null, or is an Activity that is finishing or destroyed. It
 * then maps the config flags onto RequestOptions and chains an optional thumbnail request, the
 * listener, a cross-fade transition and those options. clear has an empty body.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jess.arms.http.imageloader.BaseImageLoaderStrategy;

public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy<GlideImageConfig> {
    @Override
    public void loadImage(Context context, GlideImageConfig config) {
        if (context == null) {
            return;
        }
        // Skipping a dead Activity avoids the exception Glide.with throws for a destroyed
        // Activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            // Activity.isDestroyed exists only from API 17, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
        }
        final RequestOptions options = new RequestOptions();
        if (config.isCenterCrop()) {
            options.centerCrop();
        }
        if (config.isCircleCrop()) {
            options.circleCrop();
        }
        if (config.getBlurRadius() != 0) {
            // On API 21 and 22 only, a BlurTransformation built from the context is used, and the
            // configured radius is not passed. On other levels the library's transformation gets
            // the radius, so a radius of 15 on API 23 blurs by 15.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                options.transform(new BlurTransformation(context));
            } else {
                options.transform(new com.jess.arms.http.imageloader.glide.BlurTransformation(config.getBlurRadius()));
            }//高斯模糊
        }
        options.skipMemoryCache(config.isSkipMemoryCache());
        options.priority(config.getPriority());
        // Disk caching changes only when skipping is requested; otherwise Glide's default strategy
        // applies.
        if (config.isSkipDiskCache()) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE);

        }
        if (config.isSkipMemoryCache()) {
            options.skipMemoryCache(true);
        }
        // 0 stands for no resource, so error and placeholder are set only for non-zero ids.
        if (config.getErrorRes() != 0) {
            options.error(config.getErrorRes());
        }
        if(config.getPlaceholder() != 0){
            options.placeholder(config.getPlaceholder());
        }
        RequestBuilder<Drawable> thumbnailBuilder = null;
        // A null thumbnail builder passed to thumbnail() leaves the request without a thumbnail.
        if (config.getThumbnailUrl() != null) {
            thumbnailBuilder = Glide.with(context).load(config.getThumbnailUrl());
        }
        Glide.with(context)
                .load(config.getLoadUrl())
                .thumbnail(thumbnailBuilder)
                .listener(config.getRequestListener())
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(options)
                .into(config.getImageView())
        ;
    }

    @Override
    public void clear(Context context, GlideImageConfig config) {

    }
}
