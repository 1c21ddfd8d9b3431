/*
 * Shows the result of a RAM clean: a circular wave gauge, a trash-in-water animation, a countdown
 * of the freed amount and a done message with a tick. onCreate reads the freeable and available
 * byte counts from the starting intent and picks a background colour band. When clean_calvivel is
 * set, it binds CleanRamService, and the connection callback runs cleanProcess on the process list
 * CleanRamActivity left in its static field. The visible sequence runs on fixed timers, not on
 * service callbacks: three 6000 ms steps (trash, countdown, delayed message) and a 5000 ms colour
 * fade. onPause and onResume stop and restart the wave animator, and onDestroy releases the ad and
 * the binding.
 */
package calvivel.speed.cache.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TimerTask;

import calvivel.speed.cache.R;
import calvivel.speed.cache.bn.AppProcessInfo;
import calvivel.speed.cache.model.StorageSize;
import calvivel.speed.cache.service.CleanRamService;
import calvivel.speed.cache.utils.AppUtil;
import calvivel.speed.cache.utils.StorageUtil;
import calvivel.speed.cache.utils.Utils;
import calvivel.speed.cache.utils.WaveHelper;
import calvivel.speed.cache.view.RecycleWaterLayout;
import calvivel.speed.cache.view.WaveView;
import calvivel.speed.cache.widget.TextViewRobotoLight;
import calvivel.speed.cache.widget.TextViewRobotoRegular;

