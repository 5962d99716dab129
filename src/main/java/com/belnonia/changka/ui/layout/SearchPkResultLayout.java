/*
 * Builds, all in its constructor, a screen that plays one PK video and shows who sang it. It has a
 * title bar, a video area as tall as the screen is wide, an info row with avatar, singer name,
 * gender icon, song name and a free text line, and a share button near the bottom. The public view
 * fields are where a controller loads the video, cover and texts and attaches click handlers.
 * releaseViews clears the context and hands the views to ViewUtils.release, so it should be the
 * last call made on an instance.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.pili.pldroid.player.widget.PLVideoView;

public class SearchPkResultLayout extends FreeLayout
{
    private FreeLayout rootLayout;
    private FreeLayout contentLayout;
    public TopBarLayout topBar;
    public FreeLayout videoContainer;
    public PLVideoView videoView;
    public ImageView coverImage;
    public ImageView pauseButton;
    private FreeLayout infoBar;
    public ImageView avatar;
    public FreeTextView singerName;
    public ImageView genderIcon;
    public FreeTextView songName;
    public FreeTextView extraText;
    public FreeTextButton shareButton;
    private Context context;

    /**
     * These sizes go straight to addFreeView and setMargin, next to the 1080 by 1920 setPicSize
     * values. rowHeight 288 must hold the avatar column and extraText under it: 10 + 180 + 5 + 60
     * = 255.
     */
    private final int rowHeight = 288;
    private final int avatarSize = 180;
    private final int textFieldWidth = 600;
    private final int textHeight = 60;
    private final int wideTextWidth = 1052;
    private final int buttonTextHeight = 60;
    private final int smallMargin = 10;

    public SearchPkResultLayout(Context context)
    {
        super(context);
        this.setPicSize(1080, 1920, 4096);
        this.setBackgroundColor(getResources().getColor(R.color.changka_black));

        // This is stored before any child is built, because every child constructor below takes
        // this.context. Moving the line further down would hand them null.
        this.context = context;

        rootLayout = (FreeLayout) this.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        rootLayout.setPicSize(1080, 1920, 4096);
        // fitsSystemWindows lets the root take padding for the system bars, so the top bar is not
        // drawn under the status bar.
        rootLayout.setFitsSystemWindows(true);

        topBar = (TopBarLayout)rootLayout.addFreeView(new TopBarLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        topBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        topBar.titleText.setText(getResources().getText(R.string.pk_invite));
        topBar.titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        topBar.titleText.setTypeface(Typeface.DEFAULT_BOLD);

        // contentLayout fills what is left below topBar, and every later view is placed inside it.
        contentLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, topBar, new int[]{RelativeLayout.BELOW});
        contentLayout.setPicSize(1080, 1920, 4096);

        videoContainer = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        RelativeLayout.LayoutParams videoContainerLP = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        videoContainerLP.width = LayoutParams.MATCH_PARENT;
        // The height is replaced with the display width in raw pixels. On a 1080-pixel-wide screen
        // the video box is 1080 by 1080, whatever the video's own ratio.
        videoContainerLP.height = getResources().getDisplayMetrics().widthPixels;
        videoContainer.setLayoutParams(videoContainerLP);

        // RelativeLayout draws children in the order they are added. The video is at the bottom,
        // coverImage covers it while the cover is visible, and pauseButton sits on top of both.
        videoView = (PLVideoView) videoContainer.addFreeView(new PLVideoView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.CENTER_IN_PARENT});

        coverImage = (ImageView) videoContainer.addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.CENTER_IN_PARENT});
        // FIT_XY stretches the cover to fill the box exactly and ignores its aspect ratio.
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);

        pauseButton = (ImageView) videoContainer.addFreeView(new ImageView(this.context), 170, 170, new int[]{RelativeLayout.CENTER_IN_PARENT});
        pauseButton.setImageResource(R.mipmap.pk_zanting);

        // The info row is anchored directly under the video box, so its top edge moves with the
        // screen-width height set above.
        infoBar = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, rowHeight, videoContainer, new int[]{RelativeLayout.BELOW});
        infoBar.setPicSize(1080, 1920, 4096);
        infoBar.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));

        avatar = (ImageView) infoBar.addFreeView(new ImageView(this.context), avatarSize, avatarSize, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP});
        setMargin(avatar, smallMargin, smallMargin, 0, 0);

        // singerName is WRAP_CONTENT wide, so genderIcon, placed RIGHT_OF it, follows the end of
        // the name. setMaxEms(8), a single line and an END ellipsis cap that width, so a long name
        // is cut short instead of pushing the icon along the row.
        singerName = (FreeTextView) infoBar.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, textHeight, avatar, new int[]{RelativeLayout.RIGHT_OF});
        singerName.setTextSizeFitSp(22);
        singerName.setSingleLine();
        singerName.setEllipsize(TextUtils.TruncateAt.END);
        singerName.setTypeface(Typeface.DEFAULT_BOLD);
        singerName.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        singerName.setTextColor(getResources().getColor(R.color.text_yellow));
        singerName.setText(getResources().getText(R.string.singer_name_title));
        singerName.setMaxEms(8);
        setMargin(singerName, 20, 15, 0, 0);

        genderIcon = (ImageView) infoBar.addFreeView(new ImageView(this.context), 60, 60, singerName, new int[]{RelativeLayout.RIGHT_OF});
        // icon_man is only the starting image; the field is public so the image can be swapped.
        genderIcon.setImageResource(R.mipmap.icon_man);
        setMargin(genderIcon, 10, 15, 0, 0);

        // songName uses two anchors, right of avatar and below singerName. Its top is therefore 15
        // + 60 + 5 = 80 down the row, beside the avatar, which spans 10 to 190.
        songName = (FreeTextView) infoBar.addFreeView(new FreeTextView(this.context), textFieldWidth, textHeight, avatar, new int[]{RelativeLayout.RIGHT_OF}, singerName, new int[]{RelativeLayout.BELOW});
        songName.setTextSizeFitSp(20);
        songName.setSingleLine();
        songName.setEllipsize(TextUtils.TruncateAt.END);
        songName.setTypeface(Typeface.DEFAULT_BOLD);
        songName.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        songName.setTextColor(getResources().getColor(R.color.text_yellow));
        songName.setText(getResources().getText(R.string.song_name_title));
        setMargin(songName, 20, 5, 0, 0);

        // extraText gets no text here. It runs from the row's left edge under the avatar and
        // starts 10 + 180 + 5 = 195 down the 288-high row.
        extraText = (FreeTextView) infoBar.addFreeView(new FreeTextView(this.context), wideTextWidth, textHeight, avatar, new int[]{RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_LEFT});
        extraText.setTextSizeFitSp(20);
        extraText.setSingleLine();
        extraText.setEllipsize(TextUtils.TruncateAt.END);
        extraText.setTypeface(Typeface.DEFAULT_BOLD);
        extraText.setGravity(Gravity.LEFT);
        extraText.setTextColor(Color.WHITE);
        setMargin(extraText, smallMargin, 5, 0, 0);

        // The share button is added to contentLayout, not infoBar, and aligned to its bottom. The
        // 120 bottom margin therefore sets its place whatever height the video box takes.
        shareButton = (FreeTextButton) contentLayout.addFreeView(new FreeTextButton(this.context), 695, 104, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL});
        shareButton.setBackgroundResource(R.mipmap.leyuyue_fenxiang);
        shareButton.setTextColor(getResources().getColor(R.color.changka_black));
        shareButton.setText(getResources().getString(R.string.share_title));
        setMargin(shareButton, 0, 0, 0, 120);
    }

    public void releaseViews()
    {
        // No code in this class reads context after the constructor, so clearing it first drops
        // the layout's own reference.
        this.context = null;
        // Views are handed to ViewUtils.release from the outer containers inward.
        ViewUtils.release(rootLayout);
        ViewUtils.release(topBar);
        ViewUtils.release(contentLayout);
        ViewUtils.release(videoContainer, coverImage, pauseButton);
        this.videoView = null;
        ViewUtils.release(infoBar, avatar, singerName, songName, extraText);
        ViewUtils.release(shareButton);
    }
}
