/*
 * Runs the app's home screen, which shows three animated dials for RAM use, storage use and
 * battery temperature, plus cards that open the cleaning, cooling, hibernate, cache, app-manager
 * and toolbox screens. On the first launch, onCreate sends the user to StartActivity and stops.
 * Otherwise it builds the views, starts the pulse timer for the clean button and calls loadcpu for
 * the temperature dial. Each onResume calls fillData to animate the RAM and storage dials. When
 * the last status check is at least 12 h old, onResume also starts a background request whose
 * onSuccess writes a flag and a timestamp into the same SharedPreferences that the screen reads
 * its timestamps and totals from.
 */
package calvivel.speed.cache.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.file.FileManagement;
import calvivel.speed.cache.model.BroadcastReceiver;
import calvivel.speed.cache.model.SDCardInfo;
import calvivel.speed.cache.service.FloatingButtonClean;
import calvivel.speed.cache.service.ScreenOnService;
import calvivel.speed.cache.utils.AlarmManagerBroadcastReceiver;
import calvivel.speed.cache.utils.AlarmManagerCache;
import calvivel.speed.cache.utils.AppUtil;
import calvivel.speed.cache.utils.NotificationUtils;
import calvivel.speed.cache.utils.SecurityUtils;
import calvivel.speed.cache.utils.StorageUtil;
import calvivel.speed.cache.utils.Utils;
import calvivel.speed.cache.utils.Values;
import calvivel.speed.cache.utils.VolleyClientUtils;
import calvivel.speed.cache.widget.TextViewRobotoLight;
import com.github.lzyzsd.circleprogress.ArcProgress;

