package calvivel.speed.cache.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import calvivel.speed.cache.R;

@RunWith(RobolectricTestRunner.class)
public class CleanCacheActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("not_first", true).commit();
    }

    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private CleanCacheActivity openCacheScreen() {
        CleanCacheActivity activity = Robolectric.buildActivity(CleanCacheActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks card 2 and answers the started screen, or null when only a toast showed. */
    private Intent clickCard2() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.card2).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void cleanDeletesListedCacheThenCard2OnlyToasts() throws IOException {
        CoolerButtonActivityNewTest.install(app, "com.game", "Game", 0);
        CoolerButtonActivityNewTest.install(app, "com.chat", "Chat", 0);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        File game = write(new File(data, "com.game/cache/a.tmp"), 1536);
        File chat = write(new File(data, "com.chat/cache/img/b.tmp"), 100);
        File own = write(new File(app.getCacheDir(), "c.tmp"), 2048);

        CleanCacheActivity activity = openCacheScreen();
        LinearLayout list = activity.findViewById(R.id.listCache);
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(text(list.getChildAt(i), R.id.tvAppName), text(list.getChildAt(i), R.id.tvAppSize));
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("Game", "1.5 KB");
        expected.put("Chat", "100 B");
        expected.put(app.getString(R.string.app_name), "2.0 KB");
        assertEquals(expected, rows);
        assertEquals("Cache: 3.6 KB", text(activity.getWindow().getDecorView(), R.id.tvTotalCache));

        activity.findViewById(R.id.btnCleanCache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.exists() || chat.exists() || own.exists());
        assertTrue(game.getParentFile().exists());
        assertEquals("3.6 KB of cache cleaned", text(activity.getWindow().getDecorView(), R.id.tvTotalCache));
        assertEquals(0, list.getChildCount());

        assertNull(clickCard2());
        assertEquals(app.getString(R.string.toast_cleaned_up_cache_calvivel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingToClean() {
        CleanCacheActivity activity = openCacheScreen();
        assertEquals("No cache to clean", text(activity.getWindow().getDecorView(), R.id.tvTotalCache));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.listCache)).getChildCount());
        assertFalse(activity.findViewById(R.id.btnCleanCache).isEnabled());
    }

    @Test
    public void card2OpensCacheScreenOnlyFourMinutesAfterLastClean() {
        long now = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("time_last_clean_cache", now - 4 * 60 * 1000 - 1000).commit();
        assertEquals(CleanCacheActivity.class.getName(), clickCard2().getComponent().getClassName());
        assertNull(ShadowToast.getLatestToast());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("time_last_clean_cache", now - 3 * 60 * 1000).commit();
        assertNull(clickCard2());
        assertEquals(app.getString(R.string.toast_cleaned_up_cache_calvivel), ShadowToast.getTextOfLatestToast());
    }
}
