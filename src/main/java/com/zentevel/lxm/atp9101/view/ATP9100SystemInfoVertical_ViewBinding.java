/*
 * Binds and clears the two text fields of the information screen. The one-argument constructor
 * searches the window's decor view and the other searches any given root; both require each ID to
 * exist as a TextView. unbind nulls both fields and may run only once per binder.
 */
package com.zentevel.lxm.atp9101.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentevel.lxm.atp9101.R;

public class ATP9100SystemInfoVertical_ViewBinding implements Unbinder {
    private ATP9100SystemInfoVertical target;

    @UiThread
    public ATP9100SystemInfoVertical_ViewBinding(ATP9100SystemInfoVertical target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ATP9100SystemInfoVertical_ViewBinding(ATP9100SystemInfoVertical target, View source) {
        this.target = target;

        target.softwareName = Utils.findRequiredViewAsType(source, R.id.software_name, "field 'softwareName'", TextView.class);
        target.softwareVersion = Utils.findRequiredViewAsType(source, R.id.software_visvion, "field 'softwareVersion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ATP9100SystemInfoVertical target = this.target;
        // target is set to null just below, so a repeated call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.softwareName = null;
        target.softwareVersion = null;
    }
}
