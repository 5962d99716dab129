/*
 * Callback that receives the previous and the current NetworkState when connectivity changes.
 */
package com.belnonia.changka.data.net;

public interface NetworkStateListener {
    public void onStateChanged(NetworkState oldState, NetworkState newState);

}
