package calvivel.speed.cache.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

import calvivel.speed.cache.R;
import calvivel.speed.cache.service.FloatingButtonClean;
import calvivel.speed.cache.ui.BatterySaveActivity;
import calvivel.speed.cache.ui.CleanCacheActivity;
import calvivel.speed.cache.ui.CoolerButtonActivityNew;
import calvivel.speed.cache.ui.FlashActivity;
import calvivel.speed.cache.ui.MainActivity;
import calvivel.speed.cache.ui.SettingActivity;
import calvivel.speed.cache.ui.TranperentActivity;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private Application app;
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Both singletons keep the first application's NotificationManager: a new process each test.
        for (Class<?> c : new Class<?>[]{NotificationHandler.class, NotificationCache.class}) {
            Field f = c.getDeclaredField("nHandler");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Clicks a view of a posted notification and returns the screen it opens. */
    private String click(Notification n, int id) {
        View root = n.contentView.apply(app, new FrameLayout(app));
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bootSetsBothAlarmsAndPostsToolbarWhoseButtonsOpenScreens() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FloatingButtonClean.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(2, alarms.getScheduledAlarms().size());
        Notification toolbar = notifications.getNotification(0);
        assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR,
                toolbar.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR));
        assertEquals(MainActivity.class.getName(), click(toolbar, R.id.main));
        assertEquals(BatterySaveActivity.class.getName(), click(toolbar, R.id.toolbox));
        assertEquals(CoolerButtonActivityNew.class.getName(), click(toolbar, R.id.fan));
        assertEquals(TranperentActivity.class.getName(), click(toolbar, R.id.boots));
        assertEquals(FlashActivity.class.getName(), click(toolbar, R.id.flash));
        assertEquals(SettingActivity.class.getName(), click(toolbar, R.id.setting));
    }

    private void device(long availMem, long totalMem, int level, int tenthsDegree) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = availMem;
        mi.totalMem = totalMem;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsDegree));
    }

    /** Fires every scheduled alarm once; each receiver schedules itself again. */
    private void fireAlarms() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void alarmsPostRemindersOnlyPastTheirThresholds() {
        new AlarmManagerBroadcastReceiver().setOnetimeTimer(app);
        new AlarmManagerCache().setOnetimeTimer(app);
        // Exactly 80 % memory used, 30 % battery and 37.0 °C: only the cache reminder.
        device(200, 1000, 30, 370);
        fireAlarms();
        assertEquals(1, notifications.size());
        assertNotNull(notifications.getNotification(1013));

        // Just past each threshold: memory, battery and temperature reminders, each opening its screen.
        device(199, 1000, 29, 371);
        fireAlarms();
        assertEquals(4, notifications.size());
        assertEquals(TranperentActivity.class.getName(), click(notifications.getNotification(1010), R.id.boost));
        assertEquals(BatterySaveActivity.class.getName(), click(notifications.getNotification(1011), R.id.boost));
        assertEquals(CoolerButtonActivityNew.class.getName(), click(notifications.getNotification(1012), R.id.boost));
        assertEquals(CleanCacheActivity.class.getName(), click(notifications.getNotification(1013), R.id.boost));
    }
}
