package calvivel.speed.cache.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import calvivel.speed.cache.R;
import calvivel.speed.cache.frgmt.LogCallFragment;
import calvivel.speed.cache.frgmt.LogSmsFragment;

/**
 * Call log and SMS as two tabs; the int extra "index" (0 calls, 1 SMS) picks the first one shown.
 * The result is always OK, since a restore here may have changed either log.
 */
public class LogCall_SmsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_call_sms);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_log_calvivel));
        final String[] titles = {getString(R.string.call_log_calvivel), getString(R.string.sms_log_calvivel)};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new LogCallFragment() : new LogSmsFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
        setResult(RESULT_OK);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
