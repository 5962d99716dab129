/*
 * Runs a song-recording screen that records over an accompaniment, either as audio with scrolling
 * lyrics or as camera video with GL filters and backgrounds. The activity owns only views and
 * click handling and passes audio, camera, filter, pitch and file work to the injected presenter;
 * the View2 overrides receive download progress, lyrics, playback time and mode limits from it.
 * Control runs from initData wiring, through download progress filling the ring and the
 * ring-expansion loop that reveals the start button, to iv_play starting a recording of the chosen
 * MType. Boolean flags for open panels, MType, defaultSelect and the shared handler/runnable pair
 * hold the screen state between clicks.
 */
package com.belnonia.changka.ui.activity.NewRecordingSongActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.UserTaskModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.recordvideolibrary.beauty.filter.base.gpuimage.GPUImageFilter;
import com.belnonia.changka.ui.Lyrics.Kas.render.LyricsRenderer;
import com.belnonia.changka.ui.activity.BaseMvpActivity;
import com.belnonia.changka.ui.activity.TruncationActivity.TruncationActivity;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.view.LyricsPickView.LyricsPick;
import com.belnonia.changka.ui.view.LyricsPickView.ProgressView;
import com.belnonia.changka.ui.view.MyTabLayout;
import com.belnonia.changka.ui.view.NewGradientTextView;
import com.belnonia.changka.utils.ActivityNavigator;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.DensityUtils;
import com.belnonia.changka.utils.PermissionHelper;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.VersionUtils;

import java.util.List;

/**
 * Screen activity whose presenter is injected in setupActivityComponent; mPresenter must be ready
 * before initData runs, since nearly every handler calls it.
 */
public class NewRecordingSongActivity extends BaseMvpActivity<NewRecordingSongPresenter> implements NewRecordingSongContract.View2 {


    /**
     * 歌曲对应数据
     */
    public static final String SONG_DATA = "songData";

    /**
     * 类型
     */
    public static final String ENTER_TYPE = "enterType";

    /**
     * 接唱
     */
    public static final int JIECI = 1;

    /**
     * Bundle key under which startNewRecordingSongActivity stores the pkTargetId string.
     */
    public static final String PK_TARGET_ID = "DIRECT_PK";

    /**
     * Bundle key for the serializable RecordTypeLimit passed at launch.
     */
    public static final String RECORD_TYPE_LIMIT = "RECORD_TYPE_LIMIT";

    /**
     * Bundle key for the parcelable WorkInfoModel passed at launch.
     */
    public static final String WORK_INFO_MODEL = "WORK_INFO_MODEL";

    @BindView(R.id.rl_left)
    public RelativeLayout rl_left;

    @BindView(R.id.rl_play)
    public RelativeLayout rl_play;

    @BindView(R.id.v_left)
    public View v_left;

    @BindView(R.id.rl_in_play)
    public RelativeLayout rl_in_play;

    @BindView(R.id.iv_red_dot)
    public ImageView iv_red_dot;

    @BindView(R.id.rl_right)
    public RelativeLayout rl_right;

    @BindView(R.id.v_right)
    public View v_right;

    @BindView(R.id.rl_music_mv)
    public RelativeLayout rl_music_mv;

    @BindView(R.id.iv_music)
    public ImageView iv_music;

    @BindView(R.id.iv_mv)
    public ImageView iv_mv;

    @BindView(R.id.ll_music_tishi)
    public LinearLayout ll_music_tishi;

    @BindView(R.id.rl_mv)
    public RelativeLayout rl_mv;

    @BindView(R.id.ll_mv_du_he)
    public LinearLayout ll_mv_du_he;

    @BindView(R.id.iv_start_play)
    public ImageView iv_start_play;

    @BindView(R.id.rl_progress)
    public LinearLayout rl_progress;

    @BindView(R.id.rl_bottom)
    public RelativeLayout rl_bottom;
    @BindView(R.id.rl_music_show)
    public RelativeLayout rl_music_show;

    /**
     * GL surface handed to the presenter in initData for the camera/MV preview.
     */
    @BindView(R.id.gsv_mv)
    public GLSurfaceView gsv_mv;

