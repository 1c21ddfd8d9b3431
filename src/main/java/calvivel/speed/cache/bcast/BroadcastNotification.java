package calvivel.speed.cache.bcast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.MediaStore;

import calvivel.speed.cache.model.BroadcastReceiver;
import calvivel.speed.cache.utils.ApplicationUtils;
import calvivel.speed.cache.utils.NotificationUtils;

public class BroadcastNotification extends BroadcastReceiver {

    /**
     * Static so that the camera opened for the torch outlives this receiver instance and can be
     * stopped and released on the next toggle.
     */
    private static Camera cam;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction().equals("flash_calvivel")) {
            // Toggles the torch
            try {
                // openFlash true means turn the torch on, and false means stop it.
                if (NotificationUtils.openFlash) {
                    cam = Camera.open();
                    Camera.Parameters params = cam.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    cam.setParameters(params);
                    cam.startPreview();

                } else {
                    cam.stopPreview();
                    cam.release();
                    cam = null;
                }
            } catch (Exception e) {
                // A camera that failed part way is let go, and the flag is set so that after the
                // flip below the torch counts as off and the next press turns it on.
                if (cam != null) {
                    cam.release();
                    cam = null;
                }
                NotificationUtils.openFlash = false;
            }

            // The flag flips even when the camera call above threw; the catch has set it for the
            // torch being off.
            NotificationUtils.openFlash = !NotificationUtils.openFlash;

        } else if (intent.getAction().equals("camera")) {
            PackageManager packman = context.getPackageManager();
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String pack = captureIntent.resolveActivity(packman).getPackageName();
            ApplicationUtils.openPackageName(context, pack);
        } else if (intent.getAction().equals("caculator")) {
            String packageNameCaculator = ApplicationUtils.getPackageCaculator(context);
            ApplicationUtils.openPackageName(context, packageNameCaculator);
        }
    }

}
