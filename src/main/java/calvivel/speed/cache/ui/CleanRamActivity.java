/*
 * Lists running non-system processes so the user can pick which to clean, then hands off to
 * CleanCompleted. onCreate shows used and total RAM and binds CleanRamService; on connection the
 * activity registers itself and calls scanRunProcess, and the scan callbacks drive a progress
 * dialog and then fill the RecyclerView. The static appProcessInfosChoiced list is the shared
 * state. It starts as every non-system process and is rebuilt from checked items whenever the
 * adapter's handler fires. CleanCompleted's service connection reads it after this activity has
 * finished.
 */
package calvivel.speed.cache.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.adpter.RamListAdapter;
import calvivel.speed.cache.bn.AppProcessInfo;
import calvivel.speed.cache.model.StorageSize;
import calvivel.speed.cache.service.CleanRamService;
import calvivel.speed.cache.utils.AppUtil;
import calvivel.speed.cache.utils.StorageUtil;
import calvivel.speed.cache.utils.Utils;
import calvivel.speed.cache.widget.TextViewRobotoLight;

public class CleanRamActivity extends AppCompatActivity implements
        CleanRamService.OnPeocessActionListener, View.OnClickListener {

    private List<AppProcessInfo> appProcessInfos = new ArrayList<AppProcessInfo>();
    /**
     * Public and static so CleanCompleted can pass it to cleanProcess after this activity is gone.
     * onScanCompleted replaces the list object, while setTextBtnClean empties and refills it in
     * place.
     */
    public static List<AppProcessInfo> appProcessInfosChoiced = new ArrayList<AppProcessInfo>();
    private RecyclerView lvProcess;
    private RamListAdapter adapter;
    private Context mContext;
    private TextViewRobotoLight tvFreeableRam, loading;
    private Button btnClean;
    private LinearLayout layout_info_ram, ram;
    public long Allmemory;
    SweetAlertDialog pDialog;
    private TextView tvTotalRam, capacity;
    private long aValiableRam, usingRam, tottalRam;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView adView;
    @Override
    protected void onResume() {
        super.onResume();
        // Logs a SELECT_CONTENT event named after this class on every resume. The catch swallows
        // any failure, including a null instance left when onCreate threw before assigning it.
        try {
            String screenName = getClass().getName();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        } catch (Exception e) {

        }
    }
    //Handler
    private Handler handler = new Handler() {
        // Every message, whatever its content, recomputes the selection and the button label;
        // RamListAdapter receives this handler in onScanCompleted.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setTextBtnClean();
        }
    };
    float freeableValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup sits in one try: an exception shows a Toast and skips the remaining steps,
        // including the service bind, so no scan then starts.
        try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            editor = sharedPreferences.edit();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_clean_ram_calvivel));
            if (Utils.isLollipop()) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.status_bar));
            }
            // Built before the layout but shown only when onScanStarted is called, and dismissed
            // in onScanCompleted.
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);

            setContentView(R.layout.activity_clean_ram);
            RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_320_50);
            adViewContainer.addView(adView);
            adView.loadAd();

            lvProcess = (RecyclerView) findViewById(R.id.lvProcess);
            mContext = this;
            tvTotalRam = (TextView) findViewById(R.id.tvTotalRam);
            btnClean = (Button) findViewById(R.id.btnClean);
            capacity = (TextView) findViewById(R.id.capacity);
            btnClean.setOnClickListener(this);
            tvFreeableRam = (TextViewRobotoLight) findViewById(R.id.tvFreeableRam);
            ram = (LinearLayout) findViewById(R.id.ram);
            loading = (TextViewRobotoLight) findViewById(R.id.loading);
            layout_info_ram = (LinearLayout) findViewById(R.id.layout_info_ram);
            aValiableRam = AppUtil.getAvailMemory(this);
            tottalRam = AppUtil.getTotalMemory(this);
            // Used RAM is total minus available: 4096 MB total with 1536 MB available shows 2560
            // MB used over 4096 MB.
            usingRam = tottalRam - aValiableRam;
            tvTotalRam.setText(StorageUtil.convertStorage(usingRam) + "/" + StorageUtil.convertStorage(tottalRam));
            bindService(new Intent(mContext,
                            CleanRamService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Keeps only ASCII digits, commas and periods, in their original order: "1,024.5 MB" becomes
     * "1,024.5", and empty input gives an empty string.
     */
    public static String stripNonDigits(
            final CharSequence input) {
        final StringBuilder sb = new StringBuilder(
                input.length()
        );
        for (int i = 0; i < input.length(); i++) {
            final char c = input.charAt(i);
            // Codes 48 to 57 are the digits '0' to '9', 44 is ',' and 46 is '.'.
            if (c > 47 && c < 58 || c == 44 || c == 46) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mCoreService = ((CleanRamService.ProcessServiceBinder) iBinder).getService();
            mCoreService.setOnActionListener(CleanRamActivity.this);
            // The scan starts only after the bind completes, so the list and button stay unfilled
            // until the callbacks arrive.
            mCoreService.scanRunProcess();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mCoreService.setOnActionListener(null);
            mCoreService = null;
        }
    };


    @Override
    public void onScanStarted(Context context) {
        pDialog.show();
    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
        // Shows scan progress as a count, for example "Loading 3/20".
        pDialog.setTitleText("Loading " + current + "/" + max);
    }

    private CleanRamService mCoreService;

    /**
     * Rebuilds the shared selection from the checked items and writes their memory total onto the
     * button; called through the handler each time it receives a message.
     */
    public void setTextBtnClean() {
        long sum = 0l;
        appProcessInfosChoiced.clear();
        for (AppProcessInfo appInfo : appProcessInfos) {

            if (appInfo.checked) {
                appProcessInfosChoiced.add(appInfo);
                sum += appInfo.memory;

            }
        }
        StorageSize storageSize = StorageUtil.convertStorageSize(sum);
        // The size is truncated to a whole number: a value of 512.7 shows as 512 followed by the
        // suffix.
        btnClean.setText(getString(R.string.boots_calvivel)+" "+(long) storageSize.value +" "+ storageSize.suffix);
    }

    public void getChoiced() {

    }

    @Override
    public void onScanCompleted(Context context, List<AppProcessInfo> apps) {
        pDialog.dismiss();
        layout_info_ram.setVisibility(View.VISIBLE);


        loading.setVisibility(View.GONE);
        appProcessInfos.clear();
        Allmemory = 0;
        for (AppProcessInfo appInfo : apps) {
            // System processes are left out of both the list and the total.
            if (!appInfo.isSystem) {
                appProcessInfos.add(appInfo);
                Allmemory += appInfo.memory;
            }
        }
        // A copy, not the same list, so every non-system process counts as chosen whatever its
        // checked flag until the handler first fires.
        appProcessInfosChoiced = new ArrayList<AppProcessInfo>(appProcessInfos);
        StorageSize storageSize = StorageUtil.convertStorageSize(Allmemory);
        btnClean.setText(getString(R.string.boots_calvivel)+" "+(long)storageSize.value +" "+ storageSize.suffix);
        capacity.setText(storageSize.suffix);
        try {
            // Holds the converted value in the displayed unit. The colour bands below test the
            // total in megabytes.
            freeableValue = storageSize.value;
            // The cast truncates, so 512.7 is shown as 512, matching the button text.
            tvFreeableRam.setText((long) freeableValue + "");
        } catch (Exception e) {
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }


        adapter = new RamListAdapter(handler, this);
        adapter.setItems(this, appProcessInfos, RamListAdapter.SortBy.APP_NAME, "");
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        lvProcess.setLayoutManager(layoutManager);
        lvProcess.setAdapter(adapter);
        // Bytes to megabytes: 157,286,400 bytes is 150 MB, which falls in the middle band.
        float megabytes = Allmemory / (1024f * 1024f);
        if (megabytes <= 100) {
            ram.setBackgroundColor(getResources().getColor(R.color.ram_low_100));
        } else if (100 < megabytes && megabytes < 300) {
            ram.setBackgroundColor(getResources().getColor(R.color.ram_100_300));
        } else {
            ram.setBackgroundColor(getResources().getColor(R.color.ram_hight_300));
        }
    }

    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClean:
                Intent intent = new Intent(this, CleanCompleted.class);
                intent.putExtra("valiable", aValiableRam);
                // "freeable" carries the memory of the checked processes, the sum shown on the
                // button.
                long freeable = 0;
                // Sums the shared list, so before any handler call this equals Allmemory, and
                // afterwards it equals the total of the checked items.
                for (AppProcessInfo appInfo : appProcessInfosChoiced) {
                    freeable += appInfo.memory;
                }
                intent.putExtra("freeable", freeable);
                intent.putExtra("clean_calvivel", true);
                startActivity(intent);
                // Finishing drops this screen; the static selection list outlives it for
                // CleanCompleted's clean call.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onDestroy() {
        // unbindService throws IllegalArgumentException when onCreate failed before binding, so
        // the call is wrapped; adView is likewise null if creation never reached it.
        try {
            if (mServiceConnection != null) {
                unbindService(mServiceConnection);
            }
        } catch (Exception e) {

        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
