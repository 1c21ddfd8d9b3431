package calvivel.speed.cache.bcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import calvivel.speed.cache.service.FloatingButtonClean;

/**
 * Starts the floating clean button service when the alarm fires.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Plain startService is used, not startWakefulService, so no wake lock is held for the
		// service.
		Intent service = new Intent(context, FloatingButtonClean.class);
		context.startService(service);
	}
}
