/*
 * A chart marker that shows the high value of a highlighted candle in two text views from the
 * given layout, drawn centred above the touched point.
 */
package com.zentevel.lxm.atp9101.customview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.zentevel.lxm.atp9101.R;

public class MyMarkerView extends MarkerView {

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    /**
     * These initializers run after the superclass constructor inflates layoutResource, so
     * findViewById can find the inflated views.
     */
    public TextView xContentView = findViewById(R.id.tvXContent);
    public TextView valueView = findViewById(R.id.tvYContent);

    @Override
    public MPPointF getOffset() {
        // Centres the marker horizontally over the point with its bottom edge on it; a 100x40
        // marker is offset by (-50, -40).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Entries that are not candles leave the text views showing whatever they held before.
        if (e instanceof CandleEntry) {
            final CandleEntry candleEntry = (CandleEntry) e;
            // Both views show the candle high rounded to 0 decimals, with digit grouping turned
            // on.
            valueView.setText(Utils.formatNumber(candleEntry.getHigh(), 0, true));
            xContentView.setText(Utils.formatNumber(candleEntry.getHigh(), 0, true));
        }
        super.refreshContent(e, highlight);
    }
}
