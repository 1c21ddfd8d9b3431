/*
 * Puts a floating button over other apps that shows the share of RAM in use and can be dragged.
 * Pressing it adds a full-screen pulsing circle and a bottom close strip. Releasing it near the
 * screen centre, or pressing twice within one second, opens a cleaning activity and stops the
 * service. Releasing it in the bottom zone removes the windows and stops the service, and a second
 * such close turns the widget off through a preference. A release anywhere else slides the button
 * to the nearer side edge on a worker thread. Timer threads send messages to main-thread handlers
 * to repeat the circle animations, and layoutParams is shared by the touch code and the slide
 * thread.
 */
package calvivel.speed.cache.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import calvivel.speed.cache.R;
import calvivel.speed.cache.ui.TranperentActivity;
import calvivel.speed.cache.ui.MainActivity;
import calvivel.speed.cache.utils.AppUtil;

/**
 * A started service that owns three overlay windows: the button (view), the centre circle
 * (circleView) and the close strip (viewClose).
 */
public class FloatingButtonClean extends Service {
    View view;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Display display;
    private LayoutInflater layoutInflater;
    private ImageView imgButton;
    private TextView tvRamUsed;
    private Animation animBounce1;
    /**
     * Static, so it survives across service instances while the process lives, and two closes in
     * separate runs still count toward turning the widget off.
     */
    private static int COUNT_CLOSE_VIEW = 0;
    private long TIME_SHOW_FLOATING = 10000;
    private View circleView, viewClose;
    private ImageView imgCircle, imgClose;
    /**
     * Static flag that is true while the button is inside the centre box, so the centre effects
     * start once per entry.
     */
    private static boolean isScale = false;
    /**
     * The close zone starts at height / 1.3; on a 1920 px tall screen that is about 1476.9, so a
     * button whose top edge is below that is in the bottom strip.
     */
    private float PERCENT_HEIGTH_CLOSE = 1.3f;
    private WindowManager.LayoutParams layoutParamsClose, layoutParamsClean;
    /**
     * Created when the service is constructed on the main thread, so runnables posted to it from
     * the slide thread run on the UI thread.
     */
    private Handler handler = new Handler();//sử dụng cho auto move
    int iconHeight = 0;
    int iconWidth = 0;
    /**
     * Time of the last ACTION_DOWN, compared with the next press to detect a double press within
     * 1000 ms.
     */
    private static long timePress;

    private Animation animationCircleViewSmall, animationCircleViewLarge;
    private Timer timerCircleSmall;
    private TimerTask timerTaskCircleSmall;
    private Timer timerCircleLarge;
    private TimerTask timerTaskCircleLarge;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Divisor for the clean counter in startActivityClean; every fourth clean goes to the main
     * screen.
     */
    private final static long MAX_COUNT_CLEAN_BY_FLOATINGVIEW = 4;
    public FloatingButtonClean() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The preference and its editor are shared by the close counter, startActivityClean and
        // onStartCommand.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        startService(new Intent(this, ScreenOnService.class));
        windowManager = (WindowManager) getSystemService(this.WINDOW_SERVICE);
        //getting the width of the screen of your phone
        display = windowManager.getDefaultDisplay();

        layoutInflater = LayoutInflater.from(getApplicationContext());

        view = layoutInflater.inflate(R.layout.floating_view, null);

        circleView = layoutInflater.inflate(R.layout.circle_view, null);
        viewClose = layoutInflater.inflate(R.layout.view_close, null);
        imgClose = (ImageView) viewClose.findViewById(R.id.imgClose);
        viewClose.setBackgroundColor(getResources().getColor(R.color.bg_close));

