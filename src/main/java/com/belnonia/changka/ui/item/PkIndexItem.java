/*
 * Builds a fixed-height card with two sides, left and right, and does all the building in the
 * constructor. The top is a title bar with a centred clock icon and a text view on each side of
 * it. Each side then has a square cover panel with a name strip, a score with an icon, and a
 * hidden win badge. Below that is a footer bar split into two halves, with a vs icon over the
 * bottom centre. The owner fills the public text and image fields and shows the badges, because
 * nothing in the class updates them after construction.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class PkIndexItem extends FreeLayout {

    /**
     * These fields are public so the owner can set their text directly. The names, scores and
     * footer texts come in left and right pairs, one for each side of the card.
     */
    public FreeTextView titleText,subtitleText,
            leftName,leftScore,footerLeftText,
            rightName,rightScore,footerRightText;
    public ImageView timeIcon,leftCover,rightCover,
            leftWinBadge,rightWinBadge;
    private Context context;
    /**
     * This is the card height in design units. The 73-tall title bar plus the 510-tall panels
     * below it gives 583, and the 73-tall footer is aligned to the bottom, so 583 + 73 = 656 and
     * the footer starts exactly where the panels end.
     */
    private final int headerHeight = 656;
    private final int rowWidth = 1051;
    private final int panelSize = 510;
    /**
     * Each panel is 521 wide but holds a 510-square cover. The two panels are pinned to opposite
     * edges of the full-width content panel, so on a 1080 base they leave 1080 - 2 × 521 = 38
     * units between them.
     */
    private final int panelWidth = 521;
    private final int nameWidth = 320;
    private final int titleHeight = 48;
    private final int subtitleHeight = 48;
    private final int scoreHeight = 80;
    private final int barHeight = 50;
    private final int smallTextSize = 22;
    private final int leftInset = 29;
    private final int topInset = 14;
    private final int rightInset = 29;
    private final int bottomInset = 14;
    private FreeLayout contentPanel,titleBar,
        leftPanel,leftInfoBar,rightPanel,
        rightInfoBar,footerBar,footerLeftBar,footerRightBar;
    private ImageView vsIcon;

    public PkIndexItem(Context context) {
        super(context);
        setPicSize(1080, 1920);
        setFreeLayoutFW();
        // 设置背景颜色
        setBackgroundColor(getResources().getColor(R.color.changka_black));
        this.context = context;

        // 主容器面板
        contentPanel = (FreeLayout) addFreeView(new FreeLayout(this.context),//
                -1, headerHeight, new int[] { RelativeLayout.ALIGN_PARENT_TOP, //
                RelativeLayout.CENTER_HORIZONTAL });
        // The content panel is full width (-1 is MATCH_PARENT) and headerHeight tall. It gets the
        // same 1080 by 1920 picture size as this view before any children are added to it, and
        // each nested layout below does the same.
        contentPanel.setPicSize(1080, 1920);
        contentPanel.setBackgroundColor(Color.rgb(47, 46, 41));

        // 标题栏背景
        titleBar = (FreeLayout) contentPanel.addFreeView(new FreeLayout(this.context),//
                1050, 73, new int[] { RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.ALIGN_PARENT_TOP });
        titleBar.setPicSize(1080, 1920);
        titleBar.setBackgroundResource(R.mipmap.pk_icon_jianbiankuang);
        // 时钟图标
        timeIcon = (ImageView) titleBar.addFreeView(new ImageView(this.context),//
                86, 82, new int[] { //
                RelativeLayout.CENTER_HORIZONTAL });
        // The clock is only centred horizontally. The two title texts are anchored to it with
        // LEFT_OF and RIGHT_OF, so moving or resizing the icon moves both texts.
        timeIcon.setImageResource(R.mipmap.pk_shizhong_1);
        // 标题文本（时钟左侧）
        titleText = (FreeTextView) titleBar.addFreeView(new FreeTextView(this.context), //
                500, titleHeight, timeIcon, new int[] { //
                RelativeLayout.LEFT_OF,
                RelativeLayout.CENTER_VERTICAL });
        titleText.setTextSizeFitSp(20);
        titleText.setSingleLine();
        // The left title is cut at the end. subtitleText is ellipsized in the middle instead,
        // which keeps both ends of its text visible.
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        setMargin(titleText, 5, 0, 0,10);
        // 标题文本（时钟右侧）
        subtitleText = (FreeTextView) titleBar.addFreeView(new FreeTextView(this.context), //
                -1, subtitleHeight, timeIcon, new int[] { //
                RelativeLayout.RIGHT_OF,
                RelativeLayout.CENTER_VERTICAL });
        subtitleText.setTextSizeFitSp(20);
        subtitleText.setSingleLine();
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        subtitleText.setTextColor(getResources().getColor(R.color.text_yellow));
        subtitleText.setGravity(Gravity.CENTER);
        setMargin(subtitleText, 0, 0, 0,10);

        // 左边容器面板
        leftPanel = (FreeLayout) contentPanel.addFreeView(new FreeLayout(this.context),//
                panelWidth, panelSize, titleBar, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, //
                RelativeLayout.BELOW});
        // This panel sits BELOW titleBar against the left edge. rightPanel mirrors it against the
        // right edge with the same size and colour.
        leftPanel.setPicSize(1080, 1920);
        leftPanel.setBackgroundColor(Color.rgb(47, 46, 41));
        // 左方图片
        leftCover = (ImageView) leftPanel.addFreeView(new ImageView(this.context),//
                panelSize, panelSize,//
                new int[]{RelativeLayout.CENTER_HORIZONTAL, //
                        RelativeLayout.ALIGN_PARENT_BOTTOM});
        leftCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The 510-wide cover is centred in the 521-wide panel and then shifted by a 17-unit left
        // margin. rightCover gets zero margins.
        setMargin(leftCover, 17, 0, 0, 0);
        // 左方胜利徽章
        leftWinBadge = (ImageView) leftPanel.addFreeView(new ImageView(this.context), //
                204, 227, new int[]{//
                RelativeLayout.ALIGN_PARENT_BOTTOM,//
                RelativeLayout.ALIGN_PARENT_RIGHT});
        leftWinBadge.setImageResource(R.mipmap.pk_sheng);
        // The badge starts as GONE in the panel's bottom inner corner. The owner must make the
        // winning side's badge visible, and must hide it again if the card is given different
        // data.
        leftWinBadge.setVisibility(View.GONE);
        // 左方信息栏
        leftInfoBar = (FreeLayout) leftPanel.addFreeView(new FreeLayout(this.context),//
                -1, 63, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        // The name strip is added after the cover and badge, so under the default child drawing
        // order its 63-unit height is drawn over the bottom of both.
        leftInfoBar.setPicSize(1080, 1920);
        leftInfoBar.setBackgroundResource(R.mipmap.icon_touxiang_heise_jianbiankuang);
        // 左边名字
        leftName = (FreeTextView) leftInfoBar.addFreeView(new FreeTextView(this.context),//
                -1, titleHeight, //
                new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM});
        leftName.setTextSizeFitSp(20);
        leftName.setSingleLine();
        leftName.setEllipsize(TextUtils.TruncateAt.END);
        leftName.setTypeface(Typeface.DEFAULT_BOLD);
        leftName.setGravity(Gravity.LEFT);
        leftName.setTextColor(getResources().getColor(R.color.text_yellow));
        setMargin(leftName, 13, 0, 0, 5);
        // drawableLeft 图标
        Drawable smallLeftDrawable = context.getResources().getDrawable(R.mipmap.damuzhi);
        // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set before
        // the call or the icon has no size. The 42 by 40 design size goes through scaleToScreen
        // because these bounds are not sized by addFreeView.
        smallLeftDrawable.setBounds(0, 0, scaleToScreen(42), scaleToScreen(40));

        // 左边分数
        leftScore = (FreeTextView) leftPanel.addFreeView(new FreeTextView(this.context),//
                -2, 60, //
                new int[]{RelativeLayout.ALIGN_PARENT_LEFT ,RelativeLayout.ALIGN_PARENT_TOP});
        leftScore.setTextSizeFitSp(smallTextSize);
        leftScore.setSingleLine();
        leftScore.setEllipsize(TextUtils.TruncateAt.END);
        leftScore.setTypeface(Typeface.DEFAULT_BOLD);
        // A width of -2 is WRAP_CONTENT, so the view is only as wide as the icon, the 5-unit
        // padding and the text. Because it is added after the cover, it is drawn over the cover's
        // top-left corner, offset by margins of 25 and 8.
        leftScore.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        leftScore.setTextColor(getResources().getColor(R.color.text_yellow));
        leftScore.setCompoundDrawables(smallLeftDrawable, null, null, null);
        leftScore.setCompoundDrawablePadding(5);
        setMargin(leftScore, 25, 8, 0, 0);

        // 右边容器面板
        rightPanel = (FreeLayout) contentPanel.addFreeView(new FreeLayout(this.context),//
                panelWidth, panelSize, titleBar, new int[]{RelativeLayout.BELOW, //
                RelativeLayout.ALIGN_PARENT_RIGHT});
        rightPanel.setPicSize(1080, 1920);
        rightPanel.setBackgroundColor(Color.rgb(47, 46, 41));
        // 右方图片
        rightCover = (ImageView) rightPanel.addFreeView(new ImageView(this.context),//
                panelSize, panelSize,//
                new int[]{RelativeLayout.CENTER_HORIZONTAL,//
                        RelativeLayout.ALIGN_PARENT_BOTTOM});
        rightCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setMargin(rightCover, 0, 0, 0, 0);
        // 右方胜利徽章
        rightWinBadge = (ImageView) rightPanel.addFreeView(new ImageView(this.context), //
                204, 227, new int[]{//
                RelativeLayout.ALIGN_PARENT_BOTTOM,//
                RelativeLayout.ALIGN_PARENT_LEFT});
        rightWinBadge.setImageResource(R.mipmap.pk_sheng);
        rightWinBadge.setVisibility(View.GONE);
        // 右方信息栏
        rightInfoBar = (FreeLayout) rightPanel.addFreeView(new FreeLayout(this.context),//
                -1, 63, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        rightInfoBar.setPicSize(1080, 1920);
        rightInfoBar.setBackgroundResource(R.mipmap.icon_touxiang_heise_jianbiankuang);
        // 右边名字
        rightName = (FreeTextView) rightInfoBar.addFreeView(new FreeTextView(this.context),//
                -1, titleHeight, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,//
                RelativeLayout.ALIGN_PARENT_BOTTOM});
        rightName.setTextSizeFitSp(20);
        rightName.setSingleLine();
        rightName.setEllipsize(TextUtils.TruncateAt.END);
        rightName.setTypeface(Typeface.DEFAULT_BOLD);
        rightName.setGravity(Gravity.RIGHT);
        rightName.setTextColor(getResources().getColor(R.color.text_yellow));
        setMargin(rightName, 0, 0, 13, 5);
        // drawableRight 图标
        Drawable smallRightDrawable = context.getResources().getDrawable(R.mipmap.damuzhi);
        // The right score gets its own Drawable with the same scaled 42 by 40 bounds. That
        // drawable is attached on the right of the text further down.
        smallRightDrawable.setBounds(0, 0, scaleToScreen(42), scaleToScreen(40));

        // 右边分数
        rightScore = (FreeTextView) rightPanel.addFreeView(new FreeTextView(this.context),//
                -2, 60, //
                new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,//
                        RelativeLayout.ALIGN_PARENT_TOP});
        rightScore.setTextSizeFitSp(20);
        rightScore.setSingleLine();
        rightScore.setEllipsize(TextUtils.TruncateAt.END);
        rightScore.setTypeface(Typeface.DEFAULT_BOLD);
        // The gravity and margins mirror leftScore: text on the left, icon on the right, and a
        // 25-unit inset from the panel's right edge.
        rightScore.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        rightScore.setTextColor(getResources().getColor(R.color.text_yellow));
        rightScore.setCompoundDrawables(null, null, smallRightDrawable, null);
        rightScore.setCompoundDrawablePadding(5);
        setMargin(rightScore, 0, 8, 25, 0);
        // footer
        footerBar = (FreeLayout) contentPanel.addFreeView(new FreeLayout(context),//
                1050, 73, //
                new int[]{RelativeLayout.CENTER_HORIZONTAL,//
                        RelativeLayout.ALIGN_PARENT_BOTTOM});
        // The footer is 1050 wide, and each half is 525. footerRightBar is both RIGHT_OF
        // footerLeftBar and aligned to the parent's right, and those two rules agree only because
        // 525 + 525 = 1050.
        footerBar.setPicSize(1080, 1920);
        // 左半部分
        footerLeftBar = (FreeLayout) footerBar.addFreeView(new FreeLayout(context),//
                525, 73, //
                new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
        footerLeftBar.setPicSize(1080, 1920);
        // 左半部分文字
        footerLeftText = (FreeTextView) footerLeftBar.addFreeView(new FreeTextView(this.context),//
                -1, titleHeight, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, //
                RelativeLayout.CENTER_VERTICAL});
        footerLeftText.setTextSizeFitSp(18);
        footerLeftText.setSingleLine();
        footerLeftText.setEllipsize(TextUtils.TruncateAt.END);
        footerLeftText.setTypeface(Typeface.DEFAULT_BOLD);
        footerLeftText.setGravity(Gravity.LEFT);
        footerLeftText.setTextColor(getResources().getColor(R.color.text_yellow));
        setMargin(footerLeftText, 10, 0, 0, 0);
        // 右半部分
        footerRightBar = (FreeLayout) footerBar.addFreeView(new FreeLayout(context),//
                525, 73, //
                footerLeftBar, new int[]{RelativeLayout.RIGHT_OF, //
                RelativeLayout.ALIGN_PARENT_RIGHT});
        footerRightBar.setPicSize(1080, 1920);
        // 右半部分文字
        footerRightText = (FreeTextView) footerRightBar.addFreeView(new FreeTextView(this.context),//
                nameWidth, titleHeight, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, //
                RelativeLayout.CENTER_VERTICAL});
        // footerRightText is nameWidth (320) wide and right-aligned, while footerLeftText fills
        // its 525-wide half. So right-hand text is cut with an ellipsis much sooner than left-hand
        // text.
        footerRightText.setTextSizeFitSp(18);
        footerRightText.setSingleLine();
        footerRightText.setEllipsize(TextUtils.TruncateAt.END);
        footerRightText.setTypeface(Typeface.DEFAULT_BOLD);
        footerRightText.setGravity(Gravity.RIGHT);
        footerRightText.setTextColor(getResources().getColor(R.color.text_yellow));
        setMargin(footerRightText, 0, 0, 10, 0);
        // 中间图标
        vsIcon = (ImageView) contentPanel.addFreeView(new ImageView(this.context), //
                148, 148, new int[]{//
                RelativeLayout.CENTER_HORIZONTAL, //
                RelativeLayout.ALIGN_PARENT_BOTTOM});
        // The vs icon is added to contentPanel last, so it draws over the panels and the footer.
        // Being 148 tall at the bottom centre, it spans the 73-unit footer and the bottom 75 units
        // of the gap between the covers.
        vsIcon.setBackgroundResource(R.mipmap.pk_icon_vs);
    }

    // 按屏幕宽度换算设计稿尺寸（基准宽度 1080）
    private int scaleToScreen(int size) {
        // Converts a size on the 1080-wide design base to pixels for the current screen width. For
        // example, 42 stays 42 at 1080 wide and becomes 28 at 720 wide. The result is rounded to
        // the nearest pixel.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (0.5F + metrics.widthPixels * size / 1080f);
    }
    // 释放view
    public void releaseViews() {
        // This clears the stored context and passes the container panels and the per-side views to
        // ViewUtils.releaseView. Nothing in this class recreates them, so call it only once the
        // card will not be shown again.
        this.context = null;
        ViewUtils.releaseView(this.contentPanel);
        ViewUtils.releaseView(this.leftPanel);
        ViewUtils.releaseView(this.leftCover);
        ViewUtils.releaseView(this.leftName);
        ViewUtils.releaseView(this.footerLeftText);
        ViewUtils.releaseView(this.leftScore);
        ViewUtils.releaseView(this.leftWinBadge);
        ViewUtils.releaseView(this.rightPanel);
        ViewUtils.releaseView(this.rightCover);
        ViewUtils.releaseView(this.rightName);
        ViewUtils.releaseView(this.footerRightText);
        ViewUtils.releaseView(this.rightScore);
        ViewUtils.releaseView(this.rightWinBadge);
    }

}
