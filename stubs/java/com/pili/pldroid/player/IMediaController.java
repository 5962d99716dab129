// Stand-in for the PLDroid player's controller interface: what PLVideoView / PLVideoTextureView
// need from the media controller the app passes to setMediaController. The player side is handed
// over as Android's MediaController.MediaPlayerControl.
package com.pili.pldroid.player;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void show();

    void hide();

    boolean isShowing();
}
