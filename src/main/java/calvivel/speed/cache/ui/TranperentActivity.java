/*
 * Runs a timed, full-screen RAM-cleaning animation, or stops at once if a clean was recorded in
 * the last five minutes. Otherwise it binds to CleanRamService, which cleans processes and reports
 * the freed amount back through the listener callbacks into freeRam. Meanwhile five Timers post
 * messages 1 to 5 to the main-thread handler, and each message swaps a random installed-app icon
 * into one of five ImageViews and replays that view's animation. After 4000 ms a delayed runnable
 * stops the timers, slides the cleaned image off screen and finishes. onDestroy then unbinds,
 * shows a toast with the freed size and broadcasts it, unless the early-exit path set isNotToast.
 */
package calvivel.speed.cache.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import calvivel.speed.cache.R;
import calvivel.speed.cache.XApplication;
import calvivel.speed.cache.bn.AppProcessInfo;
import calvivel.speed.cache.model.Apps;
import calvivel.speed.cache.service.CleanRamService;
import calvivel.speed.cache.utils.ApplicationUtils;
import calvivel.speed.cache.utils.ConnectionUtility;
import calvivel.speed.cache.utils.StorageUtil;
import calvivel.speed.cache.utils.Utils;

public class TranperentActivity extends Activity implements Animation.AnimationListener,
        CleanRamService.OnPeocessActionListener {
    private ImageView imgClean;
    private RelativeLayout root;

    private ImageView imgIcon1;
    private ImageView imgIcon2;
    private ImageView imgIcon3;
    private ImageView imgIcon4;
    private ImageView imgIcon5;
    private Animation animation1;
    private Animation animation2;
    private Animation animation3;
    private Animation animation4;
    private Animation animation5;

    private Timer timer1;
    private Timer timer2;
    private Timer timer3;
    private Timer timer4;
    private Timer timer5;

    private CleanRamService mCoreService;

    private TimerTask timerTask1;
    private TimerTask timerTask2;
    private TimerTask timerTask3;
    private TimerTask timerTask4;
    private TimerTask timerTask5;
    /**
     * Amount reported by onCleanCompleted; it stays 0 if the service has not reported before
     * onDestroy formats and broadcasts it.
     */
    private long freeRam;

    private ImageView imgCleaned;
    private MediaPlayer mPlayer;
    private int[] icons = { R.drawable.ic_call_log_type1, R.drawable.ic_call_log_type2, R.drawable.ic_call_log_type3,
            R.drawable.card_icon_autorun, R.drawable.card_icon_media, R.drawable.card_icon_speedup,
            R.drawable.card_icon_trash };
    private static final float PERCENT_MAX_VOLUME = 0.2f;
    /**
     * Icons the handler picks from; onCreate points this at the shared XApplication.DRAWABLE_LIST,
     * which must be non-empty before any tick arrives because Random.nextInt needs a positive
     * bound.
     */
    Drawable[] drawables;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private AudioManager audio;

    /**
     * Set only when onCreate finishes early, so that onDestroy skips the result toast and
     * broadcast; onDestroy resets it, so it is consumed once.
     */
    private boolean isNotToast = false;

    /**
     * Builds one icon per index straight from ApplicationUtils.getAllApps, without the
     * XApplication cache that onCreate uses.
     */
    private void getListDrawable() {
        List<Apps> apps = ApplicationUtils.getAllApps(this);

        drawables = new Drawable[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            drawables[i] = apps.get(i).getAppIcon();
        }

    }

    /**
     * Links this activity to the bound service: cleaning is started here rather than in onCreate,
     * because the service instance only exists once the binder arrives.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects CleanRamService to return its ProcessServiceBinder. The listener is
            // registered before cleanAllProcess so that the clean callbacks, onCleanCompleted in
            // particular, reach this activity.
            mCoreService = ((CleanRamService.ProcessServiceBinder)service).getService();
            mCoreService.setOnActionListener(TranperentActivity.this);

            if (mCoreService != null) {
                mCoreService.cleanAllProcess();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Unregisters this activity before dropping the reference, so the service no longer
            // calls back into it.
            mCoreService.setOnActionListener(null);
            mCoreService = null;
        }
    };

    /**
     * The handler is created on the main thread, so the TimerTask threads hand work to it and
     * every ImageView update runs on the UI thread. The message's what value, 1 to 5, selects the
     * icon view and its animation; other values are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Each tick draws a fresh index in [0, drawables.length); for example, with 40
                    // icons nextInt(40) yields 0 to 39.
                    imgIcon1.setImageDrawable(drawables[new Random().nextInt(drawables.length)]);
                    imgIcon1.startAnimation(animation1);
                    break;
                case 2:
                    imgIcon2.setImageDrawable(drawables[new Random().nextInt(drawables.length)]);
                    imgIcon2.startAnimation(animation2);
                    break;
                case 3:
                    imgIcon3.setImageDrawable(drawables[new Random().nextInt(drawables.length)]);
                    imgIcon3.startAnimation(animation3);
                    break;
                case 4:
                    imgIcon4.setImageDrawable(drawables[new Random().nextInt(drawables.length)]);
                    imgIcon4.startAnimation(animation4);
                    break;
                case 5:
                    imgIcon5.setImageDrawable(drawables[new Random().nextInt(drawables.length)]);
                    imgIcon5.startAnimation(animation5);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        // The default of -1 stands for "never cleaned", so the difference is roughly the current
        // time and the check fails. Example: a clean 200000 ms ago is within 300000 ms (five
        // minutes), so the activity toasts and finishes without binding.
        long lastTime = sharedPreferences.getLong("time_last_clean", -1);
        if (System.currentTimeMillis() - lastTime <= 300000L) {
            Toast.makeText(this, getString(R.string.has_been_cleaned_calvivel), Toast.LENGTH_SHORT).show();
            this.isNotToast = true;
            // Finishing here leaves the views, timers and player null; onPause and onDestroy cope
            // with this path through their try blocks and isNotToast.
            finish();
        } else {

            setContentView(R.layout.activity_tranperent);

            imgClean = (ImageView)findViewById(R.id.imgClean);
            imgCleaned = (ImageView)findViewById(R.id.imgCleaned);
            root = (RelativeLayout)findViewById(R.id.root);
            // The icon array is cached on XApplication, so the app list is scanned once per
            // process instead of on every launch.
            if (XApplication.DRAWABLE_LIST == null) {
                List<Apps> apps = ApplicationUtils.getAllApps(this);
                XApplication.DRAWABLE_LIST = new Drawable[apps.size()];

                for (int i = 0; i < apps.size(); i++) {
                    XApplication.DRAWABLE_LIST[i] = apps.get(i).getAppIcon();
                }
            }
            drawables = XApplication.DRAWABLE_LIST;

            imgIcon1 = (ImageView)findViewById(R.id.imgIcon1);
            imgIcon2 = (ImageView)findViewById(R.id.imgIcon2);
            imgIcon3 = (ImageView)findViewById(R.id.imgIcon3);
            imgIcon4 = (ImageView)findViewById(R.id.imgIcon4);
            imgIcon5 = (ImageView)findViewById(R.id.imgIcon5);

            animation1 = AnimationUtils.loadAnimation(this, R.anim.move1);
            animation2 = AnimationUtils.loadAnimation(this, R.anim.move2);
            animation3 = AnimationUtils.loadAnimation(this, R.anim.move3);
            animation4 = AnimationUtils.loadAnimation(this, R.anim.move4);
            animation5 = AnimationUtils.loadAnimation(this, R.anim.move5);

            animation1.setRepeatMode(Animation.RESTART);
            imgIcon1.startAnimation(animation1);
            imgIcon2.startAnimation(animation2);
            imgIcon3.startAnimation(animation3);
            imgIcon4.startAnimation(animation4);
            imgIcon5.startAnimation(animation5);
            animation1.setAnimationListener(this);
            animation1.setAnimationListener(this);
            animation1.setAnimationListener(this);
            animation1.setAnimationListener(this);
            animation1.setAnimationListener(this);

            timer1 = new Timer();
            timer2 = new Timer();
            timer3 = new Timer();
            timer4 = new Timer();
            timer5 = new Timer();

            timerTask1 = new TimerTask() {

                @Override
                public void run() {

                    handler.sendEmptyMessage(1);

                }
            };

            timerTask2 = new TimerTask() {

                @Override
                public void run() {

                    handler.sendEmptyMessage(2);

                }
            };

            timerTask3 = new TimerTask() {

                @Override
                public void run() {

                    handler.sendEmptyMessage(3);

                }
            };
            timerTask4 = new TimerTask() {

                @Override
                public void run() {

                    handler.sendEmptyMessage(4);

                }
            };

            timerTask5 = new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(5);
                }
            };

            // Staggered first delays (100, 500, 300, 700 and 1200 ms) with a shared 1000 ms period
            // keep the five icons out of step. For example, icon 5 first changes at 1200 ms, then
            // at 2200 and 3200.
            timer1.schedule(timerTask1, 100, 1000);
            timer2.schedule(timerTask2, 500, 1000);
            timer3.schedule(timerTask3, 300, 1000);
            timer4.schedule(timerTask4, 700, 1000);
            timer5.schedule(timerTask5, 1200, 1000);

            // BIND_AUTO_CREATE creates the service if it is not running; cleaning itself begins in
            // onServiceConnected.
            bindService(new Intent(this, CleanRamService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

            Handler mHandler = new Handler();
            // After 4000 ms the icon phase ends whether or not the service has reported. The
            // timers are cancelled first, so no new ticks are scheduled.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    timer1.cancel();
                    timer2.cancel();
                    timer3.cancel();
                    timer4.cancel();
                    timer5.cancel();

                    imgIcon1.setImageResource(-1);
                    imgIcon2.setImageResource(-1);
                    imgIcon3.setImageResource(-1);
                    imgIcon4.setImageResource(-1);
                    imgIcon5.setImageResource(-1);

                    imgClean.setVisibility(View.GONE);
                    root.setBackgroundColor(Color.TRANSPARENT);

                    imgCleaned.setVisibility(View.VISIBLE);

                    Display display = getWindowManager().getDefaultDisplay();

                    int width = display.getWidth();
                    int height = display.getHeight();

                    // The target is twice the display width and height, so the image leaves the
                    // screen diagonally within 1500 ms; on a 1080x1920 display it travels 2160 px
                    // right and 3840 px down.
                    TranslateAnimation animation = new TranslateAnimation(0, width * 2, 0, height * 2);
                    animation.setDuration(1500);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            imgCleaned.setVisibility(View.GONE);
                            // Finishing after the exit animation is what leads to onDestroy's
                            // result toast and broadcast.
                            finish();
                        }
                    });

                    imgCleaned.startAnimation(animation);

                }
            }, 4000);

            // enable_sound defaults to true, so sound plays unless the preference is explicitly
            // off. The player created here is released in onPause.
            if (sharedPreferences.getBoolean("enable_sound", true)) {
                audio = (AudioManager)getSystemService(AUDIO_SERVICE);

                int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                mPlayer = MediaPlayer.create(this, R.raw.sound_hut_bui);
                mPlayer.start();
            }

        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onScanStarted(Context c) {

    }

    @Override
    public void onScanProgressUpdated(Context c, int current, int max) {

    }

    @Override
    public void onScanCompleted(Context c, List<AppProcessInfo> apps) {

    }

    @Override
    public void onCleanStarted(Context c) {

    }

    /**
     * Called by CleanRamService when cleaning ends; the stored size is what onDestroy later
     * formats and broadcasts.
     */
    @Override
    public void onCleanCompleted(Context c, long cacheSize) {
        freeRam = cacheSize;
        imgClean.postDelayed(new Runnable() {

            @Override
            public void run() {

            }
        }, 4000);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // When sound is off or the activity finished early, mPlayer is null and the exception is
        // caught. Setting it to null afterwards keeps a later pause from touching a released
        // player.
        try {
            mPlayer.pause();
            mPlayer.release();
            mPlayer = null;
        } catch (Exception e) {
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // On the early-exit path nothing was bound, so unbindService throws
        // IllegalArgumentException, which is swallowed here.
        try {
            unbindService(mServiceConnection);
        } catch (Exception e) {
        }

        if (this.isNotToast) {
            isNotToast = false;
        } else {
            // A custom centred toast appends the freeRam size, formatted by
            // StorageUtil.convertStorage, to the cleaned message.
            Toast toast = new Toast(this);
            View viewToast = View.inflate(this, R.layout.layout_toast, null);
            TextView tvFreeRam = (TextView)viewToast.findViewById(R.id.tvFreeRam);
            tvFreeRam.setText(getString(R.string.toast_cleaned_calvivel) + " "
                    + StorageUtil.convertStorage(freeRam));
            toast.setView(viewToast);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

            // Receivers get the freed amount as a long extra under "cleaned_calvivel".
            Intent intent = new Intent("action_cleaned");
            intent.putExtra("cleaned_calvivel", freeRam);
            sendBroadcast(intent);

            // Extras on the launching intent choose the follow-up: with "ramcleanerrr" present
            // finish is called, otherwise an "open_by_service" value of false leads to the
            // connectivity and Utils.eventInVNRunning checks.
            boolean hasRamCleanerExtra = getIntent().hasExtra("ramcleanerrr");

            if (hasRamCleanerExtra) {
                finish();
            } else {
                if (getIntent().hasExtra("open_by_service")) {
                    boolean openByService = getIntent().getExtras().getBoolean("open_by_service", false);
                    if (!openByService) {
                        if (ConnectionUtility.isConnected(this)) {
                            if (Utils.eventInVNRunning(this)) {

                            }

                        }
                    }
                }
            }

        }

    }
}
