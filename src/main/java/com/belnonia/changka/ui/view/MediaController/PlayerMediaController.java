/*
 * Floating playback control bar that drives a MediaController.MediaPlayerControl and keeps a
 * play/pause button, a 0–1000 seek bar and two time labels in step with it. When built in code,
 * the class borrows a Dialog's window and adds its decor view to the WindowManager, placed along
 * the bottom edge of the anchor view. When inflated from XML, it binds the controls found in its
 * own view tree instead. setMediaPlayer and setAnchorView must run before show. A Handler carries
 * two messages: code 1 hides the bar after a timeout, and code 2 refreshes the progress about once
 * a second while the player is playing.
 */
package com.belnonia.changka.ui.view.MediaController;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnonia.changka.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing controls for a MediaPlayer: a play/pause button, a progress
 * slider and time labels. It keeps the controls in sync with the state of the
 * MediaPlayer.
 * <p>
 * When created programmatically, the controls are put in a window floating
 * above the view given to setAnchorView().
 */
public class PlayerMediaController extends FrameLayout {
    /**
     * Resolved once, when the class loads, from the platform's own drawables; getIdentifier
     * returns 0 if a name is not found.
     */
    protected static int pauseIcon;
    protected static int playIcon;

    static {
        pauseIcon = Resources.getSystem().getIdentifier("ic_media_pause", "drawable", "android");
        playIcon = Resources.getSystem().getIdentifier("ic_media_play", "drawable", "android");
    }

