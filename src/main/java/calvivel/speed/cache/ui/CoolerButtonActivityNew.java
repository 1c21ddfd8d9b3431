package calvivel.speed.cache.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.bn.AppProcessInfo;
import calvivel.speed.cache.service.CleanRamService;

/**
 * Cooler screen: shows the battery temperature and the running non-system apps found through
 * CleanRamService. Cool down stops them and stores "last_time_cool_down".
 */
public class CoolerButtonActivityNew extends AppCompatActivity implements
        CleanRamService.OnPeocessActionListener, View.OnClickListener {
    private List<AppProcessInfo> mApps = new ArrayList<AppProcessInfo>();
    private CleanRamService mCoreService;
    private TextView mTvTemperature, mTvCoolerInfo;
    private LinearLayout mListApps;
    private Button mBtnCoolDown;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mCoreService = ((CleanRamService.ProcessServiceBinder) iBinder).getService();
            mCoreService.setOnActionListener(CoolerButtonActivityNew.this);
            mCoreService.scanRunProcess();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mCoreService.setOnActionListener(null);
            mCoreService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooler);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.card_cooler_calvivel));
        mTvTemperature = (TextView) findViewById(R.id.tvTemperature);
        mTvCoolerInfo = (TextView) findViewById(R.id.tvCoolerInfo);
        mListApps = (LinearLayout) findViewById(R.id.listApps);
        mBtnCoolDown = (Button) findViewById(R.id.btnCoolDown);
        mBtnCoolDown.setOnClickListener(this);

        // Read as MainActivity reads it: the sticky battery intent, in tenths of a degree Celsius.
        double temp = 0;
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            temp = (double) battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        }
        mTvTemperature.setText(getString(R.string.temperature_calvivel, temp, temp * 9 / 5 + 32));
        bindService(new Intent(this, CleanRamService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onScanStarted(Context context) {
    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
    }

    @Override
    public void onScanCompleted(Context context, List<AppProcessInfo> apps) {
        mApps.clear();
        mListApps.removeAllViews();
        for (AppProcessInfo info : apps) {
            if (!info.isSystem) {
                mApps.add(info);
                View row = getLayoutInflater().inflate(R.layout.row_app_size, mListApps, false);
                ((ImageView) row.findViewById(R.id.imgIcon)).setImageDrawable(info.icon);
                ((TextView) row.findViewById(R.id.tvAppName)).setText(info.appName);
                mListApps.addView(row);
            }
        }
        mTvCoolerInfo.setText(getString(R.string.apps_heating_calvivel, mApps.size()));
        mBtnCoolDown.setEnabled(!mApps.isEmpty());
    }

    @Override
    public void onCleanStarted(Context context) {
        mBtnCoolDown.setEnabled(false);
    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong("last_time_cool_down", System.currentTimeMillis()).commit();
        mTvCoolerInfo.setText(getString(R.string.cooled_calvivel, mApps.size()));
        mApps.clear();
        mListApps.removeAllViews();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCoolDown) {
            mCoreService.cleanProcess(mApps);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        unbindService(mServiceConnection);
        super.onDestroy();
    }
}