    /**
     * Lyrics picker fed by setLyricUtil, advanced by setTime and exposed through getLyricsPick.
     */
    @BindView(R.id.lp_lyrics)
    public LyricsPick lp_lyrics;

    @BindView(R.id.hsv_scrollView)
    public HorizontalScrollView hsv_scrollView;

    @BindView(R.id.iv_camera)
    public ImageView iv_ceram;

    /**
     * Full-width reference bar; its measured width divided by song length gives EWidth.
     */
    @BindView(R.id.v_default)
    public View v_default;

    @BindView(R.id.tv_all_time)
    public TextView tv_all_time;

    @BindView(R.id.tv_now_time)
    public TextView tv_now_time;

    /**
     * Progress strip whose pixel width setTime sets in proportion to elapsed time.
     */
    @BindView(R.id.tv_progress)
    public TextView tv_progress;

    /**
     * Icon lifted by setLoudness through its bottom margin.
     */
    @BindView(R.id.iv_recover)
    public ImageView iv_recover;

    /**
     * Overlay shown only in chorus mode (iv_hechang) and hidden in solo mode.
     */
    @BindView(R.id.ll_mask)
    public LinearLayout ll_mask;

    /////////混音和人声 ////
    @BindView(R.id.fl_hun)
    public FlexboxLayout fl_hun;

    @BindView(R.id.iv_hun)
    public ImageView iv_hun;

    @BindView(R.id.iv_shen)
    public ImageView iv_shen;

    @BindView(R.id.ngtv_hun)
    public NewGradientTextView ngtv_hun;

    @BindView(R.id.ngtv_shen)
    public NewGradientTextView ngtv_shen;

    ///控制音量 ////
    @BindView(R.id.ll_sound)
    public LinearLayout ll_sound;

    @BindView(R.id.sb_ban)
    public SeekBar sb_ban;

    @BindView(R.id.sb_shen)
    public SeekBar sb_shen;

    /////单唱合唱 /////
    @BindView(R.id.iv_hechang)
    public ImageView iv_hechang;

    @BindView(R.id.iv_duchang)
    public ImageView iv_duchang;

    @BindView(R.id.tv_duchang)
    public NewGradientTextView tv_duchang;

    @BindView(R.id.tv_hechang)
    public NewGradientTextView tv_hechang;

    ////歌词部分 /////
    @BindView(R.id.tv_title)
    public TextView tv_title;

    @BindView(R.id.tv_sname)
    public TextView tv_sname;

    @BindView(R.id.rl_lyrics)
    public RelativeLayout rl_lyrics;

    /////圆 墨 顶 转 室 ///////
    @BindView(R.id.tv_yuan)
    public TextView tv_yuan;
    @BindView(R.id.tv_mo)
    public TextView tv_mo;
    @BindView(R.id.tv_ding)
    public TextView tv_ding;
    @BindView(R.id.tv_zhuan)
    public TextView tv_zhuan;
    @BindView(R.id.tv_shi)
    public TextView tv_shi;

    ///////下部的圆小按钮///
    @BindView(R.id.iv_yuan)
    public ImageView iv_yuan;

    @BindView(R.id.iv_jie)
    public ImageView iv_jie;

    @BindView(R.id.ngtv_jie)
    public NewGradientTextView ngtv_jie;

    @BindView(R.id.ngtv_yuan)
    public NewGradientTextView ngtv_yuan;

    /**
     * Background list filled by initBackgroundList and toggled by kuang; it never shows at the
     * same time as tl_menu.
     */
    @BindView(R.id.rl_opengl)
    public RecyclerView rl_opengl;

    @BindView(R.id.iv_lv)
    public ImageView iv_lv;



    /**
     * Filter tabs built by initFilterTabs, shown by iv_lv and scrolled by setoffset.
     */
    @BindView(R.id.tl_menu)
    public MyTabLayout tl_menu;

    /**
     * Download ring; reaching 100 starts the expansion loop, and its end enables the play area.
     */
    @BindView(R.id.pv_progress)
    public ProgressView pv_progress;

    @BindView(R.id.tv_percent)
    public TextView tv_percent;

    /**
     * Pitch list set up by initPitchList.
     */
    @BindView(R.id.rv_hunyin)
    public RecyclerView rv_hunyin;


