/*
 * Holds the WeChat OAuth token reply; WeiXinLogin uses access_token and openid for the user-info
 * request, and errmsg when either of them is empty.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.Model;

/**
 * 微信Token Model
 * <p/>
 */
public class WeiXinTokenModel {
    public String access_token = "";//接口调用凭证
    public String expires_in = "";//access_token接口调用凭证超时时间，单位（秒）
    public String refresh_token = "";//用户刷新access_token
    public String openid = "";//授权用户唯一标识
    public String scope = "";//用户授权的作用域，使用逗号（,）分隔
    public String unionid = "";//当且仅当该网站应用已获得该用户的userinfo授权时，才会出现该字段。
    public int errcode = -1;
    public String errmsg = "";
}
