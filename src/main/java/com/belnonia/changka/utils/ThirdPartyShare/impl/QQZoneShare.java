/*
 * Follows the same shape as QQSessionShare, but every share method starts QQShareActivity with 1
 * as the last argument and also keeps the activity. Results come back through ObserverManager
 * under QQ_SHARE_OBSERVER_KEY, the same key QQSessionShare uses. They are mapped to
 * onSuccess(true) or onFailure("FAIL") while a callback is set. Registration starts in the
 * constructor and ends in release.
 */
package com.belnonia.changka.utils.ThirdPartyShare.impl;

import android.app.Activity;

import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ThirdPartyShare.Activity.QQShareActivity;
import com.belnonia.changka.utils.ThirdPartyShare.callback.QQShare;
import com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQZoneShare implements ObserverManager.IObserver,QQShare{

    /**
     * Holds the activity passed to the latest share call until release clears it.
     */
    private Activity activity;
    private Tencent tencent;
    private IUiListener uiListener;
    private ShareCallback  callback;

    public QQZoneShare(){
        // Registering in the constructor means an instance listens as soon as QQShareLauncher
        // creates it, before any share method sets the callback.
        ObserverManager.getInstance().addObserver("QQ_SHARE_OBSERVER_KEY",this);
    }

    @Override
    public void shareByQQ(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl, ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
        QQShareActivity.startQQShareActivity(activity,title,description,shareUrl,picUrl,1);

    }

    @Override
    public void shareByQQZone(Activity activity, String title,
            String description, String shareUrl, String picUrl,
            ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
        QQShareActivity.startQQShareActivity(activity,title,description,shareUrl,picUrl,1);
    }

    @Override
    public void shareByQQFavorite(Activity activity, String title, String description,
            String shareUrl, String picUrl, ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
        QQShareActivity.startQQShareActivity(activity,title,description,shareUrl,picUrl,1);
    }

    @Override
    public void release() {
        activity = null;
        callback = null;
        tencent = null;
        uiListener = null;
        ObserverManager.getInstance().removeObserver("QQ_SHARE_OBSERVER_KEY",this);
    }

    @Override
    public void notifyChange(String target, Object sender, Object obj) {
        // A notification that arrives before any share call, or after release, finds a null
        // callback and is ignored.
        if(callback!= null){
            if(target.equalsIgnoreCase("QQ_SHARE_OBSERVER_KEY")){
                // obj must be a non-null Boolean, or the cast and unboxing throw.
                if((Boolean)obj){
                    callback.onSuccess(true);
                }else{
                    callback.onFailure("FAIL");
                }
            }
        }

    }
}
