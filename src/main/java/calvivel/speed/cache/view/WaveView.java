package calvivel.speed.cache.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(ShapeType shapeType) {
    }

    public void setBorder(int width, int color) {
    }

    public void setWaveColor(int behindColor, int frontColor) {
    }

    public void setWaterLevelRatio(float ratio) {
    }

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }
}
