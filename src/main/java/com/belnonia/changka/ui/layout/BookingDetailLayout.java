/*
 * Builds a booking detail screen entirely in code. A colored view fills the root behind a
 * CoordinatorLayout that fits system windows, and a FreeLayout inside it stacks a top bar, a
 * header with avatar, name and subtitle, and a room-info section. That section holds a title, a
 * divider, seven framed single-line text fields and an arrow image, while a separate band pinned
 * to the bottom holds a centered hint and a song tip. Each child is placed by anchoring it to a
 * view created before it, so creation order is also layout order. Views a caller must fill are
 * public fields, and release drops the context and hands every view to ViewUtils.release.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class BookingDetailLayout extends FreeLayout {

    /**
     * The root and every nested FreeLayout that receives children get this same 1080 by 1920 pair
     * through setPicSize, so all containers share one configuration.
     */
    private final int designWidth = 1080;
    private final int designHeight = 1920;
    /**
     * Width and height shared by the seven input fields and by hintText; songTipText reuses the
     * width but takes a height of 120 instead.
     */
    private final int textWidth = 974;
    private final int textHeight = 80;
    /**
     * Passed as the first setMargin value of every input field and used nowhere else, so changing
     * it shifts all seven fields together.
     */
    private final int spacing = 100;
    /**
     * Held for creating the child views and set to null by release, so a released layout no longer
     * refers to its context.
     */
    private Context context;
    private View statusBarView;
    public CoordinatorLayout coordinatorLayout;
    private FreeLayout contentLayout;
    public TopBarLayout topBar;
    private FreeLayout headerLayout;
    public ImageView avatarImage;
    public FreeTextView nameText;
    public FreeTextView subtitleText;
    private FreeLayout roomInfoLayout;
    private FreeTextView roomInfoTitle;
    private View divider;
    public FreeTextView inputField1;
    public FreeTextView inputField2;
    public FreeTextView inputField3;
    public FreeTextView inputField4;
    public FreeTextView inputField5;
    public FreeTextView inputField6;
    public FreeTextView inputField7;
    public ImageView arrowImage;
    private FreeLayout bottomLayout;
    public FreeTextView hintText;
    public FreeTextView songTipText;

    public BookingDetailLayout(Context context) {
        super(context);
        setPicSize(designWidth, designHeight, 4096);
        setFreeLayoutFW();

        this.context = context;
        // 系统状态栏
        statusBarView = this.addFreeView(new View(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});
        // The status bar view is added first, so it is drawn beneath the CoordinatorLayout added
        // next over the same full area.
        statusBarView.setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));
        // 协调布局
        coordinatorLayout = (CoordinatorLayout) this.addFreeView(new CoordinatorLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});
        // With fitsSystemWindows the CoordinatorLayout applies the window insets, keeping its
        // content clear of the system bars.
        coordinatorLayout.setFitsSystemWindows(true);
        // contentLayout is attached with plain CoordinatorLayout params rather than addFreeView,
        // and gets setPicSize below before any child is added to it.
        contentLayout = new FreeLayout(context);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        coordinatorLayout.addView(contentLayout, params);
        contentLayout.setPicSize(designWidth, designHeight, 4096);
        // 顶部栏
        topBar = (TopBarLayout) contentLayout.addFreeView(new TopBarLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        // 头部
        headerLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 300, topBar, new int[]{BELOW, CENTER_HORIZONTAL});
        // headerLayout is 300 high and anchored below the top bar; the avatar, name and subtitle
        // are placed relative to it, not to contentLayout.
        headerLayout.setPicSize(designWidth, designHeight, 4096);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));

        // The avatar is only vertically centered, so its position along the row comes from
        // setMargin; the name and subtitle then anchor RIGHT_OF it.
        avatarImage = (ImageView) headerLayout.addFreeView(new ImageView(this.context), 275, 275, new int[]{CENTER_VERTICAL});
        avatarImage.setImageResource(R.mipmap.icon_geren_moren_shouye2);
        // FIT_XY stretches whatever image is set to the full 275 by 275 box, ignoring its aspect
        // ratio.
        avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(avatarImage, 50, 0, 0, 0);

        nameText = (FreeTextView) headerLayout.addFreeView(new FreeTextView(this.context), 500, 80, avatarImage, new int[]{RIGHT_OF});
        nameText.setTextColor(getResources().getColor(R.color.text_yellow));
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameText.setTextSizeFitSp(20);
        // Single line with END ellipsis keeps a long name inside the fixed 80-high box by cutting
        // it with an ellipsis instead of wrapping.
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(nameText, 10, 20, 0, 0);

        // This call takes two anchor and rule pairs, so the subtitle sits both below nameText and
        // right of avatarImage; it is 800 wide against 500 for the name.
        subtitleText = (FreeTextView) headerLayout.addFreeView(new FreeTextView(this.context), 800, 80, nameText, new int[]{BELOW}, avatarImage, new int[]{RIGHT_OF});
        subtitleText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        subtitleText.setTextSizeFitSp(20);
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(subtitleText, 10, 30, 0, 0);
        // 房间说明布局
        roomInfoLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, headerLayout, new int[]{BELOW, CENTER_HORIZONTAL});
        roomInfoLayout.setPicSize(designWidth, designHeight, 4096);
        roomInfoLayout.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
        setMargin(roomInfoLayout, 0, 20, 0, 0);
        // 房间说明文字
        roomInfoTitle = (FreeTextView) roomInfoLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 80, new int[]{ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT});
        roomInfoTitle.setTextColor(getResources().getColor(R.color.text_yellow));
        roomInfoTitle.setTypeface(Typeface.DEFAULT_BOLD);
        roomInfoTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        roomInfoTitle.setTextSizeFitSp(25);
        roomInfoTitle.setSingleLine();
        roomInfoTitle.setEllipsize(TextUtils.TruncateAt.END);
        // The title is the only text in this section set here; the seven fields are left empty for
        // the caller to fill.
        roomInfoTitle.setText(getResources().getString(R.string.book_room_info_title));
        setMargin(roomInfoTitle, 50, 0, 0, 0);
        // 分割线
        divider = roomInfoLayout.addFreeView(new View(this.context), 1000, 5, roomInfoTitle, new int[]{BELOW, CENTER_HORIZONTAL});
        divider.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        setMargin(divider, 0, 10, 0, 0);
        // inputField1
        inputField1 = (FreeTextView) roomInfoLayout.addFreeView(new FreeTextView(this.context), textWidth, textHeight, divider, new int[]{BELOW, CENTER_HORIZONTAL});
        inputField1.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        inputField1.setTypeface(Typeface.DEFAULT_BOLD);
        inputField1.setGravity(Gravity.CENTER_VERTICAL);
        inputField1.setTextSizeFitSp(22);
        inputField1.setSingleLine();
        inputField1.setEllipsize(TextUtils.TruncateAt.END);
        // All seven fields share this frame image as background, and a left padding of 15 pixels
        // keeps the text off the frame's edge.
        inputField1.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
        inputField1.setPadding(15, 0, 0, 0);
        setMargin(inputField1, spacing, 10, 0, 0);
        // inputField2
        inputField2 = (FreeTextView) roomInfoLayout.addFreeView(new FreeTextView(this.context), textWidth, textHeight, inputField1, new int[]{BELOW, CENTER_HORIZONTAL});
        inputField2.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        inputField2.setTypeface(Typeface.DEFAULT_BOLD);
        inputField2.setGravity(Gravity.CENTER_VERTICAL);
        inputField2.setTextSizeFitSp(22);
        inputField2.setSingleLine();
        inputField2.setEllipsize(TextUtils.TruncateAt.END);
        inputField2.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
        inputField2.setPadding(15, 0, 0, 0);
        setMargin(inputField2, spacing, 10, 0, 0);
        // inputField3
        inputField3 = (FreeTextView) roomInfoLayout.addFreeView(new FreeTextView(this.context), textWidth, textHeight, inputField2, new int[]{BELOW, CENTER_HORIZONTAL});
        inputField3.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        inputField3.setTypeface(Typeface.DEFAULT_BOLD);
        inputField3.setGravity(Gravity.CENTER_VERTICAL);
        inputField3.setTextSizeFitSp(22);
        inputField3.setSingleLine();
        inputField3.setEllipsize(TextUtils.TruncateAt.END);
        inputField3.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
        inputField3.setPadding(15, 0, 0, 0);
        setMargin(inputField3, spacing, 10, 0, 0);
        // inputField4
        inputField4 = (FreeTextView) roomInfoLayout.addFreeView(new FreeTextView(this.context), textWidth, textHeight, inputField3, new int[]{BELOW, CENTER_HORIZONTAL});
        inputField4.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        inputField4.setTypeface(Typeface.DEFAULT_BOLD);
        inputField4.setGravity(Gravity.CENTER_VERTICAL);
        inputField4.setTextSizeFitSp(22);
        inputField4.setSingleLine();
        inputField4.setEllipsize(TextUtils.TruncateAt.END);
        inputField4.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
        inputField4.setPadding(15, 0, 0, 0);
        setMargin(inputField4, spacing, 10, 0, 0);
        // inputField5
        inputField5 = (FreeTextView) roomInfoLayout.addFreeView(new FreeTextView(this.context), textWidth, textHeight, inputField4, new int[]{BELOW, CENTER_HORIZONTAL});
        inputField5.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        inputField5.setTypeface(Typeface.DEFAULT_BOLD);
        inputField5.setGravity(Gravity.CENTER_VERTICAL);
        inputField5.setTextSizeFitSp(22);
        inputField5.setSingleLine();
        inputField5.setEllipsize(TextUtils.TruncateAt.END);
        inputField5.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
        inputField5.setPadding(15, 0, 0, 0);
        setMargin(inputField5, spacing, 10, 0, 0);
        // inputField6
        inputField6 = (FreeTextView) roomInfoLayout.addFreeView(new FreeTextView(this.context), textWidth, textHeight, inputField5, new int[]{BELOW, CENTER_HORIZONTAL});
        inputField6.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        inputField6.setTypeface(Typeface.DEFAULT_BOLD);
        inputField6.setGravity(Gravity.CENTER_VERTICAL);
        inputField6.setTextSizeFitSp(22);
        inputField6.setSingleLine();
        inputField6.setEllipsize(TextUtils.TruncateAt.END);
        inputField6.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
        inputField6.setPadding(15, 0, 0, 0);
        // inputField6 alone takes a fourth margin of 10 in addition to the shared second margin of
        // 10.
        setMargin(inputField6, spacing, 10, 0, 10);
        // inputField7
        inputField7 = (FreeTextView) roomInfoLayout.addFreeView(new FreeTextView(this.context), textWidth, textHeight, inputField6, new int[]{BELOW, CENTER_HORIZONTAL});
        inputField7.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        inputField7.setTypeface(Typeface.DEFAULT_BOLD);
        inputField7.setGravity(Gravity.CENTER_VERTICAL);
        inputField7.setTextSizeFitSp(22);
        inputField7.setSingleLine();
        inputField7.setEllipsize(TextUtils.TruncateAt.END);
        inputField7.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
        inputField7.setPadding(15, 0, 0, 0);
        // inputField7 takes a second margin of 0 and a fourth of 30, unlike the fields above it.
        setMargin(inputField7, spacing, 0, 0, 30);
        // arrowImage
        arrowImage = (ImageView) roomInfoLayout.addFreeView(new ImageView(this.context), 200, 200, inputField7, new int[]{BELOW, CENTER_HORIZONTAL});
        setMargin(arrowImage, 0, 0, 0, 10);
        // bottomLayout
        bottomLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 300, new int[]{ALIGN_PARENT_BOTTOM});
        bottomLayout.setPicSize(designWidth, designHeight, 4096);
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
        // hintText
        hintText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(this.context), textWidth, textHeight, new int[]{CENTER_HORIZONTAL});
        hintText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        hintText.setTypeface(Typeface.DEFAULT_BOLD);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextSizeFitSp(22);
        hintText.setSingleLine();
        // songTipText
        songTipText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(this.context), textWidth, 120, hintText, new int[]{CENTER_HORIZONTAL, BELOW});
        songTipText.setTextColor(getResources().getColor(R.color.text_yellow));
        songTipText.setTypeface(Typeface.DEFAULT_BOLD);
        songTipText.setGravity(Gravity.CENTER);
        songTipText.setTextSizeFitSp(25);
        songTipText.setSingleLine();
        // songTipText is 120 high against hintText's 80 and is drawn over a tip frame image.
        songTipText.setBackgroundResource(R.mipmap.diange_gequ_pk_xinxitishikuang);
        setMargin(songTipText, 0, 15, 0, 0);
    }

    /**
     * Clears the context, then passes every view field, topBar included, to ViewUtils.release in
     * two batches; the fields still refer to their views afterwards, since Java passes references
     * by value.
     */
    public void release() {
        context = null;
        ViewUtils.release(statusBarView, contentLayout, headerLayout, roomInfoLayout, roomInfoTitle, divider, bottomLayout);
        ViewUtils.release(coordinatorLayout, topBar, avatarImage, nameText, subtitleText, inputField1, inputField2, inputField3, inputField4, inputField5, inputField6, inputField7, arrowImage, hintText, songTipText);
    }

}
