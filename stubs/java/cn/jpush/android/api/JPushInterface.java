// Stand-in for the JPush SDK's JPushInterface (push). There is no push service here: the
// broadcast actions and extra keys are the ones the app's receiver listens for (anything on the
// device may send them), and setAlias keeps the alias and answers success on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The custom JSON extra of a message or notification. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static volatile String alias = "";

    /** Sets (or, with "", clears) this device's alias; the callback gets 0 on the main thread. */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias == null ? "" : newAlias;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }

    /** Called from each activity's onResume; the real SDK counts it for its statistics, which do not exist here. */
    public static void onResume(Context context) {
    }

    /** Called from each activity's onPause; nothing to count here either. */
    public static void onPause(Context context) {
    }
}