    /**
     * Toggled by iv_yuan to swap the icon and gradient of the yuan button.
     */
    private boolean bYuan = false;
    /**
     * True while the mix panel is open; rl_hun and rl_shen call menuClose first, so BHun and
     * BVocal are never both true.
     */
    private boolean BHun = false;
    /**
     * True while the vocal panel is open, which also means rl_bottom has been grown by 25dp that
     * menuClose must undo.
     */
    private boolean BVocal = false;
    /**
     * Value returned by the rl_mv touch listener; false leaves touches to rl_mv's own handling,
     * true consumes them.
     */
    private boolean MvSelect = false; //MV区域是否拦截触摸事件
    /**
     * rl_bottom height read in initData before any panel enlarges it, so menuClose can restore it.
     */
    private int defaultBottomHeight;
    /**
     * Set in setLyricUtil and forwarded to TruncationActivity by rl_jie.
     */
    private NewRecordingSongPresenter.LyricsType lyricsType; //歌词类型

    /**
     * Lyrics file path from setLyricUtil, sent under "FILD" when opening TruncationActivity.
     */
    private String path;

    /**
     * While true, runnable reposts itself; onExpandFinished sets it false and nothing here sets it
     * back, so the expansion runs once per activity.
     */
    boolean complete = true;

    public static List<UserTaskModel> list;

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule am) {
        // Builds the Dagger component from the app component and activity module and injects this
        // activity.
        DaggerActivityComponent
                .builder()
                .appComponent(appComponent)
                .activityModule(am)
                .build()
                .injectNewRecordingSong(this);
    }

    @Override
    protected void getLayout() {
        DataBindingUtil.setContentView(this, R.layout.activity_new_recording_song);
    }

    @Override
    protected void initData() {
        // Listeners and margins are set up before the presenter gets the GL surface; the mode
        // panels and lists follow.
        initLisenter();
        initFlexBottom();
        mPresenter.init(gsv_mv);
        mPresenter.initPitchList(rv_hunyin);
        initLp();
        initDisplay();
        initScrollView();

        ngtv_yuan.setGradientColor(true);
        // Must be read here, before any rl_shen click can enlarge rl_bottom.
        defaultBottomHeight = rl_bottom.getLayoutParams().height;
        mPresenter.initFilterTabs(tl_menu);

        // The play area stays disabled until the ring expansion finishes in onExpandFinished.
        rl_play.setClickable(false);
        mPresenter.initBackgroundList(rl_opengl);
    }

    /**
     * Each run grows the ring one step and reposts itself 20 ms later while complete is true;
     * downSuccess or onProgressComplete starts it, and onExpandFinished or onDestroy stops it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            pv_progress.expandRing();
            if (complete)
                handler.postDelayed(this, 20);
        }
    };

    private void initLp() {
        lp_lyrics.setOffset(5);
        // Both overrides only call super, so taps and line selection add no screen behaviour here.
        lp_lyrics.setOnLyricsListener(new LyricsPick.OnLyricsListener() {
            @Override
            public void onTap() {
                super.onTap();


            }

            @Override
            public void onLineSelected(int index, LyricsRenderer.Line l) {
                super.onLineSelected(index, l);
            }


        });
    }

    private void initLisenter() {
        // Starts with solo highlighted, matching the state iv_duchang sets.
        tv_duchang.setGradientColor(true);
        tv_hechang.invalidate();

        sb_ban.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Passes the raw SeekBar progress as the accompaniment volume; getNowVolume reads
                // the same bar back.
                mPresenter.setSongVolume(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sb_shen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Passes the raw SeekBar progress as the microphone volume.
                mPresenter.setMicVolume(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        pv_progress.setProgressChangeListener(new ProgressView.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onProgressComplete(int progress) {
                // When the download ring is full, the 20 ms expansion loop starts.
                handler.postDelayed(runnable, 20);
            }

            @Override
            public void onExpandFinished() {
                // Clearing the flag stops a run already in progress from reposting, and
                // removeCallbacks drops any run still queued; both are needed to end the loop.
                complete = false;
                handler.removeCallbacks(runnable);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_new_recording);
                iv_start_play.setAnimation(animation);
                iv_start_play.setVisibility(View.VISIBLE);
                animation.start();
                // Only from here can the play area receive clicks.
                rl_play.setClickable(true);
            }
        });

    }


    private void initScrollView() {
        // The user cannot scroll it; music() and mv() move it with fullScroll instead.
        hsv_scrollView.setEnabled(false);
        hsv_scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after the first layout pass, when the children have widths, and scrolls to
                // the right end, the same end music() uses; the listener removes itself so later
                // layouts keep the user's choice.
                hsv_scrollView.fullScroll(View.FOCUS_RIGHT);
                hsv_scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void initFlexBottom() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenheight = dm.heightPixels;

        // Height of each strip left above and below a centred square of screen width. Example:
        // 1080x1920 px gives Flex = 420.
        int Flex = (screenheight - screenWidth) / 2;

        int Dex = DensityUtils.dpToPx(this, 170);  //底部FlexBox的高度

        int medX = DensityUtils.dpToPx(this, 158); //连接线的控制变量

        // If the strip is shorter than the 170dp bottom area, the tabs and background list are
        // raised. At density 3, Dex = 510, so realStop = 90 px of bottom margin.
        if (Flex < Dex) {
            int realStop = Dex - Flex;
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) tl_menu.getLayoutParams();
            lp1.setMargins(0, 0, 0, realStop);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) rl_opengl.getLayoutParams();
            lp2.setMargins(0, 0, 0, realStop);

            // If the strip is also shorter than 158dp, the filter and camera icons move down. At
            // density 3, medX = 474, so realTop = 54 and each top margin becomes 45 + 54 = 99 px.
            if (Flex < medX) {
                int realTop = medX - Flex;
                RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) iv_lv.getLayoutParams();
                lp3.setMargins(DensityUtils.dpToPx(this, 15), DensityUtils.dpToPx(this, 15) + realTop, 0, 0);
                RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) iv_ceram.getLayoutParams();
                lp4.setMargins(0, realTop + DensityUtils.dpToPx(this, 15), DensityUtils.dpToPx(this, 15), 0);
            }
        }


    }


    /**
     * On devices with runtime permissions it requests CAMERA and RECORD_AUDIO and launches only
     * from the success callback; on denial it shows a toast and does not launch. Both branches
     * build the same extras bundle.
     */
    public static void startNewRecordingSongActivity(final Activity activity, final MusicInfoModel songData, final NewRecordingSongPresenter.SingType singType, final NewRecordingSongPresenter.RecordTypeLimit recordTypeLimit, final String pkTargetId, final WorkInfoModel workInfoModel) {
        if (VersionUtils.needsRuntimePermissions()) {
            PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                                                    @Override
                                                    public void onPermissionGetSuccess() {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putParcelable(SONG_DATA, songData);
                                                        bundle.putString(PK_TARGET_ID, pkTargetId);
                                                        bundle.putSerializable(RECORD_TYPE_LIMIT, recordTypeLimit);
                                                        bundle.putSerializable(ENTER_TYPE, singType);
                                                        bundle.putParcelable(WORK_INFO_MODEL, workInfoModel);
                                                        ActivityNavigator.startActivityWithExtras(activity, NewRecordingSongActivity.class, bundle);
                                                    }

                                                    @Override
                                                    public void onPermissionGetFail(String[] deniedPermissions) {
                                                        ToastUtils.showToast(ChangKaApplication.getInstance().getString(R.string.open_camera_permission_hint));
                                                    }
                                                },
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable(SONG_DATA, songData);
            bundle.putString(PK_TARGET_ID, pkTargetId);
            bundle.putSerializable(RECORD_TYPE_LIMIT, recordTypeLimit);
            bundle.putSerializable(ENTER_TYPE, singType);
            bundle.putParcelable(WORK_INFO_MODEL, workInfoModel);
            ActivityNavigator.startActivityWithExtras(activity, NewRecordingSongActivity.class, bundle);
        }
    }

    private void initDisplay() {
        rl_mv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return MvSelect;
            }
        });
    }

    /**
     * 唱区域
     */
    @OnClick({R.id.iv_duchang, R.id.rl_duchang})
    public void iv_duchang() {
        // Solo mode: sing type 1, mask hidden, solo label and icon highlighted.
        mPresenter.setSingType(1);
        ll_mask.setVisibility(View.GONE);
        textWithe(1);
        iv_duchang.setImageResource(R.mipmap.quanq_dc_01);
        iv_hechang.setImageResource(R.mipmap.quanq_hc_02);
    }

    @OnClick({R.id.iv_hechang, R.id.rl_hechang})
    public void iv_hechang() {
        // Chorus mode: sing type 2, mask shown, chorus label and icon highlighted.
        mPresenter.setSingType(2);
        ll_mask.setVisibility(View.VISIBLE);
        textWithe(2);
        iv_duchang.setImageResource(R.mipmap.quanq_dc_02);
        iv_hechang.setImageResource(R.mipmap.quanq_hc_01);
    }


    /**
     * Whether the filter tabs are open; lvFirst makes the first opening scroll to a start tab.
     */
    boolean selectLv = false;  //滤镜菜单的状态
    boolean lvFirst = true;

    @OnClick(R.id.iv_box)
    public void kuang() {
        // The background list and the filter tabs exclude each other: this closes the tabs, and
        // iv_lv closes the list.
        tl_menu.setVisibility(View.GONE);
        selectLv = false;
        if (hasKuang) {
            rl_opengl.setVisibility(View.GONE);
            hasKuang = false;
        } else {
            rl_opengl.setVisibility(View.VISIBLE);
            hasKuang = true;
        }
    }


    @OnClick(R.id.iv_lv)
    public void iv_lv() {
        rl_opengl.setVisibility(View.GONE);
        hasKuang = false;

        if (selectLv) {
            selectLv = false;
            tl_menu.setVisibility(View.GONE);
        } else {
            selectLv = true;
            tl_menu.setVisibility(View.VISIBLE);
        }

        if (lvFirst) {
            // Tab 3 on first opening matches the initial defaultSelect of 3.
            tl_menu.setScrollPosition(3, (float) 0.1, true);
            lvFirst = false;
        }
    }

    @OnClick(R.id.iv_mv)
    public void iv_mv() {
        mv();
    }

    @OnClick(R.id.iv_camera)
    public void fanzhuan() {
        mPresenter.switchCamera();
    }

    @OnClick(R.id.iv_music)
    public void iv_music() {
        music();
    }


    /**
     * 下部menu
     */
    @OnClick(R.id.iv_yuan)
    public void iv_yuan() {
        // Flips the icon and label gradient; invalidate redraws the gradient text.
        if (bYuan) {
            iv_yuan.setImageResource(R.mipmap.quanq_sing_02);
            ngtv_yuan.setGradientColor(false);

            bYuan = false;
        } else {
            iv_yuan.setImageResource(R.mipmap.quanq_sing_01);
            ngtv_yuan.setGradientColor(true);
            bYuan = true;
        }
        ngtv_yuan.invalidate();
    }


    /**
     * music or mv 的选择
     */
    private int MType = 1; //1表示音频 2表示视频

    @OnClick(R.id.iv_start_play)
    public void iv_play() {
        rl_left.setVisibility(View.VISIBLE);
        rl_right.setVisibility(View.VISIBLE);

        rl_music_mv.setVisibility(View.GONE);
        ll_mv_du_he.setVisibility(View.GONE);
        rl_progress.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_new_recording);
        iv_red_dot.setAnimation(animation);

        rl_play.setVisibility(View.GONE);
        rl_in_play.setVisibility(View.VISIBLE);

        // 42dp is the full lift setLoudness scales; setLoudness reads buttomParams, so it depends
        // on this click having happened.
        playButtomHeight = DensityUtils.dpToPx(mContext, 42);
        buttomParams = (RelativeLayout.LayoutParams) iv_recover.getLayoutParams();

        // Audio mode shows the lyrics and starts recording type 1; MV mode only starts recording
        // type 2.
        if (MType == 1) {   //选择了音频

            rl_lyrics.setVisibility(View.VISIBLE);
            ll_music_tishi.setVisibility(View.GONE);
            mPresenter.startRecording(1);  //开始录歌


        } else if (MType == 2) { //选择了视频
            mPresenter.startRecording(2);
            // 开启MV
        }
    }


    /**
     * 开启MV或者音频的播放
     */
    private NewRecordingSongPresenter.MergeCallback mergeMicCallback = new NewRecordingSongPresenter.MergeCallback() {
        // Runs after the presenter merges the mic files and opens the audio or MV playback page,
        // chosen by MType at the time the merge finishes.
        @Override
        public void onMergeComplete() {
            if (MType == 1) {
                mPresenter.openPlayMusicPage();
            } else {
                mPresenter.openPlayMvPage();
            }
        }
    };

    @OnClick(R.id.hsv_scrollView)
    public void startMvMusic() {
        mPresenter.mergeMicFiles(mergeMicCallback);
    }


    /////////滤镜类型//////////
    int type = 1; //默认为圆
    /**
     * Filter tab index kept in 0..6 by setoffset; starts at 3.
     */
    private int defaultSelect = 3;

    @OnClick(R.id.tv_shi)
    public void tv_shi() {
        // Each effect handler resets all five backgrounds, highlights its own and applies its
        // code: yuan 1, mo 2, shi 3, zhuan 4, ding 5.
        tvDefault();
        tv_shi.setBackgroundResource(R.drawable.bg_new_recording_song_shi_click);
        type = 3;
        mPresenter.applyEffect(type);
    }

    @OnClick(R.id.tv_yuan)
    public void tv_yuan() {
        tvDefault();
        tv_yuan.setBackgroundResource(R.drawable.bg_new_recording_song_yuan_click);
        type = 1;
        mPresenter.applyEffect(type);
    }

    @OnClick(R.id.tv_ding)
    public void tv_ding() {
        tvDefault();
        tv_ding.setBackgroundResource(R.drawable.bg_new_recording_song_ding_click);
        type = 5;
        mPresenter.applyEffect(type);

    }

    @OnClick(R.id.tv_mo)
    public void tv_mo() {
        tvDefault();
        tv_mo.setBackgroundResource(R.drawable.bg_new_recording_song_mo_click);
        type = 2;
        mPresenter.applyEffect(type);

    }

    @OnClick(R.id.tv_zhuan)
    public void tv_zhuan() {
        tvDefault();
        tv_zhuan.setBackgroundResource(R.drawable.bg_new_recording_song_zhuan_click);
        type = 4;
        mPresenter.applyEffect(type);
    }


    /////上方 混音 人声 的选择/////
    @OnClick(R.id.rl_hun)
    public void rl_hun() {
        // Clicking an open mix panel only closes it; otherwise the other panels close first, then
        // this one opens.
        if (BHun) {
            menuClose();
        } else {
            menuClose();
            iv_hun.setImageResource(R.mipmap.quanq_sound_mixing_01);
            BHun = true;
            fl_hun.setVisibility(View.VISIBLE);
            ngtv_hun.setGradientColor(true);
            ngtv_hun.invalidate();
        }

    }

    @OnClick(R.id.rl_shen)
    public void rl_shen() {
        if (BVocal) {
            menuClose();
        } else {
            menuClose();
            iv_shen.setImageResource(R.mipmap.quanq_voice_01);
            BVocal = true;
            ll_sound.setVisibility(View.VISIBLE);
            // Adds 25dp for the volume bars; menuClose restores defaultBottomHeight only while
            // BVocal is true.
            rl_bottom.getLayoutParams().height = rl_bottom.getLayoutParams().height + DensityUtils.dpToPx(mContext, 25);
            ngtv_shen.setGradientColor(true);
            ngtv_shen.invalidate();
        }
    }

    /////歌词截取/////
    @OnClick(R.id.iv_jie)
    public void rl_jie() {
        // Stops recording before opening TruncationActivity with request code 1 and the lyrics
        // path and type; the result is ignored in onActivityResult.
        mPresenter.stopRecording();
        Bundle bundle = new Bundle();
        bundle.putString("FILD", path);
        bundle.putSerializable("TYPE", lyricsType);
        ActivityNavigator.startActivityForResult(mContext, TruncationActivity.class, 1, bundle);
    }

    @OnClick(R.id.tv_add_yin)
    public void musicJia() {
        // Raises pitch; musicJian lowers it through the same call with false.
        mPresenter.changePitch(true);
    }

    @OnClick(R.id.tv_reduce_yin)
    public void musicJian() {
        mPresenter.changePitch(false);
    }


    private void menuClose() {
        iv_hun.setImageResource(R.mipmap.quanq_sound_mixing_02);
        BHun = false;
        fl_hun.setVisibility(View.GONE);

        // Restores the height only if the vocal panel had enlarged it.
        if (BVocal) {
            rl_bottom.getLayoutParams().height = defaultBottomHeight;
        }


        BVocal = false;
        iv_shen.setImageResource(R.mipmap.quanq_voice_02);
        ll_sound.setVisibility(View.GONE);
        ngtv_hun.setGradientColor(false);
        ngtv_shen.setGradientColor(false);
        ngtv_hun.invalidate();
        ngtv_shen.invalidate();
    }

    private void tvDefault() {
        tv_yuan.setBackgroundResource(R.drawable.bg_new_recording_song_yuan);
        tv_mo.setBackgroundResource(R.drawable.bg_new_recording_song_mo);
        tv_ding.setBackgroundResource(R.drawable.bg_new_recording_song_ding);
        tv_zhuan.setBackgroundResource(R.drawable.bg_new_recording_song_zhuan);
        tv_shi.setBackgroundResource(R.drawable.bg_new_recording_song_shi);
    }

    private void music() {
        iv_music.setImageResource(R.mipmap.quanq_music_01);
        iv_mv.setImageResource(R.mipmap.quanq_mv_02);
        ll_music_tishi.setVisibility(View.VISIBLE);
        rl_mv.setVisibility(View.GONE);
        // Audio mode aligns the hidden scroll view to its right end; mv() uses the left end.
        hsv_scrollView.fullScroll(View.FOCUS_RIGHT);
        MType = 1;
    }

    private void mv() {
        iv_music.setImageResource(R.mipmap.quanq_music_02);
        iv_mv.setImageResource(R.mipmap.quanq_mv_01);
        ll_music_tishi.setVisibility(View.GONE);
        rl_mv.setVisibility(View.VISIBLE);
        hsv_scrollView.fullScroll(View.FOCUS_LEFT);
        MType = 2;
    }

    /**
     * 1 highlights solo and 2 highlights chorus; other values keep the gradients unchanged but
     * still redraw.
     */
    private void textWithe(int type) {
        if (type == 1) {
            tv_duchang.setGradientColor(true);
            tv_hechang.setGradientColor(false);
        } else if (type == 2) {
            tv_duchang.setGradientColor(false);
            tv_hechang.setGradientColor(true);
        }

        tv_duchang.invalidate();
        tv_hechang.invalidate();
    }

    /**
     * Empty, so the TruncationActivity result has no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    ///////歌词 滚屏使用////
    private float NWidth = 0;
    /**
     * Pixels of progress strip per millisecond of song; stays 0 until v_default is measured.
     */
    private float EWidth = 0;

    @Override
    public void setLyricUtil(LyricsRenderer map, String fild, NewRecordingSongPresenter.LyricsType type, long len) {
        this.path = fild;
        lyricsType = type;
        lp_lyrics.setItems(map.getLines());

        // The width is known only at draw time, so it is read in a one-shot pre-draw listener.
        // Example: 900 px over 180000 ms gives 0.005 px/ms.
        v_default.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                EWidth = (float) v_default.getWidth() / len;
               v_default.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // Integer mm:ss: 185000 ms gives min "3" and seco "5", padded to "03:05"; minutes over 99
        // keep all digits.
        String min = (len / 1000 / 60) + "";
        String seco = (len / 1000 % 60) + "";

        if (min.length() < 2) min = "0" + min;
        if (seco.length() < 2) seco = "0" + seco;

        tv_all_time.setText(min + ":" + seco);
    }

    @Override
    public void setTime(long time) {
        lp_lyrics.setTime(time);

        String min = (time / 1000 / 60) + "";
        String seco = (time / 1000 % 60) + "";

        if (min.length() < 2) min = "0" + min;
        if (seco.length() < 2) seco = "0" + seco;

        tv_now_time.setText(min + ":" + seco);


        // Example: EWidth 0.005 at time 60000 ms gives a 300 px strip.
        NWidth = EWidth * time;
        tv_progress.setWidth((int) NWidth);
        tv_progress.invalidate();

    }

    /////////提示文字///////
    public void showDialog() {
        // Shows the upload-failed message with a single confirm button.
        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                true,
                mContext.getResources().getString(R.string.app_tip),
                mContext.getResources().getString(R.string.upload_file_fail),
                mContext.getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
    }

    /////////////获取当前Music的音量///////////////
    @Override
    public float getNowVolume() {
        // Accompaniment SeekBar progress returned as a float.
        return sb_ban.getProgress();
    }

    /////////下载进度条//////////////////
    @Override
    public void downOn(int progress) {
        // Mirrors download percent on the ring and text, and hides the text at 100.
        pv_progress.setProgress(progress);
        tv_percent.setText(progress + "%");
        if (progress == 100) {
            tv_percent.setVisibility(View.GONE);
        }

    }

    @Override
    public void downSuccess() {
        // Forces the ring to full and starts the expansion loop directly.
        pv_progress.setProgress(100);
        tv_percent.setVisibility(View.GONE);
        handler.postDelayed(runnable, 20);
    }

    @Override
    public void setTitle(String title, String sName) {
        tv_title.setText(title);
        tv_sname.setText(sName);
    }

    public void tabLayout(float positionOffset, float positionOffsetPixels) {

    }


    /**
     * Created with the activity, so runnable posts run on the main thread.
     */
    Handler handler = new Handler();

    /**
     * i == 1 steps right, any other value steps left, wrapping in 0..6: 6 steps right to 0 and 0
     * steps left to 6. The end tabs are also selected explicitly before scrolling.
     */
    public void setoffset(int i) {
        if (i == 1) {
            if (defaultSelect < 6) {
                defaultSelect++;
            } else
                defaultSelect = 0;

        } else {
            if (defaultSelect > 0)
                defaultSelect--;
            else
                defaultSelect = 6;
        }


        if (defaultSelect == 0)
            tl_menu.getTabAt(0).select();
        if (defaultSelect == 6)
            tl_menu.getTabAt(6).select();

        tl_menu.setScrollPosition(defaultSelect, (float) 0, true);

    }

    /**
     * Sets the index without scrolling or selecting a tab.
     */
    public void setTabOption(int defaultSelect) {
        this.defaultSelect = defaultSelect;
    }

    @Override
    public void hidden(int type) {
        // Forces audio (1) or MV (any other value) and disables both mode buttons so the choice
        // cannot change.
        ll_mv_du_he.setVisibility(View.GONE);
        if (type == 1) {
            music();
        } else {
            mv();
        }
        iv_mv.setEnabled(false);
        iv_music.setEnabled(false);
    }

    private boolean hasKuang = false;
    RelativeLayout.LayoutParams buttomParams;
    private float playButtomHeight;

    public void setLoudness(float loudness) {
        // Margin is 42dp times loudness; at density 3, loudness 0.5 gives 126 * 0.5 = 63 px.
        buttomParams.setMargins(0, 0, 0, (int) (playButtomHeight * loudness));
        iv_recover.setLayoutParams(buttomParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearGPUFilterStaticResources();
        mPresenter.release();
        // Removes any pending expansion run so it cannot touch views after destroy.
        handler.removeCallbacks(runnable);
    }

    public void clearGPUFilterStaticResources(){
        // Clears GPUImageFilter static resources on a background thread, skipping them if
        // isCaculating is true at that moment; the check is not retried.
        new Thread(){
            @Override
            public void run() {
                super.run();
                if(!GPUImageFilter.isCaculating){
                    GPUImageFilter.clearStaticResources();
                    DebugLog.debug("clearGPUFilterStaticResources isCaculating false");
                }
            }
        }.start();
    }

    @Override
    public LyricsPick getLyricsPick() {
        // Returns the same picker that setLyricUtil fills and setTime advances.
        return lp_lyrics;
    }
}
