/*
 * Shows one head-to-head match between two works and lets the user share it, open either work's
 * detail screen, and support one side. onCreate reads the match id, observer key and list position
 * from the launching bundle, builds a PKView in code and wires a click subscription to the share
 * button and to each side's support icon and cover. It then asks PkPresenter for the match data,
 * first fetching a random id when none was passed. The presenter answers through the RandomPkView
 * callbacks below, and getRandomPkDataSuccess caches the response that every click handler reads.
 * A support tap goes through likeUserWork, guarded by isCallingApi, and a successful like updates
 * the labels and the cached counts, and can notify the opening screen through ObserverManager.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.GivePkLikeResponse;
import com.belnonia.changka.model.RandomScorePkResponse;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.presenter.impl.PkPresenter;
import com.belnonia.changka.ui.fragment.ShareDialog;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.item.PKViewItem;
import com.belnonia.changka.ui.layout.PKView;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import rx.Observer;

public class ScoreActivity extends BaseActivity implements RandomPkView {
    /**
     * Private bundle key for the match id, so only startScoreActivity writes it.
     */
    private static final String PK_ID_KEY = "pkIdKey";
    private PKView mPKView;
    private PkPresenter presenter;
    /**
     * Null until getRandomPkDataSuccess runs; every click handler checks it, so taps made before
     * the data arrives do nothing.
     */
    private RandomScorePkResponse mRandomScorePkResponse;
    /**
     * Null or empty makes onCreate fetch a random id first; getRandomPkIdSuccess then stores the
     * id it receives, which the share link uses.
     */
    private String mPkId = "";

    private ImageView rightImg;
    private Button rightBtn;
    private Button leftBtn;
    private TextView titleText, leftText;

    private PKViewItem pk_1, pk_2;

    private ImageView winImg_1, winImg_2, userPhotoIng_1, userPhotoIng_2, sexImg_1, sexImg_2, like_1Img, like_2Img, videoImg_1, videoImg_2, playIconImg_1, playIconImg_2;
    private FreeTextView userNameText_1, userNameText_2, detailText_1, detailText_2, supportText_1, supportText_2, videoDetailText1, videoDetailText2;

    //更新观察者标识参数
    private static final String UPDATE_OBSERVER_KEY = "updateObserverKey";
    //更新观察者当前更新条目位置参数
    public static final String UPDATE_POSITION_KEY = "updatePositionKey";
    //更新观察者更新条目支持数 1 key
    public static final String UPDATE_SUPPORT1_BUNDLE_KEY = "updateSupport1Key";
    //更新观察者更新条目支持数 2 key
    public static final String UPDATE_SUPPORT2_BUNDLE_KEY = "updateSupport2Key";
    //更新观察者支持总数 key
    public static final String UPDATE_SUPPORT_TOTAL_BUNDLE_KEY = "updateTotalSupportKey";
    //更新观察者是否支持 key
    public static final String UPDATE_IS_SUPPORT_BUNDLE_KEY = "updateIsSupport";
    //更新观察者支持的是 1 还是 2 key
    public static final String UPDATE_IS_SUPPORT_1_BUNDLE_KEY = "updateIsSupport1";

    /**
     * Key of the screen to notify after a like; null when the launch bundle had no such extra,
     * which giveLikeSuccess checks before notifying.
     */
    private String OBSERVER_KEY = "";
    /**
     * -1 means no list position; startScoreActivity leaves the extra out for -1 and onCreate reads
     * -1 back as its default.
     */
    private int updatePosition = -1;
    /**
     * isCallingApi is true while a like request is in flight and drops further support taps;
     * isNeedUpdatePreView gates the observer notification in giveLikeSuccess.
     */
    private boolean isNeedShowRandomIcon = false, isNeedUpdatePreView = true, isCallingApi = false;

    /**
     * A null observerKey or a position of -1 leaves that extra out, and then a like on the new
     * screen notifies nobody; a null or empty pkId makes the screen pick a random match.
     */
    public static void startScoreActivity(Activity activity, String pkId, String observerKey, int updatePosition) {
        Intent intent = new Intent();
        intent.setClass(activity, ScoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PK_ID_KEY, pkId);
        if (observerKey != null)
            bundle.putString(UPDATE_OBSERVER_KEY, observerKey);
        if (updatePosition != -1)
            bundle.putInt(UPDATE_POSITION_KEY, updatePosition);
        intent.putExtras(bundle);
        activity.startActivity(intent);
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
        final Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Extras are read only when the intent carries any; otherwise mPkId stays empty and
            // OBSERVER_KEY stays empty, which both lead to the random-id path and no notification.
            mPkId = getBundle().getString(PK_ID_KEY);
            OBSERVER_KEY = getBundle().getString(UPDATE_OBSERVER_KEY);
            // Defaults to -1 so a missing extra matches the sentinel startScoreActivity skips.
            updatePosition = getBundle().getInt(UPDATE_POSITION_KEY, -1);
        }
        presenter = new PkPresenter(this);
        mPKView = new PKView(this);
        setContentView(mPKView);

        titleText = mPKView.topBar.titleText;
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setText(getString(R.string.i_am_scorer));

        leftText = mPKView.topBar.backText;
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);

        leftBtn = mPKView.topBar.backButton;
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightImg = mPKView.topBar.rightIcon;
        rightImg.setImageResource(R.mipmap.fenxiang_yellow);

        rightBtn = mPKView.topBar.rightButton;

        //rx点击事件
        addCompositeSubscription(setViewClick(rightBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                if (mRandomScorePkResponse != null) {
                    String url = String.format(ServerConfig.pkShareUrl, mPkId);
                    String detailContent = String.format("%s %s-%s", getResources().getString(R.string.share_pk_content_1), mRandomScorePkResponse.workInfo1.user.uname, mRandomScorePkResponse.workInfo1.mname);
                    String mediaUrl = "";
                    // The shared media is the video URL when the first work is a video, otherwise
                    // its audio URL.
                    if (mRandomScorePkResponse.workInfo1.isVideo) {
                        mediaUrl = mRandomScorePkResponse.workInfo1.videoUrl;
                    } else {
                        mediaUrl = mRandomScorePkResponse.workInfo1.audioUrl;
                    }
                    ShareDialog.newInstance(false, -1, "", getResources().getString(R.string.pk_share_title), detailContent, url, mRandomScorePkResponse.workInfo1.user.headpic, mediaUrl, 0).show(getSupportFragmentManager(), "");
                    // The observer's onCompleted is empty, so this call ends nothing and later
                    // clicks still arrive.
                    onCompleted();
                }
            }
        }));

        pk_1 = mPKView.leftItem;
        userPhotoIng_1 = pk_1.cover;
        userNameText_1 = pk_1.nameView;
        sexImg_1 = pk_1.genderIcon;
        winImg_1 = pk_1.crownIcon;
        detailText_1 = pk_1.subtitle;
        supportText_1 = pk_1.supportLabel;
        like_1Img = pk_1.supportIcon;
        addCompositeSubscription(setViewClick(like_1Img).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                //点击选手支持
                if (mRandomScorePkResponse != null) {
                    // Passes true so giveLikeSuccess knows the left side was supported; the pk id
                    // comes from the loaded response rather than mPkId.
                    likeUserWork(mRandomScorePkResponse.pkInfo.pkId, mRandomScorePkResponse.workInfo1.wid, true);
                    onCompleted();
                }
            }
        }));
        videoDetailText1 = pk_1.description;
        videoImg_1 = pk_1.videoCover;
        playIconImg_1 = pk_1.playIcon;
        addCompositeSubscription(setViewClick(videoImg_1).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                //播放音乐展示
                if (mRandomScorePkResponse != null) {
                    // The cover and play icon are passed on as shared views for the detail screen
                    // transition.
                    intentToNextActivity(mRandomScorePkResponse.workInfo1, videoImg_1, playIconImg_1);
                    onCompleted();
                }
            }
        }));

        pk_2 = mPKView.rightItem;
        userPhotoIng_2 = pk_2.cover;
        userNameText_2 = pk_2.nameView;
        sexImg_2 = pk_2.genderIcon;
        winImg_2 = pk_2.crownIcon;
        detailText_2 = pk_2.subtitle;
        supportText_2 = pk_2.supportLabel;
        like_2Img = pk_2.supportIcon;
        addCompositeSubscription(setViewClick(like_2Img).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                //点击选手支持
                if (mRandomScorePkResponse != null) {
                    // Same flow as the left support icon, but false marks the right side for
                    // giveLikeSuccess.
                    likeUserWork(mRandomScorePkResponse.pkInfo.pkId, mRandomScorePkResponse.workInfo2.wid, false);
                    onCompleted();
                }
            }
        }));
        videoDetailText2 = pk_2.description;
        videoImg_2 = pk_2.videoCover;
        playIconImg_2 = pk_2.playIcon;
        addCompositeSubscription(setViewClick(videoImg_2).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                //点击音乐
                if (mRandomScorePkResponse != null) {
                    intentToNextActivity(mRandomScorePkResponse.workInfo2, videoImg_2, playIconImg_2);
                    onCompleted();
                }
            }
        }));

        // With no id, getRandomPkId runs first and getRandomPkIdSuccess then calls
        // getRandomPkData; otherwise the data is requested straight away.
        if (presenter != null) {
            if (mPkId == null || mPkId.length() == 0)
                presenter.getRandomPkId();
            else
                presenter.getRandomPkData(mPkId);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys and nulls the presenter before releasing views, so later paths that check
        // presenter for null send no more requests.
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = null;
        removeCompositeSubscription();
        mPkId = null;
        if (mPKView != null) {
            mPKView.release();
        }
        mPKView = null;
        ViewUtils.releaseViews(rightImg, leftText);
        ViewUtils.releaseViews(rightBtn, leftBtn, titleText);
        ViewUtils.releaseViews(rightBtn, leftBtn);
        if (pk_1 != null)
            pk_1.recycle();
        pk_1 = null;
        ViewUtils.releaseViews(userPhotoIng_1, userNameText_1, detailText_1, like_1Img, supportText_1, videoImg_1, playIconImg_1,videoDetailText1, winImg_1);
        if (pk_2 != null)
            pk_2.recycle();
        pk_2 = null;
        ViewUtils.releaseViews(userPhotoIng_2, userNameText_2, detailText_2, like_2Img, supportText_2, videoImg_2, playIconImg_2, videoDetailText2, winImg_2);
        mRandomScorePkResponse = null;

    }

    @Override
    public void getRandomPkIdSuccess(String pkId) {
        if (presenter != null && pkId != null && pkId.length() != 0) {
            mPkId = pkId;
            presenter.getRandomPkData(pkId);
        } else {
            ShowInfoDialog alertDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.pk_score_no_pk_id), getResources().getString(R.string.confirm));
            alertDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                @Override
                public void onConfirmClick() {
                    finish();
                }

                @Override
                public void onCancelClick() {
                    finish();
                }
            });
            alertDialog.show(getSupportFragmentManager(), "");
        }
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public void getRandomPkIdError(int errCode, String errMsg) {

        // Logs the message, then leaves showing the error to handErrorCode from BaseActivity,
        // anchored on the window's decor view.
        StringBuilder sb = new StringBuilder();
        sb.append("GET PK ID ERROR : ");
        sb.append(errMsg);
        DebugLog.debug(sb.toString());

        handErrorCode(getWindow().getDecorView(), errCode, errMsg);
    }

    @Override
    public void getRandomPkDataSuccess(RandomScorePkResponse mRandomScorePkResponse) {
        this.mRandomScorePkResponse = mRandomScorePkResponse;
        if (userPhotoIng_1 != null) {
            // For example a headpic of "h.png" yields "h.png?imageView2/0/w/350/format/jpg".
            String photoUrl = String.format("%s%s%d%s%s", this.mRandomScorePkResponse.workInfo1.user.headpic, "?imageView2/0/w/", 350, "/format/", "jpg");
            ImageLoader.display(ScoreActivity.this, photoUrl, R.mipmap.icon_geren_moren_shouye2, userPhotoIng_1, false, false);
        }
        if (userNameText_1 != null) {
            userNameText_1.setText(this.mRandomScorePkResponse.workInfo1.user.uname);
        }
        if (sexImg_1 != null) {
            // Sex 0 shows the star icon, 1 the man icon, and any other value the woman icon.
            if (this.mRandomScorePkResponse.workInfo1.user.sex == 0) {
                sexImg_1.setImageResource(R.mipmap.pingfenstar);
            } else {
                sexImg_1.setImageResource(this.mRandomScorePkResponse.workInfo1.user.sex == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);
            }
        }
        if (detailText_1 != null) {
            detailText_1.setText(String.format("%s - %s", this.mRandomScorePkResponse.workInfo1.sname, this.mRandomScorePkResponse.workInfo1.mname));
        }
        if (videoDetailText1 != null) {
            videoDetailText1.setText(this.mRandomScorePkResponse.workInfo1.desc);
        }
        if (videoImg_1 != null) {
            ImageLoader.display(ScoreActivity.this, this.mRandomScorePkResponse.workInfo1.musicCoverUrl, R.mipmap.defult_no_pic, videoImg_1, false, false);
        }
        if (userPhotoIng_2 != null) {
            String photoUrl = String.format("%s%s%d%s%s", this.mRandomScorePkResponse.workInfo2.user.headpic, "?imageView2/0/w/", 350, "/format/", "jpg");
            ImageLoader.display(ScoreActivity.this, photoUrl, R.mipmap.icon_geren_moren_shouye2, userPhotoIng_2, false, false);
        }
        if (userNameText_2 != null) {
            userNameText_2.setText(this.mRandomScorePkResponse.workInfo2.user.uname);
        }
        if (sexImg_2 != null) {
            if (this.mRandomScorePkResponse.workInfo2.user.sex == 0) {
                sexImg_2.setImageResource(R.mipmap.pingfenstar);
            } else {
                sexImg_2.setImageResource(this.mRandomScorePkResponse.workInfo2.user.sex == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);
            }
        }
        if (detailText_2 != null) {
            detailText_2.setText(String.format("%s - %s", this.mRandomScorePkResponse.workInfo2.sname, this.mRandomScorePkResponse.workInfo2.mname));
        }
        if (videoDetailText2 != null) {
            videoDetailText2.setText(this.mRandomScorePkResponse.workInfo2.desc);
        }
        if (videoImg_2 != null) {
            ImageLoader.display(ScoreActivity.this, this.mRandomScorePkResponse.workInfo2.musicCoverUrl, R.mipmap.defult_no_pic, videoImg_2, false, false);
        }
        // When the user has already supported, the chosen side gets pk_zhichi_2, the other
        // pk_zhichi_1, and both counts are shown; otherwise both icons get pk_zhichi_1 and the
        // count labels are not set here.
        if (this.mRandomScorePkResponse.pkInfo.haveSupport) {
            if (mRandomScorePkResponse.pkInfo.isSupportWid1) {
                like_1Img.setImageResource(R.mipmap.pk_zhichi_2);
                like_2Img.setImageResource(R.mipmap.pk_zhichi_1);
            } else {
                like_2Img.setImageResource(R.mipmap.pk_zhichi_2);
                like_1Img.setImageResource(R.mipmap.pk_zhichi_1);
            }
            if (supportText_1 != null) {
                supportText_1.setText(this.mRandomScorePkResponse.pkInfo.support1 + "");
            }
            if (supportText_2 != null) {
                supportText_2.setText(this.mRandomScorePkResponse.pkInfo.support2 + "");
            }
        } else {
            like_1Img.setImageResource(R.mipmap.pk_zhichi_1);
            like_2Img.setImageResource(R.mipmap.pk_zhichi_1);
        }
        // status 2: PK finished
        if (mRandomScorePkResponse.pkInfo.status == 2) {
            if (supportText_1 != null) {
                supportText_1.setText(mRandomScorePkResponse.pkInfo.support1 + "");
            }
            if (supportText_2 != null) {
                supportText_2.setText(mRandomScorePkResponse.pkInfo.support2 + "");
            }
            if (mRandomScorePkResponse.pkInfo.isWid1Win) {
            }
        }
    }

    @Override
    public void getRandomPkDataError(int errCode, String errMsg) {
        StringBuilder sb = new StringBuilder();
        sb.append("GET PK INFO ERROR : ");
        sb.append(errMsg);
        DebugLog.debug(sb.toString());

        handErrorCode(getWindow().getDecorView(), errCode, errMsg);
    }

    @Override
    public void giveLikeSuccess(boolean isFirstLike, GivePkLikeResponse response) {
        if (isFirstLike) {
            like_1Img.setImageResource(R.mipmap.pk_zhichi_2);
        } else {
            like_2Img.setImageResource(R.mipmap.pk_zhichi_2);
        }
        // The labels take the server's counts, not a local increment.
        if (supportText_1 != null) {
            supportText_1.setText(response.support1 + "");
        }
        if (supportText_2 != null) {
            supportText_2.setText(response.support2 + "");
        }

        // Writes the new counts into the cached response so later reads of it see the totals after
        // this like.
        if (mRandomScorePkResponse != null) {
            mRandomScorePkResponse.pkInfo.support1 = response.support1;
            mRandomScorePkResponse.pkInfo.support2 = response.support2;
            mRandomScorePkResponse.pkInfo.totalSupport = response.totalSupport;
        }

        // Notifies only when the launch gave both a position and a non-empty key; the bundle
        // carries that position, both counts, the total, a supported flag that is always true
        // here, and whether side 1 was chosen.
        if (isNeedUpdatePreView && updatePosition != -1 && OBSERVER_KEY != null && OBSERVER_KEY.length() != 0) {
            Bundle updateBundle = new Bundle();
            updateBundle.putInt(ScoreActivity.UPDATE_POSITION_KEY, updatePosition);
            updateBundle.putInt(ScoreActivity.UPDATE_SUPPORT1_BUNDLE_KEY, response.support1);
            updateBundle.putInt(ScoreActivity.UPDATE_SUPPORT2_BUNDLE_KEY, response.support2);
            updateBundle.putInt(ScoreActivity.UPDATE_SUPPORT_TOTAL_BUNDLE_KEY, response.totalSupport);
            updateBundle.putBoolean(ScoreActivity.UPDATE_IS_SUPPORT_BUNDLE_KEY, true);
            if (isFirstLike) {
                updateBundle.putBoolean(ScoreActivity.UPDATE_IS_SUPPORT_1_BUNDLE_KEY, true);
            } else {
                updateBundle.putBoolean(ScoreActivity.UPDATE_IS_SUPPORT_1_BUNDLE_KEY, false);
            }

            ObserverManager.getInstance().notify(OBSERVER_KEY, ScoreActivity.this, updateBundle);
        }
        // Cleared last so the next support tap can send a request.
        isCallingApi = false;
    }

    @Override
    public void giveLikeError(int errCode, String errMsg) {
        // The error path also clears isCallingApi, so a failed request does not block later taps.
        StringBuilder sb = new StringBuilder();
        sb.append("GIVE PK WORK LIKE ERROR : ");
        sb.append(errMsg);
        DebugLog.debug(sb.toString());

        handErrorCode(getWindow().getDecorView(), errCode, errMsg);

        isCallingApi = false;
    }

    private void intentToNextActivity(WorkInfoModel workInfoModel, View... sharedEles) {
        ScoreDetailActivity.startScoreDetailActivity(this, workInfoModel, sharedEles);
    }

    /**
     * The checks run in order: no data ignores the tap, a finished match (status 2) shows a toast,
     * and a request already in flight drops the tap.
     */
    private void likeUserWork(String pkId, String wid, boolean isFirstWid) {

        if (mRandomScorePkResponse == null)
            return;

        // status 2: PK finished
        if (mRandomScorePkResponse.pkInfo.status == 2) {
            ToastUtils.showToast(getString(R.string.pk_finish));
            return;
        }
        if (isCallingApi)
            return;

        if (presenter != null) {
            presenter.giveLike(pkId, wid, isFirstWid);
            // Set only after a request is actually sent; with no presenter the flag stays false
            // and nothing is sent.
            isCallingApi = true;
        }
    }
}
