/*
 * Builds a score-detail overlay: a dimmed full-screen content layer with a transparent top bar and
 * a square video area centred below it. The video area stacks a video view, a cover image and a
 * play icon, so the cover and icon draw above the video. The cover and icon carry transition names
 * on newer Android versions; release drops the stored context and hands the views to ViewUtils.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.pili.pldroid.player.widget.PLVideoView;

public class ScoreDetailLayout extends FreeLayout {

    private Context context;

    private FreeLayout contentLayout;

    public TopBarLayout topBar;

    private FreeLayout videoContainer;

    public PLVideoView videoView;
    public ImageView coverImage, playIcon;

    public ScoreDetailLayout(Context context) {
        super(context);
        setPicSize(1080, 1920);
        setFreeLayoutFW();

        // Kept in a field so release can clear it.
        this.context = context;

        contentLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT, new int[] {ALIGN_PARENT_TOP});
        contentLayout.setPicSize(1080, 1920);
        contentLayout.setFitsSystemWindows(true);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // Alpha 150 of 255 makes the black background about 59% opaque, so what lies beneath shows
        // through dimmed.
        contentLayout.getBackground().setAlpha(150);

        {
            topBar = (TopBarLayout) contentLayout.addFreeView(new TopBarLayout(this.context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.WRAP_CONTENT, new int[] {ALIGN_PARENT_TOP});
            topBar.setPicSize(1080, 1920);
            // Transparent so the dimmed content background shows behind the bar.
            topBar.setBackgroundColor(Color.TRANSPARENT);
        }

        videoContainer = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT, new int[] {CENTER_IN_PARENT});
        videoContainer.setPicSize(1080, 1920);
        // The height is overridden after addFreeView has set the params: it becomes the screen
        // width in pixels, so the area is square, e.g. 1080 × 1080 on a 1080-pixel-wide screen.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        params.width = FreeLayout.LayoutParams.MATCH_PARENT;
        params.height = getResources().getDisplayMetrics().widthPixels;
        videoContainer.setLayoutParams(params);
        {
            // Children draw in the order added: the video at the bottom, the centre-cropped cover
            // over it, and the 170 × 170 play icon on top.
            videoView = (PLVideoView) videoContainer.addFreeView(new PLVideoView(this.context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT, new int[] {CENTER_IN_PARENT});
            coverImage = (ImageView) videoContainer.addFreeView(new ImageView(this.context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT, new int[] {CENTER_IN_PARENT});
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // setTransitionName exists only from Lollipop on; the names come from string resources
            // so a shared-element transition can match these views.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                coverImage.setTransitionName(getResources().getString(R.string.video_img_transition_name));
            }
            playIcon = (ImageView) videoContainer.addFreeView(new ImageView(this.context), 170, 170, new int[] {CENTER_IN_PARENT});
            playIcon.setImageResource(R.mipmap.pk_zanting);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                playIcon.setTransitionName(getResources().getString(R.string.video_play_icon_img_transition_name));
            }
        }
    }

    /**
     * context is nulled before the views are released.
     */
    public void release() {
        context = null;
        ViewUtils.releaseViews(contentLayout);
        ViewUtils.releaseViews(topBar);
        ViewUtils.releaseViews(videoContainer);
        ViewUtils.releaseViews(videoView, coverImage, playIcon);
    }
}
