// Stand-in for MPAndroidChart (not served): minimal radar chart written for this app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

/** Shared text/visibility settings of the chart components. Sizes and offsets are in dp. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private Typeface typeface = Typeface.DEFAULT;
    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private float xOffset = 5f;
    private float yOffset = 5f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public Typeface getTypeface() { return typeface; }
    public void setTextSize(float size) { this.textSize = size; }
    public float getTextSize() { return textSize; }
    public void setTextColor(int color) { this.textColor = color; }
    public int getTextColor() { return textColor; }
    public void setXOffset(float offset) { this.xOffset = offset; }
    public float getXOffset() { return xOffset; }
    public void setYOffset(float offset) { this.yOffset = offset; }
    public float getYOffset() { return yOffset; }
}
