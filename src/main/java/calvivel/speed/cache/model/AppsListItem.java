package calvivel.speed.cache.model;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

/**
 * One installed app: package, label, icon and APK size in bytes.
 */
public class AppsListItem {
    private String packageName;
    private String appName;
    private Drawable icon;
    private long size;
    public boolean checked;

    public AppsListItem(String packageName, String appName, Drawable icon, long size) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.size = size;
    }

    /**
     * The system flag is not kept: each app tab lists one kind only.
     */
    public AppsListItem(String packageName, String appName, Drawable icon, long size, boolean isSystem) {
        this(packageName, appName, icon, size);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    /**
     * Orders apps by label, ignoring case.
     */
    public static class CustomComparator implements Comparator<AppsListItem> {
        @Override
        public int compare(AppsListItem o1, AppsListItem o2) {
            return o1.appName.compareToIgnoreCase(o2.appName);
        }
    }
}
