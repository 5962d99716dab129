// Stand-in for the Weibo SDK's ImageObject.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    /** Keeps the picture as JPEG bytes. */
    public void setImageObject(Bitmap bitmap) {
        imageData = toJpeg(bitmap);
    }
}
