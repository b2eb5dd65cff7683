/*
 * A Glide transformation that blurs by scaling the image down by a factor of 8 and back up to its
 * original size, with bilinear filtering smoothing away detail. The cache key, equals and hashCode
 * depend only on a fixed ID, so Glide treats all instances as the same transformation.
 */
package info.quanovan.musicdownload.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 高斯模糊的替代 (API 21–22 用): 先缩小再放大, 得到模糊的图片。
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "info.quanovan.musicdownload.util.BlurTransformation";
    private static final int SAMPLING = 8;

    public BlurTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division with a floor of 1: an 800×600 image shrinks to 100×75, and a 5×5 image
        // would give 0, so it is clamped to 1×1.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        // Scales back to the source size rather than outWidth and outHeight, so the result keeps
        // the input's dimensions.
        return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The same bytes for every instance, so Glide's disk cache reuses blurred results across
        // instances. This must change if the blur ever gets parameters.
        messageDigest.update(ID.getBytes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
