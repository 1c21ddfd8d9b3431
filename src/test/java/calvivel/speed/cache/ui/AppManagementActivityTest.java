package calvivel.speed.cache.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import calvivel.speed.cache.R;
import calvivel.speed.cache.TestDevice;
import calvivel.speed.cache.frgmt.PageSystemApplication;
import calvivel.speed.cache.frgmt.PageUserApplication;

@RunWith(RobolectricTestRunner.class)
public class AppManagementActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppManagementActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("com.zed", "Zed", false, 3000);
        install("com.alpha", "Alpha", false, 1200);
        install("com.beta", "beta", false, 500);
        install("com.sys.phone", "Phone", true, 700);
        install("com.sys.clock", "clock", true, 900);
        activity = Robolectric.buildActivity(AppManagementActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String pkg, String label, boolean system, int bytes) throws Exception {
        File apk = tmp.newFile(pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[bytes]);
        }
        PackageInfo info = TestDevice.packageOf(pkg, label, system);
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private ListView list(Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError(page.getName());
    }

    private String[] rows(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        String[] rows = new String[adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i, null, listView);
            rows[i] = ((TextView) row.findViewById(R.id.app_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.app_size)).getText();
        }
        return rows;
    }

    private String size(long bytes) {
        return Formatter.formatShortFileSize(activity, bytes);
    }

    /** Taps row `position` of the tab and the dialog item with the given label. */
    private void choose(ListView listView, int position, int label) {
        listView.getAdapter().getView(position, null, listView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (activity.getString(label).equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(activity.getString(label) + " not offered");
    }

    @Test
    public void tabsSplitUserAndSystemAppsSortedByNameWithSizes() {
        assertEquals(activity.getString(R.string.card_apps_calvivel), activity.getSupportActionBar().getTitle());
        // This app itself is a user app of the host too.
        String self = "Speed Cache " + size(new File(activity.getApplicationInfo().publicSourceDir).length());
        assertArrayEquals(new String[]{"Alpha " + size(1200), "beta " + size(500), self, "Zed " + size(3000)},
                rows(list(PageUserApplication.class)));
        assertArrayEquals(new String[]{"clock " + size(900), "Phone " + size(700)},
                rows(list(PageSystemApplication.class)));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uninstallStartsUninstallerForThePackageAndListReloadsAfter() {
        choose(list(PageUserApplication.class), 1, R.string.uninstall_calvivel);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, started.intent.getAction());
        assertEquals("package:com.beta", started.intent.getDataString());

        shadowOf(activity.getPackageManager()).deletePackage("com.beta");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        String[] rows = rows(list(PageUserApplication.class));
        assertEquals(3, rows.length);
        assertTrue(rows[1].startsWith("Speed Cache "));
    }

    @Test
    public void backupCopiesTheApkUnderCalviVelAndSaysWhere() throws Exception {
        choose(list(PageUserApplication.class), 3, R.string.backup_apk_calvivel);
        File copy = new File(Environment.getExternalStorageDirectory(), "CalviVel/com.zed.apk");
        assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "com.zed.apk").toPath()),
                Files.readAllBytes(copy.toPath()));
        assertEquals(activity.getString(R.string.backup_apk_saved_calvivel, copy.getAbsolutePath()),
                ShadowToast.getTextOfLatestToast());

        // an APK that can't be read is no backup
        new File(tmp.getRoot(), "com.alpha.apk").delete();
        choose(list(PageUserApplication.class), 0, R.string.backup_apk_calvivel);
        assertEquals(activity.getString(R.string.backup_apk_failed_calvivel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemAppOffersNoUninstallAndDetailsOpenItsSettingsPage() {
        choose(list(PageSystemApplication.class), 1, R.string.app_details_calvivel);
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.sys.phone", details.getDataString());
    }
}
