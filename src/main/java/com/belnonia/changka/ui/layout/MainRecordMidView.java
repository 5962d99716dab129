/*
 * Stacks two full-size layers: a background picture layer, visible at first, and a camera layer,
 * hidden at first, that holds a GLSurfaceView preview with a camera-switch icon and a flashlight
 * icon on top. setDisplayMode switches which of the two layers is visible. Callers get the
 * surface, layers and icons from the public fields to attach a renderer and listeners.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;

public class MainRecordMidView extends FreeLayout {
    public FreeLayout backgroundLayer, cameraLayer;
    public ImageView flashlightIcon;
    public ImageView cameraSwitchIcon;
    public GLSurfaceView glSurface;

    private Context context;

    public MainRecordMidView(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(1080, 1920, 4096);
        this.context = context;

        backgroundLayer = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        backgroundLayer.setVisibility(View.VISIBLE);
        backgroundLayer.setBackgroundResource(R.mipmap.music_blur_background);
        backgroundLayer.setPicSize(1080, 1920, 4096);

        // Added after backgroundLayer, so it sits above it. Because it starts INVISIBLE, only the
        // background shows until setDisplayMode(1) is called.
        cameraLayer = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        cameraLayer.setPicSize(1080, 1920, 4096);
        cameraLayer.setVisibility(View.INVISIBLE);


        {
            //preview view
            glSurface = new GLSurfaceView(context);
            // The GLSurfaceView is added with plain RelativeLayout parameters rather than
            // addFreeView, so it simply matches the size of cameraLayer.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The surface is added before the icons, so the icons come after it in child order and
            // sit on top of the preview.
            cameraLayer.addView(glSurface, params);

            //camera switch icon
            cameraSwitchIcon = (ImageView)cameraLayer.addFreeView(new ImageView(this.context), 100, 79, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP});
            cameraSwitchIcon.setImageResource(R.mipmap.yanchang_shexiang_zhuanhuantou);
            setMargin(cameraSwitchIcon, 0, 30, 45, 0);

            //flash light icon
            flashlightIcon = (ImageView)cameraLayer.addFreeView(new ImageView(context), 100, 100, cameraSwitchIcon, new int[]{RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_RIGHT});
            flashlightIcon.setImageResource(R.mipmap.flashlight);
            flashlightIcon.setVisibility(GONE);
            setMargin(flashlightIcon, 0, 30, 45, 0);
        }


    }

    /**
     * Mode 0: show background picture layer
     * Mode 1: camera mode (show camera layer)
     * @param mode 0 or 1; other values change nothing
     */
    public void setDisplayMode(int mode) {
        // If either layer is null, the method returns without changing anything.
        if (backgroundLayer == null || cameraLayer == null) return;

        switch (mode) {
            case 0:
                backgroundLayer.setVisibility(View.VISIBLE);
                // INVISIBLE, rather than GONE, keeps each hidden layer at its full size, so
                // switching modes does not re-lay out the other layer.
                cameraLayer.setVisibility(View.INVISIBLE);
                break;
            case 1:
                backgroundLayer.setVisibility(View.INVISIBLE);
                cameraLayer.setVisibility(View.VISIBLE);
                break;
        }
    }
}
