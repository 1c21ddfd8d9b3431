package calvivel.speed.cache.ui;

import static calvivel.speed.cache.TestDevice.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.TestDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.ActivityManagerShadow.class)
public class RamBoostTest {
    @Before
    public void setUp() throws Exception {
        TestDevice.reset();
        TestDevice.run(11, "com.example.chat", "Chat", false, 150 * 1024);
        TestDevice.run(12, "com.example.game", "Game", false, 300 * 1024);
        TestDevice.run(13, "com.android.systemui", "System UI", true, 80 * 1024);
    }

    @Test
    public void boostStopsListedAppsAndShowsFreedAmountThenFinishedScreenWithinFourMinutes() {
        TestDevice.start();
        CleanRamActivity ram = Robolectric.buildActivity(CleanRamActivity.class).setup().get();
        idle(100);
        assertEquals(Arrays.asList("Chat 157 MB", "Game 315 MB"), rows(ram));
        assertEquals("450", text(ram, R.id.tvFreeableRam));
        assertEquals("MB", text(ram, R.id.capacity));
        assertEquals("3.0 GB/4.0 GB", text(ram, R.id.tvTotalRam));

        ram.findViewById(R.id.btnClean).performClick();
        Intent next = shadowOf(ram).getNextStartedActivity();
        assertEquals(CleanCompleted.class.getName(), next.getComponent().getClassName());
        CleanCompleted done = Robolectric.buildActivity(CleanCompleted.class, next).setup().get();
        idle(6500);
        assertEquals(Arrays.asList("com.example.chat", "com.example.game"), TestDevice.killed);
        assertEquals("450.0 MB", text(done, R.id.ramCleaned));
        assertEquals(View.VISIBLE, done.findViewById(R.id.mesage).getVisibility());
        assertTrue(System.currentTimeMillis() - prefs().getLong("time_last_clean", 0) < 60000);

        prefs().edit().putBoolean("not_first", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.card1).performClick();
        main.findViewById(R.id.arc_process).performClick();
        for (int i = 0; i < 2; i++) {
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(CleanCompleted.class.getName(), next.getComponent().getClassName());
            assertFalse(next.getBooleanExtra("clean_calvivel", true));
        }
        CleanCompleted finished = Robolectric.buildActivity(CleanCompleted.class, next).setup().get();
        idle(100);
        assertEquals(View.VISIBLE, finished.findViewById(R.id.tick).getVisibility());
        assertEquals(View.INVISIBLE, finished.findViewById(R.id.cleanedRam).getVisibility());
    }

    @Test
    public void uncheckedAppWhitelistedLeavesListAndLaterScansWithSystemProcesses() throws Exception {
        TestDevice.run(14, "com.vendor.daemon", null, false, 50 * 1024);
        TestDevice.run(15, TestDevice.app().getPackageName(), null, false, 60 * 1024);
        TestDevice.start();
        CleanRamActivity ram = Robolectric.buildActivity(CleanRamActivity.class).setup().get();
        idle(100);
        assertEquals(Arrays.asList("Chat 157 MB", "Game 315 MB"), rows(ram));

        RecyclerView list = ram.findViewById(R.id.lvProcess);
        list.getChildAt(1).findViewById(R.id.cbKill).performClick();
        idle(100);
        assertEquals(ram.getString(R.string.boots_calvivel) + " 150 MB", text(ram, R.id.btnClean));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("com.example.game;", prefs().getString("white_list", ""));
        assertEquals(Arrays.asList("Chat 157 MB"), rows(ram));

        CleanRamActivity again = Robolectric.buildActivity(CleanRamActivity.class).setup().get();
        idle(100);
        assertEquals(Arrays.asList("Chat 157 MB"), rows(again));
    }

    @Test
    public void scrollingOverAnUncheckedAppAsksNothing() throws Exception {
        for (int i = 0; i < 20; i++) {
            TestDevice.run(20 + i, "com.example.app" + i, "App " + i, false, 1024);
        }
        TestDevice.start();
        CleanRamActivity ram = Robolectric.buildActivity(CleanRamActivity.class).setup().get();
        idle(100);
        RecyclerView list = ram.findViewById(R.id.lvProcess);
        list.getChildAt(0).findViewById(R.id.cbKill).performClick();
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // rows leave the screen and come back bound to other apps
        list.scrollBy(0, 5000);
        idle(100);
        list.scrollBy(0, -5000);
        idle(100);
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    private static List<String> rows(CleanRamActivity activity) {
        RecyclerView list = activity.findViewById(R.id.lvProcess);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.app_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.app_size)).getText());
        }
        return rows;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
