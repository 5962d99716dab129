/*
 * Callbacks for loading a friend's profile and for liking or unliking them. Failures of both like
 * and unlike arrive through the single changeRelationError method.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.UserProfileModel;

/**
 * 好友信息查看/喜欢
 */

public interface FriendProfileView {
    void getFriendProfileSuccess(UserProfileModel userProfileModel);
    void getFriendProfileError(int errCode, String error);
    /**
     * 喜欢好友
     */
    void likeFriendSuccess();
    /**
     * 取消喜欢好友
     */
    void unlikeFriendSuccess();
    void changeRelationError(int errCode, String error);
}
