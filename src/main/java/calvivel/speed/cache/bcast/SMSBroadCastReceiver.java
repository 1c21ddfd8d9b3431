/*
 * Broadcast receiver that ignores every broadcast it gets; its onReceive body is empty, and the
 * NewApi lint warning is suppressed on it.
 */
package calvivel.speed.cache.bcast;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SMSBroadCastReceiver extends BroadcastReceiver{
	@SuppressLint("NewApi")
    @Override
	public void onReceive(Context mcontext, Intent intent) {
	}
}
