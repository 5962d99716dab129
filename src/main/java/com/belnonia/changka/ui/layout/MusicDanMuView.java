/*
 * Builds a row view whose container is pinned to the top-right and holds an icon on the left, a
 * bold yellow name line, and a bold white info line placed right of the icon and under the name.
 * Callers fill the public icon, nameText and infoText views. release() clears the stored context
 * and passes the container and its three children to ViewUtils.releaseViews.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class MusicDanMuView extends FreeLayout{

    private Context context;
    private FreeLayout container;
    public ImageView icon;
    public FreeTextView nameText;
    public FreeTextView infoText;

    public MusicDanMuView(Context context) {
        super(context);
        setFreeLayoutWW();
        setPicSize(1080, 1920, 4096);
        this.context = context;

        // Width wraps the children while height is fixed at 100. That is the same height as icon,
        // so CENTER_VERTICAL on icon makes the icon fill the row.
        container = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.WRAP_CONTENT, 100, new int[]{ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT});
        container.setPicSize(1080, 1920, 4096);

        icon = (ImageView) container.addFreeView(new ImageView(this.context), 100, 100, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        icon.setImageResource(R.mipmap.icon_geren_moren_me4);

        nameText = (FreeTextView) container.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 40, new int[]{ALIGN_PARENT_LEFT});
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setTextColor(getResources().getColor(R.color.text_yellow));
        nameText.setTextSizeFitSp(14);
        nameText.setGravity(Gravity.CENTER_VERTICAL);
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setMaxEms(10);
        // nameText is aligned to the parent's left, not RIGHT_OF icon. Its 100 left margin matches
        // the icon's 100 width, so the name still starts just past the icon.
        setMargin(nameText, 100, 10, 0, 0);

        // Two anchor and rule pairs apply here: RIGHT_OF icon and BELOW nameText. nameText has a
        // 10 top margin and a height of 40, so infoText starts at 50, plus its own 10 margin,
        // inside the 100-high container.
        infoText = (FreeTextView) container.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 40, icon, new int[]{RIGHT_OF}, nameText, new int[]{BELOW});
        infoText.setTypeface(Typeface.DEFAULT_BOLD);
        infoText.setTextColor(getResources().getColor(R.color.white));
        infoText.setTextSizeFitSp(15);
        infoText.setGravity(Gravity.CENTER_VERTICAL);
        infoText.setSingleLine();
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        infoText.setMaxEms(25);
        setMargin(infoText, 0, 10, 0, 0);

    }

    /**
     * The context is nulled first. The views still referenced by the fields are then handed to
     * ViewUtils in one call.
     */
    public void release(){

        context = null;

        ViewUtils.releaseViews(container, icon, nameText, infoText);
    }

}
