/*
 * On receive, starts the FloatingButtonClean service and sets one-time timers through the two
 * alarm helpers. It then shows the quick-action notification and finally leaves it shown or hides
 * it. That last step follows "enable_quick_action" in the default SharedPreferences, which counts
 * as true when unset.
 */
package calvivel.speed.cache.bcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import calvivel.speed.cache.service.FloatingButtonClean;
import calvivel.speed.cache.utils.AlarmManagerBroadcastReceiver;
import calvivel.speed.cache.utils.AlarmManagerCache;
import calvivel.speed.cache.utils.NotificationUtils;

public class BootComplete extends BroadcastReceiver {

	private SharedPreferences sharedPreferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		Intent service = new Intent(context, FloatingButtonClean.class);
		context.startService(service);
		AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
		alarm.setOnetimeTimer(context);
		AlarmManagerCache alarmManagerCache = new AlarmManagerCache();
		alarmManagerCache.setOnetimeTimer(context);
		// The notification is shown before the preference is read. When the setting is false it is
		// hidden again straight after.
		NotificationUtils.showNotification(context);
		if (sharedPreferences.getBoolean("enable_quick_action", true)) {
			NotificationUtils.showNotification(context);
		} else {
			NotificationUtils.hideNotification(context);
		}
	}

}
