package com.zentevel.lxm.atp9101.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理：退出、重启应用
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Removes the activity from the stack and finishes it unless it is finishing already. */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    private void finishAllActivity() {
        ArrayList<Activity> activities;
        synchronized (this) {
            activities = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every activity and ends the process. */
    public void exitApp(Context context) {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Starts the launcher activity in a fresh task and finishes the current ones. */
    public void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        finishAllActivity();
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
