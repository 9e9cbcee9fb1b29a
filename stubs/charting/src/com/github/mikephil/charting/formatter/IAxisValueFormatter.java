// Stand-in for MPAndroidChart (not served): minimal radar chart written for this app's calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns an axis value (for the radar X axis: the spoke index) into a label. */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
