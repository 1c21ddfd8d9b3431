package calvivel.speed.cache.model;

import android.graphics.drawable.Drawable;

public class Apps {
    private String appName;
    private String packageName;
    private Drawable appIcon;
    private boolean checked;
    private boolean system;

    public Apps(String appName, String packageName, Drawable appIcon, boolean checked, boolean system) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
        this.checked = checked;
        this.system = system;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
