/*
 * Covers the screen with the accessibility-step layout as soon as the service is created, and
 * removes it and stops the service on the first tap anywhere on it. onBind returns null, so the
 * service is only started, never bound.
 */
package calvivel.speed.cache.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import calvivel.speed.cache.R;

public class FloatingViewAccessibilityServiceOpen extends Service {

    private WindowManager windowManager;
    private LinearLayout overlayLayout;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        overlayLayout = (LinearLayout) inflater.inflate(R.layout.layout_service_step_accessibility, null);

        // System-alert layer above app windows; FLAG_NOT_FOCUSABLE leaves key input to the windows
        // behind, while the MATCH_PARENT layout still catches taps.
        android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER | Gravity.CENTER_VERTICAL;
        windowManager.addView(overlayLayout, params);
        // With no onDestroy in this class, this click handler is the only place here that removes
        // the overlay.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (overlayLayout != null)
                    windowManager.removeView(overlayLayout);
                stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
