/*
 * Creates a new WeiboShare from the configured class for every share call and forwards the
 * activity and callback held by the launcher. Reflection failures are printed and the share is
 * dropped without calling the callback. release clears the fields and releases the current
 * instance.
 */
package com.belnonia.changka.utils.ThirdPartyShare.impl;

import android.app.Activity;

import com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback;
import com.belnonia.changka.utils.ThirdPartyShare.callback.WeiboShare;

public class WeiboShareLauncher {
    private Class<? extends WeiboShare> shareClass;
    private WeiboShare weiboShare;
    private Activity activity;
    private ShareCallback callback;
    public WeiboShareLauncher(Activity activity,Class<? extends WeiboShare> shareClass,
            ShareCallback callback){
        this.shareClass = shareClass;
        this.activity = activity;
        this.callback = callback;
    }

    public void shareByWeibo(String title,String description,String shareUrl,String picUrl){
        try {
            // newInstance needs a public no-argument constructor, which WeiboShareImpl has by
            // default.
            weiboShare = shareClass.newInstance();
            weiboShare.shareByWeibo(activity,title,description,shareUrl,picUrl,callback);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void shareByWeiboFriends(String title,String description,String shareUrl,String picUrl){
        try {
            weiboShare = shareClass.newInstance();
            weiboShare.shareByWeiboFriends(activity,title,description,shareUrl,picUrl,callback);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void shareByWeiboAll(String title,String description,String shareUrl,String picUrl){
        try {
            weiboShare = shareClass.newInstance();
            weiboShare.shareByWeiboAll(activity,title,description,shareUrl,picUrl,callback);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * After release the launcher cannot share again, because shareClass is null and newInstance
     * would throw NullPointerException.
     */
    public void release(){
        this.shareClass = null;
        this.activity = null;
        this.callback = null;
        if(weiboShare != null){
            weiboShare.release();
        }
        weiboShare = null;
    }

}
