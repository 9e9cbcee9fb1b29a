// Stand-in for MPAndroidChart (not served): minimal radar chart written for this app's calls.
package com.github.mikephil.charting.components;

/** Radar X axis: one label per spoke, drawn at the spoke ends. */
public class XAxis extends AxisBase {
}