        imgButton = (ImageView) view.findViewById(R.id.btn);
        imgCircle = (ImageView) circleView.findViewById(R.id.circle);
        tvRamUsed = (TextView) view.findViewById(R.id.ramUsed);
        // Used share is (total - avail) / total in percent, cut to an int; total 4000 and avail
        // 1000 give 3000 / 4000 = 0.75, shown as "75%". It is read once, when the service is
        // created.
        long avai = AppUtil.getAvailMemory(this);
        long total = AppUtil.getTotalMemory(this);
        int ram = (int) ((double) (total - avai) / total * 100);
        tvRamUsed.setText(ram + "%");
        iconWidth = imgButton.getWidth();

        // The button window wraps its content and is not focusable, so key input stays with the
        // app beneath.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        layoutParamsClean = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        //such as the gravity object and the x and y-axis

        layoutParams.x = 0;
        layoutParams.y = display.getHeight() / 2 - imgButton.getHeight() / 2;
        // With gravity left and top, x and y are offsets from the top-left corner of the screen,
        // which the drag maths and both zone tests rely on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // The button is attached here, before onStartCommand runs, so onStartCommand can remove it
        // again when the widget is turned off.
        windowManager.addView(view, layoutParams);

        animBounce1 = AnimationUtils.loadAnimation(this, R.anim.rotate1);
        imgButton.startAnimation(animBounce1);
        // drag the button; double tap or dropping it in the center starts cleaning, dropping it low closes it
        view.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX = 0;
            private float initialTouchY = 0;
            private int deltaX, deltaY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // A second press less than 1000 ms after the previous one counts as a
                        // double press and starts cleaning without starting a drag.
                        if (System.currentTimeMillis() - timePress < 1000) {
                            startActivityClean();
                            try {
                                // removeView throws if the view is not attached, so each removal
                                // is wrapped and a failure is ignored.
                                windowManager.removeView(circleView);
                                if (timerCircleSmall != null)
                                    timerCircleSmall.cancel();
                            } catch (Exception e) {
                            }

                            try {
                                windowManager.removeView(viewClose);
                            } catch (Exception e) {
                            }
                            return true;
                        }
                        // A new press ends a slide still running from the last drop, so only this
                        // thread moves the button.
                        if (thread != null)
                            thread.interrupt();
                        timePress = System.currentTimeMillis();
                        initialX = layoutParams.x;
                        initialY = layoutParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // Offset between the finger and the window origin; with x = 0 and a raw
                        // touch at 40, deltaX is 40, and a later finger position of 240 moves the
                        // window to x = 200.
                        deltaX = (int) Math.abs(initialX - initialTouchX);
                        deltaY = (int) Math.abs(initialY - initialTouchY);
                        Log.d("TEST", "POS: x = " + initialX + " y = " + initialY + " tx = " + initialTouchX + " ty = " + initialTouchY);
                        //new View
                        WindowManager.LayoutParams layoutParamsCircle = new WindowManager.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_PHONE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                PixelFormat.RGBA_8888);

                        //animation
                        animationCircleViewSmall = AnimationUtils.loadAnimation(FloatingButtonClean.this, R.anim.rotate1);
                        circleView.startAnimation(animationCircleViewSmall);

                        // Created inside the touch callback, so it runs on the main thread; the
                        // timer thread cannot start view animations itself and sends a message to
                        // this handler instead.
                        Handler handler = new Handler() {
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                imgCircle.startAnimation(animationCircleViewSmall);

                            }
                        };

                        timerCircleSmall = new Timer();
                        timerTaskCircleSmall = new TimerTask() {
                            public void run() {
                                handler.sendEmptyMessage(1);
                            }
                        };
                        // Repeats the small pulse every 500 ms, starting after 10 ms, until the
                        // timer is cancelled on release or on entering the centre.
                        timerCircleSmall.schedule(timerTaskCircleSmall, 10, 500);

                        //add View center
//icon == vong tron to
                        windowManager.addView(circleView, layoutParamsCircle);
