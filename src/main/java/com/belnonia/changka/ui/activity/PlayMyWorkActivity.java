/*
 * Plays a list of local recordings passed in the launching intent, one item at a time. The player
 * is an IjkMediaPlayer that draws onto a TextureView surface, and for items that are not video a
 * rotating album cover is shown. The player is built once, when the first surface appears. Prev
 * and next reuse that player with a new file and replace the TextureView, then post a runnable
 * that waits for the new surface. A 200 ms loop on the main thread updates the time labels and the
 * seek bar. Prepare, play and resume start that loop; pause, completion, error and dragging stop
 * it.
 */
package com.belnonia.changka.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.AlbumCoverView;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 类描述：本地播放
 */
public class PlayMyWorkActivity extends BaseActivity implements TextureView.SurfaceTextureListener,
        View.OnClickListener {
    /**
     * Intent extra keys: the index of the item to start with, and the Parcelable list of
     * LocalRecordBean items to play.
     */
    public static final String BUNDLE_KEY_PLAY_POSITION = "BUNDLE_KEY_PLAY_POSITION";
    public static final String BUNDLE_KEY_LOCALRECORD_DATA = "BUNDLE_KEY_LOCALRECORD_DATA";

    /**
     * Playlist from the intent. nowPosition indexes it, and localRecordBean holds the item
     * currently loaded into the player.
     */
    private ArrayList<LocalRecordBean> localRecordBeanList;
    private LocalRecordBean localRecordBean;

    private TextView tvTitle;
    private RelativeLayout centerLayout;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private SeekBar skbarPlayProgress;
    private ImageView ivMode;
    private ImageView ivPrev;
    private ImageView ivPlay;
    private ImageView ivNext;
    /**
     * Stays -1 until initData reads the start index. initView and onSurfaceTextureAvailable index
     * the list with it, so the caller must pass an index within the list.
     */
    private int nowPosition = -1;
    private long pausePosition = 0;
    /**
     * True until the first surface builds the player. After that, onStart resumes the existing
     * player instead of waiting for onSurfaceTextureAvailable to create one.
     */
    private boolean isFirstLaunch = true;

    /**
     * Created on resume or on a track change. The runnable re-posts itself every 500 ms until a
     * surface exists.
     */
    private Handler playHandler = null;
    private Runnable playRunnable = null;

    private Handler playProgressHandler = new Handler();
    private Runnable playProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Both values stay 0 when there is no player, so the labels show 00:00 and the bar
            // sits at the start.
            long pos = 0;
            long duration = 0;
            if (ijkMediaPlayer != null) {
                pos = ijkMediaPlayer.getCurrentPosition();
                duration = ijkMediaPlayer.getDuration();
            }

            // Snaps the position to the duration when it is within 200 ms of the end or past it.
            // For example, pos 59850 with duration 60000 shows 01:00 and fills the bar.
            if (Math.abs(pos - duration) < 200) {
                pos = duration;
            } else {
                if (pos > duration) {
                    pos = duration;
                }
            }

            if (tvCurrentTime != null) {
                tvCurrentTime.setText(getCurrentTime(pos));
            }
            if (tvTotalTime != null) {
                tvTotalTime.setText(getCurrentTime(duration));
            }
            if (skbarPlayProgress != null) {
                skbarPlayProgress.setProgress((int) pos);
            }
            // Reschedules itself every 200 ms. Only removeCallbacks stops it, or nulling the
            // handler and runnable fields in onDestroy, which makes a tick already posted skip its
            // repost.
            if (playProgressHandler != null && playProgressRunnable != null) {
                playProgressHandler.postDelayed(playProgressRunnable, 200);
            }
        }
    };

    /**
     * On a player error, stops the cover spinning for audio items and halts the progress loop. It
     * returns false, so the error is not reported as handled.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int i, int i1) {
            if (!localRecordBean.isMv) {
                if (albumCoverView != null) {
                    albumCoverView.stopRotation();
                }
            }
            if (playProgressHandler != null && playProgressRunnable != null) {
                playProgressHandler.removeCallbacks(playProgressRunnable);
            }
            return false;
        }
    };

    /**
     * Once preparation finishes, the seek bar max becomes the duration in milliseconds, so bar
     * values and seekTo positions share one unit. The progress loop and playback then start, and
     * the icon switches to the playing image.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            long duration = mp.getDuration();
            if (skbarPlayProgress != null) {
                skbarPlayProgress.setMax((int) duration);
            }
            if (playProgressHandler != null && playProgressRunnable != null) {
                playProgressHandler.post(playProgressRunnable);
            }
            mp.start();
            if (ivPlay != null) {
                ivPlay.setImageDrawable(getResources().getDrawable(R.mipmap.bofang_bofang));
            }
        }
    };

    /**
     * At the end of playback, stops the progress loop, shows the paused icon and resets
     * pausePosition.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (playProgressHandler != null && playProgressRunnable != null) {
                playProgressHandler.removeCallbacks(playProgressRunnable);
            }
            if (ivPlay != null) {
                ivPlay.setImageDrawable(getResources().getDrawable(R.mipmap.pk_zanting));
            }
            pausePosition = 0;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            DebugLog.debug("onSeekCompleteListener");
        }
    };

    /**
     * Dragging does not seek live; the seek happens once, on release.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        // Stops the progress loop while the user drags, so a tick does not pull the thumb back
        // under the finger.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (playProgressHandler != null && playProgressRunnable != null) {
                playProgressHandler.removeCallbacks(playProgressRunnable);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to the bar value only while playing. If the user drags while paused, the loop
            // restarted below resets the bar to the real position on its next tick.
            if (ijkMediaPlayer != null) {
                if (ijkMediaPlayer.isPlaying()) {
                    int current = seekBar.getProgress();
                    ijkMediaPlayer.seekTo(current);
                }
                if (playProgressHandler != null && playProgressRunnable != null) {
                    playProgressHandler.post(playProgressRunnable);
                }
            }
        }
    };

    private TextView leftText;
    private ImageView ivRight;
    private Button btnLeft;
    private Button btnRight;
    private AlbumCoverView albumCoverView;

    /**
     * The only player instance. initializeMediaPlayer creates it, prevNextSong reuses it through
     * reset(), and onDestroy releases it.
     */
    private IjkMediaPlayer ijkMediaPlayer;

    /**
     * Wraps the current TextureView's SurfaceTexture. While it is null no surface is ready, and
     * the play runnables keep polling for it.
     */
    private Surface surface;

    private TextureView textureView;

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is set before the content view is created. initData must run
        // before initView, because initView indexes the playlist it loads.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_mywork);

        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Without extras, nowPosition stays -1 and the list stays null.
                nowPosition = bundle.getInt(BUNDLE_KEY_PLAY_POSITION, -1);
                localRecordBeanList = bundle.getParcelableArrayList(BUNDLE_KEY_LOCALRECORD_DATA);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped on the first start, because the player is built when the surface first appears.
        // On later starts this resumes the playback that onStop paused.
        if (!isFirstLaunch) {
            if (playHandler == null) {
                playHandler = new Handler();
            }
            // Polls every 500 ms until a surface exists. It then rebinds the player to that
            // surface, starts it, restarts the progress loop and, for audio items, the cover
            // rotation.
            playRunnable = new Runnable() {
                @Override
                public void run() {
                    if (surface == null) {
                        if (playHandler != null && playRunnable != null) {
                            playHandler.postDelayed(playRunnable, 500);
                        }
                        return;
                    } else {
                        if (ijkMediaPlayer != null) {
                            if (surface != null) {
                                ijkMediaPlayer.setSurface(surface);
                                ijkMediaPlayer.start();
                            }
                        }

                        if (playProgressHandler != null && playProgressRunnable != null) {
                            playProgressHandler.post(playProgressRunnable);
                        }

                        if (localRecordBean != null) {
                            if (!localRecordBean.isMv) {
                                albumCoverView.startRotation();
                            }
                        }
                    }
                }
            };
            // The icon changes to playing right away, before the runnable has actually started the
            // player.
            playHandler.post(playRunnable);
            if (ivPlay != null) {
                ivPlay.setImageDrawable(getResources().getDrawable(R.mipmap.bofang_bofang));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the resume in onStart when the activity becomes visible again.
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native player, then nulls the shared fields so that listeners and runnables
        // checking for null do nothing.
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.release();
            ijkMediaPlayer = null;
        }

        localRecordBeanList = null;
        localRecordBean = null;

        surface = null;
        playHandler = null;
        playRunnable = null;

        playProgressHandler = null;
        playProgressRunnable = null;

        ViewUtils.releaseViews(leftText, ivRight, btnLeft, btnRight, tvTitle, centerLayout,
                ivMode, ivPrev, ivPlay, ivNext, tvCurrentTime, tvTotalTime, skbarPlayProgress, albumCoverView, textureView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops playback if it is playing. With no player it returns true and consumes the
        // key, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ijkMediaPlayer == null) {
                return true;
            }
            if (ijkMediaPlayer.isPlaying()) {
                ijkMediaPlayer.stop();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Wires the top bar, sizes the video view, customizes the seek bar thumb and sets up the
        // controls. It finishes by loading the current item to decide whether the cover is
        // visible.
        View topBar = findViewById(R.id.topBar);
        leftText = (TextView) topBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);

        btnLeft = (Button) topBar.findViewById(R.id.leftBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayMyWorkActivity.this.finish();
            }
        });
        ivRight = (ImageView) topBar.findViewById(R.id.rightImg);
        btnRight = (Button) topBar.findViewById(R.id.rightBtn);
        tvTitle = (TextView) topBar.findViewById(R.id.titleText);

        btnRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);

        centerLayout = (RelativeLayout) findViewById(R.id.center_layout);

        albumCoverView = (AlbumCoverView) findViewById(R.id.album_view);
        textureView = (TextureView) findViewById(R.id.textureView);
        textureView.setSurfaceTextureListener(this);
        // Makes the video view a square as wide as the screen; a 1080 px wide screen gives
        // 1080x1080.
        RelativeLayout.LayoutParams videoCoverviewParams = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        videoCoverviewParams.width = getResources().getDisplayMetrics().widthPixels;
        videoCoverviewParams.height = getResources().getDisplayMetrics().widthPixels;
        textureView.setLayoutParams(videoCoverviewParams);
        textureView.invalidate();

        View mediaController = findViewById(R.id.media_controller);
        tvCurrentTime = (TextView) mediaController.findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) mediaController.findViewById(R.id.tv_total_time);

        skbarPlayProgress = (SeekBar) mediaController.findViewById(R.id.sb_progress);
        // Runs once, after layout, so the measured height is known. It scales the thumb bitmap to
        // twice the bar height on both sides, e.g. a 24 px bar gets a 48x48 thumb, then removes
        // itself. The cast requires the drawable to be a bitmap.
        skbarPlayProgress.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Drawable thumbDrawable = getResources().getDrawable(R.drawable.ic_seek_bar_progress_btn);
                int barHeight = (int) (skbarPlayProgress.getMeasuredHeight() * 2.0f);
                int barWidth = (int) (skbarPlayProgress.getMeasuredHeight() * 2.0f);
                Bitmap thumbBitmap = ((BitmapDrawable) thumbDrawable).getBitmap();
                Bitmap newThumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, barWidth, barHeight, true);
                Drawable newThumbDrawabler = new BitmapDrawable(newThumbBitmap);
                newThumbDrawabler.setBounds(0, 0, newThumbDrawabler.getIntrinsicWidth(), newThumbDrawabler.getIntrinsicHeight());
                skbarPlayProgress.setThumb(newThumbDrawabler);

                skbarPlayProgress.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        skbarPlayProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

        ivMode = (ImageView) mediaController.findViewById(R.id.iv_mode);
        ivPrev = (ImageView) mediaController.findViewById(R.id.iv_prev);
        ivPlay = (ImageView) mediaController.findViewById(R.id.iv_play);
        ivNext = (ImageView) mediaController.findViewById(R.id.iv_next);
        ivMode.setVisibility(View.GONE);

        // Replaces the anonymous finish-only listener set above. The leftBtn case in onClick now
        // stops the player and the progress loop before finishing.
        btnLeft.setOnClickListener(this);
        ivMode.setOnClickListener(this);
        ivPrev.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivNext.setOnClickListener(this);

        // Requires a non-null list and nowPosition within range. The cover is hidden for video
        // items.
        localRecordBean = localRecordBeanList.get(nowPosition);
        if (localRecordBean.isMv) {
            albumCoverView.setVisibility(View.GONE);
        } else {
            albumCoverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 首次进入时初始化播放器
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        DebugLog.debug("TextureView onSurfaceTextureAvailable");
        // Each new surface is stored so that waiting runnables can proceed. Only the first one
        // builds the player; later surfaces, after a track switch, are picked up by those
        // runnables.
        surface = new Surface(surfaceTexture);
        if (isFirstLaunch) {
            if (localRecordBeanList != null) {
                localRecordBean = localRecordBeanList.get(nowPosition);
                if (localRecordBean != null) {
                    initializeMediaPlayer(localRecordBean);
                    if (!localRecordBean.isMv) {
                        if (albumCoverView != null) {
                            albumCoverView.startRotation();
                        }
                    }
                }
                // Set to false only when the list was present, so a null list leaves first-launch
                // behaviour in place.
                isFirstLaunch = false;
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        DebugLog.debug("TextureView onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        DebugLog.debug("TextureView onSurfaceTextureDestroyed");
        // Clearing surface makes any pending play runnable wait for the next one. Returning true
        // lets TextureView release the SurfaceTexture itself.
        if (surface != null) {
            surface.release();
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onClick(View view) {
        // Dispatches the back button and the play, prev and next controls. The mode button is
        // hidden and falls to default.
        switch (view.getId()) {
            case R.id.leftBtn:
                if (ijkMediaPlayer != null) {
                    if (ijkMediaPlayer.isPlaying()) {
                        ijkMediaPlayer.stop();
                    }
                }
                if (playProgressHandler != null && playProgressRunnable != null) {
                    playProgressHandler.removeCallbacks(playProgressRunnable);
                }
                finish();
                break;
            case R.id.iv_play:
                // Toggles on the player's real state, not on the icon.
                if (ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
                break;
            case R.id.iv_prev:
                prevNextSong(false);
                break;
            case R.id.iv_next:
                prevNextSong(true);
                break;
            default:
                break;
        }
    }

    private void addTextureView() {
        // Builds a fresh TextureView and gives it the same square sizing. The cast to
        // RelativeLayout params works because addView attached the default params of the parent
        // RelativeLayout.
        this.textureView = new TextureView(this);
        if (centerLayout != null) {
            centerLayout.addView(textureView);
        }
        textureView.setSurfaceTextureListener(this);

        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        videoParams.width = getResources().getDisplayMetrics().widthPixels;
        videoParams.height = getResources().getDisplayMetrics().widthPixels;
        textureView.setLayoutParams(videoParams);
        textureView.invalidate();
    }

    /**
     * 切换上一首或下一首
     *
     * @param isNext true 为下一首
     */
    private void prevNextSong(boolean isNext) {
        // Stops the current item, then moves the index with wraparound. With 3 items, next from 2
        // gives 0, and prev from 0 gives 2.
        if (ijkMediaPlayer != null) {
            if (ijkMediaPlayer.isPlaying()) {
                ijkMediaPlayer.stop();
            }
        }
        if (isNext) {
            if (nowPosition < localRecordBeanList.size() - 1) {
                nowPosition++;
            } else {
                nowPosition = 0;
            }
        } else {
            if (nowPosition > 0) {
                nowPosition--;
            } else {
                nowPosition = localRecordBeanList.size() - 1;
            }
        }
        pausePosition = 0;
        // Removing the old view destroys its surface. Clearing the field makes the runnable below
        // wait for the new view's onSurfaceTextureAvailable, rather than binding a dead surface.
        centerLayout.removeView(textureView);
        surface = null;
        addTextureView();
        localRecordBean = localRecordBeanList.get(nowPosition);
        if (localRecordBean.isMv) {
            albumCoverView.setVisibility(View.GONE);
            albumCoverView.stopRotation();//停止唱片
        } else {
            albumCoverView.setVisibility(View.VISIBLE);
            albumCoverView.startRotation();//切换唱片
        }
        if (playHandler == null) {
            playHandler = new Handler();
        }
        // Once a surface exists, resets the player, loads the new file, binds the surface and
        // prepares asynchronously. onPreparedListener then starts playback and the progress loop.
        playRunnable = new Runnable() {
            @Override
            public void run() {
                if (surface == null) {
                    if (playHandler != null || playRunnable != null) {
                        playHandler.postDelayed(playRunnable, 500);
                    }
                    return;
                } else {
                    try {
                        if (ijkMediaPlayer != null && localRecordBean != null) {
                            ijkMediaPlayer.reset();
                            ijkMediaPlayer.setDataSource(localRecordBean.filePath);
                            ijkMediaPlayer.setSurface(surface);
                            ijkMediaPlayer.prepareAsync();
                        }
                    } catch (IOException e) {
                        // A bad file path shows a toast and stops the cover, leaving the player
                        // reset without a source.
                        e.printStackTrace();
                        ToastUtils.showToast("档案路径有误");
                        if (localRecordBean != null && !localRecordBean.isMv && albumCoverView != null) {
                            albumCoverView.stopRotation();
                        }
                    }
                }
            }
        };
        playHandler.post(playRunnable);
    }

    /**
     * Listeners are registered before the data source is set. Playback itself starts later, in
     * onPreparedListener, after prepareAsync finishes.
     */
    private void initializeMediaPlayer(LocalRecordBean localRecordBean) {
        ijkMediaPlayer = new IjkMediaPlayer();
        ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ijkMediaPlayer.setOnErrorListener(errorListener);
        ijkMediaPlayer.setOnPreparedListener(onPreparedListener);
        ijkMediaPlayer.setOnCompletionListener(onCompletionListener);
        ijkMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        ijkMediaPlayer.setSurface(surface);
        try {
            ijkMediaPlayer.setDataSource(localRecordBean.filePath);
        } catch (IOException e) {
            e.printStackTrace();
            // A bad path shows a toast, and preparation is skipped.
            ToastUtils.showToast("档案路径有误");
            return;
        }
        ijkMediaPlayer.prepareAsync();
    }

    private void play() {
        // Resumes from the paused point if not already playing. It restarts the progress loop and
        // shows the playing icon.
        if (localRecordBean != null) {
            if (!localRecordBean.isMv) {
                albumCoverView.startRotation();
            }
        }
        if (ijkMediaPlayer != null) {
            if (!ijkMediaPlayer.isPlaying()) {
                DebugLog.buildMessage("PlayControll play pausePosition %d", pausePosition);
                ijkMediaPlayer.start();
            }
        }
        if (playProgressHandler != null && playProgressRunnable != null) {
            playProgressHandler.post(playProgressRunnable);
        }
        if (ivPlay != null) {
            ivPlay.setImageDrawable(getResources().getDrawable(R.mipmap.bofang_bofang));
        }
    }

    private void pause() {
        // Mirror of play: stops the cover, pauses if playing, halts the progress loop and shows
        // the paused icon.
        if (localRecordBean != null) {
            if (albumCoverView != null) {
                if (!localRecordBean.isMv) {
                    albumCoverView.stopRotation();
                }
            }
        }
        if (ijkMediaPlayer != null) {
            if (ijkMediaPlayer.isPlaying()) {
                ijkMediaPlayer.pause();
                DebugLog.buildMessage("PlayControll pause pausePosition %d", pausePosition);
            }
        }
        if (playProgressHandler != null && playProgressRunnable != null) {
            playProgressHandler.removeCallbacks(playProgressRunnable);
        }
        if (ivPlay != null) {
            ivPlay.setImageDrawable(getResources().getDrawable(R.mipmap.pk_zanting));
        }
    }

    /**
     * 时间格式化
     */
    private String getCurrentTime(long millisecond) {
        // Formats milliseconds as minutes:seconds in UTC, so no local offset is added; 125000
        // gives 02:05. Minutes are minute-of-hour, so 3725000 also gives 02:05.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millisecond));
    }
}
