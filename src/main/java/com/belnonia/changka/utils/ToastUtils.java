/*
 * Shows toasts through one shared Toast created with the application context on the first call.
 * Later calls change its text and show it again, so a new message replaces the one on screen
 * instead of queuing. Calls belong on the main thread, since Toast.makeText needs a Looper.
 */
package com.belnonia.changka.utils;

import android.content.Context;
import android.widget.Toast;

import com.belnonia.changka.app.ChangKaApplication;

/**
 * 对Toast的简单封装， 避免重复显示toast
 */
public class ToastUtils {

    private static Toast toast;

    /**
     * 显示toast提示消息
     */
    public static void showToast(String msg) {
        if (toast == null) {
            Context context = ChangKaApplication.getInstance().getAppContext();
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }
}