/**
 * Acts as its own click listener for the cards and btnClean, and as the Volley string listener
 * that receives the status-event response sent by AsyncLoadStatusEvent.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, VolleyClientUtils.OnRequestStringListener {
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 42;
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    /**
     * 2 * 60 * 1000 = 120000 ms: a hibernate run this recent sends card3 to the completed screen
     * instead of a new run.
     */
    private static final long TIME_HIBERNATE = 2 * 60 * 1000;
    /**
     * 4 * 60 * 1000 = 240000 ms: the window after a RAM or cache clean in which card1, arcProcess
     * and card2 skip a new clean.
     */
    private static final long TIME_LAST_OPEN_APP = 4 * 60 * 1000;

    /**
     * These four constants are read only by showInstalledAppDetails, on devices below API 9.
     */
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    private static Timer timerResetToday;
    private static TimerTask timerTaskResetToday;
    RelativeLayout arc_center, arc_left, arc_right;
    ScaleAnimation scaleAnimation;
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Timer timerBtnCleanScale;
    private TimerTask timerTask;
    private TextViewRobotoLight tvCleanedToday;
    private TextViewRobotoLight tvCleanedTotal;
    private Animation animation;
    private static final String SCHEME = "package";
    private BroadcastReceiver broadcastReceiver;
    private Timer timerRam, timerStore;
    private ArcProgress arcStore, arcProcess, arcCpuTemp;
    /**
     * An arc whose progress has reached 75 while counting up has its finished stroke turned red.
     */
    private static final int HIGH_PROGRESS = 75;
    private RelativeLayout card1, card2, card3, card4, card5, card6;
    private ImageView btnClean, btnShare, btnRate;
    private TextView capacity;
    private LinearLayout cleaned;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private Toolbar toolbar;
    /**
     * Battery temperature in degrees Celsius, rounded down to one decimal. loadcpu and its
     * runnables share it.
     */
    private double temp;
    private double randomTemperature;
    /**
     * Counts coolDownRunnable's runs; a fresh battery reading is taken when it is 0 or 4, after
     * which it is reset to 0.
     */
    private int count = 0;
    private boolean cooldone = false;
    private Random random;
    private Handler handler;
    Runnable coolDownRunnable;
    Runnable tempRunnable;

    private Timer timerCpuTemp;
    /**
     * Written by the count-up timer on the UI thread and read by the periodic runnables, which
     * also run on the main thread, so no locking is needed.
     */
    boolean tempCountUpDone = false;

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; only the positive button finishes the activity, and the
        // negative button just closes the dialog.
        new AlertDialog.Builder(this).setMessage(R.string.exitapp)
                .setCancelable(false)
                .setPositiveButton(R.string.exityes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                finish();
                            }
                        }).setNegativeButton(R.string.exitno, null).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate runs before onStart, so RateThisApp.init has already received the config by the
        // time launches are counted here.
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // RateThisApp's criteria are 7 days since install and 10 launches; the dialog is offered
        // only when the library finds them met.
        RateThisApp.Config config = new RateThisApp.Config(7, 10);
        config.setCancelButtonText(R.string.rta_dialog_cancel);
        config.setMessage(R.string.rta_dialog_message);
        config.setNoButtonText(R.string.rta_dialog_no);
        config.setYesButtonText(R.string.rta_dialog_ok);
        config.setTitle(R.string.rta_dialog_title);
        RateThisApp.init(config);

        // The service start and both one-time alarms run on every creation of this activity,
        // including the first run that goes on to StartActivity.
        startService(new Intent(MainActivity.this, ScreenOnService.class));
        AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
        alarm.setOnetimeTimer(this);
        AlarmManagerCache alarmManagerCache = new AlarmManagerCache();
        alarmManagerCache.setOnetimeTimer(this);

        Intent from = getIntent();
        // An intent carrying language_calvivel true opens the settings screen on top of this one.
        if (from.getBooleanExtra("language_calvivel", false)) {
            Intent intentSetting = new Intent(this, SettingActivity.class);
            startActivity(intentSetting);
        }
        Utils.logInstalledAccessiblityServices(MainActivity.this);
        NotificationUtils.showNotification(MainActivity.this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
        //  check first time
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        // not_first defaults to false, so a fresh install goes to StartActivity. Calling finish()
        // here means none of the views or timers below are created.
        boolean notFirst = sharedPreferences.getBoolean("not_first", false);
        if (!notFirst) {
            Intent intentStart = new Intent(this, StartActivity.class);
            startActivity(intentStart);
            finish();
        } else {
            // open_widget defaults to true, so the floating button service is started once and the
            // flag is then stored as false.
            if (sharedPreferences.getBoolean("open_widget", true)) {
                Intent start = new Intent(this, FloatingButtonClean.class);
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startService(start);
                editor.putBoolean("open_widget", false);
                editor.commit();
            }
            setContentView(R.layout.activity_main);
            Point size = new Point();
            Display display = getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int width = size.x;
            arc_left = (RelativeLayout) findViewById(R.id.arc_left);
            arc_center = (RelativeLayout) findViewById(R.id.arc_center);
            arc_right = (RelativeLayout) findViewById(R.id.arc_right);

            // size the arcs relative to the screen width
            int dv = width / 100;
            arc_left.getLayoutParams().height = 30 * dv;
            arc_left.getLayoutParams().width = 30 * dv;
            arc_right.getLayoutParams().height = 30 * dv;
            arc_right.getLayoutParams().width = 30 * dv;
            arc_center.getLayoutParams().height = 33 * dv;
            arc_center.getLayoutParams().width = 33 * dv;


            arcStore = (ArcProgress) findViewById(R.id.arc_store);
            arcProcess = (ArcProgress) findViewById(R.id.arc_process);

            // Tapping the storage dial opens the file manager. The analytics call is wrapped so
            // that a logging failure never blocks navigation.
            arcStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, FileManagement.class);
                    startActivity(intent);
                    try {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Storage_Progress");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    } catch (Exception e) {

                    }
                }
            });
            arcProcess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Within TIME_LAST_OPEN_APP of the last clean, the completed screen is shown
                    // with clean_calvivel false instead of starting a new RAM clean. A missing key
                    // reads as 0, which is always outside the window.
                    if (System.currentTimeMillis() - sharedPreferences.getLong("time_last_clean", 0) < TIME_LAST_OPEN_APP) {
                        Intent intent = new Intent(MainActivity.this, CleanCompleted.class);
                        intent.putExtra("clean_calvivel", false);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainActivity.this, CleanRamActivity.class);
                        startActivity(intent);
                    }
                    try {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Ram_Progress");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    } catch (Exception e) {

                    }
                }
            });
            arcCpuTemp = (ArcProgress) findViewById(R.id.arc_temp);
            arcCpuTemp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Cooler");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    } catch (Exception e) {

                    }
                    // The temperature dial opens the cooler screen without an action, unlike
                    // card6, which sets scan_calvivel.
                    Intent coolerIntent = new Intent(MainActivity.this, CoolerButtonActivityNew.class);
                    startActivity(coolerIntent);
                }
            });
            capacity = (TextView) findViewById(R.id.capacity);
            cleaned = (LinearLayout) findViewById(R.id.cleaned);
            tvCleanedToday = (TextViewRobotoLight) findViewById(R.id.tvCleanedToday);
            tvCleanedTotal = (TextViewRobotoLight) findViewById(R.id.tvCleanedTotal);


            mContext = MainActivity.this;
            card1 = (RelativeLayout) findViewById(R.id.card1);
            card1.setOnClickListener(this);
            card2 = (RelativeLayout) findViewById(R.id.card2);
            card2.setOnClickListener(this);
            card3 = (RelativeLayout) findViewById(R.id.card3);
            card3.setOnClickListener(this);
            card4 = (RelativeLayout) findViewById(R.id.card4);
            card4.setOnClickListener(this);
            card5 = (RelativeLayout) findViewById(R.id.card5);
            card5.setOnClickListener(this);
            card6 = (RelativeLayout) findViewById(R.id.card6);
            card6.setOnClickListener(this);

            btnClean = (ImageView) findViewById(R.id.btnClean);
            btnClean.setOnClickListener(this);

            // pulse the clean button if the last clean was more than 5 minutes ago
            if (System.currentTimeMillis() - sharedPreferences.getLong("time_last_clean", -1) > 5 * 60 * 1000) {
                // The Timer thread cannot touch views, so each tick sends a message to this
                // Handler. It was created on the main thread, so it runs the zoom animation there.
                @SuppressLint("HandlerLeak")
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        animation = AnimationUtils.loadAnimation(
                                MainActivity.this, R.anim.zoom_in_cleaner);
                        btnClean.startAnimation(animation);
                    }
                };
                timerBtnCleanScale = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                };
                btnClean.setVisibility(View.VISIBLE);
                // The first pulse comes after 1000 ms, then it repeats every
                // R.integer.duration_btn_clean ms until onResume or onDestroy cancels the timer.
                timerBtnCleanScale.schedule(timerTask, 1000, getResources().getInteger(R.integer.duration_btn_clean));
            } else {
                // When the button does not pulse, the totals are written here. setTextTotal below
                // writes them again in either case.
                tvCleanedToday.setText(StorageUtil.convertStorage(SecurityUtils.getTodayLong(sharedPreferences)));
                tvCleanedTotal.setText(StorageUtil.convertStorage(SecurityUtils.getTotalLong(sharedPreferences)));
            }
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Any broadcast with the action "action_cleaned" refreshes the cleaned totals while
            // this activity exists; onDestroy unregisters it.
            IntentFilter intentFilter = new IntentFilter("action_cleaned");
            broadcastReceiver = new BroadCastCleaned();
            registerReceiver(broadcastReceiver, intentFilter);
            setTextTotal();

            loadcpu();
        }
    }


    /**
     * Logs the screen, computes a display temperature, animates arcCpuTemp up to it, then keeps it
     * refreshed every 1950 ms through tempRunnable. onCreate calls it after every view it touches
     * has been found.
     */
    public void loadcpu() {
        try {
            String screenName = getClass().getName();
            String actionName = "Action";
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, actionName);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } catch (Exception e) {

        }//send log
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        arcStore.setProgress(0);

        // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything; if that is null, temp keeps its previous value.
        Intent intent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            // The extra is in tenths of a degree Celsius: 312 becomes 31.2.
            temp = (double) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        }
        // Readings of 35 or above are capped at 35, and lower ones are reduced by 0.5; for example
        // 31.2 becomes 30.7.
        if (temp >= 35) {
            temp = 35;
        } else if (temp < 35) {
            temp -= 0.5;
        }
        random = new Random();
        // nextFloat is in [0, 1), so the jitter is in [-0.1, 0.1). For example 30.7 + 0.05 =
        // 30.75, and flooring 307.5 gives 30.7.
        randomTemperature = random.nextFloat() * 0.2 - 0.1;
        temp += randomTemperature;
        temp = Math.floor(temp * 10) / 10;

        // Steps arcCpuTemp once every 100 ms after a 50 ms delay. When the count-up ends,
        // tempCountUpDone is set and the timer cancels itself from the UI thread.
        timerCpuTemp = new Timer();
        timerCpuTemp.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arcCpuTemp.getProgress() >= HIGH_PROGRESS) {
                            arcCpuTemp.setFinishedStrokeColor(Color.RED);
                        }
                        // The count-up stops at the integer part, so 30.7 takes 30 ticks of 100
                        // ms, about 3 s.
                        if (arcCpuTemp.getProgress() >= (int) (temp)) {
                            tempCountUpDone = true;
                            timerCpuTemp.cancel();
                        } else {
                            arcCpuTemp.setProgress(arcCpuTemp.getProgress() + 1);
                            // The label is progress * 2 + 30, so a progress of 30 reads 90
                            // followed by the degree sign and F.
                            double f = (arcCpuTemp.getProgress() * 2) + 30;
                            arcCpuTemp.setBottomText("" + (int) f + Html.fromHtml("&#xb0;") + "F");
                        }

                    }
                });
            }
        }, 50, 100);


        cooldone = true;
        // tempRunnable reposts through the handler field. That field is replaced just below, so
        // after its first run tempRunnable is queued on the second Handler, which is the one
        // onDestroy clears.
        handler = new Handler();
        tempRunnable = new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // This repeats loadcpu's reading, cap, jitter and rounding, so the dial moves by
                // small steps between readings.
                Intent intent = MainActivity.this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (intent != null) {
                    temp = (double) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                }
                if (temp >= 35) {
                    temp = 35;
                } else if (temp < 35) {
                    temp = temp - 0.5;
                }

                random = new Random();
                randomTemperature = random.nextFloat() * 0.2 - 0.1;
                temp = temp + randomTemperature;
                temp = Math.floor(temp * 10) / 10;
                // tempCountUpDone is set only when the timerCpuTemp count-up in loadcpu has
                // finished. Until then this loop updates temp but draws nothing.
                if (tempCountUpDone) {
                    double f = temp * 2 + 30;
                    arcCpuTemp.setBottomText("" + (int) f + Html.fromHtml("&#xb0;") + "F");
                    // Progress takes the whole degrees, so 30.7 shows as 30 while the label reads
                    // 2 * 30.7 + 30 = 91.4, truncated to 91.
                    arcCpuTemp.setProgress((int) temp);
                }
                // 3 * 650 = 1950 ms between readings; the runnable reposts itself until onDestroy
                // removes it.
                handler.postDelayed(this, 3 * 650);
            }
        };
        // A 0 ms delay runs the first reading on the next turn of the main loop, after onCreate
        // returns.
        handler.postDelayed(tempRunnable, 0);

        handler = new Handler();
        coolDownRunnable = new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                if (cooldone) {
                    handler.removeCallbacks(coolDownRunnable);
                } else {
                    Intent intent = MainActivity.this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    if (count == 0) {
                        if (intent != null) {
                            temp = (double) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                        }
                    }
                    if (count == 4) {
                        if (intent != null) {
                            temp = (double) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                        }
                        count = 0;
                    }
                    count++;

                    random = new Random();
                    randomTemperature = random.nextFloat() * 0.2 - 0.1;
                    temp = temp + randomTemperature;
                    temp = Math.floor(temp * 10) / 10;
                    if (tempCountUpDone) {
                        double f = temp * 2 + 30;
                        arcCpuTemp.setBottomText("" + (int) f + Html.fromHtml("&#xb0;") + "F");
                        arcCpuTemp.setProgress((int) temp);
                    }
                    if (temp <= 35.5) {
                    } else if (35.5 < temp && temp <= 38) {
                    } else if (temp > 38) {
                    }
                    handler.postDelayed(this, 3 * 650);
                }

            }
        };
        handler.postDelayed(coolDownRunnable, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(this);
        try {
            String screenName = getClass().getName();
            String actionName = "Action";
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, actionName);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } catch (Exception e) {

        }
        Values.startAccessibility = false;
        if (System.currentTimeMillis() - sharedPreferences.getLong("time_last_clean", -1) > 5 * 60 * 1000) {
            btnClean.postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnClean.setVisibility(View.VISIBLE);
                }
            }, 500);
        } else {
            if (animation != null && animation.isInitialized()) {
                animation.cancel();
            }
            btnClean.setAnimation(null);
            if (timerBtnCleanScale != null) {
                timerBtnCleanScale.cancel();
            }
            if (timerTask != null) {
                timerTask.cancel();
            }
            btnClean.setVisibility(View.VISIBLE);
        }

        fillData(true);
        // INTERVAL_HALF_DAY is 12 h. The timestamp is written only in onSuccess for status 0 or 1.
        // Errors and other responses leave it old, so the request is sent again on the next
        // resume.
        if (System.currentTimeMillis() - sharedPreferences.getLong("last_time_request_status_event", 0) >= AlarmManager.INTERVAL_HALF_DAY) {
            new AsyncLoadStatusEvent().execute();
        }
    }

    /**
     * Draws the RAM and storage dials. With effect true the RAM arc counts up from 0, and with
     * effect false it jumps straight to the value. The storage arc always counts up. onResume
     * passes true.
     */
    private void fillData(boolean effect) {

        // Fresh Timers are made on each call, so a repeat onResume starts new count-ups; the arcs
        // are reset to 0 first.
        timerRam = null;
        timerStore = null;
        timerRam = new Timer();

        timerStore = new Timer();
        // Each task cancels the Timer it runs on, not the field, which a later call replaces.
        final Timer ramTimer = timerRam, storeTimer = timerStore;
        long availMemory;
        long totalMemory;
        availMemory = AppUtil.getAvailMemory(mContext);
        totalMemory = AppUtil.getTotalMemory(mContext);
        // The result is a percentage of total memory in use: total 4000 and available 1000 give
        // 3000 / 4000 * 100 = 75, which also turns the arc red.
        final double usedPercent = (double) (totalMemory - availMemory) / totalMemory * 100;

        if (!effect) {
            arcProcess.setProgress((int) usedPercent);
        } else {
            arcProcess.setProgress(0);
            // The RAM arc moves one point every 10 ms after 50 ms, so 60 % takes about 600 ms
            // before the task cancels its Timer.
            timerRam.schedule(new TimerTask() {
                @Override
                public void run() {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (arcProcess.getProgress() >= HIGH_PROGRESS) {
                                arcProcess.setFinishedStrokeColor(Color.RED);
                            }
                            if (arcProcess.getProgress() >= (int) (usedPercent)) {
                                ramTimer.cancel();
                            } else {
                                arcProcess.setProgress(arcProcess.getProgress() + 1);
                            }
                        }
                    });
                }
            }, 50, 10);
        }
        SDCardInfo mSDCardInfo = StorageUtil.getSDCardInfo();
        SDCardInfo mSystemInfo = StorageUtil.getSystemSpaceInfo(mContext);
        long free, total;
        // When getSDCardInfo returns null, only system space is counted; otherwise both volumes
        // are added together.
        if (mSDCardInfo != null) {
            free = mSDCardInfo.free + mSystemInfo.free;
            total = mSDCardInfo.total + mSystemInfo.total;
        } else {
            free = mSystemInfo.free;
            total = mSystemInfo.total;
        }
        // For example total 64 GB and free 16 GB give 48 / 64 * 100 = 75 %, and capacity shows
        // used over total as formatted by convertStorage.
        final double percentStore = (double) (total - free) / total * 100;
        capacity.setText(StorageUtil.convertStorage(total - free) + "/" + StorageUtil.convertStorage(total));
        arcStore.setProgress(0);
        timerStore.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arcStore.getProgress() >= HIGH_PROGRESS) {
                            arcStore.setFinishedStrokeColor(Color.RED);
                        }
                        if (arcStore.getProgress() >= (int) (percentStore)) {
                            storeTimer.cancel();
                        } else {
                            arcStore.setProgress(arcStore.getProgress() + 1);
                        }

                    }
                });
            }
        }, 50, 10);

    }


    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        // On the first-run path the receiver was never registered; the try swallows the exception
        // unregisterReceiver throws in that case.
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        // The pulse timer and the temperature readings exist only if onCreate built the screen.
        if (timerBtnCleanScale != null) {
            timerBtnCleanScale.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(tempRunnable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch, including unknown ids, falls through to return true, so the menu click is
        // always treated as handled.
        switch (item.getItemId()) {
            case R.id.remove_ads:
                // Opens a fixed web page in whatever app handles ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example/noads/"));
                startActivity(browserIntent);
                break;
            case R.id.action_rate:
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Rate_Main");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } catch (Exception e) {

                }
                // The store listing address is built from this app's own package name, so it
                // follows the applicationId.
                Utils.gotoMarket(this, "http://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            case R.id.action_share:
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share_Main");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } catch (Exception e) {

                }
                Utils.shareClick(this, "http://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            case R.id.action_setting:
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings_Main");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } catch (Exception e) {

                }
                Intent intentSetting = new Intent(this, SettingActivity.class);
                startActivity(intentSetting);
                break;
            case R.id.action_info:
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "System_Main");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } catch (Exception e) {

                }
                Intent intent = new Intent(this, SystemActivity.class);
                startActivity(intent);
                break;
            case R.id.action_about:
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "About Activity");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } catch (Exception e) {

                }
                Intent intentAbout = new Intent(this, AboutActivity.class);
                startActivity(intentAbout);
                break;
            case R.id.action_store:
                // Opens the developer's store page through ACTION_VIEW.
                Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                startActivity(browserIntent2);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Handles btnClean and the six cards. Each card except btnClean logs a SELECT_CONTENT
        // event before it navigates.
        switch (v.getId()) {
            case R.id.btnClean:
                // btnClean goes straight to TranperentActivity without any timestamp check.
                Intent intent = new Intent(this, TranperentActivity.class);
                startActivity(intent);
                break;
            case R.id.card6:
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Cooler");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } catch (Exception e) {

                }
                Intent coolerIntent = new Intent(this, CoolerButtonActivityNew.class);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                long currentTime = System.currentTimeMillis();
                long lastTimeCoolDown = sharedPreferences.getLong("last_time_cool_down", 0);

                // The scan_calvivel action is set only on this path into the cooler screen.
                coolerIntent.setAction("scan_calvivel");
                startActivity(coolerIntent);
                break;
            case R.id.card1:
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Ram_Main");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } catch (Exception e) {

                }
                // This is the same 240000 ms rule as the RAM dial: inside the window
                // CleanCompleted opens with clean_calvivel false, and a missing key reads as 0.
                if (System.currentTimeMillis() - this.sharedPreferences.getLong("time_last_clean", 0) < TIME_LAST_OPEN_APP) {
                    intent = new Intent(this, CleanCompleted.class);
                    intent.putExtra("clean_calvivel", false);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, CleanRamActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.card5:
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Application Manager");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } catch (Exception e) {

                }
                startActivity(new Intent(this, AppManagementActivity.class));
                break;
            case R.id.card3:
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Hibernate");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } catch (Exception e) {

                }

                // This check uses <=, so a hibernate exactly 120000 ms ago still counts as recent.
                // It shows the completed screen plus a toast instead of a new run.
                if (System.currentTimeMillis() - this.sharedPreferences.getLong("last_hibernate", 0) <= TIME_HIBERNATE) {
                    startActivity(new Intent(this, BatteryCompletedActivity.class));
                    Toast.makeText(this, getString(R.string.hibernated_calvivel), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, BatterySaveActivity.class));
                }
                break;
            case R.id.card2:
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Cache_Main");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } catch (Exception e) {

                }

                // Inside the 240000 ms window only a toast is shown and no screen opens; a missing
                // key reads as 0, so a clean is allowed.
                if (System.currentTimeMillis() - this.sharedPreferences.getLong("time_last_clean_cache", 0) < TIME_LAST_OPEN_APP) {
                    Toast.makeText(MainActivity.this, getString(R.string.toast_cleaned_up_cache_calvivel), Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(this, CleanCacheActivity.class);
                    startActivity(intent);
                }


                break;
            case R.id.card4:
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "ToolBox_Main");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } catch (Exception e) {

                }
                intent = new Intent(this, ToolBoxActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Refreshes the cleaned-today and cleaned-total labels from SharedPreferences whenever the
     * action_cleaned broadcast arrives.
     */
    class BroadCastCleaned extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            setTextTotal();
        }
    }

    /**
     * Static, so any Context can open the system details page for a package. API 9 and above use
     * ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI. API 8 uses the short extra key and
     * older levels the long one, both sent to the settings app's details class.
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3 and above
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts(SCHEME, packageName, null);
            intent.setData(uri);
        } else { // below 2.3
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22
                    : APP_PKG_NAME_21);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME,
                    APP_DETAILS_CLASS_NAME);
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }

    /**
     * A status of 0 or 1 stores status_event as false or true along with the current time, and any
     * other status stores nothing. A missing status or invalid JSON raises a JSONException, which
     * is caught and printed.
     */
    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            if (status == 0) {
                editor.putLong("last_time_request_status_event", System.currentTimeMillis());
                editor.putBoolean("status_event", false);
                editor.commit();
            } else if (status == 1) {
                editor.putLong("last_time_request_status_event", System.currentTimeMillis());
                editor.putBoolean("status_event", true);
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError volleyError) {

    }

    /**
     * Reads both counters through SecurityUtils from the shared preferences and formats them with
     * convertStorage. It depends on onCreate having found both text views first.
     */
    public void setTextTotal() {
        long today = SecurityUtils.getTodayLong(sharedPreferences);
        long total = SecurityUtils.getTotalLong(sharedPreferences);
        tvCleanedToday.setText(StorageUtil.convertStorage(today));
        tvCleanedTotal.setText(StorageUtil.convertStorage(total));
    }

    /**
     * Builds the Volley client off the main thread and issues a GET. The response comes back
     * through MainActivity's onSuccess or onError. Any exception while setting it up is swallowed.
     */
    class AsyncLoadStatusEvent extends AsyncTask<Void, Void, Void> {
        private VolleyClientUtils client;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                client = new VolleyClientUtils();
                client.setOnRequestListener(MainActivity.this);
                // The URL comes from the system property calvivel.status_url, and a fixed default
                // is used when that property is not set.
                client.setUrl(System.getProperty("calvivel.status_url", "http://publisher.example"));
                client.getString(Request.Method.GET);
            } catch (Exception e) {

            }
            return null;
        }
    }
}
