package calvivel.speed.cache.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import calvivel.speed.cache.R;
import calvivel.speed.cache.bcast.BroadcastNotification;

@RunWith(RobolectricTestRunner.class)
public class ToolBoxActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void installApp(String pkg, String action) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        if (action != null) {
            filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    private String click(ToolBoxActivity box, int id) {
        box.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entriesOpenScreensAndApps() {
        installApp("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE);
        installApp("com.example.calculator", null);
        ToolBoxActivity box = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
        assertSame(box, ToolBoxActivity.activity);
        assertEquals(BatterySaveActivity.class.getName(), click(box, R.id.toolHibernate));
        assertEquals(HistoryActivity.class.getName(), click(box, R.id.toolHistory));
        assertEquals(WhiteListActivity.class.getName(), click(box, R.id.toolWhiteList));
        assertEquals("com.example.camera.Main", click(box, R.id.toolCamera));
        assertEquals("com.example.calculator.Main", click(box, R.id.toolCalculator));
    }

    @Test
    public void flashlightTurnsTorchOnThenFlashActivityTurnsItOff() {
        ToolBoxActivity box = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
        box.findViewById(R.id.toolFlash).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Camera cam = ReflectionHelpers.getStaticField(BroadcastNotification.class, "cam");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cam.getParameters().getFlashMode());
        assertTrue(shadowOf(cam).isPreviewing());

        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flash.isFinishing());
        assertTrue(shadowOf(cam).isReleased());
        assertNull(ReflectionHelpers.getStaticField(BroadcastNotification.class, "cam"));
    }
}
