package calvivel.speed.cache.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import calvivel.speed.cache.R;
import calvivel.speed.cache.model.SDCardInfo;
import calvivel.speed.cache.utils.AppUtil;
import calvivel.speed.cache.utils.StorageUtil;

/**
 * Shows the device model, Android version, free and total RAM and internal storage, and the
 * battery level and temperature.
 */
public class SystemActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        getSupportActionBar().setTitle(R.string.info_calvivel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tvModel)).setText(getString(R.string.model_calvivel, Build.MANUFACTURER + " " + Build.MODEL));
        ((TextView) findViewById(R.id.tvAndroid)).setText(getString(R.string.android_calvivel, Build.VERSION.RELEASE));
        ((TextView) findViewById(R.id.tvRam)).setText(getString(R.string.ram_info_calvivel,
                StorageUtil.convertStorage(AppUtil.getAvailMemory(this)), StorageUtil.convertStorage(AppUtil.getTotalMemory(this))));
        SDCardInfo info = StorageUtil.getSystemSpaceInfo(this);
        ((TextView) findViewById(R.id.tvStorage)).setText(getString(R.string.storage_info_calvivel,
                StorageUtil.convertStorage(info.free), StorageUtil.convertStorage(info.total)));
        // The sticky battery broadcast: level out of scale, temperature in tenths of a degree.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        ((TextView) findViewById(R.id.tvBattery)).setText(getString(R.string.battery_info_calvivel,
                level, battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
