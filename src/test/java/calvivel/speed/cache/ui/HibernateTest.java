package calvivel.speed.cache.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import calvivel.speed.cache.R;
import calvivel.speed.cache.service.AccessibilityService;
import calvivel.speed.cache.service.CleanRamService;
import calvivel.speed.cache.service.FloatingViewAccessibilityService;
import calvivel.speed.cache.service.FloatingViewAccessibilityServiceOpen;
import calvivel.speed.cache.utils.Values;

@RunWith(RobolectricTestRunner.class)
public class HibernateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        Values.startAccessibility = false;
        AccessibilityService.forceStopText = "Force stop";
        AccessibilityService.okText = "OK";
        AccessibilityService.countAppForceStop = 0;
        AccessibilityService.savingAppCompleted = null;
        ShadowView.setUseRealViewAnimations(false);
        if (ShadowView.useRealGraphics()) {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    /** BatterySaveActivity over the given running packages; those under com.android are system apps. */
    private BatterySaveActivity startWithApps(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String p : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = p;
            info.applicationInfo.nonLocalizedLabel = p;
            info.applicationInfo.flags = p.startsWith("com.android") ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(p, 100 + processes.size(), new String[]{p}));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanRamService.class),
                Robolectric.setupService(CleanRamService.class).onBind(null));
        BatterySaveActivity activity = Robolectric.buildActivity(BatterySaveActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The last start of the given service (bindService counts as a start under Robolectric). */
    private Intent started(Class<?> service) {
        Intent found = null;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                found = i;
            }
        }
        return found;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static AccessibilityNodeInfo node(String text, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setEnabled(true);
        node.setClickable(text != null);
        for (AccessibilityNodeInfo child : children) {
            shadowOf(node).addChild(child);
        }
        return node;
    }

    private static void show(AccessibilityService service, AccessibilityNodeInfo root) {
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The window added last, i.e. the overlay a service has just drawn. */
    private View lastWindow() {
        return windows().get(windows().size() - 1);
    }

    @Test
    public void hibernateWithAccessibilityOffListsAppsAndOpensSettingsWithHint() {
        BatterySaveActivity activity = startWithApps("com.example.a", "com.example.b", "com.android.phone");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lvProcess);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("16", text(activity.getWindow().getDecorView(), R.id.tvMin));

        activity.findViewById(R.id.btnClean).performClick();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
        Intent hint = started(FloatingViewAccessibilityServiceOpen.class);

        FloatingViewAccessibilityServiceOpen open =
                Robolectric.buildService(FloatingViewAccessibilityServiceOpen.class, hint).create().get();
        View overlay = lastWindow();
        overlay.performClick();
        assertFalse(windows().contains(overlay));
        assertTrue(shadowOf(open).isStoppedBySelf());
    }

    @Test
    public void uncheckingAnAppLowersTheEstimate() {
        BatterySaveActivity activity = startWithApps("com.example.a", "com.example.b");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lvProcess);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.cbKill).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", text(activity.getWindow().getDecorView(), R.id.tvMin));
        assertEquals(1, BatterySaveActivity.appProcessInfosChoiced.size());
    }

    /**
     * Hibernate over the given apps with this app's accessibility service on; returns the overlay it
     * starts, drawn as a display draws it, so that its pulses take their real time.
     */
    private ServiceController<FloatingViewAccessibilityService> hibernate(String... packages) {
        ShadowView.setUseRealViewAnimations(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:" + app.getPackageName() + "/" + AccessibilityService.class.getName());
        BatterySaveActivity activity = startWithApps(packages);
        activity.findViewById(R.id.btnClean).performClick();
        assertTrue(Values.startAccessibility);
        assertTrue(activity.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("last_hibernate", 0) > 0);
        Intent overlayIntent = started(FloatingViewAccessibilityService.class);
        assertEquals(packages.length, overlayIntent.getIntExtra("count_app", 0));
        // the overlay's window is drawn frame by frame as the clock moves on
        ShadowView.setUseRealDrawTraversals(true);
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildService(FloatingViewAccessibilityService.class, overlayIntent).create().startCommand(0, 1);
    }

    /** Lets the given seconds pass a frame at a time, as a display draws the overlay. */
    private static void frames(int seconds) {
        for (int i = 0; i < seconds * 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The accessibility service goes through each app's details page: Force stop, then OK. */
    private void forceStop(String... packages) {
        View overlayView = lastWindow();
        AccessibilityService service = Robolectric.setupService(AccessibilityService.class);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED));
        for (String p : packages) {
            Intent details = shadowOf(app).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            assertEquals("package:" + p, details.getDataString());
            assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            AccessibilityNodeInfo forceStop = node("FORCE STOP");
            show(service, node(null, node(p), forceStop));
            assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK),
                    shadowOf(forceStop).getPerformedActions());
            AccessibilityNodeInfo ok = node("OK");
            show(service, node(null, node("Force stop?"), node("Cancel"), ok));
            assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
            if (p.equals(packages[0])) {
                assertEquals("1/" + packages.length, text(overlayView, R.id.tvSaving));
            }
        }
        assertEquals(packages.length, AccessibilityService.countAppForceStop);
        assertFalse(Values.startAccessibility);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hibernateWithAccessibilityOnForceStopsEachAppAndShowsSavedMinutes() {
        ServiceController<FloatingViewAccessibilityService> overlay = hibernate("com.example.a", "com.example.b");
        View overlayView = lastWindow();
        // the force-stops end before the pulses: the last pulse stops the overlay
        forceStop("com.example.a", "com.example.b");
        assertFalse(shadowOf(overlay.get()).isStoppedBySelf());
        frames(12);
        assertEquals("2/2", text(overlayView, R.id.tvSaving));
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        overlay.destroy();
        assertFalse(windows().contains(overlayView));
        Intent done = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryCompletedActivity.class.getName(), done.getComponent().getClassName());

        BatteryCompletedActivity completed = Robolectric.buildActivity(BatteryCompletedActivity.class, done).setup().get();
        assertEquals("Extended battery life by 16 minutes", text(completed.getWindow().getDecorView(), R.id.tvSavedMin));
        shadowOf(completed).clickMenuItem(android.R.id.home);
        assertTrue(completed.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overlayWhosePulsesEndFirstStopsAtTheLastForceStop() {
        ServiceController<FloatingViewAccessibilityService> overlay = hibernate("com.example.a", "com.example.b", "com.example.c");
        frames(12);
        assertEquals("3/3", text(lastWindow(), R.id.tvSaving));
        assertFalse(shadowOf(overlay.get()).isStoppedBySelf());
        forceStop("com.example.a", "com.example.b", "com.example.c");
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        overlay.destroy();
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("save_calvivel", 0));
    }

    @Test
    public void hibernateScreensLeftAndReopenedShowOneBanner() {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanRamService.class),
                Robolectric.setupService(CleanRamService.class).onBind(null));
        ActivityController<BatterySaveActivity> save = Robolectric.buildActivity(BatterySaveActivity.class).setup();
        ActivityController<BatteryCompletedActivity> completed =
                Robolectric.buildActivity(BatteryCompletedActivity.class).setup();
        for (int i = 0; i < 2; i++) {
            save.pause().stop().restart().resume();
            completed.pause().stop().restart().resume();
        }
        assertEquals(1, ((ViewGroup) save.get().findViewById(R.id.adViewContainer)).getChildCount());
        assertEquals(1, ((ViewGroup) completed.get().findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void deviceLanguagePicksTheButtonLabels() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        Locale saved = Locale.getDefault();
        try {
            BatterySaveActivity activity = startWithApps("com.example.a");
            Locale.setDefault(new Locale("es"));
            activity.findViewById(R.id.btnClean).performClick();
            assertEquals("Forzar detención", AccessibilityService.forceStopText);
            assertEquals("Aceptar", AccessibilityService.okText);
            // no entry for the language: the last labels stay
            Locale.setDefault(new Locale("ja"));
            activity.findViewById(R.id.btnClean).performClick();
            assertEquals("Forzar detención", AccessibilityService.forceStopText);
            assertEquals("Aceptar", AccessibilityService.okText);
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void completedScreenUpWorksFromEveryPath() {
        // opened by card 3 within 2 minutes of the last hibernate, with a toast
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("not_first", true)
                .putLong("last_hibernate", System.currentTimeMillis()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.card3).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BatteryCompletedActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(app.getString(R.string.hibernated_calvivel), ShadowToast.getTextOfLatestToast());
        BatteryCompletedActivity completed = Robolectric.buildActivity(BatteryCompletedActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.your_device_has_been__calvivel),
                text(completed.getWindow().getDecorView(), R.id.tvSavedMin));
        ToolBoxActivity.activity = null;
        shadowOf(completed).clickMenuItem(android.R.id.home);
        assertTrue(completed.isFinishing());

        // opened from the toolbox: Up closes the toolbox too
        ToolBoxActivity.activity = Robolectric.buildActivity(ToolBoxActivity.class).create().get();
        BatteryCompletedActivity fromToolbox = Robolectric.buildActivity(BatteryCompletedActivity.class).setup().get();
        shadowOf(fromToolbox).clickMenuItem(android.R.id.home);
        assertTrue(ToolBoxActivity.activity.isFinishing());
        ToolBoxActivity.activity = null;

        // later than 2 minutes card 3 opens the hibernate list
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("last_hibernate", System.currentTimeMillis() - 121000).commit();
        main.findViewById(R.id.card3).performClick();
        assertEquals(BatterySaveActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
