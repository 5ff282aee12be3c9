// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.interfaces.datasets.ILineDataSet), which
// is not served on Maven Central. Written from this app's callers: a data set drawn as a line.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet extends IDataSet {
    float getLineWidth();

    boolean isDrawCirclesEnabled();

    LineDataSet.Mode getMode();
}
