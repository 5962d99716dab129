/*
 * Forwards share requests to a WeiXinShare implementation given as a class, using the Activity and
 * ShareCallback stored at construction. Each share method reflects a new instance, keeps it in
 * currentShare and calls one WeiXinShare method: the URL share with an extra string, the plain
 * share, or the moments share. Every share call releases the previous instance first. release()
 * also nulls the class, activity and callback, so it must be the last call.
 */
package com.belnonia.changka.utils.ThirdPartyShare.impl;

import android.app.Activity;

import com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback;
import com.belnonia.changka.utils.ThirdPartyShare.callback.WeiXinShare;

public class ShareProxy {

    /**
     * Holds only the instance from the most recent share call; null before the first call and
     * after release().
     */
    private WeiXinShare currentShare;
    private Class<? extends WeiXinShare> shareClass;
    private Activity activity;
    private ShareCallback shareCallback;

    public ShareProxy(Activity activity, Class<? extends WeiXinShare> shareClass,
                      ShareCallback shareCallback) {
        this.shareClass = shareClass;
        this.activity = activity;
        this.shareCallback = shareCallback;
    }

    /**
     * 有参数
     */
    public void shareWithExtra(String title, String message, String imageUrl, String targetUrl, String extra) {
        try {
            // The previous instance is released before currentShare is replaced, so only the last
            // one created is left for release().
            if (currentShare != null) {
                currentShare.release();
            }
            // Reflection needs a no-argument constructor the proxy can reach;
            // InstantiationException and IllegalAccessException are printed and swallowed, so the
            // share is skipped without any callback.
            currentShare = shareClass.newInstance();
            currentShare.shareByWeiXinWithUrl(activity, title, message, imageUrl, targetUrl, extra, shareCallback);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信分享  无参数
     */
    public void share(String title, String message, String imageUrl, String targetUrl) {
        try {
            if (currentShare != null) {
                currentShare.release();
            }
            currentShare = shareClass.newInstance();
            // Same arguments as shareWithExtra minus extra, routed to the plain WeiXin share.
            currentShare.shareByWeiXin(activity, title, message, imageUrl, targetUrl, shareCallback);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void shareAlternate(String title, String message, String imageUrl, String targetUrl) {
        try {
            if (currentShare != null) {
                currentShare.release();
            }
            currentShare = shareClass.newInstance();
            currentShare.shareByWeiXinMoments(activity, title, message, imageUrl, targetUrl, shareCallback);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        shareClass = null;
        activity = null;
        shareCallback = null;
        if (currentShare != null) {
            currentShare.release();
        }
        currentShare = null;
    }
}
