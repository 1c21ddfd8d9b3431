package calvivel.speed.cache.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private static final long DAY = 86400000L;

    // background work runs after the UI code that started it, as on a phone
    private final List<Runnable> tasks = new ArrayList<>();

    private void idle() {
        do {
            while (!tasks.isEmpty()) {
                tasks.remove(0).run();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!tasks.isEmpty());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void countsFoldersAndCallsThenCleansTheChecked() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        File root = Environment.getExternalStorageDirectory();
        for (String f : new String[]{"Download/a.pdf", "Download/b.zip", "WhatsApp/Media/c.jpg", "viber/d.jpg"}) {
            new File(root, f).getParentFile().mkdirs();
            new File(root, f).createNewFile();
        }
        // the WhatsApp folder is listed only while an app labelled "WhatsApp" is installed; no Viber is
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        whatsApp.applicationInfo.nonLocalizedLabel = "WhatsApp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        LogProvider calls = Robolectric.setupContentProvider(LogProvider.class, "call_log");
        Robolectric.setupContentProvider(LogProvider.class, "sms");
        long now = System.currentTimeMillis();
        for (long days : new long[]{3, 10, 40}) {
            calls.add("number", "555" + days, "type", 1, "date", now - days * DAY);
        }
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        assertEquals("(2)", text(history, R.id.numFileDownload));
        assertEquals("(1)", text(history, R.id.numFileWhatsApp));
        assertEquals("3", text(history, R.id.tvAllCall));
        ((Spinner) history.findViewById(R.id.spinerCall)).setSelection(2); // older than 7 days
        idle();
        assertEquals("2", text(history, R.id.tvAllCall));

        // the call row opens the logs; coming back OK recounts
        history.findViewById(R.id.btnAllCall).performClick();
        ShadowActivity.IntentForResult logs = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(LogCall_SmsActivity.class.getName(), logs.intent.getComponent().getClassName());
        assertEquals(0, logs.intent.getIntExtra("index", -1));
        calls.add("number", "55520", "type", 2, "date", now - 20 * DAY);
        shadowOf(history).receiveResult(logs.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("3", text(history, R.id.tvAllCall));
        // the result unchecked the calls, so the button counts the two folders' 3 files only
        assertEquals(history.getString(R.string.clean_calvivel) + " 3 item", text(history, R.id.btnClean));

        // with every box unchecked the button is off; checking any box turns it on again
        View clean = history.findViewById(R.id.btnClean);
        history.findViewById(R.id.cbClipboard).performClick();
        history.findViewById(R.id.cbWhatsApp).performClick();
        history.findViewById(R.id.cbDownload).performClick();
        assertFalse(clean.isEnabled());
        history.findViewById(R.id.cbDownload).performClick();
        assertTrue(clean.isEnabled());
        history.findViewById(R.id.cbDownload).performClick();
        history.findViewById(R.id.cbClipboard).performClick();
        assertTrue(clean.isEnabled());
        history.findViewById(R.id.cbDownload).performClick();
        history.findViewById(R.id.cbWhatsApp).performClick();
        history.findViewById(R.id.cbCall).performClick(); // the result unchecked it
        history.findViewById(R.id.btnClean).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the click, not yet the deletions
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing()); // until the deletions end
        idle();
        assertFalse(progress.isShowing());
        assertFalse(new File(root, "Download").exists());
        assertFalse(new File(root, "WhatsApp").exists());
        assertTrue(new File(root, "viber/d.jpg").exists());
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, calls.rows.size());
        assertEquals("5553", calls.rows.get(0).getAsString("number"));
        for (Cursor cursor : calls.cursors) {
            assertTrue(cursor.isClosed());
        }
    }
}
