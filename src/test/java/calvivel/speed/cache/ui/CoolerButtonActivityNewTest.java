package calvivel.speed.cache.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import calvivel.speed.cache.R;
import calvivel.speed.cache.service.CleanRamService;

@RunWith(RobolectricTestRunner.class)
public class CoolerButtonActivityNewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void install(Context context, String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static ActivityManager.RunningAppProcessInfo process(String packageName, int pid) {
        return new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[]{packageName});
    }

    @Test
    public void coolDownFromArcAndCard6StopsRunningUserApps() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        install(app, "com.game", "Game", 0);
        install(app, "com.chat", "Chat", 0);
        install(app, "com.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process("com.game", 11), process("com.chat", 12),
                process("com.sys", 13)));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanRamService.class),
                Robolectric.setupService(CleanRamService.class).onBind(null));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("not_first", true).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.arc_temp).performClick();
        assertEquals(CoolerButtonActivityNew.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.card6).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CoolerButtonActivityNew.class.getName(), intent.getComponent().getClassName());

        CoolerButtonActivityNew cooler = Robolectric.buildActivity(CoolerButtonActivityNew.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31.2 °C / 88.2 °F", ((TextView) cooler.findViewById(R.id.tvTemperature)).getText().toString());
        LinearLayout list = cooler.findViewById(R.id.listApps);
        assertEquals(2, list.getChildCount());
        assertEquals("Game", ((TextView) list.getChildAt(0).findViewById(R.id.tvAppName)).getText().toString());
        assertEquals("Chat", ((TextView) list.getChildAt(1).findViewById(R.id.tvAppName)).getText().toString());

        cooler.findViewById(R.id.btnCoolDown).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow keeps the last killed package: the system app, listed last, was not stopped.
        assertEquals("com.chat", shadowOf(am).getBackgroundPackage());
        assertEquals("2 apps stopped", ((TextView) cooler.findViewById(R.id.tvCoolerInfo)).getText().toString());
        assertEquals(0, list.getChildCount());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("last_time_cool_down", 0) > 0);
    }
}
