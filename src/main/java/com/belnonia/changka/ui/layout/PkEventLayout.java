/*
 * Builds the event screen in layers. A status-bar colored view sits behind a root layout that fits
 * system windows. The content layout has a top bar at the top, a panelHeight-high panel holding a
 * RecyclerView at the bottom, and an inner layout stretched between them. The inner layout has a
 * left column (needle, CD view, title, subtitle, a white divider bar with text, bottom text) and a
 * right column (pk image with text over it, and a shelf of three rank views). Callers fill the
 * public texts, rank views, cdView and recyclerView. release() nulls the context, releases the
 * plain views through ViewUtils, and recycles the custom views.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.item.PkEventCDView;
import com.belnonia.changka.ui.item.PkEventRankView;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class PkEventLayout extends FreeLayout{

    /**
     * Several children below share these sizes. boxWidth sets the width of every left-column text
     * box and of the divider. cdWidth is passed into PkEventCDView. rankBoxWidth sets both the
     * shelf width and each rank view's width, so changing one constant resizes all of its users
     * together.
     */
    private final int panelHeight = 400;
    private final int cdWidth = 300;
    private final int boxWidth = 300;
    private final int textHeight = 35;
    private final int barHeight = 50;
    private final int rankBoxWidth = 300;
    private final int pkBoxSize = 300;
    private final int shelfHeight = 330;

    private Context context;

    private View statusBar;
    private FreeLayout rootLayout;
    private FreeLayout innerLayout;
    public FreeLayout contentLayout;
    public TopBarLayout topBar;

    private FreeLayout panel;
    private ImageView needleImage;
    public PkEventCDView cdView;
    public FreeTextView titleText;
    public FreeTextView subtitleText;
    private FreeLayout dividerLayout;
    public FreeTextView dividerText;
    public FreeTextView bottomText;
    private FreeLayout pkLayout;
    public ImageView pkImage;
    private FreeTextView pkText;
    private FreeLayout rankShelf;
    public PkEventRankView firstRank, secondRank, thirdRank;

    public RecyclerView recyclerView;

    public PkEventLayout(Context context) {
        super(context);

        this.context = context;

        // statusBar is added before rootLayout, so rootLayout is drawn over it. rootLayout sets no
        // background, so statusBar's color shows wherever rootLayout's content does not cover it.
        statusBar = addFreeView(new View(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});
        statusBar.setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));

        rootLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setFitsSystemWindows(true);

        contentLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});

        topBar = (TopBarLayout) contentLayout.addFreeView(new TopBarLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        topBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        topBar.backIcon.setImageResource(R.mipmap.icon_jiantou_zuo);
        topBar.titleText.setTextColor(Color.WHITE);

        // panel is created before innerLayout so it already exists as the anchor for innerLayout's
        // ABOVE rule. An alpha of 15 out of 255 gives it only a faint light tint.
        panel = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, panelHeight, new int[]{ALIGN_PARENT_BOTTOM});
        panel.setBackgroundColor(Color.argb(15, 250, 250, 240));


        // BELOW topBar together with ABOVE panel makes innerLayout take exactly the height between
        // the bar and the panel, despite its MATCH_PARENT size.
        innerLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, topBar, new int[]{BELOW}, panel, new int[]{ABOVE});

        // The needle has no alignment rules, so it sits at innerLayout's top-left, pushed 150 in
        // from the left.
        needleImage = (ImageView) innerLayout.addFreeView(new ImageView(this.context), 185, 117);
        needleImage.setImageResource(R.mipmap.pk_event_needle);
        setMargin(needleImage, 150, 0, 0, 0);


        // cdView has no anchors either. Its 20 left and 80 top margins place it, and cdWidth and 0
        // are passed straight to the PkEventCDView constructor.
        cdView = (PkEventCDView) innerLayout.addFreeView(new PkEventCDView(this.context, cdWidth, 0), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setMargin(cdView, 20, 80, 0, 0);

        // This starts a chain of left-column boxes, each BELOW the one before: cdView, titleText,
        // subtitleText, dividerLayout, bottomText. Each uses a left margin of 20 to line up with
        // cdView, so changing one box's height shifts every box after it.
        titleText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), boxWidth, textHeight, cdView, new int[]{BELOW});
        titleText.setTextSizeFitSp(22);
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(titleText, 20, 10, 0, 0);

        subtitleText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), boxWidth, textHeight, titleText, new int[]{BELOW});
        subtitleText.setTextSizeFitSp(22);
        subtitleText.setTextColor(Color.WHITE);
        subtitleText.setGravity(Gravity.CENTER);
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(subtitleText, 20, 10, 0, 0);

        dividerLayout = (FreeLayout) innerLayout.addFreeView(new FreeLayout(this.context), boxWidth, barHeight, subtitleText, new int[]{BELOW});
        dividerLayout.setBackgroundColor(Color.WHITE);
        setMargin(dividerLayout, 20, 30, 0, 0);

        // dividerText has the same boxWidth x barHeight size as its parent, so it exactly fills
        // the white bar. Its text is black so it reads on that bar.
        dividerText = (FreeTextView) dividerLayout.addFreeView(new FreeTextView(this.context), boxWidth, barHeight, new int[]{CENTER_IN_PARENT});
        dividerText.setTextSizeFitSp(22);
        dividerText.setTextColor(Color.BLACK);
        dividerText.setGravity(Gravity.CENTER);
        dividerText.setSingleLine();
        dividerText.setEllipsize(TextUtils.TruncateAt.END);
        dividerText.setTypeface(Typeface.DEFAULT_BOLD);

        bottomText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), boxWidth, textHeight, dividerLayout, new int[]{BELOW});
        bottomText.setTextSizeFitSp(15);
        bottomText.setTextColor(Color.WHITE);
        bottomText.setGravity(Gravity.CENTER);
        bottomText.setSingleLine();
        bottomText.setEllipsize(TextUtils.TruncateAt.END);
        bottomText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(bottomText, 20, 10, 0, 0);

        // pkLayout is a pkBoxSize square at the top right, with a 10 right margin. pkImage and
        // pkText are both CENTER_IN_PARENT, and pkText is added later, so the text is drawn over
        // the image.
        pkLayout = (FreeLayout) innerLayout.addFreeView(new FreeLayout(this.context), pkBoxSize, pkBoxSize, new int[]{ALIGN_PARENT_RIGHT});
        setMargin(pkLayout, 0, 0, 10, 0);

        pkImage = (ImageView) pkLayout.addFreeView(new ImageView(this.context), 267, 241, new int[]{CENTER_IN_PARENT});
        pkImage.setImageResource(R.mipmap.pk_event_i_want_pk);

        pkText = (FreeTextView) pkLayout.addFreeView(new FreeTextView(this.context), 267, 60, new int[]{CENTER_IN_PARENT});
        pkText.setTextSizeFitSp(40);
        pkText.setTextColor(Color.WHITE);
        pkText.setGravity(Gravity.CENTER);
        pkText.setSingleLine();
        pkText.setEllipsize(TextUtils.TruncateAt.END);
        pkText.setTypeface(Typeface.DEFAULT_BOLD);
        pkText.setText(getResources().getString(R.string.pk_event_pk_i_want_pk));

        // The shelf is also right-aligned with a 10 right margin. Its top edge is at 265, while
        // pkLayout spans 0 to 300 with no top margin, so the two share 35 units of height.
        rankShelf = (FreeLayout) innerLayout.addFreeView(new FreeLayout(this.context), rankBoxWidth, shelfHeight, new int[]{ALIGN_PARENT_RIGHT});
        rankShelf.setBackgroundResource(R.mipmap.pk_event_book_shelf);
        setMargin(rankShelf, 0, 265, 10, 0);

        // The three rank views are chained by BELOW, each with an 8 top margin. Each is built with
        // rankBoxWidth and 100, and only its rankIcon image differs.
        firstRank = (PkEventRankView) rankShelf.addFreeView(new PkEventRankView(this.context, rankBoxWidth, 100), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        firstRank.rankIcon.setImageResource(R.mipmap.pk_event_first);
        setMargin(firstRank, 0, 8, 0, 0);

        secondRank = (PkEventRankView) rankShelf.addFreeView(new PkEventRankView(this.context, rankBoxWidth, 100), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, firstRank, new int[]{BELOW});
        secondRank.rankIcon.setImageResource(R.mipmap.pk_event_second);
        setMargin(secondRank, 0, 8, 0, 0);


        thirdRank = (PkEventRankView) rankShelf.addFreeView(new PkEventRankView(this.context, rankBoxWidth, 100), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, secondRank, new int[]{BELOW});
        thirdRank.rankIcon.setImageResource(R.mipmap.pk_event_third);
        setMargin(thirdRank, 0, 8, 0, 0);

        // The RecyclerView is 340 high inside the 400-high panel and vertically centered, leaving
        // 30 above and below it.
        recyclerView = (RecyclerView) panel.addFreeView(new RecyclerView(this.context), LayoutParams.WRAP_CONTENT, 340, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
    }


    /**
     * Plain views go to ViewUtils in two batches, while cdView and the rank views are recycled
     * through their own recycle() and then nulled. The null checks skip recycling on a repeated
     * call.
     */
    public void release(){

        context = null;

        ViewUtils.releaseViews(statusBar);
        ViewUtils.releaseViews(rootLayout, innerLayout, panel, dividerLayout, pkLayout, rankShelf, needleImage, pkText);

        ViewUtils.releaseViews(contentLayout, topBar, titleText, subtitleText, bottomText, dividerText, pkImage, recyclerView);

        if (cdView != null){
            cdView.recycle();
        }
        cdView = null;

        if (firstRank != null){
            firstRank.recycle();
        }
        firstRank = null;

        if (secondRank != null){
            secondRank.recycle();
        }
        secondRank = null;

        if (thirdRank != null){
            thirdRank.recycle();
        }
        thirdRank = null;


    }

}
