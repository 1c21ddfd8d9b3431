package calvivel.speed.cache.service;

import android.view.accessibility.AccessibilityEvent;

public class AccessibilityService extends android.accessibilityservice.AccessibilityService {
    public static String[] arrText;
    public static String forceStopText = "Force stop";
    public static String okText = "OK";
    public static int countAppForceStop = 0;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    public interface SavingAppCompleted {
        void completed(int count);

        void start(int count);
    }
}
