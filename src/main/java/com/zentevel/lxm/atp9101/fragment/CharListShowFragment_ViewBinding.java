/*
 * Binds the fragment's chart and description text view by resource id from its inflated root,
 * throwing if either is missing or of another type.
 */
package com.zentevel.lxm.atp9101.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.CombinedChart;
import com.zentevel.lxm.atp9101.R;

public class CharListShowFragment_ViewBinding implements Unbinder {
  private CharListShowFragment target;

  @UiThread
  public CharListShowFragment_ViewBinding(CharListShowFragment target, View source) {
    this.target = target;

    target.mChart = Utils.findRequiredViewAsType(source, R.id.fragment_chart_show_line_chart, "field 'mChart'", CombinedChart.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.fragment_chart_show_line_chart_desc, "field 'descTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CharListShowFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views of the destroyed layout.
    target.mChart = null;
    target.descTv = null;
  }
}
