/*
 * Uncaught-exception handler that reports the throwable to Umeng analytics and logs its stack
 * trace. It then waits one second, finishes every activity tracked in the activity package's
 * stack, and kills the process. It takes effect only once installed as a thread's handler.
 */
package com.belnonia.changka.utils;

import android.content.Context;
import android.util.Log;

import com.belnonia.changka.utils.activity.ActivityStack;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        MobclickAgent.reportError(context, ex);
        // onKillProcess is called here because the process is killed below in this same method.
        MobclickAgent.onKillProcess(context);
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        String msg = info.toString();
        Log.d("ExceptionHandler", msg);
        try {
            // The sleep gives the report calls above one second before the process ends.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ActivityStack.getInstance().finishAll();
        // killProcess normally ends the process; System.exit(1) follows as a second exit path.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
