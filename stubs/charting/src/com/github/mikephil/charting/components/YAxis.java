// Stand-in for MPAndroidChart (not served): minimal radar chart written for this app's calls.
package com.github.mikephil.charting.components;

/** Radar Y axis: value range of the spokes; label count sets the number of web rings. */
public class YAxis extends AxisBase {
}
