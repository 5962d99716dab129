/*
 * Handles push broadcasts in one receiver. For a received message or notification it parses the
 * extras JSON, and when notifyType is 0 it increments the application's loginState and notifies
 * three observer keys. For an opened notification it starts WelcomeActivity with the push extras
 * when no task of this app is running, or NotificationActivity otherwise. The received and opened
 * checks are independent steps, so one intent can pass through both.
 */
package com.belnonia.changka.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.ui.activity.NotificationActivity;
import com.belnonia.changka.ui.activity.WelcomeActivity;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            for(String key : bundle.keySet()) {
                bundle.get(key);
            }
        }

        // Message and notification arrivals share one path. A missing extras string defaults to
        // "{}", so notifyType becomes -1 and nothing further happens.
        if (intent != null && (intent.getAction().equals(JPushInterface.ACTION_MESSAGE_RECEIVED)
                || intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED))) {
            try {
                JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
                int notifyType = jsonObject.optInt("notifyType", -1);
                // Only notifyType 0 has a handler; any other value, including the -1 default,
                // falls through to break.
                switch (notifyType) {
                    case 0: {
                        ChangKaApplication.getInstance().loginState++;
                        // Each observer key gets its own Bundle carrying updateEventKey: the
                        // profile key gets 1, while the other two keys get 0.
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("updateEventKey", 0);
                        ObserverManager.getInstance().notify("daChangKaObserverKey", this, bundle2);

                        Bundle bundle3 = new Bundle();
                        bundle3.putInt("updateEventKey", 1);
                        ObserverManager.getInstance().notify("myProfileObserverKey", this, bundle3);

                        Bundle bundle4 = new Bundle();
                        bundle4.putInt("updateEventKey", 0);
                        ObserverManager.getInstance().notify("notifyMessageObserverKey", this, bundle4);
                        break;
                    }
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 用户点击打开了通知");

            // The push extras go along only with the WelcomeActivity intent; the
            // NotificationActivity intent carries none.
            if(!isAppForeground(ChangKaApplication.getInstance())) {
                Intent notificationIntent = new Intent(ChangKaApplication.getInstance(), WelcomeActivity.class);
                notificationIntent.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ChangKaApplication.getInstance().startActivity(notificationIntent);
            } else {
                Intent intentNotification = new Intent(ChangKaApplication.getInstance(), NotificationActivity.class);
                intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ChangKaApplication.getInstance().startActivity(intentNotification);
            }
        }
    }

    /**
     * Returns true as soon as any running task has a base activity from this app's package,
     * whether or not that task is on screen. The package names are compared without regard to
     * case, and an empty task list returns false.
     */
    public boolean isAppForeground(Context context) {
        boolean isForeground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (context.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) {
                isForeground = true;
                break;
            }
        }
        return isForeground;
    }
}
