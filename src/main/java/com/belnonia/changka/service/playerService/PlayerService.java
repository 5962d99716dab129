/*
 * Android service that owns the PLMediaPlayer, plays tracks resolved by MusicPlaylistManager and
 * shows playback controls in a foreground notification. Commands arrive as intent actions in
 * onStartCommand, from startPlayer or the notification buttons, or as direct calls from a bound
 * client through PlayerBinder. A play request asks the manager to resolve the track. The manager
 * answers through onMusicReady, which leads to playMusic, then reset, setDataSource and
 * asynchronous prepare, and onPrepared starts the output. While playing, the service holds audio
 * focus, listens for the audio-becoming-noisy broadcast and posts a progress tick every 100 ms;
 * pause, completion and resetPlayer give these up again. currentIndex and paused are the shared
 * state that next, previous and togglePlayPause read.
 */
package com.belnonia.changka.service.playerService;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Surface;
import android.widget.RemoteViews;

import com.belnonia.changka.R;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.service.playerService.listener.PlayerListener;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.service.playerService.playerReceiver.NoisyAudioStreamReceiver;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.utils.DebugLog;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayerService extends Service implements AudioManager.OnAudioFocusChangeListener,
        MusicPlaylistManager.PlaybackCallback, PLMediaPlayer.OnBufferingUpdateListener,
        PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnInfoListener,
        PLMediaPlayer.OnPreparedListener {
    /**
     * ACTION_AUDIO_BECOMING_NOISY is broadcast when output is about to move to the speaker, e.g.
     * when headphones are unplugged; the receiver is registered in startPlayback and unregistered
     * on pause, completion and reset.
     */
    private IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private NoisyAudioStreamReceiver noisyReceiver = new NoisyAudioStreamReceiver();
    private AudioManager audioManager;

    private PLMediaPlayer mediaPlayer;
    private AVOptions avOptions = new AVOptions();
    /**
     * Bound client callbacks; cleared in onUnbind so events stop once the client unbinds.
     */
    private PlayerListener listener;

    /**
     * Replaced by each new track in playMusic and reset to a fresh Music after a data source
     * error.
     */
    private Music currentMusic = new Music();
    private WorkInfoModel currentWorkInfo = new WorkInfoModel();
    /**
     * Position in the manager's current playlist, set by onMusicReady; next and previous step from
     * it.
     */
    private int currentIndex;
    /**
     * True after pause, completion or reset and false after startPlayback; togglePlayPause uses it
     * to tell "paused" from "never started".
     */
    private boolean paused;

    private Handler handler = new Handler();
    /**
     * Reschedules itself every 100 ms until removeCallbacks is called, but reports the position
     * only while the player is playing.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying() && listener != null) {
                listener.onProgress((int) mediaPlayer.getCurrentPosition());
            }

            handler.postDelayed(this, 100);
        }
    };

    private static final List<Activity> activeActivities = new ArrayList<>();
    /**
     * The same id is used by startForeground and cancel, so the one notification is replaced or
     * removed.
     */
    private static final int NOTIFICATION_ID = 201604;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Built once in onCreate, except contentIntent, which updateNotification rebuilds each time.
     */
    private PendingIntent contentIntent, exitIntent, previousIntent, pauseIntent, nextIntent;
    private Bitmap coverBitmap;

    /**
     * Start the Player Service
     *
     * @param context - calling context
     * @param action  - desired action, null action should be started without an action
     * @param params  - bundle params
     */
    public static void startPlayer(Activity context, String action, Bundle params) {
        Intent intentService = new Intent(context, PlayerService.class);
        if (action != null) intentService.setAction(action);
        if (params != null) intentService.putExtras(params);
        // Starts the service, or delivers the intent to it if it is already running; the play
        // action expects the extras "listKey" and "workIdKey".
        context.startService(intentService);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayerBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        listener = null;
        // Returning true makes Android call onRebind when a client binds again.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {

            String action = intent.getAction();
            switch (action) {
                case "com.belnonia.changka.ACTION_PLAYER_PLAY_SONG":

                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String listKey = bundle.getString("listKey");
                        String workId = bundle.getString("workIdKey");

                        // the track changed, pause and then wait
                        if (currentMusic != null && !workId.equalsIgnoreCase(currentMusic.workId)) {
                            if (mediaPlayer != null) {
                                mediaPlayer.pause();
                                mediaPlayer.seekTo(0);
                            }
                        }

                        // The list must be set first so loadWorkInfo looks the work id up in the
                        // right list; the result comes back through onMusicReady.
                        MusicPlaylistManager.getInstance().setCurrentList(listKey);
                        MusicPlaylistManager.getInstance().loadWorkInfo(workId);
                    }

                    break;

                case "com.belnonia.changka.ACTION_PLAYER_PAUSE":
                    togglePlayPause();
                    break;

                case "com.belnonia.changka.ACTION_PLAYER_NEXT":
                    next();
                    break;

                case "com.belnonia.changka.ACTION_PLAYER_PREVIOUS":
                    previous();
                    break;

                case "com.belnonia.changka.ACTION_PLAYER_EXIT":

                    // Exit pauses and removes the notification but leaves the service running,
                    // only out of the foreground state.
                    if (mediaPlayer != null) {
                        pause();
                    }

                    if (notificationManager != null) {
                        notificationManager.cancel(NOTIFICATION_ID);
                    }

                    if (listener != null) {
                        listener.onPlayerPause();
                    }

                    stopForeground(true);

                    break;
            }
        }

        // not restarted automatically by the system
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        avOptions.setInteger("timeout", 10 * 1000);
        avOptions.setInteger("get-av-frame-timeout", 10 * 1000);
        avOptions.setInteger("live-streaming", 1);
        avOptions.setInteger("delay-optimization", 1);
        avOptions.setInteger("mediacodec", 1);
        avOptions.setInteger("start-on-prepared", 0);

        // resetPlayer repeats this same listener wiring on each replacement player.
        mediaPlayer = new PLMediaPlayer(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);

        // The manager holds just one callback, so the most recently created service receives its
        // events.
        MusicPlaylistManager.getInstance().setListener(this);

        Intent exit = new Intent(this, PlayerService.class);
        exit.setAction("com.belnonia.changka.ACTION_PLAYER_EXIT");
        // All four action intents use request code 0 but differ in their action, so Android keeps
        // them as separate PendingIntents.
        exitIntent = PendingIntent.getService(this, 0, exit, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent previous = new Intent(this, PlayerService.class);
        previous.setAction("com.belnonia.changka.ACTION_PLAYER_PREVIOUS");
        previousIntent = PendingIntent.getService(this, 0, previous, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent pause = new Intent(this, PlayerService.class);
        pause.setAction("com.belnonia.changka.ACTION_PLAYER_PAUSE");
        pauseIntent = PendingIntent.getService(this, 0, pause, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent next = new Intent(this, PlayerService.class);
        next.setAction("com.belnonia.changka.ACTION_PLAYER_NEXT");
        nextIntent = PendingIntent.getService(this, 0, next, PendingIntent.FLAG_UPDATE_CURRENT);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopPlayback pauses, releases the player and calls stopSelf.
        stopPlayback();

        noisyFilter = null;
        noisyReceiver = null;
        audioManager = null;

        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        notificationManager = null;
        contentIntent = null;
        exitIntent = null;
        previousIntent = null;
        pauseIntent = null;
        nextIntent = null;
        notification = null;
        coverBitmap = null;
        currentMusic = null;
        currentWorkInfo = null;
        listener = null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Any loss of focus, including transient and duck-able ones, pauses playback;
            // regaining focus does not resume it.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isPlaying()) {
                    this.pause();
                }
                break;
        }
    }

    @Override
    public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {

    }

    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {

        // With a known URL the player is rebuilt and the same track is prepared again; otherwise
        // the client is told.
        if (currentMusic != null && !currentMusic.playUrl.isEmpty()) {
            resetPlayer(true);
        } else {
            if (listener != null) {
                listener.onGetMusicError(-1, "MUSIC URL IS NULL");
            }
        }

        return false;
    }

    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
        if (listener != null) {
            listener.onPlayerInfo(i, i1);
        }
        return false;
    }

    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {
        // startPlayback(true) has already taken audio focus and registered the receiver, so here
        // only output starts.
        plMediaPlayer.start();
        if (listener != null) {
            listener.onChangeMusic(currentMusic, currentWorkInfo);
        }
    }

    @Override
    public void onCompletion(PLMediaPlayer mediaPlayer) {

        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, which is caught here.
            unregisterReceiver(noisyReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onPlayerCompletion();
        }

        // Marked paused so togglePlayPause resumes instead of selecting a track again; the service
        // does not advance by itself, and the client decides after onPlayerCompletion.
        this.paused = true;

        updateNotification();
        DebugLog.debug("PLAYER onCompletion");
    }

    @Override
    public void onMusicReady(String listKey, Music music, WorkInfoModel workInfoModel, int index) {
        // Stored before playMusic so next and previous count from this track.
        currentIndex = index;
        playMusic(music, workInfoModel);
    }

    @Override
    public void onMusicError(int code, String message) {
        DebugLog.debug("MUSIC ERROR : " + message);

        if (listener != null) {
            listener.onGetMusicError(code, message);
        }
    }

    @Override
    public void onCoverLoaded(Bitmap bitmap) {
        // The bitmap is not used; updateNotification reads the cover cache for the current work
        // id, so a prefetched cover for another track only redraws the current state.
        updateNotification();
    }

    public void playMusic(Music music, WorkInfoModel currentWorkInfo) {

        this.currentWorkInfo = currentWorkInfo;

        // Work ids are compared case-insensitively; a matching id resumes the loaded track instead
        // of reloading it.
        if (!currentMusic.workId.equalsIgnoreCase(music.workId)) {
            this.currentMusic = music;

            // reset the player and prepare the new track
            try {
                // reset is needed before setDataSource on a player that has already been used.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(currentMusic.playUrl);
                mediaPlayer.prepareAsync();

                // Passing true skips start; onPrepared starts output once the asynchronous prepare
                // finishes.
                startPlayback(true);

            } catch (IOException e) {
                e.printStackTrace();
                onDataSourceError(e);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                onDataSourceError(e);
            }
        } else {
            // start or resume playback
            if (!mediaPlayer.isPlaying()) {
                startPlayback(false);
            }

            // make sure initial track is sent
            if (listener != null) {
                listener.onChangeMusic(currentMusic, currentWorkInfo);
            }
            DebugLog.debug("PLAY - PLAYER SAME WORK ID");
        }

        updateNotification();
    }

    private void onDataSourceError(Exception e) {
        // Drops the failed track so it is not treated as the loaded one.
        this.currentMusic = new Music();
        if (listener != null) {
            listener.onGetMusicError(-1, "MUSIC DATA SOURCE ERROR : " + e.getMessage());
        }
    }

    public void selectIndex(int index) {

        // Wraps at both ends. For example, with 5 tracks, previous from 0 gives -1 and becomes 4,
        // and next from 4 gives 5 and becomes 0. An empty list does nothing.
        if (!MusicPlaylistManager.getInstance().getCurrentPlaylist().isEmpty()) {
            // wrap around the list bounds
            if (index < 0) {
                index = MusicPlaylistManager.getInstance().getCurrentPlaylist().size() - 1;
            } else if (index >= MusicPlaylistManager.getInstance().getCurrentPlaylist().size()) {
                index = 0;
            }

            MusicPlaylistManager.getInstance().prepareTrack(index);
        }
    }

    public void togglePlayPause() {

        // Three cases: playing pauses, paused resumes, and neither (nothing started yet) prepares
        // the track at currentIndex.
        if (isPlaying()) {
            pause();
        } else if (isPaused()) {
            resume();
        } else {
            // neither playing nor paused, prepare the track at the current index
            selectIndex(currentIndex);
        }

        updateNotification();
    }

    public void pause() {
        // Does nothing unless the player is actually playing, so pausing twice is harmless.
        if (isPlaying()) {
            mediaPlayer.pause();

            paused = true;
            handler.removeCallbacks(progressRunnable);
            audioManager.abandonAudioFocus(this);

            try {
                unregisterReceiver(noisyReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            if (listener != null) {
                listener.onPlayerPause();
            }

            updateNotification();
        }
    }

    public void resume() {
        if (!isPlaying()) {
            // Calls start directly, so the player must already be prepared.
            startPlayback(false);
            if (listener != null) {
                listener.onPlayerResume();
            }

            updateNotification();
        }
    }

    public void next() {
        this.selectIndex(currentIndex + 1);
    }

    public void previous() {
        this.selectIndex(currentIndex - 1);
    }

    public void seekTo(long timeMilli) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(timeMilli);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        // Requires an existing player as well as the flag.
        return mediaPlayer != null && paused;
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void resetPlayer(boolean playlastsong) {

        try {
            // unregisterReceiver is the last step in the try, so the earlier cleanup has already
            // run if it throws.
            this.paused = true;
            handler.removeCallbacks(progressRunnable);
            audioManager.abandonAudioFocus(this);
            unregisterReceiver(noisyReceiver);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        mediaPlayer.reset();
        // The old player is released and replaced, so the new one needs its listeners attached
        // again.
        mediaPlayer.release();

        mediaPlayer = null;
        mediaPlayer = new PLMediaPlayer(PlayerService.this);
        mediaPlayer.setOnCompletionListener(PlayerService.this);
        mediaPlayer.setOnPreparedListener(PlayerService.this);
        mediaPlayer.setOnErrorListener(PlayerService.this);
        mediaPlayer.setOnBufferingUpdateListener(PlayerService.this);
        mediaPlayer.setOnInfoListener(PlayerService.this);


        // Replays the current track's URL with the same asynchronous prepare path that playMusic
        // uses.
        if (playlastsong) {

            try {
                mediaPlayer.setDataSource(currentMusic.playUrl);
                mediaPlayer.prepareAsync();

                startPlayback(true);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPlaybackListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public boolean hasMultipleTracks() {
        // True only when the current playlist holds two or more tracks.
        return !MusicPlaylistManager.getInstance().getCurrentPlaylist().isEmpty() && MusicPlaylistManager.getInstance().getCurrentPlaylist().size() != 1;
    }

    public WorkInfoModel getCurrentWorkInfo() {
        return currentWorkInfo;
    }

    public void hideNotification() {
        // Removes the notification and foreground state without stopping playback.
        stopForeground(true);

        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Keep track of activities that use this service.
     */
    public static void addActivity(Activity context) {
        activeActivities.add(context);
    }

    /**
     * Stop tracking an activity that used this service.
     */
    public static void removeActivity(Activity context) {
        activeActivities.remove(context);
    }

    /**
     * Start playback of the current track
     *
     * @param prepareAsync true when the player is still preparing and starts itself once prepared
     */
    private void startPlayback(boolean prepareAsync) {

        // When preparing asynchronously the player starts itself in onPrepared, so start is called
        // only for an already prepared player.
        if (!prepareAsync) {
            mediaPlayer.start();
        }

        paused = false;
        handler.post(progressRunnable);
        // Focus and the noisy receiver are taken on every start and given up by pause, completion
        // and resetPlayer.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        registerReceiver(noisyReceiver, noisyFilter);
    }

    private void stopPlayback() {
        // Pausing first gives up focus, the receiver and the progress tick while the player still
        // exists.
        pause();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }

        stopSelf();
    }

    /**
     * Update the Notification that appears in the status bar
     */
    private void updateNotification() {

        // Nothing is shown once onDestroy has cleared these fields.
        if (currentMusic == null || notificationManager == null) return;

        Intent intent = new Intent();
        intent.setClass(this, NewPlayMusicActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(NewPlayMusicActivity.BUNDLE_WORK_ID_KEY, currentMusic.workId);
        intent.putExtras(bundle);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int playButton = R.drawable.ic_play_btn_play;
        // The play icon shows while paused and the pause icon otherwise, including before anything
        // has started.
        if (isPaused()) {
            playButton = R.drawable.ic_play_btn_play;
        } else {
            playButton = R.drawable.ic_play_btn_pause;
        }

        RemoteViews customRemote = new RemoteViews(getPackageName(), R.layout.layout_notification);
        customRemote.setTextViewText(R.id.textViewArtist, currentMusic.singerName);
        customRemote.setTextViewText(R.id.textViewTitle, currentMusic.musicName);

        // Uses the cover the manager cached under this work id, falling back to a bundled image
        // until it arrives.
        coverBitmap = MusicPlaylistManager.getInstance().getCoverCache().get(currentMusic.workId);
        if (coverBitmap != null) {
            customRemote.setImageViewBitmap(R.id.imageViewNotification, coverBitmap);
        } else {
            customRemote.setImageViewBitmap(R.id.imageViewNotification,
                    BitmapFactory.decodeResource(getResources(), R.mipmap.music_blur_background));
        }

        customRemote.setOnClickPendingIntent(R.id.buttonNotificationQuit, exitIntent);
        customRemote.setOnClickPendingIntent(R.id.buttonNotificationPrevious, previousIntent);
        customRemote.setImageViewResource(R.id.buttonNotificationPlayPause, playButton);
        customRemote.setOnClickPendingIntent(R.id.buttonNotificationPlayPause, pauseIntent);
        customRemote.setOnClickPendingIntent(R.id.buttonNotificationNext, nextIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(contentIntent);
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setCustomContentView(customRemote);
        builder.setContent(customRemote);
        notification = builder.build();

        // startForeground posts the new notification under the same id and keeps the service in
        // the foreground.
        notificationManager.cancel(NOTIFICATION_ID);
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Gives bound clients in the same process direct access to this service instance.
     */
    public class PlayerBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }
}
