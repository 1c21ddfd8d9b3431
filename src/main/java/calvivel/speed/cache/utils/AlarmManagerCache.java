/*
 * Receives an alarm broadcast, posts a notification through NotificationCache while holding a
 * partial wake lock, and then schedules the same receiver again. setOnetimeTimer builds a
 * broadcast PendingIntent for this class with request code 1 and arms an RTC_WAKEUP alarm at the
 * time Time() returns. Because onReceive calls setOnetimeTimer on every delivery, each alarm
 * re-arms the next one, about 200 minutes later.
 */
package calvivel.speed.cache.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

public class AlarmManagerCache extends BroadcastReceiver {
    public static final String ONE_TIME = "onetime";

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
//Acquire the lock
        wl.acquire();
        
        Bundle extras = intent.getExtras();
        StringBuilder msgStr = new StringBuilder();
        
        if(extras != null && extras.getBoolean(ONE_TIME, false)){
            msgStr.append("One time Timer : ");
        }
        NotificationCache nHandler = NotificationCache.getInstance(context);
        nHandler.createSimpleNotification(context);
        setOnetimeTimer(context);
//Release the lock
        wl.release();
    }

    public long Time() {
        long time = System.currentTimeMillis();
        // 60 * 1000 * 200 is 12,000,000 ms, which is 200 minutes after the current wall-clock
        // time.
        return time + (60 * 1000 * 200);
    }

    public void setOnetimeTimer(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerCache.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, 0);
        // RTC_WAKEUP fires at that wall-clock time even if the device is asleep, and setting an
        // equal PendingIntent replaces any earlier alarm, so only one stays pending.
        am.set(AlarmManager.RTC_WAKEUP, Time(), pi);
    }

}
