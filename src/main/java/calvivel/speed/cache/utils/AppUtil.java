package calvivel.speed.cache.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * RAM figures in bytes, from ActivityManager.MemoryInfo.
 */
public class AppUtil {
    public static long getAvailMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }
}
