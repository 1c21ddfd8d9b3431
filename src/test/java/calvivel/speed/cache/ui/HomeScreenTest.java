package calvivel.speed.cache.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.file.FileManagement;
import calvivel.speed.cache.utils.SecurityUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("not_first", true).commit();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4000L << 20;
        memoryInfo.availMem = 1000L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        // 1000 blocks of 4 KB, 800 of them free: 20 % used, below the temperature
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 800, 800);
    }

    @Test
    public void homeShowsStorageRamTemperatureAndCleanedTotals() throws InterruptedException {
        SecurityUtils.addCleaned(prefs, 1536);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArcProgress store = home.findViewById(R.id.arc_store);
        ArcProgress ram = home.findViewById(R.id.arc_process);
        ArcProgress temperature = home.findViewById(R.id.arc_temp);
        // the arcs count up on timers; 31.2 °C reads as 30.x after the -0.5 step and the jitter
        for (int i = 0; i < 200 && (store.getProgress() < 20 || ram.getProgress() < 75
                || temperature.getProgress() < 30); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(20, store.getProgress());
        assertEquals(75, ram.getProgress());
        assertEquals(30, temperature.getProgress());
        assertEquals("800.0 KB/3.9 MB", ((TextView) home.findViewById(R.id.capacity)).getText().toString());
        assertEquals("1.5 KB", ((TextView) home.findViewById(R.id.tvCleanedToday)).getText().toString());
        assertEquals("1.5 KB", ((TextView) home.findViewById(R.id.tvCleanedTotal)).getText().toString());
    }

    @Test
    public void homeLeftAfterASecondResumeKeepsNoTimerOrReadingRunning() throws InterruptedException {
        prefs.edit().putLong("last_time_request_status_event", System.currentTimeMillis()).commit();
        // back on the screen before the arcs have counted up
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class)
                .create().start().postCreate(null).resume().pause().resume().visible();
        ArcProgress ram = home.get().findViewById(R.id.arc_process);
        ArcProgress temperature = home.get().findViewById(R.id.arc_temp);
        for (int i = 0; i < 200 && (ram.getProgress() < 75 || temperature.getProgress() < 30); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(300); // the count-ups' last ticks
        shadowOf(Looper.getMainLooper()).idle();
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // after the screen is gone nothing pulses the clean button, counts the arcs or reads the battery
        View clean = home.get().findViewById(R.id.btnClean);
        clean.clearAnimation();
        ram.setProgress(0);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 400));
        ShadowView.setUseRealViewAnimations(true); // a pulse's animation stays on the button
        try {
            Thread.sleep(2100); // longer than a pulse
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertNull(clean.getAnimation());
            assertEquals(0, ram.getProgress());
            assertEquals(30, temperature.getProgress());
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    @Test
    public void cardsArcsAndMenuOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] views = {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6,
                R.id.btnClean, R.id.arc_store, R.id.arc_process, R.id.arc_temp};
        Class<?>[] screens = {CleanRamActivity.class, CleanCacheActivity.class, BatterySaveActivity.class,
                ToolBoxActivity.class, AppManagementActivity.class, CoolerButtonActivityNew.class,
                TranperentActivity.class, FileManagement.class, CleanRamActivity.class,
                CoolerButtonActivityNew.class};
        for (int i = 0; i < views.length; i++) {
            home.findViewById(views[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        int[] items = {R.id.action_setting, R.id.action_info, R.id.action_about};
        Class<?>[] itemScreens = {SettingActivity.class, SystemActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            assertEquals(itemScreens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(home).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=calvivel.speed.cache", rate.getDataString());
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=calvivel.speed.cache",
                shared.getStringExtra(Intent.EXTRA_TEXT));
        for (int item : new int[]{R.id.action_store, R.id.remove_ads}) {
            shadowOf(home).clickMenuItem(item);
            assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratingDialogWaitsForSevenDaysAndTenLaunches() {
        SharedPreferences rating = app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        // a fresh install: the 10th launch on the first day asks nothing
        rating.edit().putInt("launch_times", 9).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // 8 days, but the 9th launch
        long eightDaysAgo = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        rating.edit().putLong("install_date", eightDaysAgo).putInt("launch_times", 8).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // 8 days and the 10th launch
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.rta_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
