package calvivel.speed.cache.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

import calvivel.speed.cache.bn.AppProcessInfo;

public class CleanRamService extends Service {
    private final ProcessServiceBinder mBinder = new ProcessServiceBinder();
    private OnPeocessActionListener mOnActionListener;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnPeocessActionListener listener) {
        mOnActionListener = listener;
    }

    public void scanRunProcess() {
    }

    public void cleanAllProcess() {
    }

    public void cleanProcess(List<AppProcessInfo> processes) {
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
