/*
 * Device admin receiver that overrides nothing, keeping every DeviceAdminReceiver callback's
 * default behavior.
 */
package calvivel.speed.cache.bcast;

import android.app.admin.DeviceAdminReceiver;

public class AdminReceiver extends DeviceAdminReceiver {
}
