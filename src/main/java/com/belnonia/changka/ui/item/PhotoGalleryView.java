/*
 * Shows one photo as a centred 1060 square, stretched to fill it, and loads a 650-wide JPEG
 * version of the given path with the default portrait as a placeholder.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;

/**
 * @Title: 拍照美化控件
 */
public class PhotoGalleryView extends FreeLayout {

    public ImageView photo;

    private Context context;

    public PhotoGalleryView(Context context, String mPhotoPath) {
        super(context);
        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);

        this.context = context;

        photo = (ImageView) addFreeView(new ImageView(this.context), 1060, 1060, new int[]{CENTER_IN_PARENT});
        photo.setScaleType(ImageView.ScaleType.FIT_XY);

        // Appends the resize query to the path, so "a.jpg" becomes
        // "a.jpg?imageView2/0/w/650/format/jpg"; a null path puts the text null in front.
        String thumbUrl = String.format("%s%s%d%s%s", mPhotoPath, "?imageView2/0/w/", 650, "/format/", "jpg");
        ImageLoader.display(this.context, thumbUrl, R.mipmap.icon_geren_moren_shouye2, photo, true, false);
    }

}
