package calvivel.speed.cache.minh.support;

import android.content.Context;

import java.util.ArrayList;

import calvivel.speed.cache.minh.apk.ApkListItem;
import calvivel.speed.cache.minh.image.ImageItem;

public class GetListFile {
    public static int getApkCount(Context context) { return 0; }
    public static long getApkSize(Context context) { return 0; }
    public static int getVideoCount(Context context) { return 0; }
    public static String getVideosSize(Context context) { return "0 B"; }
    public static long getVideoSize(Context context) { return 0; }
    public static ArrayList<ImageItem> getImage(Context context) { return new ArrayList<>(); }
    public static long getImageSize(Context context) { return 0; }
    public static int getMusicCount(Context context) { return 0; }
    public static long getMusicSize(Context context) { return 0; }
    public static int getTextCount(Context context) { return 0; }
    public static long getTextSize(Context context) { return 0; }
    public static String getPathSD(String path) { return path; }
    public static ArrayList<ApkListItem> getListApk(Context context) { return new ArrayList<>(); }
    public static int checkTrue(ArrayList<ApkListItem> list) { return 0; }
}
