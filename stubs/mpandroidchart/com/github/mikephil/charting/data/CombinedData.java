// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.CombinedData), which is not served
// on Maven Central. Written from this app's callers: one line data and one scatter data drawn together.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<IDataSet> {

    private LineData lineData;
    private ScatterData scatterData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        this.lineData = data;
    }

    public void setData(ScatterData data) {
        this.scatterData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public ScatterData getScatterData() {
        return scatterData;
    }

    /** The line sets, then the scatter sets: the order they are drawn in, points over lines. */
    @Override
    public List<IDataSet> getDataSets() {
        List<IDataSet> sets = new ArrayList<IDataSet>(mDataSets);
        if (lineData != null) {
            sets.addAll(lineData.getDataSets());
        }
        if (scatterData != null) {
            sets.addAll(scatterData.getDataSets());
        }
        return sets;
    }
}
