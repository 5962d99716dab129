/*
 * Three-photo grid: one full-height image fills the left column and two stacked images fill the
 * right column. It sets the inherited fields so loadImages and the click mapping use indices 0 to
 * 2.
 */
package com.belnonia.changka.ui.view.PhotoGrid;

import android.content.Context;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;

import java.util.ArrayList;

public class PhotoVIewThree extends BasePhotoView {



    public PhotoVIewThree(Context context, ArrayList<String> imageUrls, PhotoItemClickListener
            itemClickListener) {
        super(context);
        //设置图片路径和宽高
        this.setFreeLayoutFW();
        this.setPicSize(1080, 1920, 4096);
        this.imageUrls = imageUrls;
        this.itemClickListener = itemClickListener;
        //开始绘制视图
        this.gridLayout.setPicSize(1080, 1920, 4096);
        // Left column 510 wide, holding a 500-wide first image that leaves 10 spare beside it.
        this.leftGroup = (FreeLayout) this.gridLayout.addFreeView(new FreeLayout(this.context),
                510, 1080, new int[]{FreeLayout.ALIGN_PARENT_LEFT});
        this.leftGroup.setPicSize(1080, 1920, 4096);
        this.firstImage = (ImageView) this.leftGroup.addFreeView(new ImageView(this.context),
                threeLeftImageWidth, 1080, new int[]{FreeLayout.ALIGN_PARENT_LEFT, FreeLayout
                        .CENTER_VERTICAL});

        this.firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Right column 540 wide. Two 535-high images at top and bottom of a 1080 column leave 10
        // between them.
        this.rightGroup = (FreeLayout) this.gridLayout.addFreeView(new FreeLayout(this.context),
                halfWidth, 1080, new int[]{FreeLayout.ALIGN_PARENT_RIGHT});
        this.rightGroup.setPicSize(1080, 1920, 4096);
        this.secondImage = (ImageView) this.rightGroup.addFreeView(new ImageView(this.context),
                threeRightImageWidth, threeRightImageHeight, new int[]{FreeLayout.ALIGN_PARENT_RIGHT,
                FreeLayout.ALIGN_PARENT_TOP, FreeLayout.CENTER_HORIZONTAL});
        this.secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.thirdImage = (ImageView) this.rightGroup.addFreeView(new ImageView(this.context),
                threeRightImageWidth, threeRightImageHeight, new int[]{FreeLayout.ALIGN_PARENT_RIGHT,
                FreeLayout.ALIGN_PARENT_BOTTOM, FreeLayout.CENTER_HORIZONTAL});
        this.thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
