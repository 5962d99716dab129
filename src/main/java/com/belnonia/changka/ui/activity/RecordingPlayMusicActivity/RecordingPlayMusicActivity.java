/*
 * Preview screen for a finished recording. After injection, initData has the presenter fill a
 * style list and a row of equalizer band controls. The single play button toggles playback, and
 * release starts merging and encoding the audio. startDialog shows an upload-failure notice, and
 * onDestroy frees the presenter's players before the base teardown.
 */
package com.belnonia.changka.ui.activity.RecordingPlayMusicActivity;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.ui.activity.BaseMvpActivity;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;

/**
 * 预览界面
 */
public class RecordingPlayMusicActivity extends BaseMvpActivity<RecordingPlayMusicPresenter> implements RecordingPlayMusicContract.RecordingPlayMusicView {


    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    @BindView(R.id.iv_play)
    ImageView iv_play;

    @BindView(R.id.ll_list)
    LinearLayout ll_list;

    /**
     * Mirrors what the presenter was last told; play() updates the flag, the presenter and the
     * icon together so they stay in step.
     */
    private boolean hasPlay = false;//播放按钮状态


    /**
     * Public intent extra keys; this class itself reads none of them.
     */
    public static final String MUSIC_DATA = "MUSIC_DATA";
    public static final String MUSIC_FILE = "MUSIC_FILE";
    public static final String OUT_AUDIO_FILE = "OUT_AUDIO_FILE";
    public static final String RECORD_TYPE= "RECORD_TYPE";// 录音类型
    public static final String PK_TARGET_ID = "PK_TARGET_ID";
    public static final String WORK_INFO_MODEL = "WORK_INFO_MODEL";
    public static final String BGM_FILE="BGM_FILE";
    public static final String SING_TYPE = "SING_TYPE";


    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        // Sets mPresenter through the component's injectRecordingPlayMusic member, which initData
        // and every click handler rely on.
        DaggerActivityComponent.builder().appComponent(appComponent).activityModule(activityModule).build().injectRecordingPlayMusic(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_recording_success_music);
    }

    @Override
    protected void initData() {
        // rv_list and ll_list must be bound by now; the presenter populates them.
        mPresenter.setupStyleList(rv_list);
        mPresenter.setupEqualizerBands(ll_list);
    }


    @OnClick(R.id.iv_play)
    public void play(){
        // Example: the first tap turns false into true, tells the presenter to play and shows
        // quanq_paly_zt; a second tap sets false, stops playback and restores quanq_paly01.
        if (hasPlay){
            hasPlay = false;
            mPresenter.setPlaying(hasPlay);
          iv_play.setImageResource(R.mipmap.quanq_paly01);
        }else {
            hasPlay = true;
            mPresenter.setPlaying(hasPlay);
            iv_play.setImageResource(R.mipmap.quanq_paly_zt);
        }
    }

    @OnClick(R.id.tv_release)
    public void release(){
       // Merging and encoding are delegated entirely to the presenter; this screen keeps no state
       // about the result.
       mPresenter.mergeAndEncodeAudio();
    }

    @Override
    protected void onDestroy() {
        // Players are released ahead of the base class teardown.
        mPresenter.releasePlayers();
        super.onDestroy();
    }

    @Override
    public void startDialog() {
        // Required by RecordingPlayMusicView; a new dialog instance is built and shown on each
        // call.
        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,getResources().getString(R.string.app_tip), getResources().getString(R.string.upload_file_fail), getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
    }



}
