// Stand-in for ijkplayer's IjkMediaPlayer (no native code). It decodes and plays nothing: it
// takes a source, finds out on a worker thread whether it can be played and its duration and
// picture size (see MediaProbe), then runs a clock: prepared, started, paused, seeks, position,
// completion (or looping) are reported through the listeners on the main thread, as the real
// player does. An error can be raised on purpose with the setting (system property)
// "changka.player.error": "<code>" fails the prepare with that code, "<code>@<ms>" fails the
// stream that many ms after it is prepared. Errors reach onError(mp, MEDIA_ERROR_UNKNOWN, code).
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, ERROR = 8, RELEASED = 9;
    private static final ExecutorService PROBE_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "player-probe");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Listeners always run on the main thread here. ijkplayer, like Android's MediaPlayer, posts
     * events to the looper of the thread that created the player when that thread has one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    /** Bumped by every prepare, new source, reset and release, so late results of an old prepare are dropped. */
    private int generation;
    private String source;
    private int timeoutMs = 10000;
    private long durationMs;
    private int videoWidth;
    private int videoHeight;
    private long basePositionMs;
    private long startedAtMs;
    private boolean looping;
    private Surface surface;
    private int audioStreamType;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) return;
            if (looping) {
                basePositionMs = 0;
                startedAtMs = SystemClock.uptimeMillis();
                scheduleCompletion();
                return;
            }
            state = COMPLETED;
            basePositionMs = durationMs;
            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    public IjkMediaPlayer() {
    }

    public void setDataSource(String path) throws IOException {
        if (state == RELEASED) throw new IllegalStateException("released");
        generation++;
        cancelTimers();
        source = path;
        state = INITIALIZED;
        basePositionMs = 0;
        durationMs = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }

    /** Where the picture would be drawn; nothing is drawn here. */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Connection timeout for network sources, in ms. */
    public void setTimeout(int timeoutMs) {
        if (timeoutMs > 0) this.timeoutMs = timeoutMs;
    }

    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync called in state " + state);
        }
        state = PREPARING;
        final int preparing = ++generation;
        final String path = source;
        final int timeout = timeoutMs;
        PROBE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final MediaProbe probe = MediaProbe.probe(path, timeout);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (preparing == generation && state == PREPARING) onProbed(probe);
                    }
                });
            }
        });
    }

    private void onProbed(MediaProbe probe) {
        // ijkplayer reads no such setting. For example, "-5" fails the prepare with code -5, and
        // "-5@3000" prepares and then fails 3000 ms later. A value that does not parse, or code 0,
        // injects nothing.
        String injected = System.getProperty("changka.player.error", "").trim();
        int injectedCode = 0;
        long injectedAfterMs = -1;
        if (!injected.isEmpty()) {
            try {
                int at = injected.indexOf('@');
                injectedCode = Integer.parseInt(at < 0 ? injected : injected.substring(0, at).trim());
                if (at >= 0) injectedAfterMs = Long.parseLong(injected.substring(at + 1).trim());
            } catch (NumberFormatException e) {
                injectedCode = 0;
            }
        }
        if (probe.error != 0 || (injectedCode != 0 && injectedAfterMs < 0)) {
            raiseError(probe.error != 0 ? probe.error : injectedCode);
            return;
        }
        durationMs = probe.durationMs;
        videoWidth = probe.width;
        videoHeight = probe.height;
        basePositionMs = 0;
        state = PREPARED;
        if (injectedCode != 0) {
            final int code = injectedCode;
            final int prepared = generation;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (prepared == generation && isPrepared()) raiseError(code);
                }
            }, injectedAfterMs);
        }
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
    }

    /** Stops the clock and reports the error; the player then needs a reset (or a new source). */
    protected void raiseError(int code) {
        basePositionMs = getCurrentPosition();
        cancelTimers();
        state = ERROR;
        if (onErrorListener != null) onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, code);
    }

    @Override
    public void start() {
        if (state == COMPLETED) {
            basePositionMs = 0;
        } else if (state != PREPARED && state != PAUSED && state != STARTED) {
            return;
        }
        if (state == STARTED) return;
        state = STARTED;
        startedAtMs = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (state != STARTED) return;
        basePositionMs = getCurrentPosition();
        handler.removeCallbacks(completion);
        state = PAUSED;
    }

    @Override
    public void stop() {
        if (state == IDLE || state == RELEASED) return;
        cancelTimers();
        basePositionMs = 0;
        state = STOPPED;
    }

    public void reset() {
        generation++;
        cancelTimers();
        state = IDLE;
        source = null;
        basePositionMs = 0;
        durationMs = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    public void release() {
        reset();
        state = RELEASED;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onSeekCompleteListener = null;
        surface = null;
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public long getDuration() {
        return isPrepared() ? durationMs : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (state == STARTED) {
            // The position comes from the uptime clock rather than from decoded frames as in
            // ijkplayer. With a base of 2000 ms and a start 500 ms ago it reads 2500, capped at
            // the duration when one is known.
            long position = basePositionMs + SystemClock.uptimeMillis() - startedAtMs;
            return durationMs > 0 ? Math.min(position, durationMs) : position;
        }
        return isPrepared() || state == ERROR ? basePositionMs : 0;
    }

    @Override
    public void seekTo(long msec) {
        if (!isPrepared()) return;
        long target = Math.max(0, msec);
        if (durationMs > 0) target = Math.min(target, durationMs);
        basePositionMs = target;
        if (state == STARTED) {
            startedAtMs = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else if (state == COMPLETED) {
            state = PAUSED;
        }
        // ijkplayer reports seek completion once the native seek ends. Here the position is
        // already set and the callback is only posted, so it runs after seekTo returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public int getVideoWidth() {
        return isPrepared() ? videoWidth : 0;
    }

    public int getVideoHeight() {
        return isPrepared() ? videoHeight : 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    private boolean isPrepared() {
        return state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED;
    }

    /** A live stream (duration 0) never completes. */
    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (durationMs > 0) handler.postDelayed(completion, Math.max(0, durationMs - basePositionMs));
    }

    private void cancelTimers() {
        handler.removeCallbacks(completion);
    }
}
