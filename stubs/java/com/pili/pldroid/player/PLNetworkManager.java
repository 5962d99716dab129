// Stand-in for the PLDroid player's PLNetworkManager. The real one resolves the given hosts ahead
// of time; nothing is looked up here (no other host may be reached), the hosts are only kept.
package com.pili.pldroid.player;

import android.content.Context;

import java.net.UnknownHostException;

public class PLNetworkManager {
    private static final PLNetworkManager INSTANCE = new PLNetworkManager();
    private String[] hosts = new String[0];

    public static PLNetworkManager getInstance() {
        return INSTANCE;
    }

    public void startDnsCacheService(Context context, String[] hosts) throws UnknownHostException {
        this.hosts = hosts == null ? new String[0] : hosts.clone();
    }
}
