/*
 * Shows one viewer avatar as a centered square image with a default picture until a caller
 * replaces it through viewerAvatar.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

/**
 * User view item
 */

public class LiveViewerItem extends FreeLayout {

    private Context context;
    public ImageView viewerAvatar;

    public LiveViewerItem(Context context) {
        super(context);

        setPicSize(1080, 1920, 4096);
        this.context = context;

        /**** item ****/
        viewerAvatar = (ImageView) this.addFreeView(new ImageView(this.context), 110, 110, new int[]{RelativeLayout.CENTER_IN_PARENT});
        // FIT_XY stretches any image to fill the 110 by 110 box, so non-square pictures lose their
        // aspect ratio.
        viewerAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
        viewerAvatar.setImageResource(R.mipmap.icon_geren_moren_me4);
    }

    //-----------------------------------------------------------------------------------------
    public void releaseViews() {
        // Clears only this class's own context field; the context the View superclass holds is not
        // touched.
        context = null;

        ViewUtils.release(viewerAvatar);
    }
}
