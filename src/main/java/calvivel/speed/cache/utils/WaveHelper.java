package calvivel.speed.cache.utils;

import android.animation.ValueAnimator;

import calvivel.speed.cache.view.WaveView;

public class WaveHelper {
    public WaveHelper(WaveView waveView, float oldLevel, float newLevel) {
    }

    public void setAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
    }

    public void initAnimation(float from, float to) {
    }

    public void start() {
    }

    public void cancel() {
    }
}
