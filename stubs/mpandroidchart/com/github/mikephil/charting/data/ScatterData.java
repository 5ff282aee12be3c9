// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.ScatterData), which is not served
// on Maven Central. Written from this app's callers: the scatter data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterData extends ChartData<IScatterDataSet> {
    public ScatterData() {
        super();
    }

    public ScatterData(List<IScatterDataSet> dataSets) {
        super(dataSets);
    }
}
