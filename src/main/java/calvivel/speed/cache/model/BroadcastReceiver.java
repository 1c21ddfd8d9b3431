package calvivel.speed.cache.model;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's receivers.
 */
public class BroadcastReceiver extends android.content.BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
