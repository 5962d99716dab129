/*
 * Receives a ChangKaUserModel profile, or an error code and message on failure.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.ChangKaUserModel;

public interface UserProfileView {
    void getUserProfileSuccess(ChangKaUserModel userModel);
    void getUserProfileError(int errCode, String error);
}
