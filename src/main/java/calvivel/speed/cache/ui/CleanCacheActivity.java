package calvivel.speed.cache.ui;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.model.AppsListItem;
import calvivel.speed.cache.utils.StorageUtil;

/**
 * Lists the cache this app can clear: each installed package's external cache folder and this
 * app's own cache folders, with the total. Clean empties those folders and stores
 * "time_last_clean_cache".
 */
public class CleanCacheActivity extends AppCompatActivity implements View.OnClickListener {
    private List<AppsListItem> mCacheApps = new ArrayList<AppsListItem>();
    private TextView mTvTotalCache;
    private LinearLayout mListCache;
    private Button mBtnCleanCache;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_cache);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.card_cache_calvivel));
        mTvTotalCache = (TextView) findViewById(R.id.tvTotalCache);
        mListCache = (LinearLayout) findViewById(R.id.listCache);
        mBtnCleanCache = (Button) findViewById(R.id.btnCleanCache);
        mBtnCleanCache.setOnClickListener(this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.scanning_calvivel));
        mProgressDialog.setCancelable(false);
        new ScanCacheTask().execute();
    }

    /**
     * Other apps' cache can only be reached on external storage; this app also owns its internal
     * cache folder.
     */
    private File[] getCacheDirs(String packageName) {
        if (packageName.equals(getPackageName())) {
            return new File[]{getCacheDir(), getExternalCacheDir()};
        }
        return new File[]{new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + packageName + "/cache")};
    }

    /**
     * Bytes in a file or folder tree; 0 when it is null or missing.
     */
    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        long size = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes what a folder holds and keeps the folder.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    private class ScanCacheTask extends AsyncTask<Void, Void, List<AppsListItem>> {
        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        protected List<AppsListItem> doInBackground(Void... params) {
            PackageManager pm = getPackageManager();
            List<AppsListItem> apps = new ArrayList<AppsListItem>();
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                long size = 0;
                for (File dir : getCacheDirs(app.packageName)) {
                    size += getSize(dir);
                }
                if (size > 0) {
                    apps.add(new AppsListItem(app.packageName, app.loadLabel(pm).toString(),
                            app.loadIcon(pm), size));
                }
            }
            return apps;
        }

        @Override
        protected void onPostExecute(List<AppsListItem> apps) {
            mProgressDialog.dismiss();
            mCacheApps = apps;
            long total = 0;
            for (AppsListItem app : apps) {
                View row = getLayoutInflater().inflate(R.layout.row_app_size, mListCache, false);
                ((ImageView) row.findViewById(R.id.imgIcon)).setImageDrawable(app.getIcon());
                ((TextView) row.findViewById(R.id.tvAppName)).setText(app.getAppName());
                ((TextView) row.findViewById(R.id.tvAppSize)).setText(StorageUtil.convertStorage(app.getSize()));
                mListCache.addView(row);
                total += app.getSize();
            }
            if (apps.isEmpty()) {
                mTvTotalCache.setText(R.string.no_cache_calvivel);
            } else {
                mTvTotalCache.setText(getString(R.string.total_cache_calvivel, StorageUtil.convertStorage(total)));
                mBtnCleanCache.setEnabled(true);
            }
        }
    }

    private class CleanCacheTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... params) {
            long freed = 0;
            for (AppsListItem app : mCacheApps) {
                for (File dir : getCacheDirs(app.getPackageName())) {
                    freed += getSize(dir);
                    deleteContents(dir);
                }
            }
            PreferenceManager.getDefaultSharedPreferences(CleanCacheActivity.this).edit()
                    .putLong("time_last_clean_cache", System.currentTimeMillis()).commit();
            return freed;
        }

        @Override
        protected void onPostExecute(Long freed) {
            mListCache.removeAllViews();
            mTvTotalCache.setText(getString(R.string.cache_freed_calvivel, StorageUtil.convertStorage(freed)));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCleanCache) {
            mBtnCleanCache.setEnabled(false);
            new CleanCacheTask().execute();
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
