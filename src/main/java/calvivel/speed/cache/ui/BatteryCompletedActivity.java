/*
 * Shows the result of a hibernation run and hosts two ads. onCreate reads an int from the launch
 * intent's extras and formats it into tvSavedMin, falling back to a fixed message if reading
 * fails. onStart loads a native express ad and adds and loads a new banner AdView on every start,
 * and onStop removes and destroys that banner, so the two must stay paired. Up navigation closes
 * this screen and the activity held in ToolBoxActivity.activity.
 */
package calvivel.speed.cache.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

import calvivel.speed.cache.R;
import calvivel.speed.cache.widget.TextViewRobotoRegular;

/**
 * Confirmation screen shown after hibernation. It shows the number from the save_calvivel extra
 * multiplied by 8, or a generic message.
 */
public class BatteryCompletedActivity extends AppCompatActivity implements AdListener{
    private TextViewRobotoRegular tvSavedMin;
    /**
     * Holds only the banner created by the latest onStart; onStop uses this reference to take that
     * banner out of the container.
     */
    private AdView fbadView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_completed);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Hibernate");
        tvSavedMin =(TextViewRobotoRegular) findViewById(R.id.tvSavedMin);
        try {
            // getExtras() returns null when the intent has no extras, so getInt throws and the
            // catch shows the generic text. If extras exist but lack the key, getInt returns 0 and
            // the text shows 0. Example: 5 is formatted as 40.
            int num = getIntent().getExtras().getInt("save_calvivel");
            tvSavedMin.setText(String.format(getString(R.string.saved_calvivel), num*8));
        } catch (Exception e) {
            tvSavedMin.setText(getString(R.string.your_device_has_been__calvivel));
        }

    }

    @Override
    protected void onStart() {
        // Runs on every start, so each return to the foreground sends new ad requests. The banner
        // added here is removed and destroyed in onStop.
        super.onStart();
        // Initialization runs again on every onStart, before the native ad request is built and
        // loaded.
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.NativeAds);
        AdRequest request = new AdRequest.Builder().build();

        adView.loadAd(request);

        RelativeLayout adViewContainer = (RelativeLayout)findViewById(R.id.adView);
        fbadView = new AdView(this, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_320_50);

        adViewContainer.addView(fbadView);

        fbadView.loadAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((RelativeLayout) findViewById(R.id.adView)).removeView(fbadView);
        // The banner is detached from the layout first, then destroyed.
        fbadView.destroy();
    }
    /**
     * The three AdListener callbacks have empty bodies, so load results, errors and clicks cause
     * no action here.
     */
    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up also finishes the activity held in ToolBoxActivity.activity, if any, not only
                // this one.
                if (ToolBoxActivity.activity != null)
                    ToolBoxActivity.activity.finish();
                finish();
                break;
        }


        // The superclass result is returned even after the home item has been handled.
        return super.onOptionsItemSelected(item);
    }
}
