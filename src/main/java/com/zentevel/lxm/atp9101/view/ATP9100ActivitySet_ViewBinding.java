/*
 * Binds the settings activity's eight view fields by resource ID and clears them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * given root. That root must already hold every listed ID with a matching widget type, or the
 * lookup fails. unbind nulls the same eight fields and may run only once per binder, because it
 * drops its target reference first.
 */
package com.zentevel.lxm.atp9101.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentevel.lxm.atp9101.R;

public class ATP9100ActivitySet_ViewBinding implements Unbinder {
    private ATP9100ActivitySet target;

    @UiThread
    public ATP9100ActivitySet_ViewBinding(ATP9100ActivitySet target) {
        // The decor view holds these IDs only once the activity's layout has been set, so this
        // constructor must run after that.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ATP9100ActivitySet_ViewBinding(ATP9100ActivitySet target, View source) {
        this.target = target;

        // The quoted string names the field in the failure message when the view is missing or has
        // another type.
        target.detectCountEd = Utils.findRequiredViewAsType(source, R.id.activity_atr3000_system_config_detect_conunt_tt_ed, "field 'detectCountEd'", EditText.class);
        target.integralTimesEd = Utils.findRequiredViewAsType(source, R.id.activity_atr3000_system_config_integrate_mb_idt_et, "field 'integralTimesEd'", EditText.class);
        target.integralType = Utils.findRequiredViewAsType(source, R.id.activity_atr3000_system_config_integrate_mb_idt_tv, "field 'integralType'", TextView.class);
        target.integralText = Utils.findRequiredViewAsType(source, R.id.activity_atr3000_system_config_integrate_mb_idt_text, "field 'integralText'", LinearLayout.class);
        target.laserPower = Utils.findRequiredViewAsType(source, R.id.activity_atp9100_lasewer_power, "field 'laserPower'", TextView.class);
        target.atp9100SaveBt = Utils.findRequiredViewAsType(source, R.id.atp9100_savebt, "field 'atp9100SaveBt'", TextView.class);
        target.angle_correct = Utils.findRequiredViewAsType(source, R.id.angle_correct, "field 'angle_correct'", Button.class);
        target.filterLevelEd = Utils.findRequiredViewAsType(source, R.id.activity_set_filter_lever_edit, "field 'filterLevelEd'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ATP9100ActivitySet target = this.target;
        // A second unbind finds target null and throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.detectCountEd = null;
        target.integralTimesEd = null;
        target.integralType = null;
        target.integralText = null;
        target.laserPower = null;
        target.atp9100SaveBt = null;
        target.angle_correct = null;
        target.filterLevelEd = null;
    }
}
