package calvivel.speed.cache.minh.support;

import android.app.Activity;

/**
 * Kept by ImageAdapter but never used: its thumbnails are loaded with Glide.
 */
public class ImageLoaders {
    public ImageLoaders(Activity context, Object options) {
    }
}
