package com.belnonia.changka.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reports wired headset plug changes (Intent.ACTION_HEADSET_PLUG, extra "state": 1 plugged, 0
 * unplugged) to a callback. Register it with an IntentFilter for ACTION_HEADSET_PLUG.
 */
public class HeadSetReceiver extends BroadcastReceiver {

    public interface HeadSetCallback {
        void onHeadsetPlugged();

        void onHeadsetUnplugged();
    }

    private final HeadSetCallback callback;

    public HeadSetReceiver(HeadSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback == null || intent == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        if (intent.getIntExtra("state", 0) == 1) {
            callback.onHeadsetPlugged();
        } else {
            callback.onHeadsetUnplugged();
        }
    }
}
