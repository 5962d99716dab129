// Stand-in for the Qiniu upload SDK's ResponseInfo: the outcome of one upload (see UploadManager).
package com.qiniu.android.http;

public final class ResponseInfo {
    /** Negative codes are client-side: no answer from the server, cancelled, or bad arguments. */
    public static final int NetworkError = -1;
    public static final int Cancelled = -2;
    public static final int InvalidArgument = -4;

    /** The HTTP status, or one of the negative codes above. */
    public final int statusCode;
    /** Null on success, otherwise what went wrong. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isCancelled() {
        return statusCode == Cancelled;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", error:" + error + "}";
    }
}
