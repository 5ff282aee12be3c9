/*
 * On the ACTION_SHUTDOWN broadcast, closes the main board through AppContext's ioManager and then
 * writes an action log; other actions pass through with no effect.
 */
package com.zentevel.lxm.atp9101.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.utils.FileUtils;

/**
 * Closes the main board and writes an action log when the shutdown broadcast arrives.
 */
public class ShutdownBroadcastReceiver extends BroadcastReceiver {

    String screenOnAction = "android.intent.action.SCREEN_ON";
    String screenOffAction = "android.intent.action.SCREEN_OFF";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
            try {
                // Both calls share one try: if closeMainBoard throws, the log is not written and
                // the exception is only printed.
                AppContext.getInstance().ioManager.closeMainBoard();
                FileUtils.writeActionLog(AppContext.getInstance(), "接收到关机广播");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!intent.getAction().equals(screenOnAction)) {
            intent.getAction().equals(screenOffAction);
        }
    }
}
