/*
 * Helpers for a cleaner screen: listing labels of non-system apps, matching a label against a
 * fixed set, testing and counting paths, deleting files or whole trees, and opening a file picker.
 * getFolderAndFile walks a tree depth first and hands each path, children before parent, to
 * deleteFolderAndFile. That method deletes the path and, only on success, broadcasts a media-scan
 * request for it. The other methods keep no state.
 */
package calvivel.speed.cache.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryUtil {

    /**
     * Collects the label of each installed package whose flags lack FLAG_SYSTEM, in the order the
     * package manager returns them; two apps with the same label give two equal entries.
     */
    public static ArrayList<String> getAppUser(Activity activity) {
        ArrayList<String> app = new ArrayList<>();
        List<PackageInfo> packList = activity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packList.size(); i++) {
            PackageInfo PackInfo = packList.get(i);
            if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String name = PackInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                app.add(name);
            }
        }
        return app;
    }

    /**
     * Exact, case-sensitive match against four fixed labels; a null name throws
     * NullPointerException.
     */
    public static boolean checkAppHistory(String appName) {
        return appName.compareTo("Zalo") == 0 || appName.compareTo("Zing MP3") == 0 || appName.compareTo("Viber") == 0
                || appName.compareTo("WhatsApp") == 0;
    }

    public static boolean checkFolder(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns 0 when the path is missing or is a plain file, because child starts as an empty
     * array, and when the directory cannot be listed.
     */
    public static int countFileChid(String path) {
        String[] child = {};
        File file = new File(path);
        if (file.isDirectory()) {
            child = file.list();
        }
        return child == null ? 0 : child.length;
    }

    /**
     * True when no box is checked, including a call with no arguments, since the loop then never
     * runs.
     */
    public static boolean isNotCheck(CheckBox... cb) {
        for (CheckBox checkBox : cb) {
            if (checkBox.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * File.delete removes only a file or an empty directory, so a non-empty directory stays and
     * nothing is broadcast.
     */
    @SuppressWarnings("deprecation")
    public static void deleteFolderAndFile(Activity activity, String path) {
        File file = new File(path);
        boolean success = file.delete();
        if (success) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(path))));
            }
        }
    }

    /**
     * Deletes children first so each directory is empty by the time its own delete runs; for "a"
     * holding "b" and "c" the order is a/b with its subtree, a/c, then a. A child that stays makes
     * its parent's delete fail too.
     */
    public static void getFolderAndFile(Activity activity, String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            String[] child = file.list();
            for (int i = 0; child != null && i < child.length; i++) {
                getFolderAndFile(activity, path + "/" + child[i]);
            }
        }
        deleteFolderAndFile(activity, path);
    }

    public static void openPathFolder(Activity context, String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // The path is relative to the external storage root, so "Music" becomes
            // "<root>/Music/"; any exception, such as no app to handle the intent, is swallowed.
            Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/" + path + "/");
            intent.setDataAndType(uri, "file/*");
            context.startActivity(intent);
        } catch (Exception e) {}
    }
}
