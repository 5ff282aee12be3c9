// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.charts.ScatterChart), which is not
// served on Maven Central. Written from this app's callers, which use only its shape names (the points
// are drawn by the CombinedChart).
package com.github.mikephil.charting.charts;

public final class ScatterChart {

    public enum ScatterShape {
        CIRCLE
    }

    private ScatterChart() {
    }
}
