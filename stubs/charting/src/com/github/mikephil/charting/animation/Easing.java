// Stand-in for MPAndroidChart (not served): minimal radar chart written for this app's calls.
package com.github.mikephil.charting.animation;

/** Easing options accepted by RadarChart.animateXY; this stand-in does not animate. */
public final class Easing {
    private Easing() {}

    public enum EasingOption {
        EaseInOutQuad
    }
}
