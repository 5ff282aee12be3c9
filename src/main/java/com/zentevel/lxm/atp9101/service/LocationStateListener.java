package com.zentevel.lxm.atp9101.service;

/**
 * Told by GpsStatusMonitor when the GPS location provider is switched on or off.
 */
public interface LocationStateListener {

    void onLocationStateChanged(boolean enabled);
}
