package calvivel.speed.cache.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import calvivel.speed.cache.R;

/**
 * Shows the app's name and version as PackageManager reports them.
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setTitle(R.string.about_calvivel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        PackageManager pm = getPackageManager();
        ((TextView) findViewById(R.id.tvAppName)).setText(getApplicationInfo().loadLabel(pm));
        try {
            String version = pm.getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.version_calvivel, version));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
