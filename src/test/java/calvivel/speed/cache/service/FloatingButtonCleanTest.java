package calvivel.speed.cache.service;

import static calvivel.speed.cache.TestDevice.app;
import static calvivel.speed.cache.TestDevice.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.TestDevice;
import calvivel.speed.cache.bcast.AlarmReceiver;
import calvivel.speed.cache.ui.MainActivity;
import calvivel.speed.cache.ui.TranperentActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.ActivityManagerShadow.class)
public class FloatingButtonCleanTest {
    private FloatingButtonClean service;
    private int width, height;
    /** The ring a press puts around the button. */
    private ImageView ring;

    @Before
    public void setUp() {
        TestDevice.reset();
        TestDevice.start();
        // Animations are left to drawing: Robolectric's own stepping fails on the ring, a window's root.
        ShadowView.setUseRealViewAnimations(true);
        Display display = ((WindowManager) app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
    }

    @After
    public void tearDown() {
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void alarmShowsUsedRamAndDoubleTapCleans() throws Exception {
        new AlarmReceiver().onReceive(app(), new Intent());
        assertEquals(FloatingButtonClean.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        start();
        assertEquals("75%", ((TextView) service.view.findViewById(R.id.ramUsed)).getText().toString());

        touch(MotionEvent.ACTION_DOWN, 10, height / 2 + 10);
        touch(MotionEvent.ACTION_UP, 10, height / 2 + 10);
        assertNull(shadowOf(app()).getNextStartedActivity());
        touch(MotionEvent.ACTION_DOWN, 10, height / 2 + 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(TranperentActivity.class);
    }

    @Test
    public void centreDropCleansEveryFourthOpensHomeAndSecondLowDropDisables() throws Exception {
        prefs().edit().putLong("count_clean_by_floatingciew", 2).commit();
        for (int i = 0; i < 2; i++) {
            start();
            drag(width / 2 + 10, height / 2 + 10);
            assertStarted(i == 0 ? TranperentActivity.class : MainActivity.class);
            // the drop ends the ring's pulses, on each new button too: none restarts it
            ring.clearAnimation();
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ring.getAnimation());
        }

        for (int i = 0; i < 2; i++) {
            start();
            drag(10, height);
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertFalse(service.view.isAttachedToWindow());
            assertEquals(i == 0, prefs().getBoolean("enable_widget", true));
        }
        start();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** A new button, once the double-tap second of any earlier press is over. */
    private void start() throws InterruptedException {
        Thread.sleep(1100);
        service = Robolectric.buildService(FloatingButtonClean.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses at the button's start, moves twice (zones are judged on the previous move), each time
     * letting what the move posted run, as a device does, and lifts.
     */
    private void drag(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, 10, height / 2 + 10);
        // the press adds the ring, then the close target
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        ring = (ImageView) windows.get(windows.size() - 2).findViewById(R.id.circle);
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_MOVE, x, y);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        service.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void assertStarted(Class<?> activity) {
        assertEquals(activity.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.view.isAttachedToWindow());
    }
}
