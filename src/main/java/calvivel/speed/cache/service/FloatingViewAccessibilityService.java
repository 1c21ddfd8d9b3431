/*
 * Shows a full-screen overlay while another component works through the chosen apps, pulsing each
 * app's icon above an "n/total" counter. onCreate builds the overlay and a self-repeating
 * background spin, and wires the icon animation so that each end advances count and restarts it;
 * onStartCommand reads the total and sizes each pulse so the whole chain spans TOTAL_TIME. Several
 * paths can call stopSelf: the "EXIT" broadcast, completed() once its index runs past the list, a
 * failed start, or the final pulse (directly, or through a delayed task that first opens
 * ToolBoxActivity). onDestroy then opens BatteryCompletedActivity with count and tears down the
 * receiver, callbacks and overlay. The instance registers itself in
 * AccessibilityService.savingAppCompleted so that component can call completed() and start().
 */
package calvivel.speed.cache.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import calvivel.speed.cache.R;
import calvivel.speed.cache.model.BroadcastReceiver;
import calvivel.speed.cache.ui.BatteryCompletedActivity;
import calvivel.speed.cache.ui.BatterySaveActivity;
import calvivel.speed.cache.ui.ToolBoxActivity;
import calvivel.speed.cache.utils.Values;
import calvivel.speed.cache.widget.TextViewAppName;

public class FloatingViewAccessibilityService extends Service implements AccessibilityService.SavingAppCompleted {

    /**
     * Milliseconds the whole pulse chain spans; onStartCommand divides it by total, so 5 apps give
     * 2000 ms per pulse.
     */
    public static final long TOTAL_TIME=10000;
    /**
     * Number of apps for this run, from the "count_app" extra.
     */
    private int total;
    private WindowManager windowManager;
    private LinearLayout overlayLayout;
    private ImageView imgIcon;
    /**
     * Pulses begun so far, counted from 1 in the animation chain; onDestroy passes it on as
     * "save_calvivel".
     */
    private int count;
    Animation animationIcon;
    private TextViewAppName tvSaving;
    /**
     * Set by the "EXIT" broadcast; the final pulse reads it to choose between stopping at once and
     * scheduling openToolBox.
     */
    private boolean completed=false;
    private ImageView imgBg;
    private BroastCastFinish broastCastFinish;
    /**
     * The timed end posted after the last pulse; a stop before it runs removes it.
     */
    private Runnable openToolBox;


    @Override
    public void onCreate() {
        super.onCreate();
        completed=false;
        // Lets the accessibility side call back into this instance; onDestroy clears it again.
        AccessibilityService.savingAppCompleted = this;
        broastCastFinish = new BroastCastFinish();
        IntentFilter intentFilter = new IntentFilter("EXIT");
        registerReceiver(broastCastFinish, intentFilter);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        overlayLayout = (LinearLayout) inflater.inflate(R.layout.layout_force_stop_apps, null);
        tvSaving = (TextViewAppName) overlayLayout.findViewById(R.id.tvSaving);
        imgIcon = (ImageView) overlayLayout.findViewById(R.id.imgIcon);
        imgBg = (ImageView) overlayLayout.findViewById(R.id.imgBg);
        // Restarting the animation from its own end listener keeps the background spinning for the
        // service's lifetime.
        final Animation animationBg = AnimationUtils.loadAnimation(this, R.anim.rotate2);
        animationBg.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                imgBg.startAnimation(animationBg);
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });
        imgBg.startAnimation(animationBg);
        animationIcon = AnimationUtils.loadAnimation(this, R.anim.scale_room_out);
        animationIcon.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Caps count at the list size, so after the increment get(count - 1) only reads
                // indexes 0 to size - 1.
                if (count < BatterySaveActivity.appProcessInfosChoiced.size()) {
                    count++;
                    imgIcon.setImageDrawable(BatterySaveActivity.appProcessInfosChoiced.get(count - 1).icon);
                    // The next pulse starts 100 ms after the previous one ends, and the counter
                    // updates at the same moment.
                    imgIcon.postDelayed(new Runnable() {
                        public void run() {
                            tvSaving.setText(count + "/" + total);
                            imgIcon.startAnimation(animation);
                            // If "EXIT" has not arrived by the last pulse, ToolBoxActivity opens
                            // TOTAL_TIME later and the service then stops, unless it stopped first.
                            if (count >= total) {
                                if (completed)
                                    stopSelf();
                                else
                                    imgIcon.postDelayed(openToolBox = new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(FloatingViewAccessibilityService.this, ToolBoxActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            stopSelf();
                                        }
                                    }, TOTAL_TIME);


                            }
                        }

                    }, 100);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Full-screen translucent overlay on the system-error layer; FLAG_NOT_FOCUSABLE keeps it
        // from taking key focus.
        android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER | Gravity.CENTER_VERTICAL;
        windowManager.addView(overlayLayout, params);
    }

    /**
     * Marks the run as finished and stops at once only if the pulses already reached total;
     * otherwise the final pulse sees completed and stops then.
     */
    class BroastCastFinish extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            completed=true;
            if (count >= total) {
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        try {
            // Each start restarts the sequence from the first icon. If the intent or "count_app" is
            // missing, or it is 0, the division throws and, as no pulse will end the run, the catch
            // stops the service.
            count=0;
            total = intent.getExtras().getInt("count_app", 0);
            // With total 4, each pulse lasts 10000 / 4 = 2500 ms.
            animationIcon.setDuration(TOTAL_TIME / total);
            imgIcon.startAnimation(animationIcon);
        }catch (Exception e)
        {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Every stop opens BatteryCompletedActivity, including the one from a failed start, where
        // count is 0.
        Intent intentCompleted = new Intent(this, BatteryCompletedActivity.class);
        intentCompleted.putExtra("save_calvivel", count);
        intentCompleted.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentCompleted);
        super.onDestroy();
        if (broastCastFinish != null) {
            unregisterReceiver(broastCastFinish);
            Intent intent = new Intent("EMPTY_LISTVIEW");
            sendBroadcast(intent);
        }
        // Resets the shared flag and drops the callback registration so no further completed()
        // calls reach this instance.
        Values.startAccessibility=false;
        AccessibilityService.savingAppCompleted = null;
        // Cancels a pending openToolBox, so ToolBoxActivity does not open after the service is
        // gone.
        imgIcon.removeCallbacks(openToolBox);
        if (overlayLayout != null)
            windowManager.removeView(overlayLayout);
    }


    
    /**
     * Here count is used as a 0-based index, unlike in the animation chain. stopSelf only requests
     * a stop, so a count that is no valid index into the chosen list stops the service and returns.
     */
    @Override
    public void completed(final int count) {
        if(count>=total || count>=BatterySaveActivity.appProcessInfosChoiced.size())
        {
            stopSelf();
            return;
        }
        // Restarting animationIcon also re-enters its end listener, which advances the field count
        // independently of the index given here.
        imgIcon.setImageDrawable(BatterySaveActivity.appProcessInfosChoiced.get(count).icon);
        imgIcon.startAnimation(animationIcon);
        // The counter shows the 0-based index, so index 2 of 5 reads "2/5".
        tvSaving.setText(count + "/" + total);

    }

    @Override
    public void start(int count) {
        try {
            Log.e("time", System.currentTimeMillis() + "");
            BatterySaveActivity.appProcessInfosChoiced.size();
        }catch (Exception e)
        {}
    }


}
