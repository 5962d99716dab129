package com.belnonia.changka.utils.ThirdPartyLogin.Model;

/**
 * QQ登录 Token (the login reply of the QQ SDK).
 */
public class QQTokenModel {
    public String access_token = "";
    public String expires_in = "";
    public String openid = "";
}
