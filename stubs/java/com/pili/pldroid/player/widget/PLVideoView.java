// Stand-in for the PLDroid player's PLVideoView: a video view on a SurfaceView (see VideoViewBase).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class PLVideoView extends VideoViewBase {
    private final SurfaceView surfaceView;

    public PLVideoView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
