/*
 * Five-photo grid: a top row of two cells and a bottom row of three narrower cells. Each image is
 * assigned to the field whose index loadImages and the click mapping use. With more than five
 * URLs, a "+N" label is laid over the bottom-right slot.
 */
package com.belnonia.changka.ui.view.PhotoGrid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.util.ArrayList;

public class PhotoViewFive extends BasePhotoView {


    public PhotoViewFive(Context context, ArrayList<String> imageUrls, PhotoItemClickListener
            itemClickListener) {
        super(context);
        //设置图片路径和宽高
        this.setFreeLayoutFW();
        this.setPicSize(1080, 1920, 4096);
        this.imageUrls = imageUrls;
        this.itemClickListener = itemClickListener;
        //开始绘制视图
        this.gridLayout.setPicSize(1080, 1920, 4096);
        // Top row 1080 by 540 with images 0 and 1 at its left and right edges.
        this.leftGroup = (FreeLayout) this.gridLayout.addFreeView(new FreeLayout(this.context),
                rowWidth, rowHeight, new int[]{FreeLayout.ALIGN_PARENT_TOP});
        this.leftGroup.setPicSize(1080, 1920, 4096);
        this.firstImage = (ImageView) this.leftGroup.addFreeView(new ImageView(this.context),
                cellWidth, cellHeight, new int[]{FreeLayout.ALIGN_PARENT_LEFT, FreeLayout
                        .CENTER_VERTICAL});
        this.firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.secondImage = (ImageView) this.leftGroup.addFreeView(new ImageView(this.context),
                cellWidth, cellHeight, new int[]{FreeLayout.ALIGN_PARENT_RIGHT, FreeLayout
                        .CENTER_VERTICAL});
        this.secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Bottom row: three 340-wide images take 1020 of 1080, leaving 60 for gaps.
        this.rightGroup = (FreeLayout) this.gridLayout.addFreeView(new FreeLayout(this.context),
                rowWidth, rowHeight, new int[]{FreeLayout.ALIGN_PARENT_BOTTOM});
        this.rightGroup.setPicSize(1080, 1920, 4096);
        // Left slot holds index 2, the right slot holds index 4 (fifthImage) and the center holds
        // index 3 (fourthImage), even though they are added in the order left, right, center.
        this.thirdImage = (ImageView) this.rightGroup.addFreeView(new ImageView(this.context),
                fiveBottomImageWidth, fiveBottomImageHeight, new int[]{FreeLayout.ALIGN_PARENT_LEFT, FreeLayout
                        .CENTER_VERTICAL});
        this.thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.fifthImage = (ImageView) this.rightGroup.addFreeView(new ImageView(this.context),
                fiveBottomImageWidth, fiveBottomImageHeight, new int[]{FreeLayout.ALIGN_PARENT_RIGHT, FreeLayout
                        .CENTER_VERTICAL});
        this.fifthImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.fourthImage = (ImageView) this.rightGroup.addFreeView(new ImageView(this.context),
                fiveBottomImageWidth, fiveBottomImageHeight, new int[]{FreeLayout.CENTER_IN_PARENT});
        this.fourthImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The label is created only for six or more URLs and sized and aligned like fifthImage.
        // Being added last, it draws over that slot.
        if (imageUrls != null && imageUrls.size() > 5) {
            this.moreCountText = (FreeTextView) this.rightGroup.addFreeView(new FreeTextView(this
                            .context), fiveBottomImageWidth, fiveBottomImageHeight, new int[]{FreeLayout
                            .ALIGN_PARENT_RIGHT,
                    FreeLayout.CENTER_VERTICAL});
            this.moreCountText.setTextColor(Color.DKGRAY);
            this.moreCountText.setSingleLine();
            this.moreCountText.setMaxLines(1);
            this.moreCountText.setTextSizeFitSp(35);
            this.moreCountText.setTypeface(Typeface.DEFAULT_BOLD);
            this.moreCountText.setGravity(Gravity.CENTER);
            this.moreCountText.setBackgroundColor(Color.argb(150, 209, 204, 204));
            // Counts the URLs beyond the five shown, e.g. 8 URLs give "+3".
            int more = imageUrls.size() - 5;
            if (more < 0) {
                this.moreCountText.setVisibility(View.GONE);
            } else {
                this.moreCountText.setText("+" + more);
            }
        }
    }

}
