package calvivel.speed.cache.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import calvivel.speed.cache.R;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void systemInfoAndAboutShowHostValues() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 1024L * 1024 * 1024;
        mi.totalMem = 4L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        // 4096-byte blocks: 8 GB in all, 2 GB available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2097152, 524288, 524288);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));

        SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
        assertEquals("Model: " + Build.MANUFACTURER + " " + Build.MODEL, text(system, R.id.tvModel));
        assertEquals("Android " + Build.VERSION.RELEASE, text(system, R.id.tvAndroid));
        assertEquals("RAM: 1.0 GB free of 4.0 GB", text(system, R.id.tvRam));
        assertEquals("Storage: 2.0 GB free of 8.0 GB", text(system, R.id.tvStorage));
        assertEquals("Battery: 90% at 31.2 °C", text(system, R.id.tvBattery));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Speed Cache", text(about, R.id.tvAppName));
        assertEquals("Version 1.0", text(about, R.id.tvVersion));
    }
}
