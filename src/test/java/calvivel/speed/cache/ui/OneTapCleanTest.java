package calvivel.speed.cache.ui;

import static calvivel.speed.cache.TestDevice.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.TestDevice;
import calvivel.speed.cache.XApplication;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.ActivityManagerShadow.class)
public class OneTapCleanTest {
    @Test
    public void cleanButtonStopsAppsToastsFreedAmountAndHomeTotalsGrowOncePerFiveMinutes() throws Exception {
        TestDevice.reset();
        TestDevice.run(11, "com.example.chat", "Chat", false, 150 * 1024);
        TestDevice.run(12, "com.example.game", "Game", false, 300 * 1024);
        TestDevice.run(13, "com.android.systemui", "System UI", true, 80 * 1024);
        TestDevice.start();
        prefs().edit().putBoolean("not_first", true).putBoolean("enable_sound", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("0 B", text(main, R.id.tvCleanedTotal));

        main.findViewById(R.id.btnClean).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TranperentActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TranperentActivity> clean = Robolectric.buildActivity(TranperentActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(Arrays.asList("com.example.chat", "com.example.game"), TestDevice.killed);
        assertTrue(System.currentTimeMillis() - prefs().getLong("time_last_clean", 0) < 60000);
        assertTrue(clean.get().isFinishing());
        clean.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvFreeRam);
        assertEquals(main.getString(R.string.toast_cleaned_calvivel) + " 450.0 MB", toast.getText().toString());
        assertEquals("450.0 MB", text(main, R.id.tvCleanedToday));
        assertEquals("450.0 MB", text(main, R.id.tvCleanedTotal));

        ActivityController<TranperentActivity> again = Robolectric.buildActivity(TranperentActivity.class, next).create();
        assertTrue(again.get().isFinishing());
        again.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.has_been_cleaned_calvivel), ShadowToast.getTextOfLatestToast());
        assertEquals(2, TestDevice.killed.size());
        assertEquals("450.0 MB", text(main, R.id.tvCleanedTotal));
    }

    @Test
    public void cleanSoundFollowsTheSoundSetting() throws Exception {
        TestDevice.reset();
        TestDevice.run(11, "com.example.chat", "Chat", false, 150 * 1024);
        TestDevice.run(12, "com.example.game", "Game", false, 300 * 1024);
        TestDevice.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        int[] played = {0};
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0]++);
        for (boolean sound : new boolean[]{true, false}) {
            prefs().edit().putBoolean("enable_sound", sound).remove("time_last_clean").commit();
            Robolectric.buildActivity(TranperentActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        }
        assertEquals(1, played[0]);
    }

    @Test
    public void cleanScreenShowsEachLauncherAppsIconOnce() throws Exception {
        TestDevice.reset();
        Drawable[] icons = new Drawable[10];
        for (int i = 0; i < icons.length; i++) {
            TestDevice.run(20 + i, "com.example.app" + i, "App " + i, false, 1024);
            icons[i] = new ColorDrawable(i);
            shadowOf(TestDevice.app().getPackageManager()).setUnbadgedApplicationIcon("com.example.app" + i, icons[i]);
        }
        TestDevice.start();
        prefs().edit().putBoolean("enable_sound", false).commit();
        XApplication.DRAWABLE_LIST = null;
        Robolectric.buildActivity(TranperentActivity.class).create();
        List<Drawable> shown = Arrays.asList(XApplication.DRAWABLE_LIST);
        for (Drawable icon : icons) {
            assertEquals(1, Collections.frequency(shown, icon));
        }
    }

    @Test
    public void cleanScreenRunsWithTheIconOfTheOnlyLauncherApp() throws Exception {
        TestDevice.reset();
        TestDevice.start();
        prefs().edit().putBoolean("enable_sound", false).remove("time_last_clean").commit();
        XApplication.DRAWABLE_LIST = null; // only this app is on the launcher
        TranperentActivity clean = Robolectric.buildActivity(TranperentActivity.class).setup().get();
        assertEquals(1, XApplication.DRAWABLE_LIST.length);
        Thread.sleep(300); // the icon timers fire
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertTrue(clean.isFinishing());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
