/*
 * Builds one row for a sing-event list: a 150-tall strip with a square image on the left, two
 * stacked single-line yellow text lines beside it, and a rank label with a small image on the
 * right. The constructor creates and styles every child inside one inner container. The public
 * fields let outside code fill in the images and text afterwards. release() clears the stored
 * context and passes all six child views to ViewUtils.release in one call.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class SingEventItem extends FreeLayout {
    private Context context;
    private FreeLayout container;
    public ImageView icon;
    public FreeTextView titleText;
    public FreeTextView subtitleText;
    public FreeTextView rankText;
    public ImageView rankIcon;

    public SingEventItem(Context context) {
        super(context);

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.context = context;

        // The container is 150 tall at the top of the item, and the 145-tall icon below is
        // vertically centered in it, leaving 2.5 above and below.
        container = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 150, new int[]{ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 4096);

        icon = (ImageView)container.addFreeView(new ImageView(this.context), 145, 145, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(R.mipmap.icon_geren_moren_shouye2);
        setMargin(icon, 10, 0, 0, 0);

        titleText = (FreeTextView)container.addFreeView(new FreeTextView(this.context), 500, 50, icon, new int[]{RIGHT_OF, ALIGN_PARENT_TOP});
        titleText.setTextSizeFitSp(20);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor( getResources().getColor(R.color.text_yellow));
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Title and subtitle stack vertically: 20 top margin, 50 title, 5 gap, 50 subtitle, ending
        // at 125 of the container's 150.
        setMargin(titleText, 15, 20, 0, 0);

        subtitleText = (FreeTextView)container.addFreeView(new FreeTextView(this.context), 500, 50,
                icon, new int[]{RIGHT_OF}, titleText, new int[]{BELOW});
        subtitleText.setTextSizeFitSp(20);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setTextColor(getResources().getColor(R.color.text_yellow));
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(subtitleText, 15, 5, 0, 0);

        // rankText wraps its content, so its width follows the length of the rank string. Its
        // right padding of 20 and right margin of 20 both keep the text off the edge.
        rankText = (FreeTextView)container.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, 50, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        rankText.setTextSizeFitSp(18);
        rankText.setTypeface(Typeface.DEFAULT_BOLD);
        rankText.setTextColor(getResources().getColor(R.color.text_yellow));
        rankText.setSingleLine();
        rankText.setEllipsize(TextUtils.TruncateAt.END);
        rankText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rankText.setPadding(0, 0, 20, 0);
        setMargin(rankText, 0, 0, 20, 0);

        // rankIcon is placed LEFT_OF rankText rather than against the parent, so it shifts left as
        // a longer rank string widens rankText.
        rankIcon = (ImageView)container.addFreeView(new ImageView(context), 60, 60, rankText, new int[]{CENTER_VERTICAL, LEFT_OF});
        rankIcon.setImageResource(R.mipmap.rank);
    }

    /**
     * Nothing in this class reads context after the constructor, so clearing it here does not
     * change the layout already built.
     */
    public void release() {
        this.context = null;
        ViewUtils.release(container, icon, titleText, subtitleText, rankText, rankIcon);
    }
}
