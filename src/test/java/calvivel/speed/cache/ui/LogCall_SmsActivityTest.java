package calvivel.speed.cache.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.R;

@RunWith(RobolectricTestRunner.class)
public class LogCall_SmsActivityTest {
    private static final long DAY = 86400000L;
    private final long now = System.currentTimeMillis();
    private LogProvider calls, sms;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(LogProvider.class, "com.android.contacts");
        calls = Robolectric.setupContentProvider(LogProvider.class, "call_log");
        sms = Robolectric.setupContentProvider(LogProvider.class, "sms");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens tab index, checks the first rows, backs them up, loses the log, restores the backup and
     * returns the list's total afterwards.
     */
    private String backupAndRestore(int index, int rows, int listId, LogProvider log, String folder, Class<?> restore) {
        LogCall_SmsActivity screen = Robolectric.buildActivity(LogCall_SmsActivity.class,
                new Intent().putExtra("index", index)).setup().get();
        idle();
        ListView list = screen.findViewById(listId);
        View tab = (View) list.getParent();
        TextView total = tab.findViewById(R.id.tvTotalLog);
        assertEquals("2", total.getText().toString());
        for (int i = 0; i < rows; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox_getcalllog).performClick();
        }
        idle();
        assertEquals("BACKUP " + rows, ((TextView) tab.findViewById(R.id.btnBackup)).getText().toString());
        tab.findViewById(R.id.btnBackup).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Backup completed: " + rows + " items",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "CalviVel/" + folder).list().length);

        log.rows.clear();
        tab.findViewById(R.id.btnRestore).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(restore.getName(), request.intent.getComponent().getClassName());
        Activity restoring = Robolectric.buildActivity(restore.asSubclass(Activity.class), request.intent).setup().get();
        ((ListView) restoring.findViewById(R.id.lvBackup)).performItemClick(null, 0, 0);
        assertTrue(restoring.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(restoring).getResultCode(), null);
        idle();
        assertEquals(rows, log.rows.size());
        return total.getText().toString();
    }

    @Test
    public void callLogBackupAndRestore() {
        calls.add("number", "5551", "name", "Ann", "type", 1, "date", now - DAY);
        calls.add("number", "5552", "type", 3, "date", now - 2 * DAY);
        assertEquals("1", backupAndRestore(0, 1, R.id.lvLogCall, calls, "Call", RestoreCallLogActivity.class));
        assertEquals("5551", calls.rows.get(0).getAsString("number"));
    }

    @Test
    public void backupWaitsForTheLoadAndALogThatCannotBeReadIsSaid() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        calls.denied = sms.denied = true;
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        LogCall_SmsActivity screen = Robolectric.buildActivity(LogCall_SmsActivity.class).setup().get();
        for (int list : new int[]{R.id.lvLogCall, R.id.lvLogSms}) {
            ((View) screen.findViewById(list).getParent()).findViewById(R.id.btnBackup).performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        for (Runnable load : loads) {
            load.run();
        }
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Permission Denial"));
    }

    @Test
    public void smsBackupAndRestoreOlderThanTheChosenDays() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("sms_log_over", 7).commit();
        sms.add("address", "5550", "body", "new", "type", 1, "date", now - DAY);
        sms.add("address", "5551", "body", "hi", "type", 1, "date", now - 10 * DAY);
        sms.add("address", "5552", "body", "yo", "type", 2, "date", now - 20 * DAY);
        assertEquals("2", backupAndRestore(1, 2, R.id.lvLogSms, sms, "Sms", RestoreSmsLogActivity.class));
        assertEquals("hi", sms.rows.get(0).getAsString("body"));
    }
}
