/*
 * Drops clicks that come within 500 ms of the last accepted click and passes the others to
 * onValidClick.
 */
package com.zentevel.lxm.atp9101.customview;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_INTERVAL = 500;

    /**
     * Static, so the interval is shared by every listener instance: a click on one view also
     * blocks clicks on others for 500 ms.
     */
    private static long lastClickTime;
    public abstract void onValidClick(View view);
    @Override
    public void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // The first click always passes, because lastClickTime starts at 0.
        if ((currentTimeMillis - lastClickTime) >= MIN_CLICK_INTERVAL) {
            lastClickTime = currentTimeMillis;
            onValidClick(view);
        }
    }
}
