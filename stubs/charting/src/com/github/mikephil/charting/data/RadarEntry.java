// Stand-in for MPAndroidChart (not served): minimal radar chart written for this app's calls.
package com.github.mikephil.charting.data;

/** One value on one spoke of the radar chart. */
public class RadarEntry {
    private final float value;

    public RadarEntry(float value) { this.value = value; }

    public float getValue() { return value; }
}
