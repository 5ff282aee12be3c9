// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.charts.CombinedChart), which is not
// served on Maven Central. Written from this app's callers: draws line and scatter data together
// (drawing in BarLineChartBase).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
