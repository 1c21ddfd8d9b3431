package calvivel.speed.cache.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.bn.AppProcessInfo;
import calvivel.speed.cache.service.CleanRamService;

@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Binds each row of the list and clicks viewId on the one showing label; returns the row count.
     */
    private static int clickRow(WhiteListActivity screen, int listId, String label, int viewId) {
        RecyclerView list = screen.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        int count = adapter.getItemCount();
        for (int i = 0; label != null && i < count; i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            if (label.equals(((TextView) row.itemView.findViewById(R.id.app_name)).getText().toString())) {
                row.itemView.findViewById(viewId).performClick();
                return count;
            }
        }
        return count;
    }

    private int addFromList(WhiteListActivity screen, String label) {
        screen.findViewById(R.id.btnAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int apps = clickRow(screen, R.id.rvAllApps, label, R.id.check);
        screen.findViewById(R.id.btnApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return apps;
    }

    @Test
    public void addedAppsStayRemovableAndAreLeftOutOfRamScans() {
        for (String pkg : new String[]{"com.a", "a.com.a"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg.toUpperCase();
            info.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        prefs.edit().putString("white_list", "a.com.a;").commit();
        WhiteListActivity screen = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        assertEquals(1, clickRow(screen, R.id.rvWhiteList, null, 0));

        // "com.a" is not taken for the end of "a.com.a", and adding it twice stores it once
        int apps = addFromList(screen, "COM.A");
        assertEquals("a.com.a;com.a;", prefs.getString("white_list", ""));
        assertEquals(2, clickRow(screen, R.id.rvWhiteList, null, 0));
        assertEquals(apps, addFromList(screen, "COM.A"));
        assertEquals("a.com.a;com.a;", prefs.getString("white_list", ""));

        // survives a restart of the screen; removing "com.a" leaves "a.com.a" whole
        screen = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        assertEquals(2, clickRow(screen, R.id.rvWhiteList, "COM.A", R.id.btnRemove));
        assertEquals("a.com.a;", prefs.getString("white_list", ""));
        assertEquals(1, clickRow(screen, R.id.rvWhiteList, null, 0));

        // a RAM scan skips the whitelisted package
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.a", 1, new String[]{"com.a"}),
                new ActivityManager.RunningAppProcessInfo("a.com.a", 2, new String[]{"a.com.a"})));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final List<String> scanned = new ArrayList<>();
        CleanRamService service = Robolectric.setupService(CleanRamService.class);
        service.setOnActionListener(new CleanRamService.OnPeocessActionListener() {
            public void onScanStarted(Context context) {}
            public void onScanProgressUpdated(Context context, int current, int max) {}
            public void onScanCompleted(Context context, List<AppProcessInfo> apps) {
                for (AppProcessInfo info : apps) {
                    scanned.add(info.packetName);
                }
            }
            public void onCleanStarted(Context context) {}
            public void onCleanCompleted(Context context, long cacheSize) {}
        });
        service.scanRunProcess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.a"), scanned);
    }
}
