/*
 * Builds a row for one work in a sing event. The row is a 1060 by 260 block centered in the item,
 * with a 250-square cover on the left and three stacked text lines to its right. mvIcon sits at
 * the top right, and a framed sign-up badge is centered on the right edge. The constructor builds
 * everything, and cover, the three texts, mvIcon and signUpLayout are public for outside code to
 * fill or show. The badge label is fixed here from a string resource, and the context is kept
 * through a WeakReference that is never cleared.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class SingEventWorkItem extends FreeLayout {
    private WeakReference<Context> contextRef;
    private FreeLayout container;
    public ImageView cover;
    public FreeTextView titleText;
    public FreeTextView subtitleText;
    public FreeTextView infoText;
    public ImageView mvIcon;

    public FreeLayout signUpLayout;
    private FreeTextView signUpText;

    public SingEventWorkItem(Context context) {
        super(context);

        setPicSize(1080, 1920);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        contextRef = new WeakReference<Context>(context);

        // A 1060-wide block centered in the 1080 design width leaves 10 on each side.
        container = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), 1060, 260, new int[]{CENTER_IN_PARENT});
        container.setPicSize(1080, 1920);

        cover = (ImageView)container.addFreeView(new ImageView(contextRef.get()), 250, 250, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        cover.setImageResource(R.mipmap.icon_geren_moren_shouye2);

        titleText = (FreeTextView)container.addFreeView(new FreeTextView(contextRef.get()), 600, 50,
                                        cover, new int[]{RIGHT_OF});
        titleText.setTextSizeFitSp(20);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor( getResources().getColor(R.color.text_yellow));
        titleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // The text rows stack as 30 top margin, 50 title, 10 gap, 50 subtitle, 10 gap and 50 info,
        // reaching 200 of the container's 260.
        setMargin(titleText, 15, 30, 0, 0);

        // Both rules apply whatever their order, so the subtitle sits under the title and to the
        // right of the cover. infoText below uses the same pattern.
        subtitleText = (FreeTextView)container.addFreeView(new FreeTextView(contextRef.get()), 600, 50,
                titleText, new int[]{BELOW}, cover, new int[]{RIGHT_OF});
        subtitleText.setTextSizeFitSp(20);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setTextColor( getResources().getColor(R.color.text_white_with_alpha_50));
        subtitleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(subtitleText, 15, 10, 0, 0);

        infoText = (FreeTextView)container.addFreeView(new FreeTextView(contextRef.get()), 600, 50,
                subtitleText, new int[]{BELOW}, cover, new int[]{RIGHT_OF});
        infoText.setTextSizeFitSp(20);
        infoText.setTypeface(Typeface.DEFAULT_BOLD);
        infoText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        infoText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(infoText, 15, 10, 0, 0);

        // mvIcon spans 0 to 60 from the top. signUpLayout is 70 tall and centered in 260, so it
        // spans 95 to 165. The two right-aligned children therefore do not overlap.
        mvIcon = (ImageView) container.addFreeView(new ImageView(contextRef.get()), 75, 60, new int[]{ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP});
        mvIcon.setImageResource(R.mipmap.icon_mv);
        setMargin(mvIcon, 0, 0, 20, 0);

        signUpLayout = (FreeLayout)container.addFreeView(new FreeLayout(contextRef.get()), 160, 70, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        signUpLayout.setPicSize(1080, 1920);
        signUpLayout.setBackgroundResource(R.drawable.yellow_frame_background);

        // signUpText is private, so outside code reaches the badge only through signUpLayout. Its
        // text is set once here.
        signUpText = (FreeTextView)signUpLayout.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.WRAP_CONTENT, 60, new int[]{CENTER_IN_PARENT});
        signUpText.setTextColor(getResources().getColor(R.color.text_yellow));
        signUpText.setTypeface(Typeface.DEFAULT_BOLD);
        signUpText.setGravity(Gravity.CENTER);
        signUpText.setTextSizeFitSp(15 );
        signUpText.setSingleLine();
        signUpText.setText(getResources().getString(R.string.sign_up_title));

    }
}
