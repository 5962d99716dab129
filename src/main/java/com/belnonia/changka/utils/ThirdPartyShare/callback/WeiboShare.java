/*
 * Declares three Weibo share entry points with the same arguments. WeiboShareLauncher creates an
 * implementation by reflection and calls one of them, and in WeiboShareImpl all three open
 * WeiboShareActivity.
 */
package com.belnonia.changka.utils.ThirdPartyShare.callback;

import android.app.Activity;

public interface WeiboShare extends BaseShare{
    void shareByWeibo(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl,
            ShareCallback callback);

    void shareByWeiboFriends(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl,
            ShareCallback callback);

    void shareByWeiboAll(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl,
            ShareCallback callback);
}
