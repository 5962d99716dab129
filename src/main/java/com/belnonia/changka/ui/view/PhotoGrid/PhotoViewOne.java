/*
 * Single-photo layout: one 1080 by 1080 image, index 0, centered in the inherited grid.
 */
package com.belnonia.changka.ui.view.PhotoGrid;

import android.content.Context;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;

import java.util.ArrayList;

public class PhotoViewOne extends BasePhotoView
{


    public PhotoViewOne(Context context, ArrayList<String> imageUrls, PhotoItemClickListener
            itemClickListener)
    {
        super(context);
        //设置图片路径和宽高
        this.setFreeLayoutFW();
        this.setPicSize(1080, 1920, 4096);
        this.imageUrls = imageUrls;
        this.itemClickListener = itemClickListener;
        //开始绘制视图
        this.firstImage = (ImageView) this.gridLayout.addFreeView(new ImageView(this.context),
                singleImageWidth, singleImageHeight, new int[]{FreeLayout
                        .CENTER_IN_PARENT});
        this.firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
