// Stand-in for MPAndroidChart (not served): minimal radar chart written for this app's calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Common axis settings: label formatting, label count and optional fixed range. */
public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private int labelCount = 5;
    private boolean forceLabels;
    private boolean drawLabels = true;
    private boolean customMin, customMax;
    private float axisMinimum, axisMaximum;

    public void setValueFormatter(IAxisValueFormatter formatter) { this.valueFormatter = formatter; }
    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }

    /**
     * Stored unclamped, whereas MPAndroidChart clamps the count to 2..25. RadarChart here draws
     * that many rings, or 5 outside 1..10.
     */
    public void setLabelCount(int count, boolean force) { this.labelCount = count; this.forceLabels = force; }
    public int getLabelCount() { return labelCount; }

    public void setDrawLabels(boolean enabled) { this.drawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setAxisMinimum(float min) { this.axisMinimum = min; this.customMin = true; }
    public void setAxisMaximum(float max) { this.axisMaximum = max; this.customMax = true; }
    public boolean isAxisMinCustom() { return customMin; }
    public boolean isAxisMaxCustom() { return customMax; }
    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisMaximum() { return axisMaximum; }
}
