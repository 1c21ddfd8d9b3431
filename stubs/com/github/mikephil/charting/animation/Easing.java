// Small replacement for MPAndroidChart easing options (only the one the app uses).
package com.github.mikephil.charting.animation;

public final class Easing {
    private Easing() {
    }

    public enum EasingOption {
        EaseInOutQuad
    }
}
