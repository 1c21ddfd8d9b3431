/*
 * Shows the user's running non-system apps as a checklist, lets them pick which ones to stop, and
 * hands the stopping off to accessibility-based services. On creation the activity binds to
 * CleanRamService. The connection callback registers the activity as the service's listener and
 * starts a process scan. The scan callbacks fill the list and the battery graphic. Checkbox
 * changes in the adapter post to the handler, which calls setTextTitle to recount the chosen apps
 * into the static list and count. The Clean button reads those values, sets the localized button
 * texts, and starts the follow-up service.
 */
package calvivel.speed.cache.ui;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import calvivel.speed.cache.R;
import calvivel.speed.cache.adpter.RamListAdapter;
import calvivel.speed.cache.bn.AppProcessInfo;
import calvivel.speed.cache.model.BroadcastReceiver;
import calvivel.speed.cache.service.AccessibilityService;
import calvivel.speed.cache.service.CleanRamService;
import calvivel.speed.cache.service.FloatingViewAccessibilityService;
import calvivel.speed.cache.service.FloatingViewAccessibilityServiceOpen;
import calvivel.speed.cache.utils.AppUtil;
import calvivel.speed.cache.utils.Utils;
import calvivel.speed.cache.utils.Values;
import calvivel.speed.cache.widget.TextViewRobotoLight;

