/*
 * Builds a solo list row whose container is exactly as tall as its 275-square cover. To the right
 * of the cover are a title, a subtitle, and a bottom row of a tag label with a leading image
 * beside an info label. crownIcon sits at the top right, hidden until outside code shows it. The
 * private toScreenPixels helper sizes the tag image from the stored context, and release() clears
 * that context and passes seven views to ViewUtils.release.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class SoloNormalItem extends FreeLayout {
    /**
     * coverSize sets both the cover's side and the container's height, so the cover fills the row
     * vertically.
     */
    private final int coverSize = 275;
    private final int contentWidth = 974;
    private final  int titleWidth = 500;
    private final  int subtitleWidth = 250;
    private final  int rowHeight = 60;
    private Context context;
    private FreeLayout container;
    public ImageView cover;
    public FreeTextView titleText;
    public FreeTextView subtitleText;
    public FreeTextView tagText;
    public FreeTextView infoText;
    public ImageView crownIcon;

    public SoloNormalItem(Context context) {
        super(context);

        setFreeLayoutFW();
        setPicSize( 1080, 1920);
        setBackgroundColor( getResources().getColor(R.color.changka_black));

        this.context = context;
        container = (FreeLayout)addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, coverSize, new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
        container.setPicSize(1080, 1920);

        cover = (ImageView)container.addFreeView(new ImageView(this.context), coverSize, coverSize, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        cover.setImageResource(R.mipmap.icon_geren_moren_shouye2);

        titleText = (FreeTextView)container.addFreeView(new FreeTextView(this.context), 500, 60, cover, new int[]{RIGHT_OF});
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSizeFitSp(20);
        // Right of the cover, the layout stacks a 10 top margin, the 60 title, the 50 subtitle, a
        // 50 margin and then the 60-tall tag row, ending at 230 of 275.
        setMargin(titleText, 20, 10, 0, 0);

        subtitleText = (FreeTextView)container.addFreeView(new FreeTextView(this.context), 500, 50,
                cover, new int[]{RIGHT_OF}, titleText, new int[]{BELOW});
        subtitleText.setTextColor(getResources().getColor(R.color.text_yellow));
        subtitleText.setGravity(Gravity.CENTER_VERTICAL);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextSizeFitSp(20);
        setMargin(subtitleText, 20, 0, 0, 0);

        // this.context is assigned above, before this line runs. toScreenPixels returns 0 while
        // context is null, which would give the tag image zero size.
        Drawable tagIcon = this.context.getResources().getDrawable(R.mipmap.icon_erji);
        tagIcon.setBounds(0, 0, toScreenPixels(30), toScreenPixels(30));
        tagText = (FreeTextView)container.addFreeView(new FreeTextView(this.context), 200, 60, cover, new int[]{RIGHT_OF}, subtitleText, new int[]{BELOW});
        tagText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        tagText.setTextSizeFitSp(18);
        tagText.setSingleLine();
        tagText.setTypeface(Typeface.DEFAULT_BOLD);
        tagText.setGravity(Gravity.CENTER_VERTICAL);
        tagText.setCompoundDrawables(tagIcon, null, null, null);
        // The padding of 20 is in raw screen pixels and is not scaled like the icon bounds.
        tagText.setCompoundDrawablePadding(20);
        setMargin(tagText, 20, 50, 0, 0);

        // infoText is RIGHT_OF tagText and BELOW subtitleText, with the same 50 top margin as
        // tagText. It therefore shares the tag row and starts after the 200-wide tag label.
        infoText = (FreeTextView)container.addFreeView(new FreeTextView(this.context), titleWidth, 60,
                tagText, new int[]{RIGHT_OF}, subtitleText, new int[]{BELOW});
        infoText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        infoText.setGravity(Gravity.CENTER_VERTICAL);
        infoText.setTypeface(Typeface.DEFAULT_BOLD);
        infoText.setSingleLine();
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        infoText.setTextSizeFitSp(18);
        setMargin(infoText, 20, 50, 0, 0);

        crownIcon = (ImageView)container.addFreeView(new ImageView(this.context), 93, 80, new int[]{ALIGN_PARENT_RIGHT});
        crownIcon.setImageResource(R.mipmap.icon_huangguan1);
        // GONE rather than INVISIBLE, so crownIcon takes no room until outside code makes it
        // visible through the public field.
        crownIcon.setVisibility(View.GONE);
        setMargin(crownIcon,0, 10, 30 , 0);
    }

    /**
     * Computes width * px / 1080 rounded to the nearest pixel: 30 gives 30 on a 1080-pixel screen and 20 on a
     * 720-pixel one. Returns 0 once release() has cleared the context.
     */
    private int toScreenPixels(int pixelsOf1080P) {
    if (context == null) return 0;
    int w = context.getResources().getDisplayMetrics().widthPixels;
    return (int)((w * pixelsOf1080P / 1080f) + 0.5f);
    }

    /**
     * Clears context, then passes the container and its six children to ViewUtils.release one call
     * at a time.
     */
    public void release() {
        this.context = null;
        ViewUtils.release(container);
        ViewUtils.release(crownIcon);
        ViewUtils.release(infoText);
        ViewUtils.release(cover);
        ViewUtils.release(titleText);
        ViewUtils.release(subtitleText);
        ViewUtils.release(tagText);
    }
}
