/*
 * Declares three QQ share entry points that take the same activity, title, description, link,
 * picture URL and result callback, plus release from BaseShare. QQShareLauncher calls them on a
 * freshly created implementation for each share.
 */
package com.belnonia.changka.utils.ThirdPartyShare.callback;

import android.app.Activity;

public interface QQShare extends BaseShare {
    void shareByQQ(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl,
            ShareCallback callback);

    void shareByQQZone(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl,
            ShareCallback callback);

    void shareByQQFavorite(Activity activity,
            String title,
            String description,
            String shareUrl,
            String picUrl,
            ShareCallback callback);
}
