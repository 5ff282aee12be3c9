// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.CandleEntry), which is not served
// on Maven Central. Written from this app's callers, which read only the candle's high.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;

    public CandleEntry(float x, float high) {
        super(x, high);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
