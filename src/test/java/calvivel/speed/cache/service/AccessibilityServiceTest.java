package calvivel.speed.cache.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import calvivel.speed.cache.bn.AppProcessInfo;
import calvivel.speed.cache.ui.BatteryCompletedActivity;
import calvivel.speed.cache.ui.BatterySaveActivity;
import calvivel.speed.cache.utils.Values;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Values.startAccessibility = false;
        AccessibilityService.countAppForceStop = 0;
        AccessibilityService.savingAppCompleted = null;
    }

    private static AccessibilityNodeInfo window(String text, boolean enabled) {
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setText(text);
        button.setEnabled(enabled);
        button.setClickable(true);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(button);
        return root;
    }

    /** Shows root as the active window and tells the service; answers the button it holds. */
    private static AccessibilityNodeInfo show(AccessibilityService service, AccessibilityNodeInfo root) {
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        return root.getChild(0);
    }

    @Test
    public void runsOnlyWhileStartedAndStopsWhenTheListIsDone() {
        AppProcessInfo app1 = new AppProcessInfo();
        app1.packetName = "com.example.a";
        BatterySaveActivity.appProcessInfosChoiced = new ArrayList<>(Collections.singletonList(app1));
        // Frames wait for the clock, so the overlay's pulses stay at the first and open nothing.
        ShadowChoreographer.setPaused(true);
        Robolectric.buildService(FloatingViewAccessibilityService.class,
                new Intent().putExtra("count_app", 1)).create().startCommand(0, 1);
        AccessibilityService service = Robolectric.setupService(AccessibilityService.class);

        // before hibernation starts the windows are left alone
        AccessibilityNodeInfo button = show(service, window("Force stop", true));
        assertTrue(shadowOf(button).getPerformedActions().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        Values.startAccessibility = true;
        show(service, window("Hibernate", true));
        assertEquals("package:com.example.a", shadowOf(app).getNextStartedActivity().getDataString());
        // a greyed-out Force stop is not pressed
        button = show(service, window("Force stop", false));
        assertTrue(shadowOf(button).getPerformedActions().isEmpty());
        button = show(service, window("Force stop", true));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(button).getPerformedActions());
        // the last OK ends the run: the overlay, told only of a next app, does not fail
        show(service, window("OK", true));
        assertFalse(Values.startAccessibility);
        assertEquals(1, AccessibilityService.countAppForceStop);
        assertEquals("EXIT", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        button = show(service, window("Force stop", true));
        assertTrue(shadowOf(button).getPerformedActions().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The overlay started with intent over one chosen app; its pulses wait for the clock. */
    private static ServiceController<FloatingViewAccessibilityService> overlay(Intent intent) {
        BatterySaveActivity.appProcessInfosChoiced = new ArrayList<>(Collections.singletonList(new AppProcessInfo()));
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildService(FloatingViewAccessibilityService.class, intent).create().startCommand(0, 1);
    }

    /** Lets the given seconds pass a frame at a time; the overlay's pulses move on with the frames. */
    private static void frames(int seconds) {
        for (int i = 0; i < seconds * 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void overlayWithNoAppCountOrToldOfTheLastAppStops() {
        // no pulse will end it, so it takes its full-screen window away
        ServiceController<FloatingViewAccessibilityService> overlay = overlay(new Intent());
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        overlay.destroy();
        // the last app is no icon to show
        overlay = overlay(new Intent().putExtra("count_app", 1));
        AccessibilityService.savingAppCompleted.completed(1);
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
    }

    @Test
    public void exitWhileTheOverlayWaitsAfterItsLastPulseOpensNothingLater() {
        ServiceController<FloatingViewAccessibilityService> overlay = overlay(new Intent().putExtra("count_app", 1));
        // one app pulses for TOTAL_TIME; then the overlay waits TOTAL_TIME for "EXIT"
        frames(12);
        app.sendBroadcast(new Intent("EXIT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        overlay.destroy();
        assertEquals(BatteryCompletedActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        frames(11);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
