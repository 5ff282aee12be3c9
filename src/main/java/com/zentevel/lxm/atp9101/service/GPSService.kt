/*
 * An Android service that cannot be bound (onBind returns null). When created, it signs in the
 * default user if no user is set. It then runs the GpsReceiverRunnable field on a new background
 * thread.
 */
package com.zentevel.lxm.atp9101.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.zentevel.lxm.atp9101.base.AppContext
import com.zentevel.lxm.atp9101.broadcastReceiver.GpsReceiverRunnable
import com.zentevel.lxm.atp9101.view.WelActivity

class GPSService : Service() {

    override fun onBind(intent: Intent): IBinder?
    {
        return null
    }

    val gpsReceiverRunnable:GpsReceiverRunnable = GpsReceiverRunnable()
    override fun onCreate() {
        super.onCreate()
        if (AppContext.currentUser == null) WelActivity.initDefaultUser()
        Thread(gpsReceiverRunnable).start()
    }
}
