/*
 * Builds the full-screen summary shown when a live session ends. A blurred background image is
 * dimmed by an overlay. A centred block holds an avatar, a name, a title flanked by two lines and
 * two side-by-side count columns, and two stacked buttons sit near the bottom. Views layer in the
 * order they are added, so the content and buttons draw over the background and overlay. The
 * public fields are the ones the caller fills or wires. recycle releases the private views in one
 * ViewUtils.releaseViews call and the public ones in a second.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class EndLiveDialogLayout extends FreeLayout {
    private Context context;

    private FreeLayout rootLayout;
    private View topDivider;
    public ImageView backgroundImage;
    private View overlayView;
    private FreeLayout contentLayout;
    public ImageView avatarImage;
    public FreeTextView nameText;

    private FreeLayout titleRow;
    private FreeTextView titleText;
    private View leftLine;
    private View rightLine;

    private FreeLayout viewerCountLayout;
    public FreeTextView viewerCountText;
    private FreeTextView viewerLabelText;

    private FreeLayout ticketCountLayout;
    public FreeTextView ticketCountText;
    private FreeTextView ticketLabelText;

    public FreeTextButton backButton;
    public FreeTextButton homeButton;

    public EndLiveDialogLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();

        this.context = context;

        rootLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        rootLayout.setPicSize(1080, 1920, 4096);

        // This 1-high view at the root's bottom has no background set. It is the anchor that
        // backButton is placed ABOVE, so the button stack is measured up from the bottom edge.
        topDivider = rootLayout.addFreeView(new View(this.context), LayoutParams.MATCH_PARENT, 1, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});

        backgroundImage = (ImageView) rootLayout.addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundImage.setImageResource(R.mipmap.music_blur_background);

        // Drawn over backgroundImage because it is added after it; setAlpha(150) then scales the
        // colour's own alpha by 150/255, dimming the image further.
        overlayView = rootLayout.addFreeView(new View(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        overlayView.setBackgroundColor(getResources().getColor(R.color.black_with_alpha_60));
        overlayView.getBackground().setAlpha(150);

        // CENTER_IN_PARENT keeps this 1520-high block centred vertically. Its children stack
        // downward: a 100 margin, the 500 avatar, a 40 margin, the 55 name, a 150 margin, the 100
        // title row, then the 150-high count columns, ending at 1095.
        contentLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 1520, new int[]{RelativeLayout.CENTER_IN_PARENT});
        contentLayout.setPicSize(1080, 1920, 4096);

        avatarImage = (ImageView) contentLayout.addFreeView(new ImageView(this.context), 500, 500, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP});
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarImage.setImageResource(R.mipmap.icon_geren_moren_me4);
        setMargin(avatarImage, 0, 100, 0, 0);

        // The width wraps the name up to setMaxEms(20), and longer names are cut with an ending
        // ellipsis on one line; the text starts empty until the caller sets it.
        nameText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 55, avatarImage, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setTextColor(getResources().getColor(R.color.white));
        nameText.setGravity(Gravity.CENTER);
        nameText.setSingleLine();
        nameText.setMaxEms(20);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setText("");
        setMargin(nameText, 0, 40, 0, 0);

        titleRow = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 100, nameText, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        titleRow.setPicSize(1080, 1920, 4096);
        setMargin(titleRow, 0, 150, 0, 0);

        titleText = (FreeTextView) titleRow.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 80, new int[]{RelativeLayout.CENTER_IN_PARENT});
        titleText.setTextSizeFitSp(30);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setText(getResources().getString(R.string.end_live_title));

        // LEFT_OF and RIGHT_OF tie the two 200-wide lines to titleText, so each stays 20 from its
        // side of the title whatever the title's width.
        leftLine = titleRow.addFreeView(new View(this.context), 200, 5, titleText, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.LEFT_OF});
        leftLine.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        setMargin(leftLine, 0, 0, 20, 0);

        rightLine = titleRow.addFreeView(new View(this.context), 200, 5, titleText, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.RIGHT_OF});
        rightLine.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        setMargin(rightLine, 20, 0, 0, 0);

        // Two 540-wide columns pinned left and right sit below titleRow. Together they span 1080,
        // the width passed to setPicSize, so each takes half.
        viewerCountLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), 540, 150, titleRow, new int[]{RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_LEFT});
        viewerCountLayout.setPicSize(1080, 1920, 4096);

        // The number starts empty for the caller to fill, while the label below keeps its string
        // resource; the ticket column repeats this on the right.
        viewerCountText = (FreeTextView) viewerCountLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 90, new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL});
        viewerCountText.setTypeface(Typeface.DEFAULT_BOLD);
        viewerCountText.setTextSizeFitSp(25);
        viewerCountText.setTextColor(getResources().getColor(R.color.text_yellow));
        viewerCountText.setGravity(Gravity.CENTER);
        viewerCountText.setSingleLine();
        viewerCountText.setText("");

        viewerLabelText = (FreeTextView) viewerCountLayout.addFreeView(new FreeTextView(this.context), 150, 60, viewerCountText, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.BELOW});
        viewerLabelText.setTypeface(Typeface.DEFAULT_BOLD);
        viewerLabelText.setTextSizeFitSp(22);
        viewerLabelText.setTextColor(getResources().getColor(R.color.text_yellow));
        viewerLabelText.setGravity(Gravity.CENTER);
        viewerLabelText.setText(getResources().getString(R.string.end_live_viewer_title));

        ticketCountLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), 540, 150, titleRow, new int[]{RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_RIGHT});
        ticketCountLayout.setPicSize(1080, 1920, 4096);

        ticketCountText = (FreeTextView) ticketCountLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 90, new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL});
        ticketCountText.setTypeface(Typeface.DEFAULT_BOLD);
        ticketCountText.setTextSizeFitSp(25);
        ticketCountText.setTextColor(getResources().getColor(R.color.text_yellow));
        ticketCountText.setGravity(Gravity.CENTER);
        ticketCountText.setSingleLine();
        ticketCountText.setText("");

        ticketLabelText = (FreeTextView) ticketCountLayout.addFreeView(new FreeTextView(this.context), 150, 60, ticketCountText, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.BELOW});
        ticketLabelText.setTypeface(Typeface.DEFAULT_BOLD);
        ticketLabelText.setTextSizeFitSp(22);
        ticketLabelText.setTextColor(getResources().getColor(R.color.text_yellow));
        ticketLabelText.setGravity(Gravity.CENTER);
        ticketLabelText.setText(getResources().getString(R.string.end_live_ticket_title));

        // With a 100 bottom margin above topDivider, backButton ends 100 above the bottom edge.
        // homeButton sits ABOVE backButton with an 80 margin, so the home button is the upper of
        // the two.
        backButton = (FreeTextButton) rootLayout.addFreeView(new FreeTextButton(this.context), 700, 120, topDivider, new int[]{RelativeLayout.ABOVE, RelativeLayout.CENTER_HORIZONTAL});
        backButton.setTypeface(Typeface.DEFAULT_BOLD);
        backButton.setTextSizeFitSp(25);
        backButton.setGravity(Gravity.CENTER);
        backButton.setText(getResources().getString(R.string.end_live_back));
        backButton.setTextColor(getResources().getColor(R.color.white));
        backButton.setBackgroundResource(R.mipmap.shouye_jianbiankuang);
        setMargin(backButton, 0, 0, 0, 100);

        homeButton = (FreeTextButton) rootLayout.addFreeView(new FreeTextButton(this.context), 700, 120, backButton, new int[]{RelativeLayout.ABOVE, RelativeLayout.CENTER_HORIZONTAL});
        homeButton.setTypeface(Typeface.DEFAULT_BOLD);
        homeButton.setTextSizeFitSp(25);
        homeButton.setGravity(Gravity.CENTER);
        homeButton.setText(getResources().getString(R.string.end_live_home_page));
        homeButton.setTextColor(getResources().getColor(R.color.white));
        homeButton.setBackgroundResource(R.mipmap.shouye_jianbiankuang);
        setMargin(homeButton, 0, 0, 0, 80);
    }

    /**
     * The first call covers all twelve private view fields and the second all seven public ones,
     * so together they release every view the constructor created.
     */
    public void recycle() {
        context = null;

        ViewUtils.releaseViews(rootLayout, contentLayout, topDivider, overlayView, titleRow, leftLine, rightLine, titleText,
                viewerCountLayout, viewerLabelText, ticketCountLayout, ticketLabelText
        );
        ViewUtils.releaseViews(backgroundImage, avatarImage, nameText, viewerCountText, ticketCountText, homeButton, backButton);
    }
}
