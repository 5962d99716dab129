/*
 * Builds the placeholder row shown when a profile has no works. The row is a black strip 275 units
 * tall holding a framed panel, with a default icon near the top and a bold yellow message from the
 * no_data_work string below it. Everything is created and styled in the constructor, and nothing
 * is bound afterwards. release clears the stored Context, then passes the outer container and the
 * message view to ViewUtils.releaseView.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class ProfileWorkBlank extends FreeLayout {
    private FreeLayout container;

    private FreeLayout innerLayout;
    private ImageView icon;
    private FreeTextView emptyText;
    private Context context;

    private final int itemHeight = 275;
    private final int itemWidth = 275;

    public ProfileWorkBlank(Context context) {
        super(context);
        setPicSize(1080, 1920);
        setFreeLayoutFW();

        this.context = context;

        container = (FreeLayout) addFreeView(new FreeLayout(this.context), FreeLayout.LayoutParams.MATCH_PARENT, itemHeight, new int[]{RelativeLayout.CENTER_IN_PARENT});
        container.setPicSize(1080, 1920);
        container.setBackgroundColor(getResources().getColor(R.color.changka_black));

        // The inner panel takes the container's full width and the same 275 height, so the framed
        // background covers the whole row.
        innerLayout = (FreeLayout) container.addFreeView(new FreeLayout(this.context), FreeLayout.LayoutParams.MATCH_PARENT, itemHeight, new int[] { RelativeLayout.CENTER_IN_PARENT });
        innerLayout.setPicSize(1080, 1920);
        innerLayout.setBackgroundResource(R.mipmap.shouye_jianbiankuang);

        int iconSize = 150;
        icon = (ImageView) innerLayout.addFreeView(new ImageView(this.context), iconSize, iconSize, new int[] { RelativeLayout.CENTER_HORIZONTAL });
        icon.setImageResource(R.mipmap.icon_geren_moren_shouye2);
        // Vertical layout inside the 275-unit panel: the 150-unit icon spans 20..170, and the
        // message's 200 top margin puts its 50-unit box at 200..250. That leaves a 30-unit gap
        // under the icon and 25 units below the text.
        setMargin(icon, 0, 20, 0, 0);
        int freeTextWidth = 350, freeTextHeight = 50;
        emptyText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), freeTextWidth, freeTextHeight, new int[] {RelativeLayout.CENTER_HORIZONTAL });
        emptyText.setText(getResources().getString(R.string.no_data_work));
        emptyText.setTextColor(getResources().getColor(R.color.text_yellow));
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(emptyText, 0, 200, 0, 0);


    }

    /**
     * Clears the Context field first, then releases the container, which holds the icon and the
     * message, and the message view on its own.
     */
    public void release() {
        context = null;
        ViewUtils.releaseView(container);
        ViewUtils.releaseView(emptyText);
    }
}
