package com.belnonia.changka.data.net;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Network state of the device, read through the application context that AppEnvironment holds.
 */
public class NetworkBase {

    public static boolean isNetworkAvailable() {
        Context context = AppEnvironment.getAppContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return NetworkState.from(manager == null ? null : manager.getActiveNetworkInfo()).getConnected();
    }
}
