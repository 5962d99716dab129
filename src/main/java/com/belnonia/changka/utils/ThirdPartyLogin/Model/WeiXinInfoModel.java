package com.belnonia.changka.utils.ThirdPartyLogin.Model;

/**
 * 微信用户信息 (sns/userinfo). errmsg stays "" unless the reply carries an error.
 */
public class WeiXinInfoModel {
    public String openid = "";
    public String nickname = "";
    public int sex;//1 男, 2 女, 0 未知
    public String headimgurl = "";
    public String unionid = "";
    public int errcode = -1;
    public String errmsg = "";
}
