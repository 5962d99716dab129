/*
 * Shows one work's cover and plays its video or audio stream in an embedded player, opened through
 * a shared-element transition from the caller. The static starter packs the work model into the
 * intent; onCreate unpacks it, builds the layout, points the player at the right URL and wires the
 * listeners. Playback starts only when the play icon is tapped after the player reports it is
 * prepared, and two flags, isPrepareFinish and isPlayIconClick, carry that state between the
 * listeners. Completion, restart, back press and the back button each put the cover and play icon
 * back and pause or rewind the player.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.ui.layout.ScoreDetailLayout;
import com.belnonia.changka.ui.view.MediaController.PLMediaController;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.Calendar;

import rx.Observer;

public class ScoreDetailActivity extends BaseActivity {

    /**
     * Tap threshold in milliseconds: a press released 150 ms after going down toggles the
     * controller, while one released after 250 ms does nothing.
     */
    private final static int MAX_CLICK_DURATION = 200;
    private static final String DATA_KEY = "dataScoreKey";

    private TextView leftText;
    private Button leftBtn;

    private ImageView videoImg;
    private ImageView playIconImg;

    private ScoreDetailLayout mScoreDetailLayout;

    private PLVideoView videoView;
    private PLMediaController mMediaController;
    private WorkInfoModel mWorkInfoModel;
    /**
     * Time of the last ACTION_DOWN, read back on ACTION_UP to measure how long the press lasted.
     */
    private long startClickTime;

    /**
     * True only while playback was started from the play icon; it gates controller toggling and is
     * cleared on completion and restart.
     */
    private boolean isPlayIconClick = false;
    /**
     * Set once the player is prepared; play-icon taps before that are ignored.
     */
    private boolean isPrepareFinish = false;

    /**
     * Callers must pass at least two views: the first is paired with the cover image transition
     * name and the second with the play icon one, and fewer than two throws an index error.
     */
    public static void startScoreDetailActivity(final Activity activity, final WorkInfoModel infoModel, final View...views){
        Intent it = new Intent();
        it.setClass(activity,ScoreDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA_KEY,infoModel);
        it.putExtras(bundle);

        activity.startActivity(it, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, new Pair<View, String>
                (views[0],activity.getString(R.string.video_img_transition_name)), new Pair<View, String>(views[1],activity.getString(R.string.video_play_icon_img_transition_name))).toBundle());
    }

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
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A transparent window background together with full-size layout lets the shared-element
        // transition draw over the whole screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);

        Intent intent = this.getIntent();
        if (intent != null){
            mWorkInfoModel = getIntent().getParcelableExtra(DATA_KEY);
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                // Both reads use the same key, so when the extras bundle exists its value replaces
                // the one read just above.
                mWorkInfoModel = bundle.getParcelable(DATA_KEY);
            }
        }

        mScoreDetailLayout = new ScoreDetailLayout(ScoreDetailActivity.this);
        this.setContentView(mScoreDetailLayout);

        leftText = mScoreDetailLayout.topBar.backText;
        leftText.setText(this.getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(this.getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);

        leftBtn = mScoreDetailLayout.topBar.backButton;
        // Pauses and restores the cover and icon before finishing, so both are visible again when
        // the reverse transition runs.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null){
                    videoView.pause();
                }
                if (videoImg != null){
                    videoImg.setVisibility(View.VISIBLE);
                }
                if (playIconImg != null){
                    playIconImg.setVisibility(View.VISIBLE);
                }
                ScoreDetailActivity.this.supportFinishAfterTransition();
            }
        });

        videoImg = mScoreDetailLayout.coverImage;
        if (videoImg != null && mWorkInfoModel != null){
            // The cover is only loaded when a model arrived, and the mipmap is shown as the
            // placeholder.
            ImageLoader.display(this,mWorkInfoModel.musicCoverUrl,R.mipmap.defult_no_pic,videoImg,true,false);
        }

        playIconImg = mScoreDetailLayout.playIcon;
        addCompositeSubscription(setViewClick(playIconImg).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                if (isPrepareFinish && mWorkInfoModel != null) {
                    // The cover is hidden only for video; for audio it stays on screen while the
                    // sound plays.
                    if (mWorkInfoModel.isVideo && videoImg != null) {
                        videoImg.setVisibility(View.GONE);
                    }
                    if (playIconImg != null) {
                        playIconImg.setVisibility(View.GONE);
                    }
                    if (videoView != null) {
                        videoView.start();
                        // Set only when a player exists, so the touch listener starts toggling the
                        // controller only after a real start.
                        isPlayIconClick = true;
                    }
                    onCompleted();
                }
            }
        }));

        videoView = mScoreDetailLayout.videoView;

        mMediaController = new PLMediaController(this, false, false);
        mMediaController.setAnchorView(videoView);
        videoView.setMediaController(mMediaController);

        // Audio works go through the same video view, using the audio URL instead of the video
        // URL.
        String videoPath = mWorkInfoModel.isVideo ? mWorkInfoModel.videoUrl : mWorkInfoModel.audioUrl;
        videoView.setVideoPath(videoPath);

        videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                if (videoImg != null){
                    videoImg.setVisibility(View.VISIBLE);
                }
                if (playIconImg != null){
                    playIconImg.setVisibility(View.VISIBLE);
                }
                if (videoView != null){
                    // Rewinding to zero and pausing means the next play-icon tap replays from the
                    // start rather than from the end.
                    videoView.seekTo(0);
                    videoView.pause();
                }
                // Cleared so that taps on the finished video no longer toggle the controller.
                isPlayIconClick = false;
            }
        });

        videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
                DebugLog.debug("IMediaPlayer ERROR  : " + errorCode);
                // Only logs the error code and returns false to the player.
                return false;
            }
        });

        videoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer) {
                isPrepareFinish = true;
                // Pausing right after preparation keeps the stream from playing until the user
                // taps the play icon.
                plMediaPlayer.pause();
            }
        });

        // A short tap toggles the media controller while playing
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isPlayIconClick){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            startClickTime = Calendar.getInstance().getTimeInMillis();
                            break;
                        }
                        // After the toggle check this case falls through to default, which only
                        // breaks.
                        case MotionEvent.ACTION_UP: {
                            long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                            if (clickDuration < MAX_CLICK_DURATION) {
                                if (mMediaController == null){
                                    return false;
                                }
                                if (mMediaController.isShowing()){
                                    mMediaController.hide();
                                }else{
                                    mMediaController.show();
                                }
                            }
                        }
                        default:
                            break;
                    }
                    // Touches are consumed in both branches, so the view's own touch handling
                    // never sees them, and before playback they are simply swallowed.
                    return true;
                }else{
                    return true;
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to a stopped activity the player is rewound and the cover and icon are shown
        // again, so the screen looks as it did before the first play.
        if (videoView != null){
            videoView.seekTo(0);
        }
        if (mMediaController != null){
            mMediaController.hide();
        }
        if (videoImg != null){
            videoImg.setVisibility(View.VISIBLE);
        }
        if (playIconImg != null){
            playIconImg.setVisibility(View.VISIBLE);
        }
        // Reset so taps do nothing until the play icon is pressed again.
        isPlayIconClick = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops sound when the activity leaves the foreground; onRestart later
        // rewinds to the start.
        if (videoView != null){
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null){
            // Playback is stopped before the reference is dropped so the player stops its stream,
            // then the fields are nulled and the views handed to ViewUtils.recycle.
            videoView.stopPlayback();
        }
        videoView = null;
        mMediaController = null;
        // Drops the subscriptions registered with addCompositeSubscription, including the
        // play-icon click observer.
        this.removeCompositeSubscription();
        mWorkInfoModel = null;
        if (mScoreDetailLayout != null){
            mScoreDetailLayout.release();
        }
        ViewUtils.recycle(mScoreDetailLayout);
        ViewUtils.recycle(leftText,leftBtn,videoImg,playIconImg);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the top-bar back button, so the hardware back key also leaves with the cover and
        // icon visible for the exit transition.
        if (videoView != null){
            videoView.pause();
        }
        if (videoImg != null){
            videoImg.setVisibility(View.VISIBLE);
        }
        if (playIconImg != null){
            playIconImg.setVisibility(View.VISIBLE);
        }
        supportFinishAfterTransition();
    }

}
