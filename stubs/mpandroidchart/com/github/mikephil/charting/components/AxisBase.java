// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.AxisBase), which is not
// served on Maven Central. Written from this app's callers: the range, labels and grid lines of an axis.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    private float granularity = 1f;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean drawGridLines = true;
    private float axisMinimum;
    private float axisMaximum;
    private boolean customAxisMin;
    private boolean customAxisMax;

    /** Smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    /** Number of labels; unless force is set, fewer are drawn when granularity asks for it. */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, count);
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Fixes the low end of the axis; until set, the axis starts at the data's minimum. */
    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
        this.customAxisMin = true;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public boolean isAxisMinCustom() {
        return customAxisMin;
    }

    /** Fixes the high end of the axis; until set, the axis ends at the data's maximum. */
    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
        this.customAxisMax = true;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public boolean isAxisMaxCustom() {
        return customAxisMax;
    }
}
