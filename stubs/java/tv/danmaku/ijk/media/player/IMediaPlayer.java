// Stand-in for ijkplayer's IMediaPlayer interface (see IjkMediaPlayer).
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    /** The "what" of every error this stand-in raises; "extra" carries the cause (see IjkMediaPlayer). */
    int MEDIA_ERROR_UNKNOWN = 1;

    void start();

    void pause();

    void stop();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long msec);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }
}
