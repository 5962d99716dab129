/*
 * Reports whether a share succeeded, or its error code and message.
 */
package com.belnonia.changka.ui.fragment;

public interface ShareCallback {
    void shareSuccess();

    void shareError(int errorCode, String errorMessage);
}
