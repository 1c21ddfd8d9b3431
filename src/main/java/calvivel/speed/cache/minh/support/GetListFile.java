package calvivel.speed.cache.minh.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import calvivel.speed.cache.minh.apk.ApkListItem;
import calvivel.speed.cache.minh.image.ImageItem;
import calvivel.speed.cache.utils.DateUtil;
import calvivel.speed.cache.utils.StorageUtil;

/**
 * Walks external storage and sorts its files by extension into images, videos, music, documents
 * and APKs. Sizes are in bytes; files of any other extension belong to none of them.
 */
public class GetListFile {
    public static final String[] IMAGE = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    public static final String[] VIDEO = {".mp4", ".3gp", ".mkv", ".avi", ".mov", ".webm"};
    public static final String[] MUSIC = {".mp3", ".wav", ".ogg", ".m4a", ".aac", ".flac", ".amr"};
    public static final String[] TEXT = {".txt", ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx"};
    public static final String[] APK = {".apk"};

    /**
     * Every file under external storage whose name ends with one of the extensions, in any case.
     */
    public static ArrayList<File> getFiles(String[] extensions) {
        ArrayList<File> files = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), extensions, files);
        return files;
    }

    private static void walk(File dir, String[] extensions, ArrayList<File> files) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File file : list) {
            if (file.isDirectory()) {
                walk(file, extensions, files);
            } else {
                String name = file.getName().toLowerCase(Locale.US);
                for (String extension : extensions) {
                    if (name.endsWith(extension)) {
                        files.add(file);
                        break;
                    }
                }
            }
        }
    }

    public static long sizeOf(ArrayList<File> files) {
        long size = 0;
        for (File file : files) size += file.length();
        return size;
    }

    public static int getApkCount(Context context) { return getFiles(APK).size(); }

    public static long getApkSize(Context context) { return sizeOf(getFiles(APK)); }

    public static int getVideoCount(Context context) { return getFiles(VIDEO).size(); }

    public static String getVideosSize(Context context) { return StorageUtil.convertStorage(getVideoSize(context)); }

    public static long getVideoSize(Context context) { return sizeOf(getFiles(VIDEO)); }

    public static long getImageSize(Context context) { return sizeOf(getFiles(IMAGE)); }

    public static int getMusicCount(Context context) { return getFiles(MUSIC).size(); }

    public static long getMusicSize(Context context) { return sizeOf(getFiles(MUSIC)); }

    public static int getTextCount(Context context) { return getFiles(TEXT).size(); }

    public static long getTextSize(Context context) { return sizeOf(getFiles(TEXT)); }

    /**
     * The images, each with its date, the file path as thumbnail, size, folder, name and path.
     */
    public static ArrayList<ImageItem> getImage(Context context) {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (File file : getFiles(IMAGE)) {
            images.add(new ImageItem(file.lastModified(), DateUtil.getDetailDate(file.lastModified()),
                    file.getPath(), file.length(), file.getParent(), file.getName(), file.getPath()));
        }
        return images;
    }

    /**
     * The folder a path lies in.
     */
    public static String getPathSD(String path) {
        return new File(path).getParent();
    }

    /**
     * The APK files. Package, version and icon come from the archive when the package manager can
     * read it, else the package is the file name; installed means that package is installed.
     */
    public static ArrayList<ApkListItem> getListApk(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<ApkListItem> apks = new ArrayList<>();
        for (File file : getFiles(APK)) {
            String packageName = file.getName();
            int versionCode = 0;
            String versionName = "";
            Drawable icon = pm.getDefaultActivityIcon();
            PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
            if (info != null) {
                packageName = info.packageName;
                versionCode = info.versionCode;
                versionName = info.versionName;
                // The icon is read from the archive only once its paths point at the file.
                info.applicationInfo.sourceDir = file.getPath();
                info.applicationInfo.publicSourceDir = file.getPath();
                icon = info.applicationInfo.loadIcon(pm);
            }
            boolean installed;
            try {
                pm.getPackageInfo(packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            apks.add(new ApkListItem(icon, file.getName(), file.getPath(), packageName,
                    versionCode, versionName, file.length(), installed));
        }
        return apks;
    }

    /**
     * How many items are marked for deletion.
     */
    public static int checkTrue(ArrayList<ApkListItem> list) {
        int count = 0;
        for (ApkListItem item : list) {
            if (item.ismCheckDelete()) count++;
        }
        return count;
    }
}
