/*
 * Opens WeiboShareActivity with the title, description, link and picture URL in each of the three
 * Weibo share methods, so all three behave the same. The activity broadcasts its result through
 * ObserverManager under WEIBO_SHARE_OBSERVER_KEY. This class registers no observer, and its
 * release does nothing.
 */
package com.belnonia.changka.utils.ThirdPartyShare.impl;

import android.app.Activity;

import com.belnonia.changka.utils.ThirdPartyShare.Activity.WeiboShareActivity;
import com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback;
import com.belnonia.changka.utils.ThirdPartyShare.callback.WeiboShare;

public class WeiboShareImpl implements WeiboShare{


    @Override
    public void shareByWeibo(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl,
            ShareCallback callback) {
        WeiboShareActivity.startWeiboShareActivity(activity,title,description,shareUrl,picUrl);
    }

    @Override
    public void shareByWeiboFriends(Activity activity,
            String title, String description,
            String shareUrl, String picUrl,
            ShareCallback callback) {
        WeiboShareActivity.startWeiboShareActivity(activity,title,description,shareUrl,picUrl);
    }

    @Override
    public void shareByWeiboAll(Activity activity, String title, String description,
            String shareUrl, String picUrl, ShareCallback callback) {
        WeiboShareActivity.startWeiboShareActivity(activity,title,description,shareUrl,picUrl);
    }

    @Override
    public void release() {

    }
}
