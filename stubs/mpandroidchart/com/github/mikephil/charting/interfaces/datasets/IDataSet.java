// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.interfaces.datasets.IDataSet), which is
// not served on Maven Central. Written from this app's callers: what a chart reads from a data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);

    float getValueTextSize();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
