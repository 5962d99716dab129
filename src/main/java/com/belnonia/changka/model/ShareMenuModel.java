/*
 * Holds one menu entry: an icon resource id starting at -1, a shareType meant to hold one of the
 * five int constants, and a text label. It is not parcelable.
 */
package com.belnonia.changka.model;

public class ShareMenuModel {
    public final static int WEIXIN = 0;
    public final static int WEIXIN_FRIEND_CIRCLE = 1;
    public final static int WEIBO = 2;
    public final static int QQ = 3;
    public final static int QQ_ZONE = 4;

    public int iconResource;
    public int shareType;
    public String shareText;

    public ShareMenuModel() {
        iconResource = -1;
        shareType = 0;
        shareText = "";
    }
}
