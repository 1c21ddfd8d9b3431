package calvivel.speed.cache.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Debug;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import calvivel.speed.cache.bn.AppProcessInfo;

/**
 * Bound service that lists the running app processes and stops them. Callbacks run on the main
 * thread; whitelisted packages and this app are never listed or stopped.
 */
public class CleanRamService extends Service {
    private final ProcessServiceBinder mBinder = new ProcessServiceBinder();
    private OnPeocessActionListener mOnActionListener;
    private ActivityManager mActivityManager;
    private PackageManager mPackageManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        mPackageManager = getPackageManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnPeocessActionListener listener) {
        mOnActionListener = listener;
    }

    public void scanRunProcess() {
        new TaskScan().execute();
    }

    /**
     * Stops every non-system process found by a fresh scan.
     */
    public void cleanAllProcess() {
        new TaskClean(null).execute();
    }

    public void cleanProcess(List<AppProcessInfo> processes) {
        new TaskClean(processes).execute();
    }

    /**
     * One item per running process. memory is the process's PSS in bytes, 0 when the system gives
     * no figure.
     */
    private List<AppProcessInfo> getRunningProcesses(TaskScan task) {
        List<AppProcessInfo> list = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        if (processes == null) {
            return list;
        }
        List<String> whiteList = Arrays.asList(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("white_list", "").split(";"));
        for (int i = 0; i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            String packageName = process.pkgList != null && process.pkgList.length > 0
                    ? process.pkgList[0] : process.processName.split(":")[0];
            if (task != null) {
                task.progress(i + 1, processes.size());
            }
            if (packageName.equals(getPackageName()) || whiteList.contains(packageName)) {
                continue;
            }
            AppProcessInfo info = new AppProcessInfo();
            info.packetName = packageName;
            info.processName = process.processName;
            try {
                ApplicationInfo app = mPackageManager.getApplicationInfo(packageName, 0);
                info.appName = app.loadLabel(mPackageManager).toString();
                info.icon = app.loadIcon(mPackageManager);
                info.isSystem = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // a process with no package behind it belongs to the system
                info.appName = process.processName;
                info.isSystem = true;
            }
            Debug.MemoryInfo[] memory = mActivityManager.getProcessMemoryInfo(new int[]{process.pid});
            if (memory != null && memory.length > 0 && memory[0] != null) {
                info.memory = memory[0].getTotalPss() * 1024L;
            }
            list.add(info);
        }
        return list;
    }

    private class TaskScan extends AsyncTask<Void, Integer, List<AppProcessInfo>> {
        @Override
        protected void onPreExecute() {
            if (mOnActionListener != null) {
                mOnActionListener.onScanStarted(CleanRamService.this);
            }
        }

        @Override
        protected List<AppProcessInfo> doInBackground(Void... params) {
            return getRunningProcesses(this);
        }

        void progress(int current, int max) {
            publishProgress(current, max);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mOnActionListener != null) {
                mOnActionListener.onScanProgressUpdated(CleanRamService.this, values[0], values[1]);
            }
        }

        @Override
        protected void onPostExecute(List<AppProcessInfo> result) {
            if (mOnActionListener != null) {
                mOnActionListener.onScanCompleted(CleanRamService.this, result);
            }
        }
    }

    private class TaskClean extends AsyncTask<Void, Void, Long> {
        private List<AppProcessInfo> mProcesses;

        TaskClean(List<AppProcessInfo> processes) {
            mProcesses = processes;
        }

        @Override
        protected void onPreExecute() {
            if (mOnActionListener != null) {
                mOnActionListener.onCleanStarted(CleanRamService.this);
            }
        }

        @Override
        protected Long doInBackground(Void... params) {
            List<AppProcessInfo> processes = mProcesses;
            if (processes == null) {
                processes = new ArrayList<>();
                for (AppProcessInfo info : getRunningProcesses(null)) {
                    if (!info.isSystem) {
                        processes.add(info);
                    }
                }
            }
            long freed = 0;
            for (AppProcessInfo info : processes) {
                mActivityManager.killBackgroundProcesses(info.packetName);
                freed += info.memory;
            }
            PreferenceManager.getDefaultSharedPreferences(CleanRamService.this).edit()
                    .putLong("time_last_clean", System.currentTimeMillis()).commit();
            return freed;
        }

        @Override
        protected void onPostExecute(Long freed) {
            if (mOnActionListener != null) {
                mOnActionListener.onCleanCompleted(CleanRamService.this, freed);
            }
        }
    }

    public class ProcessServiceBinder extends Binder {
        public CleanRamService getService() {
            return CleanRamService.this;
        }
    }

    public interface OnPeocessActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List<AppProcessInfo> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }
}
