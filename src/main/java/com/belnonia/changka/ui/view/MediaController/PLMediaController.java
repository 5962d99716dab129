package com.belnonia.changka.ui.view.MediaController;

import android.content.Context;
import android.view.View;

import com.pili.pldroid.player.IMediaController;

/**
 * The media controller of the PLDroid video views: the app's PlayerMediaController (play/pause,
 * seek bar, times in a window over the anchor), handed to PLVideoView.setMediaController.
 * With disableProgressBar the position can only be watched, not dragged.
 */
public class PLMediaController extends PlayerMediaController implements IMediaController {
    private static final int SHOW_TIME_MS = 5000;
    private final boolean disableProgressBar;

    /**
     * autoShow: show the controls when playback starts; disableProgressBar: no seeking by hand.
     */
    public PLMediaController(Context context, boolean autoShow, boolean disableProgressBar) {
        super(context, autoShow);
        this.disableProgressBar = disableProgressBar;
        setDefaultTimeout(SHOW_TIME_MS);
    }

    /**
     * Shows the controls for the controller's usual time.
     */
    @Override
    public void show() {
        show(SHOW_TIME_MS);
    }

    @Override
    protected void bindViews(View v) {
        super.bindViews(v);
        if (disableProgressBar && seekBar != null) {
            seekBar.setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (disableProgressBar && seekBar != null) {
            seekBar.setEnabled(false);
        }
    }
}
