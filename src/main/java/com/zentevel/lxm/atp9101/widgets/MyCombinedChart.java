/*
 * Subclass of MPAndroidChart's CombinedChart that only passes on the three standard view
 * constructors, so it can be declared in XML layouts or built in code like the base chart.
 */
package com.zentevel.lxm.atp9101.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;

public class MyCombinedChart extends CombinedChart {
    public MyCombinedChart(Context context) {
        super(context);
    }

    public MyCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
