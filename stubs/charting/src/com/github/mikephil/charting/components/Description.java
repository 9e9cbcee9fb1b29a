// Stand-in for MPAndroidChart (not served): minimal radar chart written for this app's calls.
package com.github.mikephil.charting.components;

/** Chart description returned by RadarChart.getDescription(); this stand-in never draws it. */
public class Description extends ComponentBase {
}
