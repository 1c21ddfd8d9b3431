package calvivel.speed.cache;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calvivel.speed.cache.service.CleanRamService;

/** The phone of the tests: running apps with their memory, installed packages, 4 GB RAM with 1 GB free. */
public class TestDevice {
    public static final List<String> killed = new ArrayList<>();
    private static final Map<Integer, Integer> pssKb = new HashMap<>();
    private static final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

    /** Robolectric answers getProcessMemoryInfo with null and keeps only the last kill. */
    @Implements(ActivityManager.class)
    public static class ActivityManagerShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = pssKb.getOrDefault(pids[0], 0);
            return new Debug.MemoryInfo[]{info};
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    /** Clears the device, runs AsyncTasks inline and keeps MainActivity off the network. */
    public static void reset() {
        killed.clear();
        pssKb.clear();
        processes.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs().edit().putLong("last_time_request_status_event", System.currentTimeMillis()).commit();
    }

    /** An app's package, labelled and flagged system or not, to install. */
    public static PackageInfo packageOf(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        return info;
    }

    /** A running process; label null installs no package for it (none, or this app's own). */
    public static void run(int pid, String pkg, String label, boolean system, int memoryKb) throws Exception {
        processes.add(new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg}));
        pssKb.put(pid, memoryKb);
        if (label == null) {
            return;
        }
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(packageOf(pkg, label, system));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Hands the processes and memory to the host and answers binds to CleanRamService; unbinding
     * calls no onServiceDisconnected, as on Android.
     */
    public static void start() {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(am).setMemoryInfo(memory);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), CleanRamService.class),
                Robolectric.setupService(CleanRamService.class).onBind(null));
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }
}
