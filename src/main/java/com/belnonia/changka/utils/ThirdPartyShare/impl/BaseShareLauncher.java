/*
 * Stores an activity, a BaseShare implementation class and a result callback, all supplied through
 * the constructor, in the same shape as the QQ and Weibo launchers.
 */
package com.belnonia.changka.utils.ThirdPartyShare.impl;

import android.app.Activity;

import com.belnonia.changka.utils.ThirdPartyShare.callback.BaseShare;
import com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback;

public class BaseShareLauncher {
    private Class<? extends BaseShare> handlerClass;
    private Activity activity;
    private ShareCallback callback;

    public BaseShareLauncher(Activity activity,Class<? extends BaseShare> handlerClass,ShareCallback callback){
        this.handlerClass = handlerClass;
        this.activity = activity;
        this.callback = callback;
    }
}
