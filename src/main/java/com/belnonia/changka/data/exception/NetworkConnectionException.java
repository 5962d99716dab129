package com.belnonia.changka.data.exception;

/**
 * No usable answer came back from the server (no network or an empty response).
 */
public class NetworkConnectionException extends RuntimeException {

    public NetworkConnectionException() {
        super();
    }
}
