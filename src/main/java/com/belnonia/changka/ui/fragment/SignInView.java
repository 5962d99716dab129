/*
 * Delivers the sign-in day value as an int, or an error code and message.
 */
package com.belnonia.changka.ui.fragment;

public interface SignInView {
    void getSignInData(int day);

    void getSignInDataError(int errorCode, String errorMessage);
}
