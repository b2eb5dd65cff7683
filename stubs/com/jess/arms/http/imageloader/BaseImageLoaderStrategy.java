// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.http.imageloader;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * How images are loaded; set with GlobalConfigModule.Builder.imageLoaderStrategy.
 */
public interface BaseImageLoaderStrategy<T extends ImageConfig> {
    void loadImage(@Nullable Context ctx, @Nullable T config);

    void clear(@Nullable Context ctx, @Nullable T config);
}
