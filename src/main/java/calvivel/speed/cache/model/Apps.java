package calvivel.speed.cache.model;

import android.graphics.drawable.Drawable;

public class Apps {
    private Drawable appIcon;

    /**
     * Only the icon is kept: the one-tap clean animation shows it.
     */
    public Apps(String appName, String packageName, Drawable appIcon, boolean checked, boolean system) {
        this.appIcon = appIcon;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
