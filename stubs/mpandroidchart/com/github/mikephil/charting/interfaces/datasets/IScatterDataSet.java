// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.interfaces.datasets.IScatterDataSet),
// which is not served on Maven Central. Written from this app's callers: a data set drawn as points.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.charts.ScatterChart;

public interface IScatterDataSet extends IDataSet {
    ScatterChart.ScatterShape getScatterShape();

    float getScatterShapeSize();
}
