/*
 * Connects ATR3000DeviceTestActivity to its layout. The binding constructor looks up three
 * EditText fields and six buttons by id, keeps each button, and gives every button a debouncing
 * click listener that calls the matching activity method. unbind undoes all of this and may run
 * only once; a second call throws because target is already cleared.
 */
package com.zentevel.lxm.atp9101.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentevel.lxm.atp9101.R;

/**
 * Holds the activity and the six button views from construction until unbind, so unbind can remove
 * the listeners that were set here.
 */
public class ATR3000DeviceTestActivity_ViewBinding implements Unbinder {
  private ATR3000DeviceTestActivity target;

  private View openBtView;

  private View closeBtView;

  private View setCcdTempBtView;

  private View readCcdTempBtView;

  private View openCcdScan1View;

  private View readCcdDataView;

  @UiThread
  public ATR3000DeviceTestActivity_ViewBinding(ATR3000DeviceTestActivity target) {
    // Searches from the window's decor view, so every id must exist in the activity's current
    // content view, and the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ATR3000DeviceTestActivity_ViewBinding(final ATR3000DeviceTestActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception when the id is missing or the view has the wrong type,
    // and that message names the field or method in the quoted string. A layout that drops one of
    // these ids therefore breaks binding for the whole screen.
    target.ccdEt = Utils.findRequiredViewAsType(source, R.id.activity_atr3000_device_set_ccd_it, "field 'ccdEt'", EditText.class);
    target.exposureTimeEt = Utils.findRequiredViewAsType(source, R.id.activity_atr3000_device_Expotime_it, "field 'exposureTimeEt'", EditText.class);
    target.ldworkEt = Utils.findRequiredViewAsType(source, R.id.activity_atr3000_setLDWorkCurrent_it, "field 'ldworkEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_atr3000_device_test_open_bt, "method 'openBt'");
    openBtView = view;
    // Butter Knife's debouncing listener drops a second click that arrives before the first one is
    // handled, so a quick double tap calls openBt only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openBt();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_atr3000_device_test_close_bt, "method 'closeBt'");
    closeBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeBt();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_atr3000_device_set_ccdtemp_bt, "method 'setCCDTempBt'");
    setCcdTempBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCCDTempBt();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_atr3000_device_test_read_ccd_temp, "method 'readCCDTempBt'");
    readCcdTempBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.readCCDTempBt();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_atr3000_device_test_open_ccd_scan1, "method 'openCCDScan1'");
    openCcdScan1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openCCDScan1();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_atr3000_device_test_read_ccd_data, "method 'readCCDData'");
    readCcdDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.readCCDData();
      }
    });
  }

  /**
   * Clears target first so that the guard above catches a repeated call. It then nulls the
   * activity's fields and every listener so the views no longer hold the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    ATR3000DeviceTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ccdEt = null;
    target.exposureTimeEt = null;
    target.ldworkEt = null;

    openBtView.setOnClickListener(null);
    openBtView = null;
    closeBtView.setOnClickListener(null);
    closeBtView = null;
    setCcdTempBtView.setOnClickListener(null);
    setCcdTempBtView = null;
    readCcdTempBtView.setOnClickListener(null);
    readCcdTempBtView = null;
    openCcdScan1View.setOnClickListener(null);
    openCcdScan1View = null;
    readCcdDataView.setOnClickListener(null);
    readCcdDataView = null;
  }
}
