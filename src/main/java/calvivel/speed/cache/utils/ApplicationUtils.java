/*
 * Mostly static helpers around the PackageManager and system settings. They list launcher apps,
 * check install and system status, launch or uninstall a package, read the default input method
 * and copy an installed APK to external storage. Each method takes a Context and queries the
 * system directly, so they share no state and can be called in any order.
 */
package calvivel.speed.cache.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;

import calvivel.speed.cache.model.Apps;

public class ApplicationUtils {
    /**
     * Resolves the activities that handle MAIN with the LAUNCHER category, shuffles them and keeps
     * at most 30. For example, 45 matches yield 30 random apps, and 12 matches yield all 12 in
     * random order. Each entry carries the label and icon loaded from the package manager, plus
     * two false flags.
     */
    public static ArrayList<Apps> getAllApps(Context mContext) {
        int number;
        ArrayList<Apps> apps = new ArrayList<>();
        PackageManager pm = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> allApps = mContext.getPackageManager().queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
        if (allApps.size() <= 30) {
            number = allApps.size();
        } else {
            number = 30;
        }
        // Shuffling before the cut means a different set of 30 can be kept on each call when more
        // apps are installed.
        Collections.shuffle(allApps);
        for (int i = 0; i < number; i++) {
            ResolveInfo resolveInfo = allApps.get(i);
            String nameApp = resolveInfo.loadLabel(pm).toString();
            String packageNameApp = resolveInfo.activityInfo.packageName;
            Apps appsInfo = new Apps(nameApp, packageNameApp, resolveInfo.loadIcon(pm), false, false);
            apps.add(appsInfo);
        }
        return apps;
    }

    /**
     * Walks the installed packages with their requested permissions and counts those that ask for
     * any permission whose name contains RECEIVE_BOOT_COMPLETED.
     */
    public static ArrayList<Apps> getAppHasBootComplete(Context context) {
        ArrayList<Apps> apps = new ArrayList<Apps>();
        int count = 0;
        List<PackageInfo> appinstall = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
        Log.e("...", appinstall.toString());
        for (PackageInfo packageInfo : appinstall) {
            // packages that request no permissions have a null array
            if (packageInfo.requestedPermissions == null) {
                continue;
            }
            int length = packageInfo.requestedPermissions.length;
            for (int i = 0; i < length; i++) {
                if (packageInfo.requestedPermissions[i].contains("RECEIVE_BOOT_COMPLETED")) {
                    count++;
                    // Breaking here counts each package once, even if several of its permission
                    // strings match.
                    break;
                }
            }
        }
        return apps;
    }

    public static void deleteApp(Context context, String packegaName) {
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packegaName)));
    }


    /**
     * True when the package's ApplicationInfo has FLAG_SYSTEM set; any lookup failure, including
     * an unknown package name, reports false.
     */
    public static boolean isSystemPackage(Context context, String packageName) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Falls back to "(unknown)" when the package is not found; flag is passed straight through to
     * getApplicationInfo.
     */
    private String getApplicationName(Context context, String data, int flag) {
        final PackageManager pckManager = context.getPackageManager();
        ApplicationInfo applicationInformation = null;
        try {
            applicationInformation = pckManager.getApplicationInfo(data, flag);
        } catch (final PackageManager.NameNotFoundException e) {
            /* do nothing */
        }
        return (String) (applicationInformation != null ? pckManager.getApplicationLabel(applicationInformation) : "(unknown)");

    }

    /**
     * Any exception while resolving or starting the launch intent is shown to the user as a toast
     * instead of propagating.
     */
    public static void openPackageName(Context context, String packageaName) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageaName);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Can't launch this app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Installation is decided solely by whether getPackageInfo throws NameNotFoundException.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first installed package whose lowercased name contains "calcul", in the order
     * getInstalledPackages gives, or null when none matches.
     */
    public static String getPackageCaculator(Context context) {
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : packs) {
            if (pi.packageName.toLowerCase().contains("calcul")) {
                return pi.packageName;
            }
        }
        return null;
    }

    public static String getDefaultIME(Context context) {
        String IME = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // DEFAULT_INPUT_METHOD holds a component name of the form package/class, so the text
        // before the first slash is the package name.
        String packagaName = IME.substring(0, IME.indexOf("/"));
        return packagaName;
    }

    /**
     * Copies the package's installed APK from its sourceDir into a CalviVel folder on external
     * storage, names it after the package and returns that path. Any failure while copying sets
     * the result to null.
     */
    public static String backupApk(String packageName, Activity context) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CalviVel/"+packageName+".apk";
        InputStream fis = null;
        OutputStream fos = null;
        long len = 0;
        long copied = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            File input = new File(packageInfo.applicationInfo.sourceDir);
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CalviVel/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File output = new File(dir, packageName + ".apk");
            // An existing backup is deleted first, so the copy starts from an empty file.
            if (output.exists()) {
                output.delete();
            }
            try {
                fis = new FileInputStream(packageInfo.applicationInfo.sourceDir);
                len = input.length();
                fos = new FileOutputStream(output);
                byte[] buffer = new byte[1024];
                int count;
                try {
                    // Copies in 1024-byte blocks, and copied tracks the bytes written so it can be
                    // logged next to the source length. For example, a 2,500-byte APK takes three
                    // reads of 1024, 1024 and 452 bytes.
                    while ((count = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                        copied = copied + count;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    path = null;
                }
            } catch (Exception e) {
                Log.e(packageName, e.toString());
                path = null;
            } finally {
                // Both streams are closed here whether or not copying failed; a close error is
                // ignored and leaves path unchanged.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ee) {
                    /* close exceptions... */
                }
            }
        }    catch(Exception e){
            Log.e(packageName, e.toString());
            path = null;
        }
        Log.e("...........", copied + " " + len+"");
        return path;
    }
    /**
     * Uses the same 1024-byte block copy as backupApk, without closing either stream.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

}
