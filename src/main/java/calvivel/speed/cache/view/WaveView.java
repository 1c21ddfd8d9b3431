package calvivel.speed.cache.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water level drawn as two waves, behind and front, inside a circle or square with a border.
 * waterLevelRatio is the water height as a fraction of the view (0 empty, 1 full); WaveHelper
 * animates it.
 */
public class WaveView extends View {
    private ShapeType mShapeType = ShapeType.CIRCLE;
    private float mWaterLevelRatio = 0.5f;
    private final Paint mBehindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mShape = new Path();
    private final Path mWave = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        setWaveColor(0x4090CAF9, 0x6042A5F5);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setBorder(int width, int color) {
        mBorderPaint.setStrokeWidth(width);
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int behindColor, int frontColor) {
        mBehindPaint.setColor(behindColor);
        mFrontPaint.setColor(frontColor);
        invalidate();
    }

    public void setWaterLevelRatio(float ratio) {
        mWaterLevelRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), inset = mBorderPaint.getStrokeWidth() / 2;
        mShape.reset();
        if (mShapeType == ShapeType.CIRCLE) {
            mShape.addCircle(w / 2, h / 2, Math.min(w, h) / 2 - inset, Path.Direction.CW);
        } else {
            mShape.addRect(inset, inset, w - inset, h - inset, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(mShape);
        drawWave(canvas, mBehindPaint, w / 4);
        drawWave(canvas, mFrontPaint, 0);
        canvas.restore();
        if (mBorderPaint.getStrokeWidth() > 0) {
            canvas.drawPath(mShape, mBorderPaint);
        }
    }

    /**
     * One sine period across the width around the water line, shifted by shift pixels; the
     * amplitude is 5% of the height.
     */
    private void drawWave(Canvas canvas, Paint paint, float shift) {
        float w = getWidth(), h = getHeight(), level = h * (1 - mWaterLevelRatio);
        mWave.reset();
        mWave.moveTo(0, h);
        for (int x = 0; x <= w; x++) {
            mWave.lineTo(x, level + h * 0.05f * (float) Math.sin(2 * Math.PI * (x + shift) / w));
        }
        mWave.lineTo(w, h);
        mWave.close();
        canvas.drawPath(mWave, paint);
    }

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }
}
