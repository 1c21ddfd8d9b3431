/*
 * Builds AppsListItem entries from the package manager. One pass over all installed packages keeps
 * the packages without the system flag, another keeps those with it, and a third method looks up a
 * single package by name. The two list methods append to the caller's list and return that same
 * list, so calling both with one list gives user and system apps together. Each item carries the
 * package name, label, icon and the byte length of the package file; the single lookup reports
 * size zero.
 */
package calvivel.speed.cache.minh.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.model.AppsListItem;

public class GetListApp {
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static ArrayList<AppsListItem> getAppUser(ArrayList<AppsListItem> arrayApps, Activity activity){
        List<PackageInfo> packList = activity.getPackageManager().getInstalledPackages(0);
        for (int i=0; i < packList.size(); i++) {
            PackageInfo PackInfo = packList.get(i);
            // FLAG_SYSTEM is bit 0, so the masked value is either 1 or 0, and this keeps only
            // packages without the system flag.
            if (!((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)) {
                String appName = PackInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                String packageName = PackInfo.packageName;
                Drawable icon = PackInfo.applicationInfo.loadIcon(activity.getPackageManager());
                File file = new File(PackInfo.applicationInfo.publicSourceDir);
                // Size is the byte length of the installed package file at publicSourceDir,
                // narrowed to int before it reaches AppsListItem.
                int size = (int) file.length();
                AppsListItem apps = new AppsListItem(packageName, appName, icon, size);
                arrayApps.add(apps);
            }
        }
        return arrayApps;
    }

    /**
     * Returns null for a null or empty name. It also returns null when no package has that name,
     * after showing a short toast.
     */
    public static AppsListItem getAppInfo(Context context, String packetName) {
        try {
            if (packetName!=null&&!packetName.equals("")) {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(packetName, 0);
                Drawable icon = packageManager.getApplicationIcon(app);
                String name = packageManager.getApplicationLabel(app).toString();
                return new AppsListItem(packetName, name, icon, 0L);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Toast toast = Toast.makeText(context, "error in getting icon", Toast.LENGTH_SHORT);
            toast.show();
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<AppsListItem> getAppSystem(ArrayList<AppsListItem> arrayApps, Activity activity){
        List<PackageInfo> packList = activity.getPackageManager().getInstalledPackages(0);
        for (int i=0; i < packList.size(); i++) {
            PackageInfo PackInfo = packList.get(i);
            // This is the opposite filter to getAppUser: any package with the system bit set is
            // kept.
            if (((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                String appName = PackInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                String packageName = PackInfo.packageName;
                Drawable icon = PackInfo.applicationInfo.loadIcon(activity.getPackageManager());
                File file = new File(PackInfo.applicationInfo.publicSourceDir);
                int size = (int) file.length();
                AppsListItem apps = new AppsListItem(packageName, appName, icon, size);
                arrayApps.add(apps);
            }
        }

        return arrayApps;
    }


}
