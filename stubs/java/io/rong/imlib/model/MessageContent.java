// Stand-in for Rong IM's MessageContent: the body of a message, optionally carrying its sender's
// user info (see RongIM.setMessageAttachedUserInfo).
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
