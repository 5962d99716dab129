/*
 * Starts an activity after first finishing one already-running instance of the same class found in
 * the shared activity stack, so the launch replaces that instance instead of stacking a second
 * copy. The three variants differ only in how the intent is built: plain, with extras plus the
 * new-task flag, or for a result with optional extras.
 */
package com.belnonia.changka.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityNavigator {

    public static void startActivity(Context context
            , Class<? extends Activity> activityClass) {
        ActivityStack.getInstance().finishActivityOfClass(activityClass);
        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
    }

    public static void startActivityWithExtras(Context context
            , Class<? extends Activity> activityClass
            , Bundle extras) {
        ActivityStack.getInstance().finishActivityOfClass(activityClass);
        Intent intent = new Intent(context, activityClass);
        // The new-task flag allows this launch from a context that is not an activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity
            , Class<? extends Activity> activityClass
            , int requestCode
            , Bundle data) {
        ActivityStack.getInstance().finishActivityOfClass(activityClass);
        Intent intent = new Intent(activity, activityClass);
        // Unlike startActivityWithExtras, this variant accepts a null bundle.
        if (data != null)
            intent.putExtras(data);
        activity.startActivityForResult(intent, requestCode);
    }

}
