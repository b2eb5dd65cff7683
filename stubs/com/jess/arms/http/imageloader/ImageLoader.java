// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.http.imageloader;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * Hands each image load to the configured BaseImageLoaderStrategy.
 */
public final class ImageLoader {
    private BaseImageLoaderStrategy mStrategy;

    public ImageLoader(@Nullable BaseImageLoaderStrategy strategy) {
        mStrategy = strategy;
    }

    @SuppressWarnings("unchecked")
    public <T extends ImageConfig> void loadImage(Context context, T config) {
        checkStrategy();
        mStrategy.loadImage(context, config);
    }

    @SuppressWarnings("unchecked")
    public <T extends ImageConfig> void clear(Context context, T config) {
        checkStrategy();
        mStrategy.clear(context, config);
    }

    private void checkStrategy() {
        if (mStrategy == null) {
            throw new IllegalStateException("No image loader strategy: set one with GlobalConfigModule.Builder.imageLoaderStrategy");
        }
    }
}
