package calvivel.speed.cache.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import calvivel.speed.cache.view.WaveView;

/**
 * Animates a WaveView's "waterLevelRatio" over 6 seconds from the first to the second level of
 * initAnimation (the constructor's levels until then). A listener set earlier is kept for the
 * animators made later.
 */
public class WaveHelper {
    private WaveView mWaveView;
    private ObjectAnimator mAnimator;
    private ValueAnimator.AnimatorUpdateListener mUpdateListener;

    public WaveHelper(WaveView waveView, float oldLevel, float newLevel) {
        mWaveView = waveView;
        initAnimation(oldLevel, newLevel);
    }

    public void setAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        mUpdateListener = listener;
    }

    public void initAnimation(float from, float to) {
        mAnimator = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", from, to);
        mAnimator.setDuration(6000);
        if (mUpdateListener != null) {
            mAnimator.addUpdateListener(mUpdateListener);
        }
    }

    public void start() {
        mAnimator.start();
    }

    public void cancel() {
        mAnimator.cancel();
    }

    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
