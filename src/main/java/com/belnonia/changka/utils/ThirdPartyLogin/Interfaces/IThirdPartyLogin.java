package com.belnonia.changka.utils.ThirdPartyLogin.Interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * 第三方登录抽象层
 * <p/>
 */
public interface IThirdPartyLogin {

    /**
     * 第三方登录
     * @param mActivity Activity
     */
    void thirdPartyLogin(Activity mActivity,ILoginCallBack iLoginCallBack);

    /**
     * 第三方回调
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 回收资源
     */
    void clearResource();
}
