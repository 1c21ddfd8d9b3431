/*
 * Lets the user pick stored history to clear: call log entries, SMS, the clipboard and five
 * folders on external storage, each shown with how many items it holds. onCreate scans the folders
 * once and shows a row with a count for each non-empty folder. It also wires one checkbox listener
 * per source; each listener keeps a count field in step with its box and rebuilds the clean
 * button's total from the shared count fields. Call and SMS counts come from the LoadCount task,
 * driven by two spinners whose chosen ranges are also committed to default shared preferences.
 * onClick runs one background task per chosen folder and one each for calls and SMS; a shared
 * counter closes the progress dialog when the last task ends, and a shared cancel flag stops
 * further work.
 */
package calvivel.speed.cache.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.model.CallLogPhoneDetail;
import calvivel.speed.cache.model.MySMS;
import calvivel.speed.cache.utils.HistoryUtil;
import calvivel.speed.cache.utils.LogCallUtil;
import calvivel.speed.cache.utils.SmsUtil;
import calvivel.speed.cache.widget.TextViewRobotoMedium;

/**
 * Serves as the click listener for the clean button, the two "all" rows and the five folder rows,
 * all routed through onClick by view id.
 */
public class HistoryActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnClean;
    /**
     * Rows for the five folders; onCreate makes a row visible only when its folder has a nonzero
     * count, and a finished folder clean hides it again.
     */
    private RelativeLayout download,
    zalo, zingmp3, whatsapp, viber;
    /**
     * history collects the labels of sources found on the device: "Download" when its folder check
     * passes, then each entry of app that passes checkAppHistory; app holds the raw list from
     * getAppUser.
     */
    private ArrayList<String> history = new ArrayList<>(), app;
    /**
     * Absolute paths under the external storage root, built in onCreate; the checkbox listeners
     * recount from these and the folder tasks in onClick run on them.
     */
    private String pathDownload, pathZalo, pathZingMp3, pathWhatsApp, pathViber;
    private String[] childDownload, childZalo, childZingMp3, childWhatsApp, childViber;
    private TextViewRobotoMedium numFileDownload, numFileZalo, numFileZingMp3, numFileWhatsApp, numFileViber;
    /**
     * Per-folder counts that feed the button total; a listener sets one to 0 when its box is
     * unchecked and recounts from disk when it is checked, so the sum covers only checked folders.
     */
    private int numDownload, numZalo, numZingMp3, numWhatsApp, numViber;
    private CheckBox cbWeb, cbClipboard,
    cbCall,
    cbSms,
    cbDownload, cbZalo, cbZingMp3, cbWhatsApp, cbViber;
    private Spinner spinnerCall, spinnerSms;
    private RelativeLayout btnAllCall, btnAllSms;
    private TextViewRobotoMedium tvCallAll, tvSmsAll;
    /**
     * Call and SMS counts in the total, written by LoadCount and by the cbCall and cbSms
     * listeners, and set back to 0 after their clean task ends.
     */
    private int countSms, countCall;
    /**
     * Set when the progress dialog is cancelled; the YES handler clears it at the start of each
     * clean, and the call and SMS loops test it before every deletion.
     */
    private boolean cancel = false;
    private LinearLayout sms;
    /**
     * Range values taken from date_ago_int at the chosen spinner positions, passed to the count
     * and list lookups for calls and SMS.
     */
    private int timeCal, timeSms;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Default shared preferences and one editor kept for the whole activity; the spinners commit
     * their ranges through the editor and the cbCall and cbSms listeners read them back.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Logs a select-content analytics event naming this class on every resume. mFirebaseAnalytics
     * is set in onCreate, which runs first; any exception from logging is swallowed so the resume
     * itself goes on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            String name = getClass().getName();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
        }

    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics= FirebaseAnalytics.getInstance(this);
        // date_ago holds the spinner labels and date_ago_int the matching values; one spinner
        // position indexes both, so the two arrays must have the same length and order.
        final String[] date_ago = getResources().getStringArray(R.array.date_ago);
        final int[] date_ag_int = getResources().getIntArray(R.array.date_ago_int);
        // Shows the home/up button in the action bar; onOptionsItemSelected finishes the activity
        // when it is pressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_clean_history_calvivel));
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        // Every findViewById below depends on this layout, so views can be looked up only after
        // this call.
        setContentView(R.layout.clean_history_activity);
        btnClean = (Button) findViewById(R.id.btnClean);
        btnClean.setOnClickListener(this);
        download = (RelativeLayout) findViewById(R.id.btnDownload);
        zalo = (RelativeLayout) findViewById(R.id.btnZaloTrash);
        zingmp3 = (RelativeLayout) findViewById(R.id.btnZingMp3Trash);
        whatsapp = (RelativeLayout) findViewById(R.id.btnWhatsApp);
        viber = (RelativeLayout) findViewById(R.id.btnViber);

        numFileDownload = (TextViewRobotoMedium) findViewById(R.id.numFileDownload);
        numFileZalo = (TextViewRobotoMedium) findViewById(R.id.numFileZalo);
        numFileZingMp3 = (TextViewRobotoMedium) findViewById(R.id.numFileZingMp3);

        numFileWhatsApp = (TextViewRobotoMedium) findViewById(R.id.numFileWhatsApp);
        numFileViber = (TextViewRobotoMedium) findViewById(R.id.numFileViber);

        cbDownload = (CheckBox) findViewById(R.id.cbDownload);
        cbZalo = (CheckBox) findViewById(R.id.cbZalo);
        cbZingMp3 = (CheckBox) findViewById(R.id.cbZingMp3);

        cbWhatsApp = (CheckBox) findViewById(R.id.cbWhatsApp);
        cbViber = (CheckBox) findViewById(R.id.cbViber);

        app = HistoryUtil.getAppUser(HistoryActivity.this);

        // Each path is the storage root plus a fixed folder name; onClick passes the same names,
        // in the same case, to openPathFolder.
        pathDownload = Environment.getExternalStorageDirectory() + "/Download";
        pathZalo = Environment.getExternalStorageDirectory() + "/zalo";
        pathZingMp3 = Environment.getExternalStorageDirectory() + "/ZingMp3";
        pathWhatsApp = Environment.getExternalStorageDirectory() + "/WhatsApp";
        pathViber = Environment.getExternalStorageDirectory() + "/viber";

        if (HistoryUtil.checkFolder(pathDownload))
            history.add("Download");
        // app is walked in order, so history holds Download first and then the app labels in
        // getAppUser's order; a label listed twice just runs its block below twice with the same
        // result.
        for (int i = 0; i < app.size(); i++) {
            if (HistoryUtil.checkAppHistory(app.get(i))) {
                history.add(app.get(i));
            }
        }
        // Each history entry is matched against five fixed labels with compareTo, which is
        // case-sensitive, so a label spelled any other way shows no row. Per match, an existing
        // folder with a nonzero count gets the count shown, e.g. 12 files as "(12)", and its row
        // made visible; an existing folder with count 0 is passed to deleteFolderAndFile and
        // unchecked; a missing folder is only unchecked.
        for (int i = 0; i < history.size(); i++) {
            if (history.get(i).compareTo("Download") == 0) {
                File f = new File(pathDownload);
                if (f.exists()) {
                    numDownload = HistoryUtil.countFileChid(pathDownload);
                    if (numDownload != 0) {
                        if (f.isDirectory())
                            childDownload = f.list();
                        numFileDownload.setText("(" + numDownload + ")");
                        download.setVisibility(View.VISIBLE);
                    } else {
                        HistoryUtil.deleteFolderAndFile(HistoryActivity.this, pathDownload);
                        cbDownload.setChecked(false);
                    }
                } else {
                    cbDownload.setChecked(false);
                }
            }
            // The four remaining blocks repeat the Download steps, each with its own path, count
            // field, label, row and checkbox.
            if (history.get(i).compareTo("Zalo") == 0) {
                File f = new File(pathZalo);
                if (f.exists()) {
                    numZalo = HistoryUtil.countFileChid(pathZalo);
                    if (numZalo != 0) {
                        if (f.isDirectory())
                            childZalo = f.list();
                        numFileZalo.setText("(" + numZalo + ")");
                        zalo.setVisibility(View.VISIBLE);
                    } else {
                        HistoryUtil.deleteFolderAndFile(HistoryActivity.this, pathZalo);
                        cbZalo.setChecked(false);
                    }
                } else {
                    cbZalo.setChecked(false);
                }
            }
            if (history.get(i).compareTo("Zing MP3") == 0) {
                File f = new File(pathZingMp3);
                if (f.exists()) {
                    numZingMp3 = HistoryUtil.countFileChid(pathZingMp3);
                    if (numZingMp3 != 0) {
                        if (f.isDirectory())
                            childZingMp3 = f.list();
                        numFileZingMp3.setText("(" + numZingMp3 + ")");
                        zingmp3.setVisibility(View.VISIBLE);
                    } else {
                        HistoryUtil.deleteFolderAndFile(HistoryActivity.this, pathZingMp3);
                        cbZingMp3.setChecked(false);
                    }
                } else {
                    cbZingMp3.setChecked(false);
                }
            }
            if (history.get(i).compareTo("WhatsApp") == 0) {
                File f = new File(pathWhatsApp);
                if (f.exists()) {
                    numWhatsApp = HistoryUtil.countFileChid(pathWhatsApp);
                    if (numWhatsApp != 0) {
                        if (f.isDirectory())
                            childWhatsApp = f.list();
                        numFileWhatsApp.setText("(" + numWhatsApp + ")");
                        whatsapp.setVisibility(View.VISIBLE);
                    } else {
                        HistoryUtil.deleteFolderAndFile(HistoryActivity.this, pathWhatsApp);
                        cbWhatsApp.setChecked(false);
                    }
                } else {
                    cbWhatsApp.setChecked(false);
                }
            }
            if (history.get(i).compareTo("Viber") == 0) {
                File f = new File(pathViber);
                if (f.exists()) {
                    numViber = HistoryUtil.countFileChid(pathViber);
                    if (numViber != 0) {
                        if (f.isDirectory())
                            childViber = f.list();
                        numFileViber.setText("(" + numViber + ")");
                        viber.setVisibility(View.VISIBLE);
                    } else {
                        HistoryUtil.deleteFolderAndFile(HistoryActivity.this, pathViber);
                        cbViber.setChecked(false);
                    }
                } else {
                    cbViber.setChecked(false);
                }
            }
        }
        // A source whose row stays hidden, such as the folder of an app that is not installed, is
        // unchecked too, so the clean leaves its folder alone.
        if (download.getVisibility() != View.VISIBLE)
            cbDownload.setChecked(false);
        if (zalo.getVisibility() != View.VISIBLE)
            cbZalo.setChecked(false);
        if (zingmp3.getVisibility() != View.VISIBLE)
            cbZingMp3.setChecked(false);
        if (whatsapp.getVisibility() != View.VISIBLE)
            cbWhatsApp.setChecked(false);
        if (viber.getVisibility() != View.VISIBLE)
            cbViber.setChecked(false);


        // The listeners are attached after the scan, so the setChecked(false) calls above run no
        // listener; hidden rows already have a count of 0, so the total is not changed by them.
        cbDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    numDownload = 0;
                } else {
                    // Checking again recounts from disk instead of reusing the scan value, so
                    // files added or removed since onCreate show up in the total.
                    numDownload = HistoryUtil.countFileChid(pathDownload);

                }
                // When every box is unchecked, the clean button is disabled, and checking one
                // enables it again. Before the text is rebuilt, unchecked sources have already been
                // set to 0, so the total covers only checked ones.
                btnClean.setEnabled(!HistoryUtil.isNotCheck(cbCall, cbSms, cbViber, cbWhatsApp, cbClipboard, cbDownload, cbWeb, cbZalo, cbZingMp3));
                btnClean.setText(getString(R.string.clean_calvivel) + " " + (countCall + countSms + numDownload + numViber + numZalo + numWhatsApp + numZingMp3) + " item");
            }
        });
        // Same steps as the cbDownload listener, for this folder's path and count.
        cbZalo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    numZalo = 0;
                } else {
                    numZalo = HistoryUtil.countFileChid(pathZalo);
                }
                btnClean.setEnabled(!HistoryUtil.isNotCheck(cbCall, cbSms, cbViber, cbWhatsApp, cbClipboard, cbDownload, cbWeb, cbZalo, cbZingMp3));
                btnClean.setText(getString(R.string.clean_calvivel) + " " + (countCall + countSms + numDownload + numViber + numZalo + numWhatsApp + numZingMp3) + " item");
            }
        });
        // Same steps as the cbDownload listener, for this folder's path and count.
        cbZingMp3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    numZingMp3 = 0;
                } else {
                    numZingMp3 = HistoryUtil.countFileChid(pathZingMp3);
                }
                btnClean.setEnabled(!HistoryUtil.isNotCheck(cbCall, cbSms, cbViber, cbWhatsApp, cbClipboard, cbDownload, cbWeb, cbZalo, cbZingMp3));
                btnClean.setText(getString(R.string.clean_calvivel) + " " + (countCall + countSms + numDownload + numViber + numZalo + numWhatsApp + numZingMp3) + " item");
            }
        });
        // Same steps as the cbDownload listener, for this folder's path and count.
        cbWhatsApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    numWhatsApp = 0;
                } else {
                    numWhatsApp = HistoryUtil.countFileChid(pathWhatsApp);
                }
                btnClean.setEnabled(!HistoryUtil.isNotCheck(cbCall, cbSms, cbViber, cbWhatsApp, cbClipboard, cbDownload, cbWeb, cbZalo, cbZingMp3));
                btnClean.setText(getString(R.string.clean_calvivel) + " " + (countCall + countSms + numDownload + numViber + numZalo + numWhatsApp + numZingMp3) + " item");
            }
        });
        // Same steps as the cbDownload listener, for this folder's path and count.
        cbViber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Đoạn này xét nếu trong cbCheck không có phần tử nào = true thì setEnable(false)
                if (isChecked == false) {
                    numViber = 0;
                } else {
                    numViber = HistoryUtil.countFileChid(pathViber);
                }
                btnClean.setEnabled(!HistoryUtil.isNotCheck(cbCall, cbSms, cbViber, cbWhatsApp, cbClipboard, cbDownload, cbWeb, cbZalo, cbZingMp3));
                btnClean.setText(getString(R.string.clean_calvivel) + " " + (countCall + countSms + numDownload + numViber + numZalo + numWhatsApp + numZingMp3) + " item");
            }
        });

        // The five folder rows share onClick, which opens the matching folder by view id.
        download.setOnClickListener(this);
        zalo.setOnClickListener(this);
        zingmp3.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
        viber.setOnClickListener(this);
        spinnerCall = (Spinner) findViewById(R.id.spinerCall);
        spinnerSms = (Spinner) findViewById(R.id.spinerSms);
        tvCallAll = (TextViewRobotoMedium) findViewById(R.id.tvAllCall);
        tvSmsAll = (TextViewRobotoMedium) findViewById(R.id.tvAllSms);
        btnAllCall = (RelativeLayout) findViewById(R.id.btnAllCall);
        btnAllSms = (RelativeLayout) findViewById(R.id.btnAllSms);
        // These four boxes are looked up only here, after the folder listeners that pass them to
        // isNotCheck were created; those listeners run only on later checkbox changes, so no
        // folder box may be changed before this point.
        cbWeb = (CheckBox) findViewById(R.id.cbWeb);
        cbClipboard = (CheckBox) findViewById(R.id.cbClipboard);
        cbCall = (CheckBox) findViewById(R.id.cbCall);
        cbSms = (CheckBox) findViewById(R.id.cbSms);
        cbSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    countSms = 0;
                } else {
                    // The count uses the range last committed by the SMS spinner, or -1 when none
                    // is stored yet, not the timeSms field.
                    countSms = SmsUtil.getCountSms(HistoryActivity.this, sharedPreferences.getInt("sms_log_over", -1));
                }
                btnClean.setEnabled(!HistoryUtil.isNotCheck(cbCall, cbSms, cbViber, cbWhatsApp, cbClipboard, cbDownload, cbWeb, cbZalo, cbZingMp3));
                btnClean.setText(getString(R.string.clean_calvivel) + " " + (countCall + countSms + numDownload + numViber + numZalo + numWhatsApp + numZingMp3) + " item");
            }
        });
        cbCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    countCall = 0;
                } else {
                    // The count uses the range last committed by the call spinner, or -1 when none
                    // is stored yet, not the timeCal field.
                    countCall = LogCallUtil.getCountLog(HistoryActivity.this, sharedPreferences.getInt("call_log_over", -1));
                }
                btnClean.setEnabled(!HistoryUtil.isNotCheck(cbCall, cbSms, cbViber, cbWhatsApp, cbClipboard, cbDownload, cbWeb, cbZalo, cbZingMp3));
                btnClean.setText(getString(R.string.clean_calvivel) + " " + (countCall + countSms + numDownload + numViber + numZalo + numWhatsApp + numZingMp3) + " item");
            }
        });
        // The clipboard box adds no count, but it enables and disables the button like the others.
        cbClipboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnClean.setEnabled(!HistoryUtil.isNotCheck(cbCall, cbSms, cbViber, cbWhatsApp, cbClipboard, cbDownload, cbWeb, cbZalo, cbZingMp3));
            }
        });
        sms = (LinearLayout) findViewById(R.id.sms);

        // On KitKat (API 19) and later the SMS section is hidden and its box unchecked; if it was
        // checked, its listener runs and sets countSms to 0, and LoadCount also forces the SMS
        // count to 0 on these levels.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            sms.setVisibility(View.GONE);
            cbSms.setChecked(false);
        } else {
            sms.setVisibility(View.VISIBLE);
        }



        // Both ranges start at the first value, matching each spinner's initial position 0.
        timeCal = date_ag_int[0];
        timeSms = date_ag_int[0];

        // Each spinner gets its own adapter over the same date_ago labels.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.textview_spiner, date_ago);
        adapter.setDropDownViewResource(R.layout.textview_spiner_drop_down);
        spinnerCall.setAdapter(adapter);
        btnAllCall.setOnClickListener(this);
        btnAllSms.setOnClickListener(this);
        // The first count load starts before the spinner listeners are attached and uses the first
        // range value set just above.
        new LoadCount().execute();
        spinnerCall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen value goes to timeCal for LoadCount and is committed to preferences
                // for the cbCall listener, then the counts are reloaded. Example: position 2 sets
                // timeCal to date_ag_int[2].
                timeCal = date_ag_int[position];
                editor.putInt("call_log_over", timeCal);
                editor.commit();
                new LoadCount().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<String> adapterSms = new ArrayAdapter<String>(this, R.layout.textview_spiner, date_ago);
        adapterSms.setDropDownViewResource(R.layout.textview_spiner_drop_down);
        spinnerSms.setAdapter(adapterSms);
        spinnerSms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same as the call spinner: the value goes to timeSms, is committed under
                // sms_log_over, and the counts are reloaded.
                timeSms = date_ag_int[position];
                editor.putInt("sms_log_over", timeSms);
                editor.commit();
                new LoadCount().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




            // Call and SMS counts are still 0 here, because LoadCount's onPostExecute runs on the
            // main thread only after onCreate returns and then rebuilds this text. So the first
            // text shows only the folder counts: 12 files in Download and 5 in another folder give
            // the label plus " 17 item".
            btnClean.setText(getString(R.string.clean_calvivel) + " " + (countCall + countSms + numDownload + numViber + numZalo + numWhatsApp + numZingMp3) + " item");


    }

    /**
     * Receiver with an empty onReceive; onDestroy unregisters it from the local broadcast manager.
     */
    BroadcastReceiver zaloReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * No items are added, so the action bar shows only the home/up button set up in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up closes the screen; every item, handled or not, is reported as consumed by
        // returning true.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
            }
            break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClean: {
                // Repeats the KitKat guard, so a checked SMS box cannot start an SMS clean on
                // those levels; unchecking it runs the cbSms listener.
                if (cbSms.isChecked() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    sms.setVisibility(View.GONE);
                    cbSms.setChecked(false);
                }

                // Both lists are read at this click with the ranges then in effect, and the tasks
                // below work from these lists, so a range change while the dialog is open does not
                // alter them. They are read even when the call or SMS box is unchecked.
                final List<CallLogPhoneDetail> listCall = LogCallUtil.getLog(this, timeCal);
                final List<MySMS> listSms = SmsUtil.getAllSms(this, timeSms);

                // Nothing is cleared unless YES is pressed; NO closes the dialog with no action.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(getString(R.string.delete_these_file_calvivel));
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new clean starts uncancelled, and the dialog stays up until the last task
                        // ends.
                        cancel = false;
                        // A one-element array lets the anonymous tasks change the counter. Every
                        // onPostExecute runs on the main thread, so the updates do not interleave.
                        // Example: Download and calls checked give 2; the first finished task
                        // drops it to 1 and the second to 0, which dismisses the dialog.
                        final int[] running = {0};
                        final ProgressDialog progressDialog=new ProgressDialog(HistoryActivity.this);
                        progressDialog.setMessage(getString(R.string.cleaning_calvivel));
                        // Cancelling the progress dialog, e.g. with back, only sets the flag; the
                        // call and SMS loops stop at their next entry.
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancel=true;
                            }
                        });
                        progressDialog.show();
                        if (cbZalo.isChecked()) {
                            if (cancel == true)
                                return;
                            // Each folder source is counted in running before its task starts; the
                            // task then runs HistoryUtil.getFolderAndFile on the folder path in
                            // the background.
                            running[0]++;
                            new AsyncTask<Void, Void, Void>() {
                                @SuppressLint("WrongThread")
                                @Override
                                protected Void doInBackground(Void... params) {
                                    HistoryUtil.getFolderAndFile(HistoryActivity.this, pathZalo);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    if (--running[0] == 0)
                                        progressDialog.dismiss();
                                    // Unchecking the box runs this folder's listener, which sets
                                    // its count to 0 and rebuilds the button total; the row is
                                    // then hidden.
                                    zalo.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            cbZalo.setChecked(false);
                                            zalo.setVisibility(View.GONE);

                                        }
                                    });
                                }
                            }.execute();
                        }

                        // Same steps as the folder task above, for the Download folder.
                        if (cbDownload.isChecked()) {
                            if (cancel == true)
                                return;
                            running[0]++;
                            new AsyncTask<Void, Void, Void>() {
                                @SuppressLint("WrongThread")
                                @Override
                                protected Void doInBackground(Void... params) {
                                    HistoryUtil.getFolderAndFile(HistoryActivity.this, pathDownload);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    if (--running[0] == 0)
                                        progressDialog.dismiss();
                                    download.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            cbDownload.setChecked(false);
                                            download.setVisibility(View.GONE);

                                        }
                                    });
                                }
                            }.execute();
                        }

                        // This folder needs a second confirmation; its task is counted and started
                        // only when OK is pressed, and Cancel leaves the folder untouched.
                        if (cbZingMp3.isChecked()) {
                            AlertDialog.Builder mp3=new AlertDialog.Builder(HistoryActivity.this);
                            mp3.setMessage(getString(R.string.deletemp3_calvivel));
                            mp3.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(cancel==true)
                                        return;
                                    running[0]++;
                                    new AsyncTask<Void, Void, Void>() {
                                        @SuppressLint("WrongThread")
                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            HistoryUtil.getFolderAndFile(HistoryActivity.this, pathZingMp3);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            super.onPostExecute(aVoid);
                                            if (--running[0] == 0)
                                                progressDialog.dismiss();
                                            zingmp3.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    cbZingMp3.setChecked(false);
                                                    zingmp3.setVisibility(View.GONE);

                                                }
                                            });

                                        }
                                    }.execute();
                                }
                            });

                            mp3.setNegativeButton("Cancel",null);
                            mp3.show();
                        }


                        // Same steps as the first folder task, for this folder.
                        if (cbWhatsApp.isChecked()) {
                            if (cancel == true)
                                return;
                            running[0]++;
                            new AsyncTask<Void, Void, Void>() {
                                @SuppressLint("WrongThread")
                                @Override
                                protected Void doInBackground(Void... params) {
                                    HistoryUtil.getFolderAndFile(HistoryActivity.this, pathWhatsApp);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    if (--running[0] == 0)
                                        progressDialog.dismiss();
                                    whatsapp.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            cbWhatsApp.setChecked(false);
                                            whatsapp.setVisibility(View.GONE);

                                        }
                                    });
                                }
                            }.execute();
                        }

                        // Same steps as the first folder task, for this folder.
                        if (cbViber.isChecked()) {
                            if (cancel == true)
                                return;
                            running[0]++;
                            new AsyncTask<Void, Void, Void>() {
                                @SuppressLint("WrongThread")
                                @Override
                                protected Void doInBackground(Void... params) {
                                    HistoryUtil.getFolderAndFile(HistoryActivity.this, pathViber);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    if (--running[0] == 0)
                                        progressDialog.dismiss();
                                    viber.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            cbViber.setChecked(false);
                                            viber.setVisibility(View.GONE);

                                        }
                                    });
                                }
                            }.execute();
                        }
                        // The clipboard is cleared at once by setting an empty plain-text clip; it
                        // adds nothing to running.
                        if (cbClipboard.isChecked()) {
                            if (cancel == true)
                                return;
                            String label = "";
                            String text = "";
                            ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText(label, text);
                            clipBoard.setPrimaryClip(clipData);

                        }
                        if (cbWeb.isChecked()) {

                        }
                        // Deletes each message of listSms by its s_id, testing cancel before every
                        // one, then sets countSms to 0 and shows 0; the button text is not rebuilt
                        // here.
                        if (cbSms.isChecked()) {
                            running[0]++;
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    for (int i = 0; i < listSms.size(); i++) {
                                        if (cancel == true)
                                            break;
                                        SmsUtil.deleteLog(HistoryActivity.this, listSms.get(i).s_id);
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    if (--running[0] == 0)
                                        progressDialog.dismiss();
                                    countSms = 0;
                                    tvSmsAll.setText("" + countSms);

                                }
                            }.execute();


                        }

                        // Deletes each entry of listCall by its c_ID, testing cancel before every
                        // one, then sets countCall to 0 and shows 0; the button text is not
                        // rebuilt here.
                        if (cbCall.isChecked()) {
                            running[0]++;
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    for (int i = 0; i < listCall.size(); i++) {
                                        if (cancel == true)
                                            break;
                                        LogCallUtil.deleteLog(HistoryActivity.this, listCall.get(i).c_ID);
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    if (--running[0] == 0)
                                        progressDialog.dismiss();
                                    countCall = 0;
                                    tvCallAll.setText("" + countCall);

                                }
                            }.execute();
                        }
                        // When no task was started, e.g. only the clipboard box was checked, no
                        // onPostExecute would close the dialog, so it is dismissed here.
                        if (running[0] == 0)
                            progressDialog.dismiss();
                    }
                });
                alert.setNegativeButton("NO",null);
                alert.show();
            }

            break;

            // Both "all" rows open LogCall_SmsActivity, with index 0 for calls and 1 for SMS,
            // under request code 342, which onActivityResult checks.
            case R.id.btnAllCall:
                Intent i = new Intent(this, LogCall_SmsActivity.class);
                i.putExtra("index", 0);
                startActivityForResult(i, 342);
                break;
            case R.id.btnAllSms:
                Intent intent = new Intent(this, LogCall_SmsActivity.class);
                intent.putExtra("index", 1);
                startActivityForResult(intent, 342);
                break;

            // Each folder row opens its folder by the same name used for its path in onCreate.
            case R.id.btnDownload: {
                HistoryUtil.openPathFolder(this, "Download");
            }
            break;
            case R.id.btnZaloTrash: {
                HistoryUtil.openPathFolder(this, "zalo");
            }
            break;
            case R.id.btnZingMp3Trash: {
                HistoryUtil.openPathFolder(this, "ZingMp3");
            }
            break;
            case R.id.btnWhatsApp: {
                HistoryUtil.openPathFolder(this, "WhatsApp");
            }
            break;

            case R.id.btnViber: {
                HistoryUtil.openPathFolder(this, "viber");
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On this result, both counts are reloaded and the call and SMS boxes unchecked.
        // Unchecking zeroes their share of the total, and LoadCount leaves it at 0 while they stay
        // unchecked.
        if (requestCode == 342 && resultCode == RESULT_OK) {
            new LoadCount().execute();
            cbCall.setChecked(false);
            cbSms.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {

        // The receiver is unregistered before the superclass teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(zaloReceiver);

        super.onDestroy();
    }

    /**
     * Runs the call and SMS count queries off the main thread with the current timeCal and
     * timeSms. It then shows the raw counts in the two "all" labels and rebuilds the button total
     * on the main thread. Example: 40 calls in range with cbCall unchecked shows 40 in tvCallAll
     * while the total leaves them out.
     */
    private class LoadCount extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            countSms = SmsUtil.getCountSms(HistoryActivity.this, timeSms);
            countCall = LogCallUtil.getCountLog(HistoryActivity.this, timeCal);
            // On KitKat and later the SMS count is forced to 0, matching the hidden SMS section.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
                countSms = 0;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            tvCallAll.setText("" + countCall);
            tvSmsAll.setText("" + countSms);
            // An unchecked box keeps its share of the total at 0, as its listener set it.
            if (!cbCall.isChecked()) {
                countCall = 0;
            }
            if (!cbSms.isChecked()) {
                countSms = 0;
            }
            btnClean.setText(getString(R.string.clean_calvivel) + " " + (countCall + countSms + numDownload + numViber + numZalo + numWhatsApp + numZingMp3) + " item");
        }
    }

    /**
     * Initializes Mobile Ads and sends a new banner request on every start, so each return to the
     * screen loads another ad; it needs R.id.adView in the layout set in onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }
}
