/*
 * Builds a list entry on a black background made of two stacked blocks inside a wrap-content root.
 * The upper block is a 120-high row whose bold yellow title fills the space above a 2-high yellow
 * divider. The lower block is 180 high, with a 160 by 160 cover image on the left and a name and a
 * subtitle stacked to its right. A 1-high line image closes the entry. The view fields that
 * callers fill in are public, and the context is held only through a WeakReference.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class WatchItem extends FreeLayout {

    /**
     * Only a weak reference is kept; every child view is still built with contextRef.get(), which
     * returns the context during construction because the View super constructor has already
     * stored a strong reference to it.
     */
    private WeakReference<Context> contextRef;
    public FreeLayout rowLayout;
    public FreeTextView titleView;
    public FreeTextView extraView;
    private FreeLayout rootLayout;
    private FreeLayout dividerLayout;
    private FreeLayout infoLayout;
    public ImageView coverView;
    public FreeTextView subtitleView;
    public FreeTextView nameView;
    private FreeLayout bottomLine;

    public WatchItem(Context context) {
        super(context);

        setPicSize(1080, 1920);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        contextRef = new WeakReference<Context>(context);

        rootLayout = (FreeLayout) this.addFreeView(new FreeLayout(contextRef.get()),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        rootLayout.setPicSize(1080, 1920);

        // The row is ALIGN_PARENT_TOP in rootLayout; infoLayout and bottomLine are then chained
        // below it with BELOW, so their order on screen follows these anchors.
        rowLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(contextRef.get()),
                ViewGroup.LayoutParams.MATCH_PARENT, 120, new int[]{RelativeLayout.ALIGN_PARENT_TOP});

        // The divider is added before the title because the title uses it as its ABOVE anchor, and
        // an anchor view must already exist when it is passed in.
        dividerLayout = (FreeLayout) rowLayout.addFreeView(new FreeLayout(contextRef.get()),
                ViewGroup.LayoutParams.MATCH_PARENT, 2, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        dividerLayout.setBackgroundColor(getResources().getColor(R.color.text_yellow));

        // MATCH_PARENT on both sides plus ABOVE the divider makes the title fill the whole row
        // except the 2-high divider strip.
        titleView = (FreeTextView)rowLayout.addFreeView(new FreeTextView(contextRef.get()),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, dividerLayout, new int[]{RelativeLayout.ABOVE});
        setMargin(titleView, 15, 0, 0, 0);
        titleView.setTextColor(contextRef.get().getResources().getColor(R.color.text_yellow));
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setTypeface(null, Typeface.BOLD);
        // Unlike the other texts, the title size is set through the standard TextView call in dip,
        // 18, instead of setTextSizeFitSp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        // BELOW rowLayout puts this 180-high block under the 120-high title row, so rootLayout
        // wraps about 120 + 180 + 1 for the bottom line.
        infoLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(contextRef.get()),
                ViewGroup.LayoutParams.MATCH_PARENT, 180, rowLayout, new int[]{RelativeLayout.BELOW});
        infoLayout.setPicSize(1080, 1920);

        // CENTER_VERTICAL in the 180-high block leaves the 160-high cover with 10 free above and
        // below it.
        coverView = (ImageView)infoLayout.addFreeView(new ImageView(contextRef.get()),
                160, 160,
                new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        // FIT_XY stretches any cover bitmap to exactly the square, without keeping its aspect
        // ratio.
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(coverView, 10, 0, 0 ,0);

        // RIGHT_OF coverView plus ALIGN_PARENT_TOP puts the name at the top of the info block,
        // just right of the cover.
        nameView = (FreeTextView)infoLayout.addFreeView(new FreeTextView(contextRef.get()),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                coverView, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.ALIGN_PARENT_TOP});
        nameView.setTextColor(getResources().getColor(R.color.text_yellow));
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        nameView.setTextSizeFitSp(22);
        setMargin(nameView, 10, 0, 10 ,0);

        // Two anchors are given: RIGHT_OF the cover keeps the subtitle in the same column as the
        // name, and BELOW nameView stacks it under the name whatever the name's wrapped height
        // turns out to be.
        subtitleView = (FreeTextView)infoLayout.addFreeView(new FreeTextView(contextRef.get()),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                coverView, new int[]{RelativeLayout.RIGHT_OF},
                nameView, new int[]{RelativeLayout.BELOW});
        subtitleView.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        subtitleView.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        subtitleView.setTextSizeFitSp(22);
        setMargin(subtitleView, 10, 10, 0 ,0);

        // BELOW infoLayout and ALIGN_PARENT_BOTTOM together keep the line at the end of the
        // wrap-content root, after the info block.
        bottomLine = (FreeLayout) rootLayout.addFreeView(new FreeLayout(contextRef.get()),
                ViewGroup.LayoutParams.MATCH_PARENT, 1, infoLayout, new int[]{RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_BOTTOM});
        bottomLine.setBackgroundResource(R.mipmap.shouye_jianbianxian);

    }

}
