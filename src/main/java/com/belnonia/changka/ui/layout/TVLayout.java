/*
 * Builds a framed video panel: a square video view, a same-sized cover image over it, a frame
 * image on the right and a close icon pinned to the frame's top-left corner. The video view, cover
 * image and close icon are public. release() passes outerLayout, the video view and the three
 * images to ViewUtils.release.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.pili.pldroid.player.widget.PLVideoView;

public class TVLayout extends FreeLayout {
    private FreeLayout outerLayout;

    private FreeLayout videoLayout;
    public PLVideoView videoView;
    public ImageView coverImage;
    private ImageView frameImage;

    public ImageView closeImage;

    public TVLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutWW();

        outerLayout = (FreeLayout) this.addFreeView(new FreeLayout(context), 977, 740, new int[] {RelativeLayout.CENTER_IN_PARENT});
        outerLayout.setPicSize(1080, 1920, 4096);

        // Add video
        videoLayout = (FreeLayout)outerLayout.addFreeView(new FreeLayout(context),
                849, 740, new int[] {RelativeLayout.ALIGN_PARENT_LEFT});
        videoLayout.setPicSize(1080, 1920, 4096);

        videoView = (PLVideoView)videoLayout.addFreeView(new PLVideoView(context), 438, 438, new int[] {RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM});
        // Media-overlay Z order places the video surface above other plain SurfaceViews in the
        // window while keeping it under the window's own views, so coverImage can still be drawn
        // over it.
        videoView.getSurfaceView().setZOrderMediaOverlay(true);
        setMargin(videoView, 0, 0, 0, 95);

        // Same 438 square, rules and 95 bottom margin as videoView, so it covers exactly the same
        // area; being added later, it is drawn above the video.
        coverImage = (ImageView)videoLayout.addFreeView(new ImageView(context), 438, 438, new int[] {RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM});
        coverImage.setImageResource(R.mipmap.icon_geren_moren_me4);
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(coverImage, 0, 0, 0, 95);

        // Right-aligned in the 849-wide videoLayout, the 721-wide frame spans 128 to 849
        // horizontally and the full 740 height.
        frameImage = (ImageView)videoLayout.addFreeView(new ImageView(context), 721, LayoutParams.MATCH_PARENT, new int[] {RelativeLayout.ALIGN_PARENT_RIGHT});
        frameImage.setImageResource(R.mipmap.dianshiji_1);

        // Aligned to the frame's left and top edges, then offset by the 10 margins, so the 80
        // square sits at 138, 10 within videoLayout.
        closeImage = (ImageView)videoLayout.addFreeView(new ImageView(context), 80, 80, frameImage, new int[] {RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_TOP});
        setMargin(closeImage, 10, 10, 0, 0);
        closeImage.setImageResource(R.mipmap.icon_cancel);
    }

    public void release() {
        ViewUtils.release(outerLayout, videoView, coverImage, frameImage, closeImage);
    }
}
