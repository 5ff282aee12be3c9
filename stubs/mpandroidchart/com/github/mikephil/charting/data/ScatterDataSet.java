// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.ScatterDataSet), which is not
// served on Maven Central. Written from this app's callers: points drawn as shapes.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {

    private ScatterChart.ScatterShape shape = ScatterChart.ScatterShape.CIRCLE;
    private float shapeSize = 15f;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
        this.shape = shape;
    }

    @Override
    public ScatterChart.ScatterShape getScatterShape() {
        return shape;
    }

    /** Size in dp of each point's shape. */
    public void setScatterShapeSize(float size) {
        this.shapeSize = size;
    }

    @Override
    public float getScatterShapeSize() {
        return shapeSize;
    }
}
