// Stand-in for the IP location SDK's IpLocationService. It looks nothing up on the network: the
// answer comes from settings (system properties "changka.ip", default 127.0.0.1, and
// "changka.ip.address", default ""), delivered to the callback on the main thread.
package com.iplocation.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IpLocationService {
    private static IpLocationService instance;

    public static synchronized IpLocationService getInstance(Context context) {
        if (instance == null) {
            instance = new IpLocationService();
        }
        return instance;
    }

    public void request(final Callback callback) {
        final IpInfo info = new IpInfo(System.getProperty("changka.ip", "127.0.0.1"),
                System.getProperty("changka.ip.address", ""));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(info, null);
            }
        });
    }

    public interface Callback {
        void onResult(IpInfo ipInfo, Exception e);
    }

    public static class IpInfo {
        public String ip;
        private final String address;

        public IpInfo(String ip, String address) {
            this.ip = ip;
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }
}
