// Stand-in for the PLDroid player's PLVideoTextureView: a video view on a TextureView (see VideoViewBase).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.view.TextureView;
import android.view.ViewGroup;

public class PLVideoTextureView extends VideoViewBase {
    public PLVideoTextureView(Context context) {
        super(context);
        addView(new TextureView(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
