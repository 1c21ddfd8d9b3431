/*
 * Lists installed packages split by the FLAG_SYSTEM bit: getAppUser returns those without it and
 * getAppSystem those with it. Each package becomes an AppsListItem with package name, label, icon,
 * APK size and a system marker, and the list is sorted with AppsListItem.CustomComparator. The two
 * methods differ only in the flag test and the boolean passed to each item.
 */
package calvivel.speed.cache.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import calvivel.speed.cache.model.AppsListItem;

public class GetListApp {

    /**
     * TargetApi only suppresses lint API-level warnings for this method and adds no runtime
     * version check.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static ArrayList<AppsListItem> getAppUser(Activity context) {
        ArrayList<AppsListItem> arrayApps = new ArrayList<AppsListItem>();
        List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packList.size(); i++) {
            PackageInfo PackInfo = packList.get(i);
            if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String appName = PackInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                String packageName = PackInfo.packageName;
                Drawable icon = PackInfo.applicationInfo.loadIcon(context.getPackageManager());
                File file = new File(PackInfo.applicationInfo.publicSourceDir);
                // The size is the APK file length in bytes, cast to int. A missing file gives 0,
                // and lengths above Integer.MAX_VALUE keep only their low 32 bits.
                int size = (int) file.length();
                AppsListItem apps = new AppsListItem(packageName, appName, icon, size, false);
                arrayApps.add(apps);
            }
        }
        // Sorting runs after filtering, so the final order depends only on CustomComparator and
        // not on PackageManager's listing order.
        Collections.sort(arrayApps, new AppsListItem.CustomComparator());
        return arrayApps;
    }

    public static ArrayList<AppsListItem> getAppSystem(Activity context) {
        ArrayList<AppsListItem> arrayApps = new ArrayList<AppsListItem>();
        List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packList.size(); i++) {
            PackageInfo PackInfo = packList.get(i);
            if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                String appName = PackInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                String packageName = PackInfo.packageName;
                Drawable icon = PackInfo.applicationInfo.loadIcon(context.getPackageManager());
                File file = new File(PackInfo.applicationInfo.publicSourceDir);
                int size = (int) file.length();
                // true marks the item as a system app, matching the flag test above, while
                // getAppUser passes false.
                AppsListItem apps = new AppsListItem(packageName, appName, icon, size, true);
                arrayApps.add(apps);
            }

        }
        Collections.sort(arrayApps, new AppsListItem.CustomComparator());
        return arrayApps;
    }

}
