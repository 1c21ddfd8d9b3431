/*
 * Runs a sticky service that listens for the screen turning on and starts FloatingButtonClean at
 * most once every four hours. The time of the last start is stored in default shared preferences
 * under "last_time_floatingview_show", so the interval holds across service restarts. The receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package calvivel.speed.cache.service;

import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

public class ScreenOnService extends Service {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Four hours in milliseconds: 4 × 3,600,000 = 14,400,000.
     */
    private long TIME_SHOW_FLOATING = 4 * AlarmManager.INTERVAL_HOUR;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_SCREEN_ON is only delivered to receivers registered in code, so the service must
        // be running to see it.
        this.registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                editor = sharedPreferences.edit();
                long last_show_floating = sharedPreferences.getLong("last_time_floatingview_show", 0);
                // A missing key reads as 0, so the first screen-on always passes. After that, a
                // screen-on 3 hours after the last start is skipped and one 4 hours after it
                // starts FloatingButtonClean.
                if (System.currentTimeMillis() - last_show_floating >= TIME_SHOW_FLOATING) {
                    startService(new Intent(context, FloatingButtonClean.class));
                    editor.putLong("last_time_floatingview_show",System.currentTimeMillis());
                    editor.commit();
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
