// Stand-in for the QQ SDK's UserInfo request. QQ is not installed here and no sign-in ever
// succeeds, so the profile request ends with the "not installed" error on the main thread.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.reportNotInstalled(listener);
    }
}
