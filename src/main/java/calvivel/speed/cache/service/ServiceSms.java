/*
 * A started service with no behavior of its own; onBind returns null, so it cannot be bound.
 */
package calvivel.speed.cache.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceSms  extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
