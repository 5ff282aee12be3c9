// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.Legend), which is not served
// on Maven Central. Written from this app's callers: while enabled, the chart draws each data set's
// colour and label below the plot.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
