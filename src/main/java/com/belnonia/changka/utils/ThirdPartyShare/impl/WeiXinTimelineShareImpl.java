/*
 * Starts WeiXinShareActivity for each WeChat share and maps the boolean delivered under
 * WEIXIN_SHARE_OBSERVER_KEY to onSuccess(true) or onFailure("FAIL"). The URL variant passes its
 * url with 1 and 0 as the last two arguments, and the other two methods pass an empty url with 2
 * and 0. The constructor registers the observer and release removes it.
 */
package com.belnonia.changka.utils.ThirdPartyShare.impl;

import android.app.Activity;

import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ThirdPartyShare.Activity.WeiXinShareActivity;
import com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback;
import com.belnonia.changka.utils.ThirdPartyShare.callback.WeiXinTimelineShare;

public class WeiXinTimelineShareImpl implements ObserverManager.IObserver,WeiXinTimelineShare {

    /**
     * The instance is registered at construction, but the callback field stays null until a share
     * method sets it, so an earlier notification is ignored.
     */
    public WeiXinTimelineShareImpl(){
        ObserverManager.getInstance().addObserver("WEIXIN_SHARE_OBSERVER_KEY",this);
    }

    /**
     * Each share call overwrites this, so only the latest callback is used.
     */
    private ShareCallback callback;

    @Override
    public void shareByWeiXinTimelineWithUrl(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl,
            String url,
            ShareCallback callback) {
        this.callback = callback;
        WeiXinShareActivity.startWeiXinShareActivity(activity,title,description,shareUrl,picUrl,url,1,0);
    }

    @Override
    public void shareByWeiXinTimeline(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl,
            ShareCallback callback) {
        this.callback = callback;
        WeiXinShareActivity.startWeiXinShareActivity(activity,title,description,shareUrl,picUrl,"",2,0);
    }

    @Override
    public void shareByWeiXinSession(Activity activity, String title, String description,
            String shareUrl, String picUrl, ShareCallback callback) {
        this.callback = callback;
        WeiXinShareActivity.startWeiXinShareActivity(activity,title,description,shareUrl,picUrl,"",2,0);
    }

    @Override
    public void release() {
        this.callback = null;
        ObserverManager.getInstance().removeObserver("WEIXIN_SHARE_OBSERVER_KEY",this);
    }

    @Override
    public void notifyChange(String target, Object sender, Object obj) {
        if(callback != null){
            if(target.equalsIgnoreCase("WEIXIN_SHARE_OBSERVER_KEY")){
                // obj must be a non-null Boolean for the cast to work; WeiXinShareImpl listens
                // under this same key.
                if((Boolean)obj){
                    this.callback.onSuccess(true);
                }else{
                    this.callback.onFailure("FAIL");
                }
            }
        }
    }
}
