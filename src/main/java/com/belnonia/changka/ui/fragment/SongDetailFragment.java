/*
 * Shows one song's details in a full-screen dialog and lets the user start recording it, rate it,
 * or browse three ranking pages. newInstance packs the song and its recording restrictions into
 * the arguments, onCreate reads them back, and onCreateView fills the header, blurred background,
 * cover and score from that song. The throttled sing button starts the recording activity with a
 * sing type and record limit chosen from the restriction fields. The score button opens a rating
 * dialog keyed by SONG_DETAIL_OBSERVER_KEY, and notifyChange refreshes the score when a
 * notification arrives. The radio group swaps lazily created child pages inside contentLayout
 * through changeFragmentPage.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnonia.changka.R;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.presenter.StartablePresenter;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * 歌曲详情页面
 */
public class SongDetailFragment extends BaseDialogFragment implements
        RadioGroup.OnCheckedChangeListener, ObserverManager.IObserver {

    /**
     * Argument key for the Parcelable song. The other four argument keys are literal strings
     * written in newInstance and read in onCreate, so both places must change together.
     */
    public static final String DATA_BUNDLE_KEY = "songBundleKey";
    /**
     * Key this fragment registers under with ObserverManager in onCreateView. The same key is
     * handed to RatingViewFragment, and notifyChange compares incoming tags against it.
     */
    private static final String SONG_DETAIL_OBSERVER_KEY = "songDetailObserverKey";

    private View mTopBar;
    private TextView titleTextView;
    private TextView leftText;
    private Button leftButton;
    private LinearLayout baseLayout;
    private ImageView musicImg;
    private TextView musicNameText;
    private TextView singerNameText;
    private TextView musicSizeText;
    private TextView scoreText;
    private RelativeLayout scoreBtn;
    private RatingBar ratingBar;
    private FrameLayout contentLayout;
    private RelativeLayout singBtn;
    private RadioGroup radioGroup;

    /**
     * The inflated root that setRootView returns, so it is null until onCreateView has run.
     */
    private View mContentView;
    private StartablePresenter presenter;
    /**
     * 需要显示的歌曲信息
     */
    private MusicInfoModel mSongData;

    /**
     * 需要限制歌词录制方式的操作:
     * 0. 录制任一歌曲
     * 1. 录制PK: 带上PK的Id
     * 2. 录制竞赛: 按mIsSingEventAssignType限制录制方式
     */
    private int mSpecialAssign = -1;
    /**
     * 特殊操作PK的Id
     */
    private String mAssignPkId = "";

    /**
     * 特殊操作对应的PK或MV标记
     */
    private boolean mIsAssignPkMV = false;

    /**
     * 0-不限制, 1-强制音频, 2-强制视频, -1-未设置
     */
    private int mIsSingEventAssignType = -1;


    /**
     * Each child page is created the first time its tab is chosen and then kept, so later switches
     * only hide or show it instead of adding it again.
     */
    private ChorusFragment mChorusFragment;
    private SoloRankFragment mSoloRankFragment;
    private PkRankFragment mPkRankFragment;
    private FragmentManager mFragmentManager;

    /**
     * Suffix for the score line, loaded from a string resource only when a song is present.
     * notifyChange's delayed refresh reuses it, so it stays empty if no song was set at view
     * creation.
     */
    private String scoreTitle = "";

    /**
     * Tabs of the radio group; onCheckedChanged maps button ids to these values.
     */
    private enum TYPE {
        JOIN, SOLO, PK
    }


    /**
     * Stores all five values in the arguments bundle so they survive re-creation of the fragment.
     * For example, specialAssign 2 with assignType 1 later starts a competition recording limited
     * to audio.
     */
    public static SongDetailFragment newInstance(MusicInfoModel bean, int specialAssign,
                                                 String pkId, boolean isAssignPkMV, int assignType) {
        SongDetailFragment f = new SongDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(DATA_BUNDLE_KEY, bean);
        args.putInt("bundleSpecialAssignKey", specialAssign);
        args.putString("bundleSpecialAssignPkIdKey", pkId);
        args.putBoolean("bundleSpecialAssignIsMv", isAssignPkMV);
        args.putInt("bundleSingEventTypeKey", assignType);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        return mContentView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reads each value back with the key newInstance wrote. A missing int key yields 0, not
        // the -1 field default, so a missing restriction leads the sing button to an unrestricted
        // solo recording.
        mSongData = getArguments().getParcelable(DATA_BUNDLE_KEY);
        mSpecialAssign = getArguments().getInt("bundleSpecialAssignKey");
        mAssignPkId = getArguments().getString("bundleSpecialAssignPkIdKey");
        mIsAssignPkMV = getArguments().getBoolean("bundleSpecialAssignIsMv");
        mIsSingEventAssignType = getArguments()
                .getInt("bundleSingEventTypeKey");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens before any view exists so a rating result can reach notifyChange.
        // The same key is passed to the rating dialog below.
        ObserverManager.getInstance()
                .addObserver(SONG_DETAIL_OBSERVER_KEY, this /*(IObserver)获取观察者实例, 并在其中实现:notifyChange*/);

        // The child manager nests the tab pages inside this dialog, so they follow its lifecycle.
        mFragmentManager = getChildFragmentManager();
        // Reloads the song if it is null, as after onDestroyView has cleared it and the view is
        // built again for the same instance.
        if (mSongData == null) {
            mSongData = getArguments().getParcelable(DATA_BUNDLE_KEY);
        }
        mContentView = inflater.inflate(R.layout.fragment_song_detail, container, false);
        mTopBar = mContentView.findViewById(R.id.topBar);

        mTopBar.setBackgroundColor(Color.TRANSPARENT);
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setText(getResources().getText(R.string.search_song_title));
        leftText = (TextView) mTopBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongDetailFragment.this.dismiss();
            }
        });

        baseLayout = (LinearLayout) mContentView.findViewById(R.id.baseLayout);
        musicImg = (ImageView) mContentView.findViewById(R.id.musicImg);
        musicNameText = (TextView) mContentView.findViewById(R.id.musicNameText);
        singerNameText = (TextView) mContentView.findViewById(R.id.singerNameText);
        musicSizeText = (TextView) mContentView.findViewById(R.id.musicSizeText);
        ratingBar = (RatingBar) mContentView.findViewById(R.id.ratingBar);
        scoreText = (TextView) mContentView.findViewById(R.id.scoreText);
        singBtn = (RelativeLayout) mContentView.findViewById(R.id.singBtn);

        // 按录制限制进入录制页面
        Subscription singBtnSubscription = setButtonClick(singBtn)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Clicks are ignored when the activity is gone or finishing or no song is
                        // held. mSpecialAssign 0 starts a free solo recording, and 1 does the same
                        // but carries mAssignPkId. 2 starts a competition whose limit comes from
                        // mIsSingEventAssignType, e.g. type 2 gives LIMIT_VIDEO. Any other value,
                        // including -1, starts nothing.
                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing() && mSongData != null) {
                            switch (mSpecialAssign) {
                                case 0:
                                    MainRecordActivity.startMainRecordActivity(activity, mSongData,
                                            MainRecordActivity.SingType.MYSELF_SING,
                                            MainRecordActivity.RecordTypeLimit.NO_LIMIT, "", null);
                                    break;
                                case 1:
                                    MainRecordActivity.startMainRecordActivity(activity, mSongData,
                                            MainRecordActivity.SingType.MYSELF_SING,
                                            MainRecordActivity.RecordTypeLimit.NO_LIMIT, mAssignPkId, null);
                                    break;
                                case 2:
                                    switch (mIsSingEventAssignType) {
                                        case 0:
                                            MainRecordActivity.startMainRecordActivity(activity, mSongData,
                                                    MainRecordActivity.SingType.COMPETITION,
                                                    MainRecordActivity.RecordTypeLimit.NO_LIMIT, "", null);
                                            break;
                                        case 1:
                                            MainRecordActivity.startMainRecordActivity(activity, mSongData,
                                                    MainRecordActivity.SingType.COMPETITION,
                                                    MainRecordActivity.RecordTypeLimit.LIMIT_AUDIO, "", null);
                                            break;
                                        case 2:
                                            MainRecordActivity.startMainRecordActivity(activity, mSongData,
                                                    MainRecordActivity.SingType.COMPETITION,
                                                    MainRecordActivity.RecordTypeLimit.LIMIT_VIDEO, "", null);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
        // The click subscription is kept only in the inherited compositeSubscription, not in a
        // field.
        compositeSubscription.add(singBtnSubscription);

        scoreBtn = (RelativeLayout) mContentView.findViewById(R.id.scoreBtn);
        Subscription scoreBtnSubscription = setButtonClick(scoreBtn)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        if (mSongData != null) {
                            // Opens the rating dialog with the observer key and the song's mid
                            // turned into text by the + "" concatenation. The dialog is shown
                            // through the child manager, so it sits inside this dialog.
                            RatingViewFragment.newInstance(SONG_DETAIL_OBSERVER_KEY,
                                    mSongData.mid + "")
                                    .show(getChildFragmentManager(), "");
                            // This calls the observer's own empty onCompleted, which does nothing
                            // and does not end the click stream.
                            onCompleted();
                        }
                    }
                });
        compositeSubscription.add(scoreBtnSubscription);

        contentLayout = (FrameLayout) mContentView.findViewById(R.id.contentLayout);
        radioGroup = (RadioGroup) mContentView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(SongDetailFragment.this);
        if (mSongData != null) {
            // Loads a blurred copy of the song image into a 100x100 target and uses it as the page
            // background. If loading fails, the page falls back to a bundled blurred image
            // instead.
            ImageLoader.loadBlurredTarget(getContext(),mSongData.imgUrl, false, true, new SimpleTarget<GlideBitmapDrawable>(100, 100) {
                @Override
                public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                    setBlurBackground(resource, glideAnimation);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (baseLayout != null) {
                        baseLayout.setBackgroundResource(R.mipmap.music_blur_background);
                    }
                }

                // Wraps the loaded bitmap in a plain BitmapDrawable before setting it as the
                // layout background.
                public void setBlurBackground(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                    // 设置Drawable
                    BitmapDrawable drawable = new BitmapDrawable(resource.getBitmap());
                    if (baseLayout != null) {
                        baseLayout.setBackground(drawable);
                    }
                }
            });

            // Appends image-processing parameters to the image URL. An imgUrl of "u" becomes
            // "u?imageView2/0/w/350/format/jpg", which asks for a width of 350 in JPEG format.
            String iconUrl = String.format("%s%s%d%s%s",
                    mSongData.imgUrl,
                    "?imageView2/0/w/",
                    350,
                    "/format/",
                    "jpg");
            ImageLoader.display(getContext(),iconUrl, R.mipmap.icon_geren_moren_shouye2, musicImg, false, true);
            musicNameText.setText(mSongData.name);
            singerNameText.setText(mSongData.sname);
            scoreTitle = getString(R.string.song_score_text);
            // The text truncates score toward zero while ratingBar gets the full value. A score of
            // 4.7 with 12 ratings reads "4 ( 12<suffix> )" but fills 4.7 stars.
            scoreText.setText(String.format("%d ( %d%s )", (int) mSongData.score, mSongData.giveScoreCount, scoreTitle));
            ratingBar.setRating(mSongData.score);
        }

        // Opens the chorus tab first. If there is no song, no child is added and the content area
        // stays empty.
        changeFragmentPage(TYPE.JOIN);
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases a presenter only if one was set. Clearing the song makes the next onCreateView
        // read it again from the arguments.
        if (null != presenter) {
            presenter.release();
        }
        presenter = null;
        mSongData = null;

        // Passes each bound view to ViewUtils.recycleView. The fields themselves are not nulled,
        // so late callbacks still see these objects.
        ViewUtils.recycleView(mContentView);
        ViewUtils.recycleView(mTopBar);
        ViewUtils.recycleView(titleTextView);
        ViewUtils.recycleView(leftText);
        ViewUtils.recycleView(leftButton);
        ViewUtils.recycleView(baseLayout);
        ViewUtils.recycleView(musicImg);
        ViewUtils.recycleView(musicNameText);
        ViewUtils.recycleView(singerNameText);
        ViewUtils.recycleView(musicSizeText);
        ViewUtils.recycleView(scoreText);
        ViewUtils.recycleView(scoreBtn);
        ViewUtils.recycleView(baseLayout);
        ViewUtils.recycleView(ratingBar);
        ViewUtils.recycleView(contentLayout);
        ViewUtils.recycleView(singBtn);
        ViewUtils.recycleView(scoreBtn);

        // With the child references dropped, the next onCreateView creates fresh child pages
        // instead of trying to show the old ones.
        mFragmentManager = null;
        mSoloRankFragment = null;
        mChorusFragment = null;
        mPkRankFragment = null;
    }

    @Override
    public void notifyChange(String tag, Object whatChanged, Object value) {
        // Runs for any tag while the fragment is added; value is cast to MusicInfoModel, so a
        // notifier must pass that type. The refresh is posted to the main looper, so callers on
        // other threads still update views on the UI thread, 500 ms later, using the song passed in
        // this call.
        if (tag.equalsIgnoreCase(SONG_DETAIL_OBSERVER_KEY) || isAdded()) {
            final MusicInfoModel song = (MusicInfoModel) value;
            // The field is updated at once, so sing and rating clicks use the new song even before
            // the delayed score refresh runs.
            mSongData = song;

            /*延迟500ms后刷新评分显示*/
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scoreText != null) {
                        scoreText.setText(String.format("%d ( %d%s )", (int) song.score, song.giveScoreCount, scoreTitle));
                    }

                    if (ratingBar != null) {
                        ratingBar.setRating(song.score);
                    }
                }
            }, 500);
        }
    }

    /*合唱, 独唱, PK按钮点击事件*/
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the three tab buttons are ignored.
        switch (checkedId) {
            case R.id.chorusButton: //点击合唱, 跳转到合唱页面
                changeFragmentPage(TYPE.JOIN);
                break;
            case R.id.soloRankingButton: //点击独唱
                changeFragmentPage(TYPE.SOLO);
                break;
            case R.id.pkRankingButton: //点击pk
                changeFragmentPage(TYPE.PK);
                break;
        }
    }

    /*跳转页面*/
    private void changeFragmentPage(TYPE type) {
        // The manager is null before onCreateView and after onDestroyView, and then no page change
        // happens.
        if (mFragmentManager != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (transaction != null) {
                // Every existing child is hidden first, then one is added or shown, so at most one
                // page is visible after commit. Choosing SOLO for the first time from JOIN hides
                // the chorus page and adds the solo page. With no song and no existing page,
                // nothing is shown.
                hideAllFragment(transaction);//隐藏所有Fragment
                switch (type) {
                    case JOIN: //合唱
                        if (mChorusFragment == null) {
                            if (mSongData != null) {
                                mChorusFragment = ChorusFragment.newInstance(mSongData);
                                transaction.add(R.id.contentLayout, mChorusFragment);
                            }
                        } else {
                            transaction.show(mChorusFragment);
                        }
                        break;
                    case SOLO: //独唱
                        if (mSoloRankFragment == null) {
                            if (mSongData != null) {
                                mSoloRankFragment = SoloRankFragment.newInstance(mSongData);
                                transaction.add(R.id.contentLayout, mSoloRankFragment);
                            }
                        } else {
                            transaction.show(mSoloRankFragment);
                        }
                        break;
                    case PK: //pk
                        if (mPkRankFragment == null) {
                            if (mSongData != null) {
                                mPkRankFragment = PkRankFragment.newInstance(mSongData);
                                transaction.add(R.id.contentLayout, mPkRankFragment);
                            }
                        } else {
                            transaction.show(mPkRankFragment);
                        }
                        break;
                    default:
                        break;
                }
                // commit() throws IllegalStateException if called after the host has saved its
                // instance state.
                transaction.commit();
            }
        }
    }

    /*隐藏所有Fragment*/
    private void hideAllFragment(FragmentTransaction transaction) {
        // Only pages already created are hidden. A null page has never been added to the
        // transaction.
        if (mSoloRankFragment != null) {
            transaction.hide(mSoloRankFragment);
        }
        if (mChorusFragment != null) {
            transaction.hide(mChorusFragment);
        }
        if (mPkRankFragment != null) {
            transaction.hide(mPkRankFragment);
        }
    }

    /**
     * 点击间隔时间500ms
     */
    private Observable setButtonClick(View view) {

        // throttleFirst passes the first click and drops any further clicks within the next 500
        // ms. Clicks at 0, 200 and 600 ms emit only at 0 and 600. The raw Observable makes
        // subscribers receive plain Objects.
        return RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS);
    }
}
