package calvivel.speed.cache.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import calvivel.speed.cache.R;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    @Test
    public void freshInstallGoesThroughStartScreenOnce() {
        // Android skips the rest of the lifecycle of an activity that finishes in onCreate.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(main.get().isFinishing());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        start.findViewById(R.id.btnStart).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("not_first", false));
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity again = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertTrue(!again.isFinishing());
        assertTrue(again.findViewById(R.id.arc_store).isShown());
    }
}
