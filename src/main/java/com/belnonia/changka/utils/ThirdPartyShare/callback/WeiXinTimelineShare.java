/*
 * Declares WeChat share entry points with title, description, link, picture URL and callback. The
 * WithUrl variant adds a url string, which WeiXinTimelineShareImpl forwards to WeiXinShareActivity
 * where the other two forward an empty string.
 */
package com.belnonia.changka.utils.ThirdPartyShare.callback;

import android.app.Activity;

public interface WeiXinTimelineShare extends BaseShare {
    void shareByWeiXinTimelineWithUrl(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl,
            String url,
            ShareCallback callback);

    void shareByWeiXinTimeline(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl,
            ShareCallback callback);

    void shareByWeiXinSession(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl,
            ShareCallback callback);
}
