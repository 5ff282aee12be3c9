package com.zentevel.lxm.atp9101.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.zentevel.lxm.atp9101.broadcastReceiver.GpsReceiverRunnable

class GPSService : Service() {

    /**
     * Returns null, so the service can only be started, never bound.
     */
    override fun onBind(intent: Intent): IBinder?
    {
        return null
    }

    val gpsReceiverRunnable:GpsReceiverRunnable = GpsReceiverRunnable()
    override fun onCreate() {
        super.onCreate()
        Thread(gpsReceiverRunnable).start()
    }
}
