/*
 * Screen that previews a recorded MV. After the Dagger component injects the presenter, initData
 * hands the view pager, its dot indicator and the video view to the presenter to set up, and the
 * presenter reports back through setAllTime and showDialog. A tap on the play icon switches the
 * video between playing and paused. A tap on the release control asks the presenter to merge and
 * encode the audio. Destroying the screen releases the presenter's player. initData needs both
 * mPresenter and the bound views to be set before it runs.
 */
package com.belnonia.changka.ui.activity.RecordingPlayMvActivity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.ui.activity.BaseMvpActivity;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;

public class RecordingPlayMvActivity extends BaseMvpActivity<RecordingPlayMvPresenter> implements RecordingPlayMvContract.RecordingPlayMvView {

    @BindView(R.id.vp_viewpager)
    ViewPager vp_viewpager;
    @BindView(R.id.ll_dot)
    LinearLayout ll_dot;
    @BindView(R.id.vv_video)
    VideoView vv_video;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.tv_all_time)
    TextView tv_all_time;
    @BindView(R.id.tv_now_time)
    TextView tv_now_time;

    public static final String MUSIC_DATA = "MUSIC_DATA";
    public static final String BGM_FILE = "BGM_FILE";
    public static final String MV_FILE = "MV_FILE";
    public static final String OUT_AUDIO_FILE = "OUT_AUDIO_FILE";
    public static final String SING_TYPE = "SING_TYPE";
    public static final String PK_TARGET_ID = "PK_TARGET_ID";
    public static final String RECORD_TYPE = "RECORD_TYPE";
    public static final String MUSIC_FILE = "MUSIC_FILE";
    public static final String WORK_INFO_MODEL = "WORK_INFO_MODEL";

    /**
     * Records whether the last tap on the play icon started the video. It starts false, so the
     * first tap plays.
     */
    private boolean hasPlay = false;

    @Override
    protected void setupActivityComponent(NetworkProvider networkProvider,
                                          ActivityModule activityModule) {
        DaggerActivityComponent
                .builder()
                .appComponent(networkProvider)
                .activityModule(activityModule)
                .build()
                .injectRecordingPlayMv(this);
    }


    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_recording_success_mv);
    }

    @Override
    protected void initData() {
        mPresenter.setupViewPager(vp_viewpager, ll_dot);
        mPresenter.setupVideoView(vv_video);
    }


    @OnClick(R.id.iv_play)
    public void play() {
        // Flips hasPlay and swaps the icon to match, so the icon follows the state set by the last
        // tap.
        if (hasPlay) {
            hasPlay = false;
            vv_video.pause();
            iv_play.setImageResource(R.mipmap.quanq_paly01);
        } else {
            hasPlay = true;
            vv_video.start();
            iv_play.setImageResource(R.mipmap.quanq_paly_zt);
        }
    }


    @OnClick(R.id.tv_release)
    public void tv_release() {
        mPresenter.mergeAndEncodeAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter free the player that setupVideoView prepared in initData.
        mPresenter.releasePlayer();
    }

    @Override
    public void showDialog() {
        // Shows a fade-animated ShowInfoDialog built from the app_tip, upload_file_fail and
        // confirm strings, with an empty fragment tag.
        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.upload_file_fail), getResources().getString(R.string.confirm))
                .show(getSupportFragmentManager(),
                        "");
    }

    //设置时间
    @Override
    public void setAllTime(long all) {
        // Splits the milliseconds into whole minutes and leftover seconds, then pads each to two
        // digits. For example, 125000 gives 2 and 5, which display as 02:05. Minutes of 100 or
        // more keep all their digits.
        String min = all / 1000 / 60 + "";
        String sec = all / 1000 % 60 + "";
        if (min.length() < 2) {
            // Adding the int 0 to a String concatenates, so "5" becomes "05".
            min = 0 + min;
        }
        if (sec.length() < 2) {
            sec = 0 + sec;
        }
        tv_all_time.setText(min + ":" + sec);
    }
}
