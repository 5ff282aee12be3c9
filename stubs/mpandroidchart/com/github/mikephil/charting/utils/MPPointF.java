// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.utils.MPPointF), which is not served on
// Maven Central. Written from this app's callers: a point of two floats.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
