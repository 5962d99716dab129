/*
 * Starts WeiXinShareActivity for each WeChat share and reports the outcome it later receives from
 * ObserverManager under WEIXIN_SHARE_OBSERVER_KEY. The URL variant passes its extra url with 1 and
 * 1 as the last two arguments, and the other two methods pass an empty url with 2 and 1.
 * Registration happens in the constructor and ends in release.
 */
package com.belnonia.changka.utils.ThirdPartyShare.impl;

import android.app.Activity;

import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ThirdPartyShare.Activity.WeiXinShareActivity;
import com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback;
import com.belnonia.changka.utils.ThirdPartyShare.callback.WeiXinShare;

public class WeiXinShareImpl implements ObserverManager.IObserver,WeiXinShare {

    /**
     * Each share call overwrites this, so only the latest callback hears the result.
     */
    private ShareCallback callback;

    public WeiXinShareImpl(){
        ObserverManager.getInstance().addObserver("WEIXIN_SHARE_OBSERVER_KEY",this);
    }


    @Override
    public void shareByWeiXinWithUrl(Activity activity,String title, String description, String shareUrl,
            String picUrl, String url, ShareCallback callback) {
        this.callback = callback;
        WeiXinShareActivity.startWeiXinShareActivity(activity,title,description,shareUrl,picUrl,url,1,1);
    }

    @Override
    public void shareByWeiXin(Activity activity,String title, String description, String shareUrl, String picUrl,
                ShareCallback callback) {
        this.callback = callback;
        WeiXinShareActivity.startWeiXinShareActivity(activity,title,description,shareUrl,picUrl,"",2,1);
    }

    @Override
    public void shareByWeiXinMoments(Activity activity,
                String title,String description, String shareUrl, String picUrl, ShareCallback callback) {
        this.callback = callback;
        WeiXinShareActivity.startWeiXinShareActivity(activity,title,description,shareUrl,picUrl,"",2,1);
    }

    @Override
    public void release() {
        this.callback = null;
        ObserverManager.getInstance().removeObserver("WEIXIN_SHARE_OBSERVER_KEY",this);
    }

    @Override
    public void notifyChange(String target, Object sender, Object obj) {
        // A notification that arrives before any share call, or after release, finds a null
        // callback and is ignored.
        if(callback != null){
            if(target.equalsIgnoreCase("WEIXIN_SHARE_OBSERVER_KEY")){
                // obj must be a non-null Boolean; WeiXinTimelineShareImpl registers under this
                // same key.
                if((Boolean)obj){
                    this.callback.onSuccess(true);
                }else if(this.callback != null){
                    this.callback.onFailure("FAIL");
                }
            }
        }

    }
}