//add view anh close
                        layoutParamsClose = new WindowManager.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (display.getHeight() - display.getHeight() / PERCENT_HEIGTH_CLOSE - imgButton.getHeight() / 2),
                                WindowManager.LayoutParams.TYPE_PHONE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                PixelFormat.RGBA_8888);
                        layoutParamsClose.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        // Posted, so it runs on the main thread after the addView below has
                        // attached viewClose.
                        imgClose.post(new Runnable() {
                            @Override
                            public void run() {
                                int animId = R.anim.rotate1;
                                // KITKAT and later use push_down_in for the close icon; older
                                // versions reuse rotate1.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    animId = R.anim.push_down_in;
                                }
                                Animation anim = AnimationUtils.loadAnimation(FloatingButtonClean.this,animId);
                                imgClose.startAnimation(anim);
                            }
                        });
//set anh close
                        windowManager.addView(viewClose, layoutParamsClose);

                        break;
                    }
                    // On release the position is checked in this order: close zone, then centre
                    // box, then anywhere else.
                    case MotionEvent.ACTION_UP:
                        // Wherever it is dropped, the large pulse of the center zone ends with the
                        // drag, and the next entry into the center swaps the pulses again.
                        if (timerCircleLarge != null)
                            timerCircleLarge.cancel();
                        isScale = false;
                        int xCenter = display.getWidth() / 2;
                        int yCenter = display.getHeight() / 2;
                        // The button centre is the window origin plus half the button size.
                        int xImg = layoutParams.x + (imgButton.getWidth() / 2);
                        int yImg = layoutParams.y + (imgButton.getHeight() / 2);

                        //nếu ở vùng close
                        if (layoutParams.y > (display.getHeight() / PERCENT_HEIGTH_CLOSE)) {
                            try {
                                windowManager.removeView(view);
                                windowManager.removeView(viewClose);
                                windowManager.removeView(circleView);
                            } catch (Exception e) {
                            }

                            // The first close only stops this run; the second resets the counter
                            // and stores enable_widget = false, after which onStartCommand stops
                            // the service on every start.
                            COUNT_CLOSE_VIEW++;
                            if (COUNT_CLOSE_VIEW >= 2) {
                                editor.putBoolean("enable_widget", false);
                                editor.commit();
                                COUNT_CLOSE_VIEW = 0;
                            }
                            stopSelf();
                        }
                        //các trường hợp khác
                        if (Math.abs(xCenter - xImg) <= 50
                                && Math.abs(yCenter - yImg) <= 50) {
                            startActivityClean();

                            try {
                                windowManager.removeView(circleView);
                                if (timerCircleSmall != null)
                                    timerCircleSmall.cancel();
                            } catch (Exception e) {
                            }

                            try {
                                windowManager.removeView(viewClose);
                            } catch (Exception e) {
                            }
                            return true;

                        } else {
                            try {
                                windowManager.removeView(viewClose);
                            } catch (Exception e) {
                            }
                            // Delayed by 50 ms; the slide reads layoutParams when it runs, so it
                            // starts from the drop position.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    move(layoutParams.x, layoutParams.y);
                                }
                            }, 50);
                        }
                        Log.d("TEST", "CLICKCLICK");
                        try {
                            windowManager.removeView(circleView);
                            if (timerCircleSmall != null)
                                timerCircleSmall.cancel();
                        } catch (Exception e) {
                        }


                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Uses the position stored by the previous move event, because
                        // layoutParams is only updated at the end of this case.
                        xCenter = display.getWidth() / 2;
                        yCenter = display.getHeight() / 2;
                        xImg = layoutParams.x + (imgButton.getWidth() / 2);
                        yImg = layoutParams.y + (imgButton.getHeight() / 2);
                        if (Math.abs(xCenter - xImg) <= 50
                                && Math.abs(yCenter - yImg) <= 50) {
                            // isScale makes the vibration and timer swap run once per entry into
                            // the center box, not on every move event. The flag is static and is
                            // cleared when the button is released.
                            if (!isScale) {
                                //rung
                                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                // A 500 ms vibration marks entry into the centre box.
                                vibrator.vibrate(500);

                                // The small pulse is stopped before the large one starts, so one
                                // pulse timer runs at a time.
                                if (timerCircleSmall != null) {
                                    timerCircleSmall.cancel();
                                }
                                if (timerTaskCircleSmall != null) {
                                    timerTaskCircleSmall.cancel();
                                }
                                if (animationCircleViewSmall != null) {
                                    animationCircleViewSmall.cancel();
                                }
//khi vao vung hieu ung
                                imgCircle.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A one-layer TransitionDrawable with black_hole1 is set
                                        // as the circle image.
                                        Drawable[] color = {getResources().getDrawable(R.drawable.black_hole1)};

                                        TransitionDrawable trans = new TransitionDrawable(color);
                                        imgCircle.setImageDrawable(trans);

                                    }
                                });
                                isScale = true;


                                imgCircle.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        animationCircleViewLarge = AnimationUtils.loadAnimation(FloatingButtonClean.this, R.anim.rotate1);
                                        circleView.startAnimation(animationCircleViewLarge);

                                        Handler handler = new Handler() {
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                imgCircle.startAnimation(animationCircleViewLarge);

                                            }
                                        };

                                        timerCircleLarge = new Timer();
                                        timerTaskCircleLarge = new TimerTask() {
                                            public void run() {
                                                handler.sendEmptyMessage(1);
                                            }
                                        };
                                        // The large pulse repeats every 200 ms, faster than the
                                        // 500 ms small pulse started on press.
                                        timerCircleLarge.schedule(timerTaskCircleLarge, 10, 200);

                                    }
                                });

                                // While the button is in the centre the close strip is hidden.
                                removeViewClose();
                            }

                        } else {
                            // Leaving the centre box reverses the swap: the large pulse stops, the
                            // small pulse restarts and the close strip comes back.
                            if (isScale) {
                                if (timerCircleLarge != null)
                                    timerCircleLarge.cancel();
                                if (timerTaskCircleLarge != null)
                                    timerTaskCircleLarge.cancel();
                                if (animationCircleViewLarge != null)
                                    animationCircleViewLarge.cancel();
                                imgCircle.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgCircle.setImageResource(R.drawable.black_hole1);

                                    }
                                });
                                isScale = false;

                                imgCircle.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Handler handler = new Handler() {
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                imgCircle.startAnimation(animationCircleViewSmall);

                                            }
                                        };

                                        timerCircleSmall = new Timer();
                                        timerTaskCircleSmall = new TimerTask() {
                                            public void run() {
                                                handler.sendEmptyMessage(1);
                                            }
                                        };
                                        // After leaving the centre the small pulse restarts at 200
                                        // ms, not the 500 ms used on press.
                                        timerCircleSmall.schedule(timerTaskCircleSmall, 10, 200);
                                    }
                                });

                                addViewClose();
                            }

                        }

                        // Each move event inside the close zone gives a short 50 ms vibration.
                        if (layoutParams.y > (display.getHeight() / PERCENT_HEIGTH_CLOSE)) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            vibrator.vibrate(50);
                        }

                        // The new origin is the raw finger position minus the offset taken on
                        // press, so the button keeps its grip point under the finger.
                        layoutParams.x = (int) event.getRawX() - deltaX;
                        layoutParams.y = (int) event.getRawY() - deltaY;
                        // The button may already be removed, so a failed update is ignored.
                        try {
                            windowManager.updateViewLayout(view, layoutParams);
                        } catch (Exception e) {
                        }
                        break;
                }
                return false;
            }
        });


    }//end of on create

    /**
     * The latest slide worker, replaced by each call to move and interrupted by the next press.
     */
    Thread thread;

    /**
     * This method snaps the button horizontally toward the nearer screen edge from its centre
     * centerX. rightSpace is the distance to the right edge. For example, width 1080 and
     * centerX=300 give rightSpace=780, so it goes left.
     */
    public void move(final int preX, final int preY) {
        // The button is laid out by now; in onCreate its width still read 0.
        iconWidth = imgButton.getWidth();
        // With a 120 px button at x = 240, centerX is 300.
        final int centerX = preX + iconWidth / 2;
        final int rightSpace = display.getWidth() - centerX;

        // Ties go right: when centerX equals rightSpace, the else branch runs.
        if (centerX < rightSpace) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // It moves 1 px per iteration with a 1 ms sleep on a worker thread, until a
                    // new press interrupts it. Each step posts the layout update to the main
                    // handler, because the window may only be changed on the UI thread.
                    for (int i = centerX; i > iconWidth / 2; i--) {
                        try {
                            thread.sleep(1);
                        } catch (InterruptedException e) {
                            return;
                        }
                        // The left slide ends with i = iconWidth / 2 + 1, so for a 120 px button
                        // the last x is 1.
                        layoutParams.x = i - iconWidth / 2;
                        handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            windowManager.updateViewLayout(view, layoutParams);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                        );
                    }
                }
            });
            thread.start();

        } else {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The start value width - rightSpace equals centerX, so the rightward slide
                    // begins at the button's current centre.
                    for (int i = display.getWidth() - rightSpace; i < display.getWidth() - (imgButton.getWidth() / 2); i++) {
                        try {
                            thread.sleep(1);
                        } catch (InterruptedException e) {
                            return;
                        }
                        layoutParams.x = i - iconWidth / 2;

                        handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            windowManager.updateViewLayout(view, layoutParams);
                                        } catch (Exception e) {
                                        }
                                    }

                                }
                        );
                    }
                }

            });
            thread.start();
        }
    }

    /**
     * viewClose may already be detached, so the failure from removeView is ignored.
     */
    private void removeViewClose() {
        try {
            windowManager.removeView(viewClose);
        } catch (Exception ignored) {
        }

    }

    /**
     * Replays push_down_in on the close icon and attaches the strip again; if it is still
     * attached, addView throws and the exception is ignored.
     */
    private void addViewClose() {
        try {
            Animation anim = AnimationUtils.loadAnimation(FloatingButtonClean.this, R.anim.push_down_in);
            imgClose.startAnimation(anim);
            windowManager.addView(viewClose, layoutParamsClose);

        } catch (Exception e) {
        }
    }

    /**
     * Runs from a double press and from a drop in the centre; it counts the clean, opens an
     * activity, removes the button and stops the service.
     */
    private void startActivityClean() {
        // The launch counter is persisted and grows with every clean triggered from the button.
        // Counts 4, 8, 12, and so on open MainActivity, and all others open TranperentActivity.
        long countClean = sharedPreferences.getLong("count_clean_by_floatingciew", 0) + 1;
        editor.putLong("count_clean_by_floatingciew", countClean);
        // commit writes the count synchronously before the activity starts.
        editor.commit();
        if (countClean % MAX_COUNT_CLEAN_BY_FLOATINGVIEW == 0) {
            // start MainActivity
            Intent intent = new Intent(this, MainActivity.class);
            // A service is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // start CleanActivity
            Intent intent = new Intent(this, TranperentActivity.class);
            intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // isShown is false once the button has been removed, so the removal is skipped instead of
        // throwing.
        if (windowManager != null && view != null && view.isShown()) {
            windowManager.removeView(view);
        }
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // enable_widget defaults to true, so the button stays until a second close has turned it
        // off.
        if (!sharedPreferences.getBoolean("enable_widget", true)) {
            //not allow show widget
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
            }
            stopSelf();
        } else {
            // While enabled, each start command shows a short toast and keeps the button shown.
            Toast.makeText(this, getString(R.string.clean_now_calvivel), Toast.LENGTH_SHORT).show();
            //show widget
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and shows the button again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
