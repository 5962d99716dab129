/*
 * Bundle keys under which the share activities pass their arguments. WeiboShareActivity uses the
 * title, description, share URL and picture URL keys both when starting itself and when reading
 * its extras.
 */
package com.belnonia.changka.utils.ThirdPartyShare.extras;

public class ShareExtras {
    public static String titleKey = "title";
    public static String descriptionKey = "description";
    public static String shareUrlKey = "shareUrl";
    public static String picUrlKey = "picUrl";
    public static String musicUrlKey = "musicUrl";
    public static String shareFunctionKey = "shareFunction";
    public static String shareTypeKey = "shareType";
}
