package calvivel.speed.cache;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import calvivel.speed.cache.ui.MainActivity;

/**
 * Starts the app in its host as a user does: the launcher intent, the first-run screen, its start
 * button, the home screen. Each screen is written to target/screens/NAME.png and its visible texts
 * are printed. Not part of the tests; run it with: mvn -B test -Dtest=StartApp
 * The host's values may be given as system properties: ram.total and ram.avail (MB),
 * battery.temp (tenths of a degree Celsius), storage.total and storage.free (MB).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = Long.getLong("ram.total", 3072) << 20;
        memory.availMem = Long.getLong("ram.avail", 1024) << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("battery.temp", 335)));
        int blocksPerMb = (1 << 20) / ShadowStatFs.BLOCK_SIZE;
        int free = Integer.getInteger("storage.free", 9000) * blocksPerMb;
        ShadowStatFs.registerStats(Environment.getDataDirectory(),
                Integer.getInteger("storage.total", 16000) * blocksPerMb, free, free);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).create().get();
        if (main.isFinishing()) {
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity start = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            show(start, "1-start");
            start.findViewById(R.id.btnStart).performClick();
            launch = shadowOf(start).getNextStartedActivity();
            main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        } else {
            main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        }
        // let the arcs count up
        for (int i = 0; i < 80; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(main, "2-home");
    }

    private static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        print(root);
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ArcProgress) {
            ArcProgress arc = (ArcProgress) view;
            System.out.println("  " + arc.getBottomText() + ": " + arc.getProgress() + arc.getSuffixText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
