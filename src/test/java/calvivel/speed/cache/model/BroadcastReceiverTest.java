package calvivel.speed.cache.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calvivel.speed.cache.utils.SecurityUtils;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverTest {
    @Test
    public void onlyCleanedBroadcastsAddAndTodayStartsAgainOnANewDay() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        BroadcastReceiver receiver = new BroadcastReceiver();
        receiver.onReceive(context, new Intent("action_cleaned").putExtra("cleaned_calvivel", 300L));
        receiver.onReceive(context, new Intent("EXIT").putExtra("cleaned_calvivel", 999L));
        assertEquals(300, SecurityUtils.getTodayLong(prefs));
        assertEquals(300, SecurityUtils.getTotalLong(prefs));

        // The amounts above were cleaned yesterday.
        prefs.edit().putString("cleaned_today_date", "20000101").commit();
        assertEquals(0, SecurityUtils.getTodayLong(prefs));
        receiver.onReceive(context, new Intent("action_cleaned").putExtra("cleaned_calvivel", 50L));
        assertEquals(50, SecurityUtils.getTodayLong(prefs));
        assertEquals(350, SecurityUtils.getTotalLong(prefs));
    }
}