public class BatterySaveActivity extends AppCompatActivity implements CleanRamService.OnPeocessActionListener,
        View.OnClickListener {
    private Context mContext;
    private CleanRamService mCoreService;
    private RecyclerView lvProcess;
    private TextView emptyView;
    private long aValiableRam;
    private long tottalRam;
    private long usingRam;
    private BroadcastSetLV broadcastSetLV;
    private LinearLayout battery_full;
    private LinearLayout battery_empty;
    private LinearLayout title;
    private TextViewRobotoLight tvMin;
    private Button btnClean;
    private AdView adView;
    private List<AppProcessInfo> appProcessInfos = new ArrayList<AppProcessInfo>();
    /**
     * Static, so other classes can read the chosen apps after this activity finishes.
     * onScanCompleted replaces it with a copy of every listed app, and each setTextTitle call
     * clears and refills it with only the checked ones.
     */
    public static List<AppProcessInfo> appProcessInfosChoiced = new ArrayList<AppProcessInfo>();
    /**
     * Number of checked apps from the last setTextTitle pass; onClick sends it as the "count_app"
     * extra.
     */
    private static int count;
    private RamListAdapter adapter;
    SweetAlertDialog pDialog;
    LinearLayout.LayoutParams paramFull,paramEmpty;
    /**
     * The adapter is handed this handler, so any message from it triggers a recount. Created on
     * the main thread during field setup, so setTextTitle touches the views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setTextTitle();
        }
    };
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * The second binding, made by onClick on API 19 and below; onDestroy unbinds it.
     */
    private ServiceConnection mCleanConnection;
    /**
     * Main binding made in onCreate. The scan starts only once the service is connected, so
     * onScanStarted and onScanCompleted always come after this callback.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCoreService = ((CleanRamService.ProcessServiceBinder) service)
                    .getService();
            mCoreService.setOnActionListener(BatterySaveActivity.this);
            mCoreService.scanRunProcess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The listener is cleared before the reference is dropped, so the service holds no
            // link back to this activity.
            mCoreService.setOnActionListener(null);
            mCoreService = null;
        }
    };
    @Override
    protected void onStart() {
        // Runs on every start, so each return to the foreground adds a new banner to
        // adViewContainer; onStop removes and destroys it.
        super.onStart();
        RelativeLayout adViewContainer = (RelativeLayout)findViewById(R.id.adViewContainer);
        adView = new AdView(this, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_320_50);

        adViewContainer.addView(adView);

        adView.loadAd();
    }

    @Override
    protected void onStop() {
        // Pairs with onStart: the banner added there is taken out of the container and destroyed,
        // so restarts do not stack banners.
        super.onStop();
        ((RelativeLayout) findViewById(R.id.adViewContainer)).removeView(adView);
        adView.destroy();
    }
    // Keeps only digits, commas and dots.
    public static String stripNonDigits(
            final CharSequence input){
        // Example: "1,234.5 MB" becomes "1,234.5", since letters and the space are dropped. Sized
        // to the input length because the result can never be longer.
        final StringBuilder sb = new StringBuilder(
                input.length());
        for(int i = 0; i < input.length(); i++){
            final char c = input.charAt(i);
            if(c > 47 && c < 58 || c==',' ||c=='.'){
                sb.append(c);
            }
        }
        return sb.toString();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is shown as a short toast with its text, and the activity is
        // not closed.
        try {
            sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            editor = sharedPreferences.edit();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.batery_save_calvivel));
            if (Utils.isLollipop()) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.status_bar));
            }
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Removes the notification posted under id 1011, if it is still showing.
            notificationManager.cancel(1011);

            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            // The views below are looked up only after the layout is set, because findViewById
            // returns null before setContentView.
            setContentView(R.layout.activity_battery_save);
            lvProcess = (RecyclerView) findViewById(R.id.lvProcess);
            emptyView = (TextView) findViewById(R.id.empty_view);
            battery_full = (LinearLayout) findViewById(R.id.battery_full);
            battery_empty = (LinearLayout) findViewById(R.id.battery_empty);
            title = (LinearLayout) findViewById(R.id.titleTexr);
            mContext = this;
            tvMin = (TextViewRobotoLight) findViewById(R.id.tvMin);
            btnClean = (Button) findViewById(R.id.btnClean);
            btnClean.setOnClickListener(this);
            aValiableRam = AppUtil.getAvailMemory(this);
            tottalRam = AppUtil.getTotalMemory(this);
            // Derived used memory. Example: total 3000 and available 1200 give 1800.
            usingRam = tottalRam - aValiableRam;
            Intent intent = new Intent(mContext, CleanRamService.class);
            // The binding is asynchronous; the scan begins later in
            // mServiceConnection.onServiceConnected.
            bindService(intent, mServiceConnection, Service.BIND_AUTO_CREATE);
            broadcastSetLV = new BroadcastSetLV();
            // Listens for the "EMPTY_LISTVIEW" broadcast, which BroadcastSetLV handles; onDestroy
            // unregisters it.
            IntentFilter intentFilter = new IntentFilter("EMPTY_LISTVIEW");
            registerReceiver(broadcastSetLV, intentFilter);
        } catch (Exception e) {
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onScanStarted(Context context) {
        // The progress dialog was built as non-cancelable in onCreate, so it blocks the screen
        // until onScanCompleted dismisses it.
        pDialog.show();
        emptyView.setVisibility(View.GONE);
    }
    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
        // Example: the 3rd of 10 processes shows "Loading 3/10".
        pDialog.setTitleText("Loading " + current + "/" + max);
    }

    public void setTextTitle() {
        // Rebuilds the chosen list and count from scratch, so unchecking an app removes it without
        // any separate bookkeeping.
        appProcessInfosChoiced.clear();
        count = 0;
        for (AppProcessInfo appInfo : appProcessInfos) {
            if (appInfo.checked) {
                appProcessInfosChoiced.add(appInfo);
                count++;
            }
        }
        // Share of listed apps that are checked. Example: 3 of 12 gives 0.25, so the empty part
        // gets weight 0.25, the full part 0.75, and tvMin shows 24. An empty list counts as 0, so
        // the battery shows full.
        float percentFull = appProcessInfos.isEmpty() ? 0f : ((float)count / (float)appProcessInfos.size());
        paramFull = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT , 1-percentFull);
        paramEmpty = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ,  percentFull);
        battery_empty.setLayoutParams(paramEmpty);
        battery_full.setLayoutParams(paramFull);
        tvMin.setText(count * 8 +"");
    }
    @Override
    public void onScanCompleted(Context context, List<AppProcessInfo> apps) {
        pDialog.dismiss();
        // The old list is cleared before refiltering, so a repeated scan does not duplicate
        // entries. Apps flagged isSystem are never listed.
        appProcessInfos.clear();

        for (AppProcessInfo appInfo : apps) {
            if (!appInfo.isSystem) {
                appProcessInfos.add(appInfo);
            }
        }
        // Briefly holds every listed app. setTextTitle, two steps later, narrows it to the checked
        // ones.
        appProcessInfosChoiced = new ArrayList<AppProcessInfo>(appProcessInfos);
        // The handler lets checkbox changes in the list call back into setTextTitle.
        adapter = new RamListAdapter(handler, this);
        adapter.setItems(this, appProcessInfos,
                RamListAdapter.SortBy.APP_NAME, "");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        lvProcess.setLayoutManager(mLayoutManager);
        lvProcess.setAdapter(adapter);
        setTextTitle();
        // With nothing to stop, the Clean button is disabled and the empty message replaces the
        // list.
        if (appProcessInfos.isEmpty()) {
            lvProcess.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            btnClean.setEnabled(false);
        } else {
            lvProcess.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // The title area stays hidden until the first scan result is shown.
        title.setVisibility(View.VISIBLE);
    }

    /**
     * No UI changes on clean start; the scan callbacks drive this screen.
     */
    @Override
    public void onCleanStarted(Context context) {
    }

    /**
     * No UI changes on clean completion.
     */
    @Override
    public void onCleanCompleted(Context context, long result) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClean:
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage();
                // Each row of the country array is comma-separated: language code, force-stop
                // label, OK label. A matching row sets both static labels. A later match
                // overwrites an earlier one. With no match, the labels keep whatever values they
                // held before, and arrText is left with the last row's fields.
                String[] rows = getResources().getStringArray(R.array.country);
                for (int i=0; i<rows.length; i++)
                {
                    AccessibilityService.arrText = rows[i].split(",");
                    if (AccessibilityService.arrText[0].equals(language))
                    {
                        AccessibilityService.forceStopText = AccessibilityService.arrText[1];
                        AccessibilityService.okText = AccessibilityService.arrText[2];
                    }
                }
                // On KitKat and older, a second binding is made whose connection callback runs
                // cleanAllProcess right away. onDestroy unbinds it through mCleanConnection.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                {
                    mCleanConnection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name,
                                                       IBinder service) {
                            mCoreService = ((CleanRamService.ProcessServiceBinder) service)
                                    .getService();
                            mCoreService.setOnActionListener(BatterySaveActivity.this);
                            if (mCoreService != null)
                                mCoreService.cleanAllProcess();
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            mCoreService.setOnActionListener(null);
                            mCoreService = null;
                        }
                    };
                    Intent intent = new Intent(this, CleanRamService.class);
                    bindService(intent, mCleanConnection, Service.BIND_AUTO_CREATE);
                }
                // If the accessibility service is already enabled, the floating service is started
                // with the chosen count, and the time is saved under "last_hibernate" with a
                // synchronous commit before the screen closes.
                if (Utils.isAccessibilitySettingsOn(this)) {
                    Values.startAccessibility = true;
                    Intent intent = new Intent(this, FloatingViewAccessibilityService.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("count_app", count);
                    intent.putExtras(mBundle);
                    startService(intent);
                    editor.putLong("last_hibernate",
                            System.currentTimeMillis());
                    editor.commit();
                    finish();
                } else {
                    // Otherwise the system accessibility settings are opened, and a helper service
                    // is started alongside them.
                    Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    startActivity(intent);
                    Intent iService = new Intent(this, FloatingViewAccessibilityServiceOpen.class);
                    startService(iService);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends an "EXIT" broadcast on every resume, including the first one after onCreate.
        Intent intent = new Intent("EXIT");
        sendBroadcast(intent);
        // Resyncs list and empty-view visibility with the current data each time the screen
        // returns. Unlike onScanCompleted, this leaves the button state alone.
        if (appProcessInfos.isEmpty()) {
            lvProcess.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            lvProcess.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this activity.
            case android.R.id.home:
                finish();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles "EMPTY_LISTVIEW": clears the adapter's data, then uses appProcessInfos to pick the
     * visible view. When that list is empty, it also disables Clean and resets
     * AccessibilityService.countAppForceStop to 0.
     */
    class BroadcastSetLV extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            adapter.clearData();
            if (appProcessInfos.isEmpty()) {
                lvProcess.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                btnClean.setEnabled(false);
                AccessibilityService.countAppForceStop = 0;
            } else {
                lvProcess.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // unbindService throws if the connection is not bound, so the call is wrapped and the
            // exception is ignored.
            unbindService(mServiceConnection);
        } catch (Exception e) {
        }
        // The receiver is unregistered only if onCreate got as far as creating it.
        if (broadcastSetLV != null) {
            unregisterReceiver(broadcastSetLV);
        }
        try {
            // This connection exists only after Clean was pressed on KitKat or older.
            if (mCleanConnection != null)
                unbindService(mCleanConnection);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