    private final Context context;
    protected ImageView playPauseButton;
    protected ProgressBar seekBar;
    protected TextView durationText;
    protected TextView positionText;
    /**
     * Shared buffer and formatter for formatTime; bindViews creates both, so formatTime needs
     * bindViews to have run first.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private View decorView;
    private View anchorView;
    /**
     * True between the addView in show and the removeView in hide; it guards both calls so the
     * decor view is added at most once.
     */
    private boolean showing;
    /**
     * Set while the user holds the seek thumb; updateProgress then returns 0 without touching the
     * bar, so playback ticks cannot move the thumb under the finger.
     */
    private boolean dragging;
    private Window window;
    private View controllerView;
    private MediaController.MediaPlayerControl player;
    /**
     * Re-places the floating window whenever the anchor moves or resizes; the window layout is
     * pushed only while the window is attached, because updateViewLayout needs an attached view.
     */
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            updateWindowPosition();
            if (showing)
                windowManager.updateViewLayout(decorView, windowParams);
        }
    };
    private final boolean autoShow;
    private boolean ready;
    //控制条显示时间
    private int timeoutMillis;
    /**
     * Toggles playback, then restarts the hide countdown so the bar stays up after a tap.
     */
    private final View.OnClickListener playPauseListener = new
            View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlayback();
                    show(timeoutMillis);
                }
            };
    /**
     * The seek bar runs from 0 to 1000, set in bindViews, so each progress step is one thousandth
     * of the duration.
     */
    private final SeekBar.OnSeekBarChangeListener seekListener = new
            SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    // An hour-long timeout keeps the bar on screen for the whole drag.
                    show(3600000);
                    dragging = true;
                    // Stops the periodic refresh so it cannot overwrite the position text while
                    // dragging.
                    handler.removeMessages(2);
                }

                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (!fromUser)
                        return;

                    // For example, duration 200000 ms and progress 250 give 200000 * 250 / 1000 =
                    // 50000 ms; the long cast keeps the product from overflowing int. Only the
                    // label changes here, and the actual seek waits for the release.
                    long newPosition = (long) player.getDuration() * progress / 1000;
                    if (positionText != null)
                        positionText.setText(formatTime((int) newPosition));
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    long newPosition = (long) player.getDuration() * bar.getProgress() / 1000;
                    // The seek happens once, on release, and the steps after it restore the normal
                    // timeout and restart the refresh loop.
                    player.seekTo((int) newPosition);
                    dragging = false;
                    updateProgress();
                    updatePlayPauseIcon();
                    show(timeoutMillis);
                    handler.sendEmptyMessage(2);
                }
            };
    /**
     * When false, the timed hide (message 1) does nothing, and Back or Menu finishes the host
     * Activity instead of hiding the bar.
     */
    private boolean hideOnTouch = true;
    /**
     * Built without a Looper argument, so it posts to the thread that constructs the controller.
     * Message 1 hides the bar; message 2 refreshes the progress and reschedules itself.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (hideOnTouch)
                        hide();
                    break;
                case 2:
                    int pos = updateProgress();
                    if (!dragging && showing && player.isPlaying()) {
                        msg = obtainMessage(2);
                        // Aims the next refresh at the next whole second of playback: at position
                        // 12345 the delay is 1000 - 345 = 655 ms. The loop stops once the user
                        // drags, the bar hides or playback stops.
                        sendMessageDelayed(msg, 1000 - pos % 1000);
                    }
                    break;
            }
        }
    };
    /**
     * Set on the floating window's decor view: a touch-down on it hides a visible bar. It returns
     * false so the touch still reaches the controls.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (showing)
                    hide();
            }
            return false;
        }
    };

    /**
     * Used when inflated from XML. The controls are looked up in this view itself from
     * onFinishInflate, and no floating window or window parameters are created here.
     */
    public PlayerMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeoutMillis = 5000;
        controllerView = this;
        this.context = context;
        autoShow = true;
        ready = true;
    }

    /**
     * Programmatic path: the window parameters are built before the window, and this view becomes
     * the window's content. The controls exist only after setAnchorView inflates them.
     */
    public PlayerMediaController(Context context, boolean autoShow) {
        super(context);
        timeoutMillis = 5000;
        this.context = context;
        this.autoShow = autoShow;
        initWindowParams();
        // init window
        initWindow();
    }

    public PlayerMediaController(Context context) {
        this(context, true);
    }

    /**
     * Only the XML constructor sets controllerView before inflation finishes, so only that path
     * binds here.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        if (controllerView != null)
            bindViews(controllerView);
    }

    /**
     * Needs windowParams to exist already, as the constructor's order ensures.
     */
    private void initWindow() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The Dialog is used only for its Window; it is never shown. Its decor view is what show
        // and hide add and remove by hand.
        window = new Dialog(context).getWindow();
        window.setWindowManager(windowManager, null, null);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        decorView = window.getDecorView();
        decorView.setOnTouchListener(touchListener);
        // Puts this view inside the window. setAnchorView later adds the inflated controls as
        // children of this view.
        window.setContentView(this);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // While the media controller is up, the volume control keys should
        // affect the media stream type
        window.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    /**
     * Top-left gravity makes x and y absolute screen coordinates, which updateWindowPosition fills
     * in. NOT_TOUCH_MODAL lets touches outside the bar reach the windows behind it.
     */
    private void initWindowParams() {
        windowParams = new WindowManager.LayoutParams();
        WindowManager.LayoutParams p = windowParams;
        p.gravity = Gravity.TOP | Gravity.LEFT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.x = 0;
        p.format = PixelFormat.TRANSLUCENT;
        p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        p.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        p.token = null;
        p.windowAnimations = 0;
    }

    /**
     * Needs both anchorView and decorView set. It measures the decor view against the anchor's
     * size so the bar's height is known before placing it.
     */
    private void updateWindowPosition() {
        int[] anchorPos = new int[2];
        anchorView.getLocationOnScreen(anchorPos);

        // We need to know the size of the controller so we can properly position it
        // within its space
        decorView.measure(
                MeasureSpec.makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));

        WindowManager.LayoutParams p = windowParams;
        p.width = anchorView.getWidth();
        // Width equals the anchor width, so the centering term is always 0 and x is simply the
        // anchor's left edge.
        p.x = anchorPos[0] + (anchorView.getWidth() - p.width) / 2;
        // Lines the bar's bottom up with the anchor's bottom: an anchor at y=100 that is 600 tall,
        // with a 120-high bar, gives y = 580.
        p.y = anchorPos[1] + anchorView.getHeight() - decorView.getMeasuredHeight();
    }

    /**
     * updatePlayPauseIcon reads player.isPlaying() whenever the controls exist, so the player must
     * be set before any show, key or click handling.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl control) {
        player = control;
        updatePlayPauseIcon();
    }

    /**
     * Set the view that acts as the anchor for the control view.
     * This can for example be a VideoView, or your Activity's main view.
     *
     * @param view The view to which to anchor the controller when it is visible.
     */
    public void setAnchorView(View view) {
        // Moves the layout listener so only the current anchor repositions the window.
        if (anchorView != null)
            anchorView.removeOnLayoutChangeListener(layoutListener);
        anchorView = view;
        if (anchorView != null)
            anchorView.addOnLayoutChangeListener(layoutListener);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        // Each call discards the old controls and inflates and binds a new set, full width and
        // wrap height.
        removeAllViews();
        View v = createControllerView();
        addView(v, layoutParams);
    }

    /**
     * Replaces controllerView, so the later lookups and updatePlayPauseIcon act on the new set of
     * controls.
     */
    protected View createControllerView() {
        controllerView = LayoutInflater.from(context).inflate(getControllerLayoutId(), null);
        bindViews(controllerView);
        return controllerView;
    }

    protected int getControllerLayoutId() {
        return R.layout.ijk_media_control;
    }

    /**
     * Each control is optional: a missing id leaves its field null, and every user of these fields
     * checks for null.
     */
    protected void bindViews(View v) {
        playPauseButton = (ImageView) v.findViewById(R.id.mediacontroller_play_pause);
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseListener);
        }
        seekBar = (SeekBar) v.findViewById(R.id.mediacontroller_seekbar);
        if (seekBar != null) {
            // The listener is attached only when the found view is a SeekBar. The 0–1000 range
            // applies to any ProgressBar.
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) seekBar;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            seekBar.setMax(1000);
        }
        durationText = (TextView) v.findViewById(R.id.mediacontroller_time_total);
        positionText = (TextView) v.findViewById(R.id.mediacontroller_time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * Only disables controls and never re-enables them. If the player interface lacks the can*
     * methods, the error is swallowed and the controls keep their state.
     */
    private void disableUnavailableButtons() {
        try {
            if (playPauseButton != null && !player.canPause()) {
                playPauseButton.setEnabled(false);
            }
            if (seekBar != null && !player.canSeekBackward() && !player.canSeekForward()) {
                seekBar.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // We were given an old version of the interface, that doesn't have
            // the canPause/canSeekXYZ methods. This is OK, it just means we
            // assume the media can be paused and seeked, and so we don't disable
            // the buttons.
        }
    }

    /**
     * Show the controller on screen. It will go away automatically after
     * {@code timeout} milliseconds; a timeout of 0 keeps it shown.
     */
    public void show(int timeout) {
        // Only the first call places and attaches the window. Later calls just refresh the icon
        // and the progress and reset the timer.
        if (!showing && anchorView != null) {
            updateProgress();
            if (playPauseButton != null)
                playPauseButton.requestFocus();
            disableUnavailableButtons();
            updateWindowPosition();
            windowManager.addView(decorView, windowParams);
            showing = true;
        }
        updatePlayPauseIcon();
        // cause the progress bar to be updated even if showing was already true.
        handler.sendEmptyMessage(2);
        // A timeout of 0 posts no new hide message; otherwise any older hide message is dropped
        // first, so only the latest deadline applies.
        if (timeout != 0) {
            handler.removeMessages(1);
            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Remove the controller from the screen.
     */
    public void hide() {
        // Safe to call repeatedly. If the view is already detached, removeView throws
        // IllegalArgumentException, which is logged, and showing is still cleared.
        if (anchorView == null || !showing)
            return;
        try {
            handler.removeMessages(2);
            windowManager.removeView(decorView);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        showing = false;
    }

    public void setNeedHide(boolean hide) {
        hideOnTouch = hide;
    }

    /**
     * Returns h:mm:ss from one hour up and mm:ss below it, e.g. 3725000 ms gives "1:02:05" and
     * 65000 ms gives "01:05".
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The Formatter appends to formatBuilder, so the buffer is emptied before each use.
        formatBuilder.setLength(0);
        return hours > 0 ?
                formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Returns the current position in ms, or 0 when there is no player or a drag is under way.
     * Message 2 uses that value to time the next refresh.
     */
    private int updateProgress() {
        int position, duration;
        if (player != null && !dragging) {
            position = player.getCurrentPosition();
            duration = player.getDuration();
        } else {
            return 0;
        }
        if (seekBar != null) {
            // A duration of 0 or below, such as an unknown or live length, leaves the thumb where
            // it is but still updates the labels and the buffer bar.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            // Scales the 0–100 buffer percentage to the 0–1000 bar, e.g. 40 % gives 400.
            seekBar.setSecondaryProgress(percent * 10);
        }

        if (durationText != null) {
            durationText.setText(formatTime(duration));
        }
        if (positionText != null)
            positionText.setText(formatTime(position));

        updatePlayPauseIcon();
        return position;
    }


    /**
     * Consumes every touch: pressing shows the bar with no timeout, lifting starts the usual
     * countdown, and a cancel hides it at once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时显示控制条
                show(0);
                break;
            case MotionEvent.ACTION_UP:
                // 手指离开后延时隐藏控制条
                show(timeoutMillis);
                break;
            case MotionEvent.ACTION_CANCEL:
                hide();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Any trackball movement keeps the bar up for the usual timeout.
     */
    public boolean onTrackballEvent(MotionEvent event) {
        show(timeoutMillis);
        return false;
    }

    /**
     * Acts only on the first press (no repeat, ACTION_DOWN) yet consumes both down and up of the
     * media keys, so they never reach other handlers. Volume and camera keys pass through without
     * resetting the timer.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayback();
                show(timeoutMillis);
                if (playPauseButton != null) {
                    playPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !player.isPlaying()) {
                player.start();
                updatePlayPauseIcon();
                show(timeoutMillis);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && player.isPlaying()) {
                player.pause();
                updatePlayPauseIcon();
                show(timeoutMillis);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_CAMERA) {
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_MENU) {
            // In this mode getContext() must be an Activity, because the cast is unchecked.
            if (!hideOnTouch) {
                ((Activity) getContext()).finish();
                return true;
            }
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key resets the hide countdown before normal dispatch.
        show(timeoutMillis);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Does nothing until the controls are bound; otherwise it picks the pause icon while playing
     * and the play icon while stopped.
     */
    private void updatePlayPauseIcon() {
        if (controllerView == null || playPauseButton == null)
            return;
        if (player.isPlaying()) {
            playPauseButton.setImageResource(pauseIcon);
        } else {
            playPauseButton.setImageResource(playIcon);
        }
    }

    private void togglePlayback() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePlayPauseIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        // Runs after enabling so the player's limits still win, e.g. setEnabled(true) leaves the
        // seek bar disabled if the player can seek neither way.
        disableUnavailableButtons();
        super.setEnabled(enabled);
    }

    /**
     * Tells accessibility services to treat this view as the platform MediaController.
     */
    public CharSequence getAccessibilityClassName() {
        return MediaController.class.getName();
    }

    /**
     * 设置默认超时时间
     *
     * @param timeoutMillis
     */
    public void setDefaultTimeout(int timeoutMillis) {
        // Read at each later show call; a hide that is already scheduled keeps its old delay.
        this.timeoutMillis = timeoutMillis;
    }
}
