// Stand-in for MVPArms (not served here): only the members the app calls.
package com.jess.arms.http.imageloader;

import android.widget.ImageView;

/**
 * Base of the options of one image load; each BaseImageLoaderStrategy has its own subclass.
 */
public class ImageConfig {
    protected ImageView imageView;
    protected int placeholder;

    public ImageView getImageView() {
        return imageView;
    }

    public int getPlaceholder() {
        return placeholder;
    }
}