public class CleanCompleted extends Activity implements CleanRamService.OnPeocessActionListener {
    ImageView tick;
    private long aValiableRam;
    private int mBorderColor;
    private WaveView waveView;
    private int mBorderWidth = 2;
    /**
     * oldLevel and newLevel seed the WaveHelper, and newLevel is also the second argument of both
     * initAnimation calls below.
     */
    private float oldLevel = 0, newLevel = 0.01f;
    private CleanRamService mCoreService;
    private RecycleWaterLayout trash;
    /**
     * totalRam comes from AppUtil.getTotalMemory and aValiableRamReceiver from the valiable extra;
     * together they give the starting wave level in the cleaning branch.
     */
    private long totalRam, aValiableRamReceiver;
    private WaveHelper mWaveHelper;
    private LinearLayout message, rate, share, counter;
    int i = 0;
    private LinearLayout cleanedRam;
    private ImageView color_main;
    private int color;
    private long freeAble;
    private TextViewRobotoRegular ramCleaned, tvCounter, tvType;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private float waveHeight;
    private TextViewRobotoLight tvCleaning;
    private int width;
    private AdView adView;
    /**
     * True only when onPause cancelled an animator that was still running, so onResume never
     * restarts a wave that had already finished.
     */
    private boolean mWaveCut;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Once bound, registers this screen as listener and starts cleaning
            // CleanRamActivity.appProcessInfosChoiced, so that static list must already be filled
            // when this screen is launched with clean_calvivel true.
            mCoreService = ((CleanRamService.ProcessServiceBinder) iBinder).getService();
            mCoreService.setOnActionListener(CleanCompleted.this);
            mCoreService.cleanProcess(CleanRamActivity.appProcessInfosChoiced);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the service's process is lost, not on unbindService; it
            // drops the listener and the reference.
            mCoreService.setOnActionListener(null);
            mCoreService = null;
        }
    };
    StorageSize storageSize;
    /**
     * Finishing screen for a RAM clean. It expects the extras "freeable", "valiable" and
     * "clean_calvivel" to be present. When "clean_calvivel" is true it binds CleanRamService and
     * plays a 6-second cleaning sequence; otherwise it shows the done message at once.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_completed);
        //Init value
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        if (Utils.isLollipop()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bg_main));
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_320_50);
        adViewContainer.addView(adView);
        adView.loadAd();

        tick = (ImageView) findViewById(R.id.tick);
        message = (LinearLayout) findViewById(R.id.mesage);
        cleanedRam = (LinearLayout) findViewById(R.id.cleanedRam);
        color_main = (ImageView) findViewById(R.id.color_main);
        ramCleaned = (TextViewRobotoRegular) findViewById(R.id.ramCleaned);
        tvCounter = (TextViewRobotoRegular) findViewById(R.id.tvCounter);
        tvType = (TextViewRobotoRegular) findViewById(R.id.type);
        trash = (RecycleWaterLayout) findViewById(R.id.trash);
        tvCleaning = (TextViewRobotoLight) findViewById(R.id.tvCleaning);
        // 200 dp converted to pixels; the animator listener below also scales the water level by
        // this width, so the trash view's water height runs from 0 up to it.
        width = (int) com.github.lzyzsd.circleprogress.Utils.dp2px(getResources(), 200);
        trash.setWidth(width);
        // 6000 ms matches the CountDownTimer and the postDelayed reveal below, so the trash
        // animation, the countdown and the done message line up.
        trash.setDuration(6000);
        trash.setCount_trash(10);
        int height_water = (int) com.github.lzyzsd.circleprogress.Utils.dp2px(getResources(), 180);
        trash.setHeight_water(height_water);
        trash.init();
        rate = (LinearLayout) findViewById(R.id.rate);
        share = (LinearLayout) findViewById(R.id.share);
        counter = (LinearLayout) findViewById(R.id.counter);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.shareClick(CleanCompleted.this, "http://play.google.com/store/apps/details?id=" + getPackageName());
            }
        });
        // The layout held in share closes this screen rather than sharing anything.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getExtras() must be non-null or this line throws NullPointerException; a missing key
        // reads as 0.
        freeAble = getIntent().getExtras().getLong("freeable", 0);
        aValiableRamReceiver = getIntent().getExtras().getLong("valiable", 0);

        // The background colour has three bands on the "freeable" value in megabytes, as in
        // CleanRamActivity: up to 100, strictly between 100 and 300, and 300 or more.
        float megabytes = freeAble / (1024f * 1024f);
        if (megabytes <= 100) {
            color = getResources().getColor(R.color.ram_low_100);
        } else if (100 < megabytes && megabytes < 300) {
            color = getResources().getColor(R.color.ram_100_300);
        } else {
            color = getResources().getColor(R.color.ram_hight_300);
        }
        color_main.setBackgroundColor(color);
        waveView = (WaveView) findViewById(R.id.wave);
        mWaveHelper = new WaveHelper(waveView, oldLevel, newLevel);

        waveView.setShapeType(WaveView.ShapeType.CIRCLE);

        waveView.setBorder(mBorderWidth, getResources().getColor(R.color.green));
        totalRam = AppUtil.getTotalMemory(this);
        // getBoolean returns false for an absent key, so such a launch takes the immediate branch
        // and never binds the service.
        if (getIntent().getExtras().getBoolean("clean_calvivel")) {
            bindService(new Intent(this,
                            CleanRamService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
            trash.start();
            // TimerTask serves only as a Runnable here; post queues it on the main thread, so it
            // runs after onCreate has finished.
            waveView.post(new TimerTask() {
                @Override
                public void run() {
                    waveView.setWaveColor(getResources().getColor(R.color.water), getResources().getColor(R.color.water2));

                    mBorderColor = getResources().getColor(R.color.water);
                    waveView.setBorder(mBorderWidth, mBorderColor);
                    // Fraction of RAM in use before cleaning: with totalRam 4096 MB and 1024 MB
                    // available, end is 3072 / 4096 = 0.75. Float division means a totalRam of 0
                    // yields NaN or Infinity instead of an exception.
                    float end = (float) (totalRam - aValiableRamReceiver) / totalRam;
                    aValiableRam = AppUtil.getAvailMemory(CleanCompleted.this);
                    mWaveHelper.setAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Water height follows the wave: a waterLevelRatio of 0.75 with a
                            // width of 400 px gives 300 px, applied and redrawn on every animator
                            // frame.
                            waveHeight = (Float) animation.getAnimatedValue("waterLevelRatio") * width;
                            trash.setHeight_water((int) waveHeight);
                            trash.invalidate();
                        }
                    });
                    mWaveHelper.initAnimation(end, newLevel);
                    mWaveHelper.start();

                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setMaximumFractionDigits(2);

                    storageSize = StorageUtil.convertStorageSize(freeAble);
                    try {
                        // Tick interval is 6000 ms divided by the whole part of the converted
                        // size: 250 gives a tick every 24 ms. A value below 1 truncates to 0, so
                        // the division throws ArithmeticException. The empty catch absorbs it, no
                        // countdown runs, and the counter stays until the delayed reveal hides it.
                        CountDownTimer countDownTimer = new CountDownTimer(6000, 6000 / (long)storageSize.value) {
                            public void onTick(long millisUntilFinished) {
                                // Counts down in proportion to time left: with value 250 and 3000
                                // ms remaining, 3000 / 6000 × 250 = 125 is shown with the suffix.
                                long remaining = (long) ((((float) millisUntilFinished / 6000)) * storageSize.value);
                                tvCounter.setText(remaining+"");
                                tvType.setText(storageSize.suffix);
                                Log.e("....",""+remaining);
                            }

                            public void onFinish() {
                                counter.setVisibility(View.GONE);
                            }
                        };
                        countDownTimer.start();
                    } catch (Exception e) {
                    }

                    // At 6000 ms, when the trash and countdown are done, this reveals the tick and
                    // the message with the freed amount. It also hides the counter and the
                    // cleaning label, so the counter goes away even if the timer never started.
                    waveView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Animation animation = AnimationUtils.loadAnimation(CleanCompleted.this, R.anim.modal_in);
                            tick.post(new Runnable() {
                                @Override
                                public void run() {
                                    tick.startAnimation(animation);
                                    tick.setVisibility(View.VISIBLE);
                                }
                            });

                            message.setVisibility(View.VISIBLE);
                            ramCleaned.setText(StorageUtil.convertStorage(freeAble) + "");
                            counter.setVisibility(View.GONE);
                            tvCleaning.setVisibility(View.GONE);
                        }
                    }, 6000);
                    // Fades the background from the band colour to the lowest band colour over
                    // 5000 ms, so a high value has turned to the low colour before the message
                    // appears at 6000 ms.
                    Drawable[] colorDrawables = {
                            new ColorDrawable(color),
                            new ColorDrawable(getResources().getColor(R.color.ram_low_100))
                    };

                    TransitionDrawable trans = new TransitionDrawable(colorDrawables);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        color_main.setBackground(trans);
                    } else {
                        color_main.setBackgroundDrawable(trans);
                    }
                    trans.startTransition(5000);


                }
            });

        } else {
            // Immediate branch: nothing was cleaned, so the message and tick appear at once, and
            // cleanedRam is made invisible while keeping its space in the layout.
            message.post(new Runnable() {
                @Override
                public void run() {
                    message.setVisibility(View.VISIBLE);
                    tick.setVisibility(View.VISIBLE);
                    cleanedRam.setVisibility(View.INVISIBLE);
                }
            });
            waveView.post(new TimerTask() {
                @Override
                public void run() {
                    waveView.setWaveColor(getResources().getColor(R.color.water), getResources().getColor(R.color.water2));

                    mBorderColor = getResources().getColor(R.color.water);
                    waveView.setBorder(mBorderWidth, mBorderColor);
                    aValiableRam = AppUtil.getAvailMemory(CleanCompleted.this);
                    // Starts from 0 rather than the used-RAM fraction. The trash, cleaning label
                    // and counter are hidden, leaving only the gauge and the message.
                    mWaveHelper.initAnimation(0, newLevel);
                    trash.setVisibility(View.GONE);
                    tvCleaning.setVisibility(View.GONE);
                    mWaveHelper.start();
                    counter.setVisibility(View.GONE);

                }
            });

        }

    }

    /**
     * Scan and clean callbacks are ignored here; this screen only registers as listener so the
     * service can call it, and its progress is timed rather than reported.
     */
    @Override
    public void onScanStarted(Context context) {

    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {

    }

    @Override
    public void onScanCompleted(Context context, List<AppProcessInfo> apps) {

    }

    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the wave animator so it does not keep updating the trash view while the screen is
        // hidden. onResume starts a wave cut short here again.
        mWaveCut = mWaveHelper.isRunning();
        mWaveHelper.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWaveCut) {
            // Clearing the flag first means a second onResume without a pause does not start the
            // wave again.
            mWaveCut = false;
            mWaveHelper.start();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView is created unconditionally in onCreate, so it is destroyed here without a null
        // check.
        adView.destroy();
        // In the immediate branch the service was never bound, and unbindService then throws
        // IllegalArgumentException, which the empty catch absorbs.
        try {
            if (mServiceConnection != null) {
                unbindService(mServiceConnection);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up/home item closes the screen, and the call then still falls through to the
            // superclass handler.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
