package calvivel.speed.cache.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Locale;

import calvivel.speed.cache.R;
import calvivel.speed.cache.service.FloatingButtonClean;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void assertStartsFloatingButton() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingButtonClean.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void switchesChangeWhatTheirReadersDo() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // FloatingButtonClean reads "enable_widget" on each start: false removes the button.
        activity.findViewById(R.id.swWidget).performClick();
        assertFalse(prefs.getBoolean("enable_widget", true));
        assertStartsFloatingButton();
        activity.findViewById(R.id.swWidget).performClick();
        assertTrue(prefs.getBoolean("enable_widget", false));
        assertStartsFloatingButton();
        // TranperentActivity plays its sound unless "enable_sound" is false.
        activity.findViewById(R.id.swSound).performClick();
        assertFalse(prefs.getBoolean("enable_sound", true));

        activity.findViewById(R.id.swQuickAction).performClick();
        assertFalse(prefs.getBoolean("enable_quick_action", true));
        assertNull(notifications.getNotification(0));
        // The toolbox switch posts nothing while the toolbar is off.
        activity.findViewById(R.id.swToolbox).performClick();
        assertNull(notifications.getNotification(0));
        activity.findViewById(R.id.swQuickAction).performClick();
        View toolbar = notifications.getNotification(0).contentView.apply(app, new FrameLayout(app));
        assertEquals(View.GONE, toolbar.findViewById(R.id.toolbox).getVisibility());
        activity.findViewById(R.id.swToolbox).performClick();
        toolbar = notifications.getNotification(0).contentView.apply(app, new FrameLayout(app));
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.toolbox).getVisibility());
    }

    @Test
    public void languageChoiceChangesLocaleAndReturnsToSettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spLanguage);
        assertEquals("English", spinner.getSelectedItem());
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr", prefs.getString("language_calvivel", null));
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        prefs.edit().putBoolean("not_first", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).create().get();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("français", ((Spinner) again.findViewById(R.id.spLanguage)).getSelectedItem());

        // The next start of the app applies the saved language again.
        Configuration config = app.getResources().getConfiguration();
        config.setLocale(Locale.ENGLISH);
        app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
        app.onCreate();
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }
}
