package com.zentevel.lxm.atp9101.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * Watches the GPS location provider. Android broadcasts PROVIDERS_CHANGED_ACTION when a location
 * provider is switched on or off; the listener is then told whether the GPS provider is enabled.
 * Registered from the constructor until unregister().
 */
public class GpsStatusMonitor {

    private final Context context;

    private final LocationStateListener listener;

    private final LocationManager locationManager;

    private final BroadcastReceiver providersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                listener.onLocationStateChanged(
                        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
            }
        }
    };

    public GpsStatusMonitor(Context context, LocationStateListener listener) {
        this.context = context;
        this.listener = listener;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        context.registerReceiver(providersReceiver,
                new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    public void unregister() {
        context.unregisterReceiver(providersReceiver);
    }
}
