/*
 * Reports a socket operation's outcome: completion, or a SocketManager error code.
 */
package com.belnonia.changka.socket.callback;

import com.belnonia.changka.socket.SocketManager;

public interface SocketCallback {
    void onComplete();
    void onError(SocketManager.SocketManagerErrorCode errorCode);
}
