// Small working replacement for the MPAndroidChart 2.x PieChart: draws the slices, hole, centre
// text and values, and highlights a slice from code or from a tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Collections;
import java.util.List;

public class PieChart extends View {
    private static final float START_ANGLE = 270f; // first slice starts at the top

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Legend legend = new Legend();
    private PieData data;
    private Highlight[] highlighted;
    private OnChartValueSelectedListener listener;
    private String noDataText = "No chart data available.";
    private String centerText = "";
    private float centerTextSizeSp = 12f;
    private Typeface centerTypeface;
    private boolean holeEnabled = true;
    private boolean highlightPerTap = true;
    private float cx, cy, radius; // geometry of the last layout pass

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    // Offsets, friction, slice text, rotation and the description change nothing this chart draws.
    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setCenterTextSize(float sp) {
        centerTextSizeSp = sp;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTypeface = typeface;
    }

    public void setCenterText(String text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public String getCenterText() {
        return centerText;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        holeEnabled = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setDescription(String text) {
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    /** Sets the highlights without calling the listener; null clears them. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** Highlights the entry at xIndex and tells the listener; an invalid index clears it. */
    public void highlightValue(int xIndex, int dataSetIndex) {
        Entry e = dataSetIndex == 0 ? entryAt(xIndex) : null;
        Highlight h = e != null ? new Highlight(xIndex, dataSetIndex) : null;
        highlighted = h != null ? new Highlight[] {h} : null;
        invalidate();
        if (listener != null && h != null) {
            listener.onValueSelected(e, dataSetIndex, h);
        } else if (listener != null) {
            listener.onNothingSelected();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!highlightPerTap || data == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            highlightValue(xIndexAt(ev.getX(), ev.getY()), 0);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = total();
        textPaint.setTypeface(Typeface.DEFAULT);
        if (total <= 0f) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        layoutCircle();
        PieDataSet set = data.getDataSet();
        List<Entry> entries = entries();
        float shift = dp(set.getSelectionShift());
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float holeRadius = holeEnabled ? radius * 0.5f : 0f;
        textPaint.setTextSize(dp(data.getValueTextSize()));
        float angle = START_ANGLE;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = 360f * Math.max(e.getVal(), 0f) / total;
            double mid = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float off = isHighlighted(e.getXIndex()) ? shift : 0f;
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            oval.offset(cos * off, sin * off);
            slicePaint.setColor(set.getColor(i));
            float drawGap = sweep > gap ? gap : 0f;
            canvas.drawArc(oval, angle + drawGap / 2f, sweep - drawGap, true, slicePaint);
            if (set.isDrawValuesEnabled() && sweep > 0f) {
                float r = (radius + holeRadius) / 2f + off;
                ValueFormatter f = data.getValueFormatter();
                textPaint.setColor(data.getValueTextColor());
                canvas.drawText(f != null ? f.getFormattedValue(e.getVal()) : String.valueOf(e.getVal()),
                        cx + cos * r, cy + sin * r, textPaint);
            }
            angle += sweep;
        }
        if (holeEnabled) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeRadius, slicePaint);
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(centerTypeface != null ? centerTypeface : Typeface.DEFAULT);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, centerTextSizeSp,
                    getResources().getDisplayMetrics()));
            float y = cy - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(centerText, cx, y, textPaint);
        }
    }

    private void layoutCircle() {
        float shift = data != null ? dp(data.getDataSet().getSelectionShift()) : 0f;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        cx = getPaddingLeft() + w / 2f;
        cy = getPaddingTop() + h / 2f;
        radius = Math.max(Math.min(w, h) / 2f - shift, 1f);
    }

    /** The x index of the slice under (x, y), or -1 when outside the ring. */
    private int xIndexAt(float x, float y) {
        float total = total();
        if (total <= 0f) {
            return -1;
        }
        layoutCircle();
        float dx = x - cx;
        float dy = y - cy;
        double dist = Math.hypot(dx, dy);
        if (dist > radius || (holeEnabled && dist < radius * 0.5f)) {
            return -1;
        }
        double a = Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE;
        a = ((a % 360) + 360) % 360;
        float start = 0f;
        for (Entry e : entries()) {
            float sweep = 360f * Math.max(e.getVal(), 0f) / total;
            if (a >= start && a < start + sweep) {
                return e.getXIndex();
            }
            start += sweep;
        }
        return -1;
    }

    private Entry entryAt(int xIndex) {
        for (Entry e : entries()) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    private boolean isHighlighted(int xIndex) {
        for (Highlight h : highlighted != null ? highlighted : new Highlight[0]) {
            if (h != null && h.getXIndex() == xIndex) {
                return true;
            }
        }
        return false;
    }

    private float total() {
        float sum = 0f;
        for (Entry e : entries()) {
            sum += Math.max(e.getVal(), 0f);
        }
        return sum;
    }

    private List<Entry> entries() {
        return data != null && data.getDataSet() != null
                ? data.getDataSet().getYVals() : Collections.<Entry>emptyList();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
