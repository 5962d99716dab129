/*
 * Forwards each QQ share request to QQShareActivity and turns the boolean that ObserverManager
 * delivers under QQ_SHARE_OBSERVER_KEY into a ShareCallback call. An instance registers with
 * ObserverManager in its constructor and unregisters in release, so it listens from creation until
 * release. All three share methods store the callback and start the activity with 0 as the last
 * argument.
 */
package com.belnonia.changka.utils.ThirdPartyShare.impl;

import android.app.Activity;

import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ThirdPartyShare.Activity.QQShareActivity;
import com.belnonia.changka.utils.ThirdPartyShare.callback.QQShare;
import com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback;

public class QQSessionShare implements ObserverManager.IObserver,QQShare {

    /**
     * Each share method overwrites this, so only the latest share's callback is kept.
     */
    private ShareCallback callback;

    public QQSessionShare(){
        ObserverManager.getInstance().addObserver("QQ_SHARE_OBSERVER_KEY",this);
    }

    @Override
    public void shareByQQ(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl, ShareCallback callback) {
        this.callback = callback;
        QQShareActivity.startQQShareActivity(activity,title,description,shareUrl,picUrl,0);
    }

    @Override
    public void shareByQQZone(Activity activity,
            String title, String description,
            String shareUrl, String picUrl,
            ShareCallback callback) {
        this.callback = callback;
        QQShareActivity.startQQShareActivity(activity,title,description,shareUrl,picUrl,0);
    }

    @Override
    public void shareByQQFavorite(Activity activity,
            String title,String description,
            String shareUrl, String picUrl,
            ShareCallback callback) {
        this.callback = callback;
        QQShareActivity.startQQShareActivity(activity,title,description,shareUrl,picUrl,0);
    }

    @Override
    public void release() {
        this.callback = null;
        ObserverManager.getInstance().removeObserver("QQ_SHARE_OBSERVER_KEY",this);
    }

    @Override
    public void notifyChange(String target, Object sender, Object obj) {
        // After release the callback is null, so a late notification is dropped.
        if(callback != null){
            if(target.equalsIgnoreCase("QQ_SHARE_OBSERVER_KEY")){
                // obj must be a non-null Boolean for this cast and unboxing to succeed. True gives
                // onSuccess(true) and false gives onFailure("FAIL"); QQZoneShare registers under
                // this same key.
                if((Boolean)obj){
                    callback.onSuccess(true);
                }else{
                    callback.onFailure("FAIL");
                }
            }
        }
    }
}
