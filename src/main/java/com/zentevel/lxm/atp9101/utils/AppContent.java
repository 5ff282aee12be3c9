/*
 * Application subclass that stores itself in a static field on creation, making the running
 * instance reachable globally.
 */
package com.zentevel.lxm.atp9101.utils;

import android.app.Application;

public class AppContent extends Application {
    public static AppContent instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
