package calvivel.speed.cache.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Random;

import calvivel.speed.cache.R;

public class RecycleWaterLayout extends View implements View.OnTouchListener {

    private int count_trash = 20;
    private ImageView[] imgTrash;
    private int width = 300;
    private int height_water = 720;
    private long duration = 12000;
    private int height;
    private Trash[] trashs;
    private Context context;

    public RecycleWaterLayout(Context context) {
        super(context);
        this.context = context;
        setOnTouchListener(this);
        init();
    }

    public RecycleWaterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnTouchListener(this);
        init();
    }


    public RecycleWaterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOnTouchListener(this);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecycleWaterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setOnTouchListener(this);
        init();
    }

    public void setCount_trash(int count_trash) {
        this.count_trash = count_trash;
    }

    public void setWidth(int width) {
        this.width = width;

    }

    public void setHeight_water(int height_water) {
        this.height_water = height_water;

    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < count_trash; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trash_small);
            if ((width - trashs[i].y) <= height_water) {
                Log.e("height_water", "" + height_water);
                Log.e("trashs[i].y", "" + trashs[i].y);
                canvas.drawBitmap(bitmap, trashs[i].x, trashs[i].y, paint);
            }

        }

    }


    public void init() {

        trashs = new Trash[count_trash];
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.trash_small);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        for (int i = 0; i < trashs.length; i++) {
            Random random = new Random();
            int quadrant = random.nextInt(4);
            if (quadrant == 0) {
                trashs[i] = new Trash(width / 2 - random.nextInt((int) (width / 2 / 1.5f)), width / 2 - random.nextInt((int) (width / 2 / 1.5f)));
            } else if (quadrant == 1) {
                trashs[i] = new Trash(width / 2 - random.nextInt((int) (width / 2 / 1.5f)), width / 2 + random.nextInt((int) (width / 2 / 1.5f)) - h);
            } else if (quadrant == 2) {
                trashs[i] = new Trash(width / 2 + random.nextInt((int) (width / 2 / 1.5f) - w), width / 2 - random.nextInt((int) (width / 2 / 1.5f)));
            } else if (quadrant == 3) {
                trashs[i] = new Trash(width / 2 + random.nextInt((int) (width / 2 / 1.5f) - w), width / 2 + random.nextInt((int) (width / 2 / 1.5f)) - h);
            }
        }
    }

    public void start() {
        Log.e(">>>>>", "" + System.currentTimeMillis());
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            for (int i = 0; i < count_trash; i++) {
                if (trashs[i].y < (((msg.what) * height_water / count_trash) + 100)) {
                    trashs[i].y = 10000;
                    trashs[i].x = 0;
                }
            }
            RecycleWaterLayout.this.postInvalidate();
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    class Trash {
        public int x, y;

        public Trash(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
