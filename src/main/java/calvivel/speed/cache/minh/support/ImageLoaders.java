package calvivel.speed.cache.minh.support;

import android.app.Activity;

public class ImageLoaders {
    public ImageLoaders(Activity context, Object options) {
    }
}
