/*
 * Wraps a QQShare implementation class chosen by the caller. Each share call releases the previous
 * instance, creates a new one through its no-argument constructor, and forwards the activity and
 * callback held by the launcher. Because release comes first, the old instance unregisters from
 * ObserverManager before the new one registers in its constructor. Reflection failures are printed
 * and the share is skipped without calling the callback.
 */
package com.belnonia.changka.utils.ThirdPartyShare.impl;

import android.app.Activity;

import com.belnonia.changka.utils.ThirdPartyShare.callback.QQShare;
import com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback;

public class QQShareLauncher {

    private Activity activity;

    private Class<? extends QQShare> shareClass;
    private QQShare qqShare;
    private ShareCallback callback;

    public QQShareLauncher(Activity activity,Class<? extends QQShare> shareClass,ShareCallback callback){
        this.shareClass = shareClass;
        this.activity = activity;
        this.callback = callback;
    }


    public void shareByQQ(String title,String description,String shareUrl,String picUrl){
        try {
            // Releasing the previous instance first stops it listening, so only the newest
            // implementation turns the next result into a callback.
            if(qqShare != null){ qqShare.release(); }
            // newInstance needs a public no-argument constructor; both QQ implementations shown
            // have one, and constructing an instance registers its observer.
            qqShare = shareClass.newInstance();
            qqShare.shareByQQ(activity,title,description,shareUrl,picUrl,callback);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public void shareByQQZone(String title,String description,String shareUrl,String picUrl){
        try {
            if(qqShare != null){ qqShare.release(); }
            qqShare = shareClass.newInstance();
            qqShare.shareByQQZone(activity,title,description,shareUrl,picUrl,callback);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void shareByQQFavorite(String title,String description,String shareUrl,String picUrl){
        try {
            if(qqShare != null){ qqShare.release(); }
            qqShare = shareClass.newInstance();
            qqShare.shareByQQFavorite(activity,title,description,shareUrl,picUrl,callback);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Share methods must not be called after release, because shareClass is then null and
     * newInstance would throw NullPointerException.
     */
    public void release(){
        this.shareClass = null;
        this.activity = null;
        this.callback = null;
        if(qqShare != null){
            qqShare.release();
        }
        qqShare = null;
    }
}
