// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.ChartData), which is not served on
// Maven Central. Written from this app's callers: the data sets a chart draws.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends IDataSet> {

    protected final List<T> mDataSets;

    public ChartData() {
        mDataSets = new ArrayList<>();
    }

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public void addDataSet(T dataSet) {
        if (dataSet != null) {
            mDataSets.add(dataSet);
        }
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return getDataSets().size();
    }

    public T getDataSetByIndex(int index) {
        return getDataSets().get(index);
    }

    /** Entries of all data sets together. */
    public int getEntryCount() {
        int count = 0;
        for (T set : getDataSets()) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Shows or hides the value labels of every data set held now. */
    public void setDrawValues(boolean enabled) {
        for (T set : getDataSets()) {
            set.setDrawValues(enabled);
        }
    }
}
