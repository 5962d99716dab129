/*
 * Lets an activity start a login with whichever IThirdPartyLogin class it names. The constructor
 * only stores the activity, the class and the callback. thirdPartyLogin creates a new instance by
 * reflection on each call and hands it the activity and callback, and onActivityResult forwards
 * results to the current instance. clearResource releases that instance and drops every stored
 * reference.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager;

import android.app.Activity;
import android.content.Intent;

import com.belnonia.changka.utils.ThirdPartyLogin.Interfaces.ILoginCallBack;
import com.belnonia.changka.utils.ThirdPartyLogin.Interfaces.IThirdPartyLogin;

/**
 * 第三方登录管理器类
 * <p/>
 */
public class ThirdPartyLoginManager {

    private Activity mActivity;
    private ILoginCallBack mLoginCallBack;
    private Class<? extends IThirdPartyLogin> mLoginClass;
    private IThirdPartyLogin mThirdPartyLogin;

    /**
     * @param baseActivity 起始的Activity
     */
    public ThirdPartyLoginManager(Activity baseActivity,
                                  Class<? extends IThirdPartyLogin> loginClass,
                                  ILoginCallBack loginCallBack) {
        mActivity = baseActivity;
        mLoginClass = loginClass;
        mLoginCallBack = loginCallBack;
    }

    /**
     * 第三方登录
     */
    public void thirdPartyLogin() {
        try {
            // Requires a public no-arg constructor. Each call calls clearResource on the previous
            // instance before replacing mThirdPartyLogin.
            IThirdPartyLogin login = mLoginClass.newInstance();
            if (mThirdPartyLogin != null) {
                mThirdPartyLogin.clearResource();
            }
            mThirdPartyLogin = login;
            mThirdPartyLogin.thirdPartyLogin(mActivity,mLoginCallBack);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方登录回调
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        // Before the first login call there is no instance, so results are reported as unhandled.
        if (mThirdPartyLogin != null) {
            result = mThirdPartyLogin.onActivityResult(requestCode, resultCode, data);
        }

        return result;
    }

    /**
     * 回收资源
     */
    public void clearResource() {
        // Clears the stored class and activity, so this manager must not start another login
        // afterwards.
        mLoginClass = null;
        mActivity = null;
        mLoginCallBack = null;

        if (mThirdPartyLogin != null) {
            mThirdPartyLogin.clearResource();
        }
        mThirdPartyLogin = null;
    }
}
