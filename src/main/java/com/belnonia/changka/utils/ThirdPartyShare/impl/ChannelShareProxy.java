/*
 * Forwards share requests to a WeiXinTimelineShare implementation given as a class, using the
 * Activity and ShareCallback stored at construction. Each of the three share methods reflects a
 * fresh instance of that class, keeps it in currentShare and calls one of its methods: the
 * timeline share with an extra string, the plain timeline share, or the session share. release()
 * clears every field and releases the last instance, so share calls have to come before it.
 */
package com.belnonia.changka.utils.ThirdPartyShare.impl;

import android.app.Activity;

import com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback;
import com.belnonia.changka.utils.ThirdPartyShare.callback.WeiXinTimelineShare;

public class ChannelShareProxy {

    /**
     * The instance made by the latest share call; null before the first call and after release().
     */
    private WeiXinTimelineShare currentShare;
    private Class<? extends WeiXinTimelineShare> shareClass;
    private Activity activity;
    private ShareCallback shareCallback;

    public ChannelShareProxy(Activity activity, Class<? extends WeiXinTimelineShare> shareClass,
                             ShareCallback shareCallback) {
        this.shareClass = shareClass;
        this.activity = activity;
        this.shareCallback = shareCallback;
    }

    public void shareWithExtra(String title, String message, String imageUrl, String targetUrl, String extra) {
        try {
            // Each call reflects a new instance, so shareClass needs an accessible no-argument
            // constructor. The previous currentShare is released before it is replaced.
            if (currentShare != null) { currentShare.release(); }
            // Both caught exceptions only print a stack trace, so on failure nothing is shared and
            // shareCallback gets no call; currentShare then still holds the instance that was just
            // released.
            currentShare = shareClass.newInstance();
            currentShare.shareByWeiXinTimelineWithUrl(activity, title, message, imageUrl, targetUrl, extra, shareCallback);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信分享，无参数
     */
    public void share(String title, String message, String imageUrl, String targetUrl) {
        try {
            if (currentShare != null) { currentShare.release(); }
            currentShare = shareClass.newInstance();
            currentShare.shareByWeiXinTimeline(activity, title, message, imageUrl, targetUrl, shareCallback);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void shareAlternate(String title, String message, String imageUrl, String targetUrl) {
        try {
            if (currentShare != null) { currentShare.release(); }
            currentShare = shareClass.newInstance();
            // Unlike shareAlternate in ShareProxy, which goes to moments, this one calls the
            // session share.
            currentShare.shareByWeiXinSession(activity, title, message, imageUrl, targetUrl, shareCallback);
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
