/*
 * Builds a 75-tall yellow header bar with a bold title on the left. The right end holds an arrow
 * image, a fixed MORE label and a transparent button over that end. The public fields let outside
 * code set the title and the arrow image and reach the button. release() clears the stored context
 * and passes four of the views to ViewUtils.release, one call at a time.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class SoloHeaderItem extends FreeLayout {
    /**
     * headerHeight sets both the container height and the button height, so the button spans the
     * whole bar from top to bottom.
     */
    private final int headerHeight = 75;
    private final int iconSize = 75;
    private final int moreTextHeight = 65;
    private Context context;
    private FreeLayout container;
    public FreeTextView titleText;
    public ImageView arrowIcon;
    public FreeTextView moreText;
    public Button moreButton;

    public SoloHeaderItem(Context context) {
        super(context);

        setFreeLayoutFW();
        setPicSize( 1080, 1920, 4096);
        setBackgroundColor( getResources().getColor(R.color.changka_black));


        this.context = context;
        container = (FreeLayout)addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, headerHeight,
                new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
        container.setPicSize(1080, 1920, 4096);
        container.setBackgroundColor(Color.rgb(251, 205, 47));

        titleText = (FreeTextView)container.addFreeView(new FreeTextView(this.context), 450, 65, new int[]{CENTER_VERTICAL});
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTextColor(getResources().getColor(R.color.changka_black));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextSizeFitSp(25);
        setMargin(titleText, 10, 0, 0, 0);

        // No image is set on arrowIcon here, so it stays empty until outside code sets one through
        // the public field.
        arrowIcon = (ImageView)container.addFreeView(new ImageView(this.context), 30, 30, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});

        moreText = (FreeTextView)container.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 65, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        moreText.setGravity(Gravity.CENTER_VERTICAL);
        moreText.setTextColor(getResources().getColor(R.color.changka_black));
        moreText.setTypeface(Typeface.DEFAULT_BOLD);
        moreText.setTextSizeFitSp(25);
        moreText.setText("MORE");
        // The right margin of 30 + 10 is the 30-wide arrow plus a 10 gap, so the MORE label ends
        // just left of arrowIcon.
        setMargin(moreText, 0, 0, 30 + 10, 0);

        // The button is added after arrowIcon and moreText and is right-aligned at 180 wide, so it
        // lies over the right end of the bar where both of them sit.
        moreButton = (Button)container.addFreeView(new Button(this.context), 180, headerHeight,new int[]{ALIGN_PARENT_RIGHT});
        moreButton.setBackgroundColor(Color.TRANSPARENT);
    }

    public void release() {
        this.context = null;
        ViewUtils.release(container);
        ViewUtils.release(titleText);
        ViewUtils.release(arrowIcon);
        ViewUtils.release(moreButton);
    }
}
