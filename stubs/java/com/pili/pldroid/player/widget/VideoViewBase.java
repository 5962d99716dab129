// Part of the PLDroid player stand-in: what PLVideoView and PLVideoTextureView share. The view
// holds one PLMediaPlayer stand-in per source, shows the buffering indicator until the source is
// prepared and the cover view until playback starts, hands the player to the app's media
// controller, and starts by itself once prepared unless the AVOptions say "start-on-prepared" 0
// (start() called before then starts it as well). Nothing is drawn: the picture stays black.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;

/**
 * Keeps the state the app asks for (playing, a pending seek, looping) in its own fields and
 * applies it to each new player created by setVideoPath once that player reports prepared.
 */
abstract class VideoViewBase extends FrameLayout {
    private PLMediaPlayer player;
    private AVOptions options;
    private boolean prepared;
    private boolean targetPlaying;
    private long pendingSeekMs = -1;
    private boolean looping;
    private int displayAspectRatio;
    private View bufferingIndicator;
    private View coverView;
    private IMediaController mediaController;

    private PLMediaPlayer.OnPreparedListener onPreparedListener;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;
    private PLMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    private final MediaController.MediaPlayerControl control = new MediaController.MediaPlayerControl() {
        @Override
        public void start() {
            VideoViewBase.this.start();
        }

        @Override
        public void pause() {
            VideoViewBase.this.pause();
        }

        @Override
        public int getDuration() {
            return (int) VideoViewBase.this.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return (int) VideoViewBase.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            VideoViewBase.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return VideoViewBase.this.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return prepared ? 100 : 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return VideoViewBase.this.getDuration() > 0;
        }

        @Override
        public boolean canSeekForward() {
            return VideoViewBase.this.getDuration() > 0;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }
    };

    VideoViewBase(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPath(String path) {
        releasePlayer();
        player = new PLMediaPlayer(getContext(), options);
        player.setLooping(looping);
        player.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp) {
                prepared = true;
                setVisible(bufferingIndicator, false);
                if (mediaController != null) mediaController.setEnabled(true);
                if (pendingSeekMs >= 0) {
                    mp.seekTo(pendingSeekMs);
                    pendingSeekMs = -1;
                }
                if (targetPlaying || options == null || options.getInteger("start-on-prepared", 1) != 0) {
                    VideoViewBase.this.start();
                }
                if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
            }
        });
        player.setOnVideoSizeChangedListener(new PLMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                if (onVideoSizeChangedListener != null) onVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
            }
        });
        player.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                targetPlaying = false;
                if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer mp, int errorCode) {
                prepared = false;
                targetPlaying = false;
                setVisible(bufferingIndicator, false);
                return onErrorListener != null && onErrorListener.onError(mp, errorCode);
            }
        });
        setVisible(bufferingIndicator, true);
        setVisible(coverView, true);
        if (mediaController != null) mediaController.setEnabled(false);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            if (onErrorListener != null) onErrorListener.onError(player, PLMediaPlayer.ERROR_CODE_INVALID_URI);
        }
    }

    public void setVideoURI(Uri uri) {
        setVideoPath(uri == null ? null : uri.toString());
    }

    public void start() {
        targetPlaying = true;
        if (player != null && prepared) {
            player.start();
            setVisible(coverView, false);
        }
    }

    public void pause() {
        targetPlaying = false;
        if (player != null && prepared) player.pause();
    }

    public void stopPlayback() {
        targetPlaying = false;
        releasePlayer();
        setVisible(bufferingIndicator, false);
    }

    public void seekTo(long msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        } else {
            pendingSeekMs = msec;
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    /** Shown while the source is being prepared. */
    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    /** Shown until playback starts. */
    public void setCoverView(View view) {
        coverView = view;
    }

    public void setDisplayAspectRatio(int ratio) {
        // The ratio is only stored: nothing in this stub reads it, whereas the real video view
        // scales the picture by it.
        displayAspectRatio = ratio;
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(control);
            controller.setEnabled(prepared);
        }
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        prepared = false;
        pendingSeekMs = -1;
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
