// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.LineData), which is not served on
// Maven Central. Written from this app's callers: the line data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineData extends ChartData<ILineDataSet> {
    public LineData() {
        super();
    }
}
