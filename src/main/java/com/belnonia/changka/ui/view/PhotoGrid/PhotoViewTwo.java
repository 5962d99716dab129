/*
 * Builds a grid cell that shows two images side by side. Two 540-wide column layouts go into the
 * inherited gridLayout, each holding one centre-cropped ImageView, and the given URL list and
 * click callback are kept in inherited fields.
 */
package com.belnonia.changka.ui.view.PhotoGrid;

import android.content.Context;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;

import java.util.ArrayList;

/**
 * <p>
 * The Photos grid layout view contains only two images
 * </p>
 */
public class PhotoViewTwo extends BasePhotoView {

    public PhotoViewTwo(Context context, ArrayList<String> imageUrls, PhotoItemClickListener callback) {
        super(context);
        setFreeLayoutFW();
        // The sizes below use the same scale as the 1080/1920/4096 values passed here and to every
        // nested layout, so 540 is half of the 1080 width.
        setPicSize(1080, 1920, 4096);
        this.imageUrls = imageUrls;
        this.itemClickListener = callback;

        gridLayout.setPicSize(1080, 1920, 4096);
        // Each column is 540 by 1080, and setPicSize is called on it before any child is added, so
        // both columns split the width evenly.
        leftGroup = (FreeLayout) gridLayout.addFreeView(new FreeLayout(this.context), 540, 1080, new int[] {FreeLayout.ALIGN_PARENT_LEFT});
        leftGroup.setPicSize(1080, 1920, 4096);

        // Each image is 515 by 1070 and pinned to its column's outer edge, which leaves 25 units
        // spare on the inner side of each column, a 50-unit gap between the two pictures.
        firstImage = (ImageView) leftGroup.addFreeView(new ImageView(this.context), 515, 1070, new int[] {FreeLayout.ALIGN_PARENT_LEFT, FreeLayout.CENTER_VERTICAL});
        firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        rightGroup = (FreeLayout) gridLayout.addFreeView(new FreeLayout(this.context), 540, 1080, new int[] {FreeLayout.ALIGN_PARENT_RIGHT});
        rightGroup.setPicSize(1080, 1920, 4096);

        secondImage = (ImageView) rightGroup.addFreeView(new ImageView(this.context), 515, 1070, new int[]{FreeLayout.ALIGN_PARENT_RIGHT, FreeLayout.CENTER_VERTICAL});
        secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

}
