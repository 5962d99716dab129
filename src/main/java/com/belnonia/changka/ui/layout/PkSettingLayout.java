/*
 * Builds the PK settings screen as one view tree, entirely in the constructor. The screen stacks a
 * top bar, a square video area with a cover image, pause icon and bottom overlay, and a content
 * panel. The panel holds a name line, a text input, a sex row with two tick options, a song row
 * with one tick, and a search button at the bottom. Views that callers need are public fields, and
 * release() drops the references once the screen is finished with.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * PK设置页面布局
 */
public class PkSettingLayout extends FreeLayout {

    private FreeTextView headerText;
    private final int nameTextWidth = 900;
    private final int nameTextHeight = 55;
    private final int rowWidth = 1052;
    private final int inputHeight = 150;
    private final int sexOptionWidth = 150;
    private final int checkIconSize = 50;
    private final int labelHeight = 60;
    private final int songOptionWidth = 150;
    private final int rowHeight = 80;
    private final int optionTextSize = 50;
    private final int sideMargin = 14;

    private Context context;
    private FreeLayout rootLayout;

    public TopBarLayout topBar;
    public FreeLayout videoArea;
    public PLVideoView videoView;
    public ImageView coverImage;
    public ImageView pauseIcon;
    public FrameLayout overlayFrame;
    private FreeLayout dividerLine;
    private FreeLayout contentLayout;
    public FreeTextView nameText;
    public FreeEditText nameInput;
    private FreeLayout sexRow;
    private FreeTextView sexLabel;
    public FreeLayout maleOption;
    public ImageView maleIcon;
    private FreeTextView maleText;
    public FreeLayout femaleOption;
    public ImageView femaleIcon;
    private FreeTextView femaleText;
    private FreeLayout songRow;
    private FreeTextView songLabel;
    public FreeLayout songOption;
    public ImageView songIcon;
    public FreeTextButton searchButton;

