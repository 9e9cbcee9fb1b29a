// Stand-in for MPAndroidChart (not served): minimal radar chart written for this app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

/** Read side of a radar data set, as used by RadarChart when drawing. */
public interface IRadarDataSet {
    String getLabel();
    int getEntryCount();
    RadarEntry getEntryForIndex(int index);
    int getColor();
    int getFillColor();
    int getFillAlpha();
    boolean isDrawFilledEnabled();
    float getLineWidth();
}
