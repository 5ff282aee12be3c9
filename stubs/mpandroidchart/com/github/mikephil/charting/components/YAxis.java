// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.YAxis), which is not served
// on Maven Central. Written from this app's callers: a vertical axis (the chart has a left and a right one).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
