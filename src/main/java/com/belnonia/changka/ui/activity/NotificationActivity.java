/*
 * Decides on a notification tap whether to launch the app afresh at WelcomeActivity, using the
 * running-task check in isRunning, and closes itself in both cases.
 */
package com.belnonia.changka.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * 推送消息，点击时，如果应用已经在运行，则不做任何处理，否则启动应用。
 */

public class NotificationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts WelcomeActivity in a new task when isRunning reports false; either way this
        // window-less screen then finishes.
        if (!isRunning(this, getComponentName().getClassName())) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 设置成自己想要启动的Activity
            intent.setClass(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Walks the running tasks in the order the system returns them and lets the first task whose
     * base activity belongs to this package decide. It returns true when that base is some other
     * activity, such as WelcomeActivity, and false when the base is activityName itself or when no
     * task of this package is listed.
     */
    public boolean isRunning(Context context, String activityName) {
        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(Integer.MAX_VALUE);


        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfoList) {
            if (context.getPackageName().equalsIgnoreCase(taskInfo.baseActivity.getPackageName())) {
                isRunning = !activityName.equalsIgnoreCase(taskInfo.baseActivity.getClassName());
                break;
            }
        }

        return isRunning;
    }
}
