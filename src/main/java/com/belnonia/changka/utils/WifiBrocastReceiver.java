/*
 * Reads the NetworkInfo extra of a Wi-Fi broadcast and only logs when Wi-Fi becomes connected; it
 * takes no other action on the event.
 */
package com.belnonia.changka.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiBrocastReceiver extends BroadcastReceiver {
    private Context context;

    public WifiBrocastReceiver() {
    }

    public WifiBrocastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // WifiManager's network-state-changed broadcast carries this extra; a broadcast without it
        // gives null, and the event is ignored.
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo != null) {
            if (networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                DebugLog.debug("smartwifi : wifi connected");

            }
        }

    }
}
