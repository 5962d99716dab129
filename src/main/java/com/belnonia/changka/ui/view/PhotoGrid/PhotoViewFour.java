/*
 * Four-photo grid of two rows with two cells each. Every cell is its own FreeLayout of 515 by 530,
 * with an image filling it through MATCH_PARENT. The images are assigned to indices 0 to 3 row by
 * row, left to right, for loading and clicks.
 */
package com.belnonia.changka.ui.view.PhotoGrid;

import android.content.Context;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;

import java.util.ArrayList;

public class PhotoViewFour extends BasePhotoView {
    /**
     * Per-cell wrappers; each one fixes its cell's size so the image inside can simply match its
     * parent.
     */
    private FreeLayout topLeftGroup;
    private FreeLayout topRightGroup;
    private FreeLayout bottomLeftGroup;
    private FreeLayout bottomRightGroup;

    public PhotoViewFour(Context context, ArrayList<String> imageUrls, PhotoItemClickListener
            itemClickListener) {
        super(context);
        //设置图片路径和宽高
        this.setFreeLayoutWW();
        this.setPicSize(1080, 1920, 4096);
        this.imageUrls = imageUrls;
        this.itemClickListener = itemClickListener;
        //开始绘制视图
        this.gridLayout.setPicSize(1080, 1920, 4096);
        // Top row 1080 by 540, reusing the inherited leftGroup field. The bottom row uses
        // rightGroup.
        this.leftGroup = (FreeLayout) this.gridLayout.addFreeView(new FreeLayout(this.context),
                rowWidth, rowHeight, new int[]{FreeLayout.ALIGN_PARENT_TOP});
        this.leftGroup.setPicSize(1080, 1920, 4096);
        this.topLeftGroup = (FreeLayout) this.leftGroup.addFreeView(new FreeLayout(this.context),
                cellWidth, cellHeight, new int[]{FreeLayout.ALIGN_PARENT_LEFT, FreeLayout
                        .CENTER_VERTICAL});
        this.topLeftGroup.setPicSize(1080, 1920, 4096);
        // Fills its 515 by 530 cell, cropping the picture to cover it.
        this.firstImage = (ImageView) this.topLeftGroup.addFreeView(new ImageView(this.context),
                FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT, new
                        int[]{FreeLayout.CENTER_IN_PARENT});
        this.firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.topRightGroup = (FreeLayout) this.leftGroup.addFreeView(new FreeLayout(this.context),
                cellWidth, cellHeight, new int[]{FreeLayout.ALIGN_PARENT_RIGHT, FreeLayout
                        .CENTER_VERTICAL});
        this.topRightGroup.setPicSize(1080, 1920, 4096);
        this.secondImage = (ImageView) this.topRightGroup.addFreeView(new ImageView(this.context)
                , FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT, new
                        int[]{FreeLayout.CENTER_IN_PARENT});
        this.secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.rightGroup = (FreeLayout) this.gridLayout.addFreeView(new FreeLayout(this.context),
                rowWidth, rowHeight, new int[]{FreeLayout.ALIGN_PARENT_BOTTOM});
        this.rightGroup.setPicSize(1080, 1920, 4096);
        // Bottom row cells hold index 2 on the left and index 3 on the right.
        this.bottomLeftGroup = (FreeLayout) this.rightGroup.addFreeView(new FreeLayout(this
                .context), cellWidth, cellHeight, new int[]{FreeLayout.ALIGN_PARENT_LEFT, FreeLayout
                .CENTER_VERTICAL});
        this.bottomLeftGroup.setPicSize(1080, 1920, 4096);
        this.thirdImage = (ImageView) this.bottomLeftGroup.addFreeView(new ImageView(this.context)
                , FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT, new
                        int[]{FreeLayout.CENTER_IN_PARENT});
        this.thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.bottomRightGroup = (FreeLayout) this.rightGroup.addFreeView(new FreeLayout(this
                .context), cellWidth, cellHeight, new int[]{FreeLayout.ALIGN_PARENT_RIGHT, FreeLayout
                .CENTER_VERTICAL});
        this.bottomRightGroup.setPicSize(1080, 1920, 4096);
        this.fourthImage = (ImageView) this.bottomRightGroup.addFreeView(new ImageView(this
                .context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams
                .MATCH_PARENT, new int[]{FreeLayout.CENTER_IN_PARENT});
        this.fourthImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

}
