/*
 * Shows a fixed placeholder: a black 1400-tall panel with an 800 by 800 image centered in it. The
 * image is a public field, so its picture can be changed from outside.
 */
package com.belnonia.changka.ui.view.SingEventView;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

public class EmptyView extends FreeLayout {
    private Context context;
    private FreeLayout container;
    public ImageView image;

    public EmptyView(Context context) {
        super(context);

        setPicSize(1080, 1920, 0x1000);
        setFreeLayoutFW();

        this.context = context;

        container = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 1400, new int[]{ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 0x1000);
        container.setBackgroundColor(getResources().getColor(R.color.changka_black));

        image = (ImageView) container.addFreeView(new ImageView(this.context), 800, 800, new int[]{CENTER_IN_PARENT});
        image.setImageResource(R.mipmap.icon_geren_moren_shouye2);
    }

    /**
     * Clears the stored Context and passes the panel and image to ViewUtils.release; the image
     * field keeps its reference.
     */
    public void release() {
        context = null;
        ViewUtils.release(container, image);
    }
}