    /**
     * Every view is created and placed here. The order of addFreeView calls matters because a
     * RelativeLayout rule can only name a sibling that has already been added. topBar comes before
     * videoArea, dividerLine before contentLayout, and each row before the row placed below it.
     */
    public PkSettingLayout(Context context) {
        super(context);
        this.context = context;
        // Each nested FreeLayout below repeats these setPicSize arguments, so the numeric widths,
        // heights and margins passed to its addFreeView and setMargin calls are all read against
        // the same 1080 by 1920 reference.
        setPicSize(1080, 1920, 4096);

        setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));
        // The outer view carries the status-bar colour, and setFitsSystemWindows on rootLayout
        // insets the content, so that colour shows behind the system bar while the bars and rows
        // start below it.
        rootLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setPicSize(1080, 1920, 4096);
        rootLayout.setFitsSystemWindows(true);

        // The top bar is anchored to the parent's top and sized by its own content, and videoArea
        // is then placed BELOW it.
        topBar = (TopBarLayout) rootLayout.addFreeView(new TopBarLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        topBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        topBar.titleText.setText(getResources().getText(R.string.pk_vs_title));
        topBar.titleText.setTextColor(getResources().getColor(R.color.text_yellow));

        videoArea = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, topBar, new int[]{RelativeLayout.BELOW});
        videoArea.setPicSize(1080, 1920, 4096);
        // The MATCH_PARENT height given to addFreeView is replaced by a raw pixel height equal to
        // the screen width, which makes the video area square. On a 1080-pixel-wide screen it is
        // 1080 pixels tall, and on a 1440-pixel screen it is 1440. The changed params only take
        // effect through the setLayoutParams call that follows.
        RelativeLayout.LayoutParams videoAreaLayoutParams = (RelativeLayout.LayoutParams) videoArea.getLayoutParams();
        videoAreaLayoutParams.width = LayoutParams.MATCH_PARENT;
        videoAreaLayoutParams.height = getResources().getDisplayMetrics().widthPixels;
        videoArea.setLayoutParams(videoAreaLayoutParams);
        videoArea.setBackgroundColor(getResources().getColor(R.color.app_base_layout_color));

        // Children of videoArea draw in the order they are added. The cover image therefore covers
        // the player, the 170-unit pause icon sits centred above the cover, and the overlay frame
        // added last lies over the bottom 300 units of all three.
        videoView = (PLVideoView) videoArea.addFreeView(new PLVideoView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.CENTER_IN_PARENT});
        coverImage = (ImageView) videoArea.addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.CENTER_IN_PARENT});
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        pauseIcon = (ImageView) videoArea.addFreeView(new ImageView(this.context), 170, 170, new int[]{RelativeLayout.CENTER_IN_PARENT});
        pauseIcon.setImageResource(R.mipmap.pk_zanting);

        overlayFrame = (FrameLayout) videoArea.addFreeView(new FrameLayout(this.context), LayoutParams.MATCH_PARENT, 300, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});

        // This one-unit line is pinned to the bottom of rootLayout and must exist before
        // contentLayout, which uses it as its ABOVE anchor.
        dividerLine = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 1, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        dividerLine.setPicSize(1080, 1920, 4096);

        // With BELOW videoArea and ABOVE dividerLine, the content panel fills whatever height is
        // left between the square video and the screen bottom. All rows below, and the
        // bottom-aligned search button, are placed inside that remaining space.
        contentLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, videoArea, new int[]{RelativeLayout.BELOW}, dividerLine, new int[]{RelativeLayout.ABOVE});
        contentLayout.setPicSize(1080, 1920, 4096);

        nameText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), 900, 55, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        nameText.setTextSizeFitSp(22);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setTextColor(getResources().getColor(R.color.text_yellow));
        nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameText.setText("歌手名稱 - 歌名");
        // A left margin of 14 lines the label up with the left edge of the input and rows below,
        // which sit 14 in from the side.
        setMargin(nameText, 14, 0, 0, 0);

        // The input is 1052 wide with left and right margins of 14, so 14 + 1052 + 14 = 1080 spans
        // the full reference width. It sits BELOW nameText with a further 14 gap.
        nameInput = (FreeEditText) contentLayout.addFreeView(new FreeEditText(this.context), 1052, 150, nameText, new int[]{RelativeLayout.BELOW});
        nameInput.setTextSizeFitSp(22);
        nameInput.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
        nameInput.setTypeface(Typeface.DEFAULT_BOLD);
        nameInput.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        nameInput.setHintTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        nameInput.setGravity(Gravity.LEFT);
        nameInput.setHint(getResources().getString(R.string.post_feed_hint));
        // Only the left padding is set, so the text starts 10 in from the tinted background's edge
        // and the top, right and bottom padding are zero.
        nameInput.setPadding(10, 0, 0, 0);
        setMargin(nameInput, 14, 14, 14, 0);

        // Both option rows are 1052 wide and CENTER_HORIZONTAL, which leaves (1080 - 1052) / 2 =
        // 14 on each side and matches the input's margins. Each row keeps a 10 gap below the view
        // it follows.
        sexRow = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), 1052, 80, nameInput, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        sexRow.setPicSize(1080, 1920, 4096);
        sexRow.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
        setMargin(sexRow, 0, 10, 0, 0);

        sexLabel = (FreeTextView) sexRow.addFreeView(new FreeTextView(this.context), 250, 60, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT});
        sexLabel.setTextSizeFitSp(20);
        sexLabel.setTypeface(Typeface.DEFAULT_BOLD);
        sexLabel.setTextColor(getResources().getColor(R.color.text_yellow));
        sexLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        sexLabel.setText(getResources().getText(R.string.pk_vs_sex));

        maleOption = (FreeLayout) sexRow.addFreeView(new FreeLayout(this.context), LayoutParams.WRAP_CONTENT, 80, sexLabel, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        maleOption.setPicSize(1080, 1920, 4096);
        setMargin(maleOption, 14, 10, 0, 0);

        // The icon starts with the unchecked image tinted yellow. Nothing in this class switches
        // it, so any checked state has to be applied through the public maleIcon, femaleIcon and
        // songIcon fields.
        maleIcon = (ImageView) maleOption.addFreeView(new ImageView(this.context), 50, 50, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        maleIcon.setImageResource(R.mipmap.un_check_icon);
        maleIcon.setColorFilter(getResources().getColor(R.color.text_yellow));
        maleText = (FreeTextView) maleOption.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 50, maleIcon, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        maleText.setTextSizeFitSp(20);
        maleText.setTypeface(Typeface.DEFAULT_BOLD);
        maleText.setTextColor(getResources().getColor(R.color.text_yellow));
        maleText.setGravity(Gravity.CENTER);
        maleText.setText(getResources().getText(R.string.regist_basic_info_sex_male));

        // The options chain left to right: label 250, margin 14, male, margin 14, female, each
        // option as wide as its icon and word.
        femaleOption = (FreeLayout) sexRow.addFreeView(new FreeLayout(this.context), LayoutParams.WRAP_CONTENT, 80, maleOption, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        femaleOption.setPicSize(1080, 1920, 4096);
        setMargin(femaleOption, 14, 10, 0, 0);

        femaleIcon = (ImageView) femaleOption.addFreeView(new ImageView(this.context), 50, 50, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        femaleIcon.setImageResource(R.mipmap.un_check_icon);
        femaleIcon.setColorFilter(getResources().getColor(R.color.text_yellow));
        femaleText = (FreeTextView) femaleOption.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 50, femaleIcon, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        femaleText.setTextSizeFitSp(20);
        femaleText.setTypeface(Typeface.DEFAULT_BOLD);
        femaleText.setTextColor(getResources().getColor(R.color.text_yellow));
        femaleText.setGravity(Gravity.CENTER);
        femaleText.setText(getResources().getText(R.string.regist_basic_info_sex_female));
        setMargin(femaleText, 14, 0, 0, 0);

        songRow = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), 1052, 80, sexRow, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        songRow.setPicSize(1080, 1920, 4096);
        songRow.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
        setMargin(songRow, 0, 10, 0, 0);

        // The song label is wider than the sex label, at 550 against 250. With its 14 left margin
        // and the option's own 14 left margin, songOption begins at 14 + 550 + 14 = 578 units into
        // the row.
        songLabel = (FreeTextView) songRow.addFreeView(new FreeTextView(this.context), 550, 60, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT});
        songLabel.setTextSizeFitSp(20);
        songLabel.setTypeface(Typeface.DEFAULT_BOLD);
        songLabel.setTextColor(getResources().getColor(R.color.text_yellow));
        songLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        songLabel.setText(getResources().getText(R.string.pk_vs_song));
        setMargin(songLabel, 14, 0, 0, 0);

        songOption = (FreeLayout) songRow.addFreeView(new FreeLayout(this.context), 150, 60, songLabel, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        songOption.setPicSize(1080, 1920, 4096);
        setMargin(songOption, 14, 10, 0, 0);

        // With only CENTER_VERTICAL, the 50-unit icon sits at the left of its 150 by 60 option
        // box, centred in height.
        songIcon = (ImageView) songOption.addFreeView(new ImageView(this.context), 50, 50, new int[]{RelativeLayout.CENTER_VERTICAL});
        songIcon.setImageResource(R.mipmap.un_check_icon);
        songIcon.setColorFilter(getResources().getColor(R.color.text_yellow));
        // The button is anchored to contentLayout's bottom, 10 up, not to songRow. Its position
        // therefore depends only on the panel's height, not on how tall the rows above it are.
        searchButton = (FreeTextButton) contentLayout.addFreeView(new FreeTextButton(this.context), 695, 104, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL});
        searchButton.setBackgroundResource(R.mipmap.shezhipk_sousuoduishou);
        searchButton.setTextColor(getResources().getColor(R.color.changka_black));
        searchButton.setText(getResources().getString(R.string.pk_search_opponent));
        setMargin(searchButton, 0, 0, 0, 10);
    }

    /**
     * Nulling context first means nothing may call back into resources through this field
     * afterwards. rootLayout is released before the views inside it, so each child is handed to
     * ViewUtils.releaseView once more on its own.
     */
    public void release() {
        this.context = null;
        ViewUtils.releaseView(rootLayout);
        // topBar is released through its own release() and then nulled. A second call to this
        // method therefore skips that step instead of releasing the bar twice.
        if (topBar != null) {
            topBar.release();
        }
        topBar = null;
        // Only topBar and videoView have their fields set to null here. The other public fields
        // still point at their views after ViewUtils.releaseView, because the helper receives a
        // copy of each reference.
        ViewUtils.releaseView(videoArea);
        videoView = null;
        ViewUtils.releaseView(coverImage);
        ViewUtils.releaseView(pauseIcon);
        ViewUtils.releaseView(dividerLine);
        ViewUtils.releaseView(contentLayout);
        ViewUtils.releaseView(nameText);
        ViewUtils.releaseView(nameInput);
        ViewUtils.releaseView(headerText);
        ViewUtils.releaseView(sexLabel);
        ViewUtils.releaseView(maleOption);
        ViewUtils.releaseView(maleIcon);
        ViewUtils.releaseView(maleText);
        ViewUtils.releaseView(femaleOption);
        ViewUtils.releaseView(femaleIcon);
        ViewUtils.releaseView(femaleText);
        ViewUtils.releaseView(songLabel);
        ViewUtils.releaseView(songOption);
        ViewUtils.releaseView(songIcon);
        ViewUtils.releaseView(searchButton);
    }
}
