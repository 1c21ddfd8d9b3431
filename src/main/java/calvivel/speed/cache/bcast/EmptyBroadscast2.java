/*
 * Broadcast receiver with an empty onReceive, so every broadcast it gets is ignored.
 */
package calvivel.speed.cache.bcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EmptyBroadscast2 extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
