/*
 * Receives a user profile model, or an error code and message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.UserProfileModel;

public interface UserInfoView {
    void getUserInfoSuccess(UserProfileModel userProfileModel);

    void getUserInfoError(int code, String errMsg);
}
