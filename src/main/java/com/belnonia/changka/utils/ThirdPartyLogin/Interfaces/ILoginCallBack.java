package com.belnonia.changka.utils.ThirdPartyLogin.Interfaces;

/**
 * 第三方登录回调
 * <p/>
 */
public interface ILoginCallBack<TOKEN, INFO, ERROR> {

    /**
     * 返回其Token参数
     */
    void onTokenCallBack(TOKEN token);

    /**
     * 返回其具体用户信息
     */
    void onInfoCallBack(INFO info);

    /**
     * 返回其错误信息
     */
    void onInfoErrorCallBack(ERROR error);
}
