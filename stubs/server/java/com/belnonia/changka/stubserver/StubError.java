package com.belnonia.changka.stubserver;

/** Thrown by a handler to answer {returnCode: code, message: message}. */
public class StubError extends RuntimeException {
    public final int code;

    public StubError(int code, String message) {
        super(message);
        this.code = code;
    }

    /** The app's "session invalid" answer (BaseActivity.handErrorCode 1000). */
    public static StubError badToken() {
        return new StubError(1000, "token invalid, please log in again");
    }
}
