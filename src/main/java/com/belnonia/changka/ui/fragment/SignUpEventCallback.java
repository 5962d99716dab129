/*
 * Reports whether an event sign-up succeeded, or its error code and message.
 */
package com.belnonia.changka.ui.fragment;

public interface SignUpEventCallback {
    void signUpEventSuccess();

    void signUpEventError(int errorCode, String errorMessage);
}
