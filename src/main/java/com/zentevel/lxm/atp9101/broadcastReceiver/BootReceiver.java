/*
 * Starts GPSService whenever a broadcast reaches this receiver; onReceive does not check the
 * intent's action, so each registered action leads to a start.
 */
package com.zentevel.lxm.atp9101.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentevel.lxm.atp9101.service.GPSService;

/**
 * Boot broadcast receiver; starts the GPS service.
 */
public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, GPSService.class));
    }
}
