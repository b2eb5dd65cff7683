/*
 * Holds every option for one image load, filled through a nested builder and read by the loader
 * strategy. The builder setters store values and return the builder so calls can chain. Many
 * alternate names, such as url, circle and errorHolder, just forward to the main setters, and a
 * few take a value and discard it. build() requires an ImageView, then the private constructor
 * copies each builder field across, including imageView and placeholder, which live in the base
 * ImageConfig. The builder defaults are center crop on, circle crop off, both caches used, normal
 * priority, no blur and a fixed mipmap as the error image.
 */
package info.quanovan.musicdownload.util;

import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.valberex.dddm.R;
import com.jess.arms.http.imageloader.ImageConfig;

public class GlideImageConfig extends ImageConfig {
    private Object loadUrl;
    private boolean isCircleCrop;
    private boolean skipMemoryCache;
    private boolean skipDiskCache;
    /**
     * The constructor overwrites this 0 with the builder's non-zero default, so an error image is
     * set unless the caller passes error(0).
     */
    private int errorRes = 0;

    /**
     * A radius of 0 means no blur, because the loader applies a blur transform only for a non-zero
     * value.
     */
    private int blurRadius = 0;
    private Priority priority = Priority.NORMAL;
    private RequestListener requestListener = null;

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public static Builder builder() {
        return new Builder();
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * A null thumbnail URL means the loader builds no thumbnail request.
     */
    private String thumbnailUrl;
    private boolean isCenterCrop;


    public int getErrorRes() {
        return errorRes;
    }

    public boolean isCenterCrop() {
        return isCenterCrop;
    }

    public boolean isCircleCrop() {
        return isCircleCrop;
    }

    public boolean isSkipDiskCache() {
        return skipDiskCache;
    }


    public Object getLoadUrl() {
        return loadUrl;
    }

    /**
     * The imageView and placeholder assignments go into fields inherited from ImageConfig, which
     * supplies their getters.
     */
    private GlideImageConfig(Builder builder) {
        this.loadUrl = builder.loadUrl;
        this.imageView = builder.imageView;
        this.placeholder = builder.placeholder;
        this.isCircleCrop = builder.isCircleCrop;
        this.skipDiskCache = builder.skipDiskCache;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.errorRes = builder.errorRes;
        this.blurRadius = builder.blurRadius;
        this.priority = builder.priority;
        this.thumbnailUrl = builder.thumbnailUrl;
        this.requestListener = builder.requestListener;
        this.isCenterCrop = builder.isCenterCrop;
    }


    public static final class Builder {
        private Object loadUrl;
        private ImageView imageView;
        private int placeholder;
        private boolean isCircleCrop = false;
        /**
         * Center crop is on unless the caller explicitly passes centerCrop(false).
         */
        private boolean isCenterCrop = true;
        private boolean skipMemoryCache = false;
        private boolean skipDiskCache = false;
        /**
         * The loader skips a value of 0, so error(0) turns off the error image.
         */
        private int errorRes = R.mipmap.logo2_foreground;
        private int blurRadius = 0;
        private Priority priority = Priority.NORMAL;
        private String thumbnailUrl;
        private RequestListener requestListener = null;

        public Builder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        /**
         * This method discards its argument and leaves the placeholder unchanged; only
         * placeholder(int) sets one.
         */
        public Builder ignored(int placeholder) {
            return this;
        }

        public Builder listener(RequestListener requestListener) {
            this.requestListener = requestListener;
            return this;
        }

        public Builder centerCrop(boolean isCenterCrop) {
            this.isCenterCrop = isCenterCrop;
            return this;
        }


        public Builder circleCrop(boolean isCircleCrop) {
            this.isCircleCrop = isCircleCrop;
            return this;
        }

        public Builder placeholder(int placeholderResId) {
            this.placeholder = placeholderResId;
            return this;
        }


        public Builder skipDiskCache(boolean skipDiskCache) {
            this.skipDiskCache = skipDiskCache;
            return this;
        }

        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Any non-zero radius turns on blurring in the loader. On API 21 and 22 the loader uses a
         * transformation that takes no radius, so this value is not used there.
         */
        public Builder blurRadius(int blurRadius) {

            this.blurRadius = blurRadius;
            return this;
        }

        /**
         * build模式创建
         */
        public GlideImageConfig build() {
            // The ImageView is the only required field. A null loadUrl is passed straight to
            // Glide.
            if (imageView == null) {
                throw new IllegalStateException("imageview is required");
            }
            return new GlideImageConfig(this);
        }

        /**
         * The private constructor means instances come only from GlideImageConfig.builder().
         */
        private Builder() {
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder load(Object loadUrl) {
            this.loadUrl = loadUrl;
            return this;
        }

        public Builder error(int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public Builder thumbnail(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }
        public Builder url(Object loadUrl) {
            return load(loadUrl);
        }

        public Builder thumbnailUrl(String thumbnailUrl) {
            return thumbnail(thumbnailUrl);
        }

        public Builder circle(boolean isCircleCrop) {
            return circleCrop(isCircleCrop);
        }

        public Builder isCircle(boolean isCircleCrop) {
            return circleCrop(isCircleCrop);
        }

        /**
         * The argument is inverted: diskCacheable(true) sets skipDiskCache to false.
         */
        public Builder diskCacheable(boolean diskCacheable) {
            return skipDiskCache(!diskCacheable);
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            return skipMemoryCache(skipMemoryCache);
        }

        public Builder setPriority(Priority priority) {
            return priority(priority);
        }

        public Builder errorResId(int errorRes) {
            return error(errorRes);
        }

        public Builder errorHolder(int errorRes) {
            return error(errorRes);
        }

        /**
         * The loader always cross-fades, so this option changes nothing.
         */
        public Builder crossFade(boolean crossFade) {
            return this;
        }

        /**
         * Like crossFade, this returns the builder unchanged.
         */
        public Builder enableCrossFade(boolean crossFade) {
            return this;
        }

        /**
         * Glide plays an animated GIF by itself, so this option changes nothing.
         */
        public Builder gif(boolean gif) {
            return this;
        }
    }
}
