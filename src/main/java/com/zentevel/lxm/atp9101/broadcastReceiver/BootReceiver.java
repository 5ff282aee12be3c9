package com.zentevel.lxm.atp9101.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Boot broadcast receiver; currently does nothing on receive.
 */
public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {}

    /**
     * Left empty, so a boot broadcast starts no work in this app.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
