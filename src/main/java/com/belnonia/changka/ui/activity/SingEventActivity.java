/*
 * Shows one singing event, with its title, cover, rules and sign-up button, above a paged list of
 * rankings for that event. onCreate reads the event id, status and sign-up flag from the launching
 * intent. It then builds the four header views that the adapter shows above the ranks and asks the
 * presenter for the event info. getEventInfoSuccess stores the active id and sends the first rank
 * request. Pull-to-refresh, load-more and the two sort buttons all send loadRankList again using
 * the shared fields sort, startIndex and mQueryPoint, guarded by isApiCalling, which only the rank
 * success and error callbacks clear. onDestroy releases the views and adapter and detaches the
 * presenter.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.SingEventModel;
import com.belnonia.changka.model.SingRankModel;
import com.belnonia.changka.presenter.impl.SingEventPresenter;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.adapter.SingEventAdapter;
import com.belnonia.changka.ui.item.SingEventItem;
import com.belnonia.changka.ui.view.SingEventView.SignUpView;
import com.belnonia.changka.ui.view.SingEventView.SingADView;
import com.belnonia.changka.ui.view.SingEventView.SingInfoView;
import com.belnonia.changka.ui.view.SingEventView.SingSelectTypeView;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import rx.Observer;
import rx.Subscription;

/**
 * Receives the presenter's results through the EventRankView callbacks and rank row clicks through
 * the adapter listener.
 */
public class SingEventActivity extends BaseActivity implements EventRankView, SingEventAdapter.OnSingEventClickListener {

    private static final String BUNDLE_EVENT_ID_KEY = "bundleEventKey";
    private static final String BUNDLE_SING_EVENT_STATUS_KEY = "bundleSingStatusKey";
    private static final String BUNDLE_SIGN_UP_KEY = "bundleSignUpKey";

    /**
     * Page size for every rank request; startIndex moves forward and back by exactly this amount.
     */
    private final int PAGE_OF_COUNT = 50;

    /**
     * Both keys are handed to the presenter, and onSingEventItemClick picks one by the current
     * sort value, SORT_1 for sort 1 and SORT_2 otherwise.
     */
    private final String MUSIC_DATA_CENTER_KEY_SORT_1 = "SING_EVENT_RANK_LISTSORT_1";
    private final String MUSIC_DATA_CENTER_KEY_SORT_2 = "SING_EVENT_RANK_LISTSORT_2";

    private LayoutInflater inflater;

    private View rootView;
    private View topBar;
    private TextView titleTextView;
    private TextView leftText;

    private Button leftButton;

    private RecyclerView recyclerView;
    private SpringView springView;

    private SingEventAdapter singEventAdapter;
    private SingEventPresenter singEventPresenter;
    /**
     * Only used to request the event info; the rank requests use activeId instead.
     */
    private String eventId = "";
    private int singEventStatus = -1;
    private boolean isSignUp = false;

    private SingEventModel mSingEventModel;
    /**
     * Stays empty until getEventInfoSuccess sets it, and every rank request is skipped while it is
     * empty.
     */
    private String activeId = "";
    /**
     * Null asks for a fresh result set; after each non-empty page it holds that page's queryPoint,
     * which the following requests send back.
     */
    private Long mQueryPoint = null;
    private int startIndex = 0;
    /**
     * Value 2 goes with the left sort button and showRise true, value 1 with the right button and
     * showRise false.
     */
    private int sort = 2;

    /**
     * Set when a rank request is sent and cleared by either rank callback; refresh, load-more and
     * both sort buttons do nothing new while it is true. Loading the event info does not set it.
     */
    private boolean isApiCalling = false;

    private SignUpView mSignUpView;
    private SingADView mSingADView;
    private SingInfoView mSingInfoView;
    private SingSelectTypeView mSingSelectTypeView;

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    /**
     * Packs the three values into extras that onCreate reads back. With FLAG_ACTIVITY_CLEAR_TOP,
     * activities stacked above an existing instance in the task are cleared.
     */
    public static void startSingEventActivity(Activity activity, String eventId, int singEventStatus, boolean isSignUp) {
        Intent intent = new Intent();
        intent.setClass(activity, SingEventActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EVENT_ID_KEY, eventId);
        bundle.putInt(BUNDLE_SING_EVENT_STATUS_KEY, singEventStatus);
        bundle.putBoolean(BUNDLE_SIGN_UP_KEY, isSignUp);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public SingEventActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without extras the field defaults remain: an empty event id, so no info load happens
        // below, status -1 and not signed up.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            eventId = bundle.getString(BUNDLE_EVENT_ID_KEY);
            singEventStatus = bundle.getInt(BUNDLE_SING_EVENT_STATUS_KEY);
            isSignUp = bundle.getBoolean(BUNDLE_SIGN_UP_KEY);
        }

        // The presenter is given both data keys and this activity as the view that receives its
        // callbacks.
        singEventPresenter = new SingEventPresenter(MUSIC_DATA_CENTER_KEY_SORT_1, MUSIC_DATA_CENTER_KEY_SORT_2 , this);
        inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_sing_event, null);

        setContentView(rootView);

        topBar = rootView.findViewById(R.id.topBar);
        titleTextView = (TextView) topBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        leftText = (TextView) topBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftButton = (Button) topBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        springView = (SpringView) rootView.findViewById(R.id.eventSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(this, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops the query point and offset, so the reply is treated as a first
                // page and replaces the list.
                if (!isApiCalling) {
                    mQueryPoint = null;
                    startIndex = 0;
                    // activeId is empty until getEventInfoSuccess fills it, so pulls before the
                    // event info arrives send nothing and only end the pull.
                    if (singEventPresenter != null && !activeId.isEmpty()) {
                        singEventPresenter.loadRankList(activeId, sort, mQueryPoint, startIndex, PAGE_OF_COUNT);
                        isApiCalling = true;
                    } else if (springView != null) {
                        springView.onFinishFreshAndLoad();
                    }
                }
            }

            @Override
            public void onLoadmore() {
                if (!isApiCalling) {
                    if (singEventPresenter != null && !activeId.isEmpty()) {
                        // The offset moves forward before the request. An empty reply or an error
                        // moves it back, so from 0 a load-more asks for offset 50 and an empty
                        // reply returns it to 0.
                        startIndex = startIndex + PAGE_OF_COUNT;
                        singEventPresenter.loadRankList(activeId, sort, mQueryPoint, startIndex, PAGE_OF_COUNT);
                        isApiCalling = true;
                    } else if (springView != null) {
                        springView.onFinishFreshAndLoad();
                    }
                }
            }
        });
        mSignUpView = new SignUpView(this);
        // Only status 2 with a completed sign-up and status 3 change the button text; -1, 0, 1 and
        // any other value keep the layout's default text.
        switch (singEventStatus) {
            case -1:
                break;
            case 0:
                break;
            case 1:
                break;
            case 2:
                if (isSignUp) {
                    mSignUpView.buttonText.setText(getString(R.string.sing_event_upload_sign_up_finish_title));
                }
                break;
            case 3:
                mSignUpView.buttonText.setText(getString(R.string.sing_event_finish_title));
                break;
        }
        Subscription subscription = setViewClick(mSignUpView.buttonContainer).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Opens the sign-up form only when the user is not signed up, the status is not 3
                // and the event info has arrived. The onCompleted call here just runs the empty
                // method above.
                if (!isSignUp && singEventStatus != 3 && mSingEventModel != null) {
                    SingEventPersonInfoActivity.startSingEventPersonInfoActivity(SingEventActivity.this, mSingEventModel);
                    onCompleted();
                }
            }
        });
        // Each click subscription is kept in compositeSubscription from the base class.
        compositeSubscription.add(subscription);
        mSingADView = new SingADView(this);
        mSingADView.adView.setBackgroundResource(R.mipmap.music_blur_background);
        mSingInfoView = new SingInfoView(this);
        mSingSelectTypeView = new SingSelectTypeView(this);
        Subscription subscription1 = setViewClick(mSingSelectTypeView.leftTypeButton).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                if (mSingSelectTypeView == null) {
                    onCompleted();
                } else {
                    // A click while a rank request is pending is ignored, so the style and sort
                    // cannot change under an in-flight page.
                    if (isApiCalling) {
                        onCompleted();
                    } else {
                        // Marks the left button as checked and resets paging so the next reply
                        // replaces the list from offset 0.
                        mSingSelectTypeView.leftTypeButton.setBackgroundResource(R.drawable.radius_left_checked);
                        mSingSelectTypeView.leftTypeButton.setTextColor(getResources().getColor(R.color.changka_black));
                        mSingSelectTypeView.rightTypeButton.setBackgroundResource(R.drawable.radius_right);
                        mSingSelectTypeView.rightTypeButton.setTextColor(getResources().getColor(R.color.text_yellow));
                        mQueryPoint = null;
                        startIndex = 0;
                        sort = 2;
                        if (singEventAdapter != null) {
                            singEventAdapter.showRise = true;
                        }
                        // Before the event info arrives only the button style and sort change; the
                        // first load in getEventInfoSuccess then resets sort to 2 anyway.
                        if (singEventPresenter != null && !activeId.isEmpty()) {
                            singEventPresenter.loadRankList(activeId, sort, mQueryPoint, startIndex, PAGE_OF_COUNT);
                            isApiCalling = true;
                        }
                    }
                }
            }
        });
        compositeSubscription.add(subscription1);
        Subscription subscription2 = setViewClick(mSingSelectTypeView.rightTypeButton).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                if (mSingSelectTypeView == null) {
                    onCompleted();
                } else {
                    if (isApiCalling) {
                        onCompleted();
                    } else {
                        // Mirrors the left button: the right one is shown checked, paging is reset
                        // and sort 1 is requested without the rise indicator.
                        mSingSelectTypeView.leftTypeButton.setBackgroundResource(R.drawable.radius_left);
                        mSingSelectTypeView.leftTypeButton.setTextColor(getResources().getColor(R.color.text_yellow));
                        mSingSelectTypeView.rightTypeButton.setBackgroundResource(R.drawable.radius_right_checked);
                        mSingSelectTypeView.rightTypeButton.setTextColor(getResources().getColor(R.color.changka_black));
                        mQueryPoint = null;
                        startIndex = 0;
                        sort = 1;
                        if (singEventAdapter != null) {
                            singEventAdapter.showRise = false;
                        }
                        if (singEventPresenter != null && !activeId.isEmpty()) {
                            singEventPresenter.loadRankList(activeId, sort, mQueryPoint, startIndex, PAGE_OF_COUNT);
                            isApiCalling = true;
                        }
                    }
                }
            }
        });
        compositeSubscription.add(subscription2);
        // Created after the header views and their click handlers, since the adapter receives all
        // four views plus this activity as its row click listener.
        singEventAdapter = new SingEventAdapter(this, mSignUpView, mSingADView, mSingInfoView, mSingSelectTypeView, this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.eventRecyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(singEventAdapter);
        // The decoration adds no spacing (see SpacesItemDecoration below).
        recyclerView.addItemDecoration(new SpacesItemDecoration());

        // The event info is requested only for a non-empty event id; its success callback starts
        // the rank loading.
        if (singEventPresenter != null && !eventId.isEmpty()) {
            singEventPresenter.loadSingEventInfo(eventId);
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        inflater = null;
        // Drops view references so they are not kept after the activity is gone.
        ViewUtils.releaseViews(rootView, rootView, topBar, leftText, titleTextView, leftButton, recyclerView, springView);

        if (singEventAdapter != null) {
            singEventAdapter.release();
        }
        singEventAdapter = null;
        if (mSignUpView != null) {
            mSignUpView.release();
        }
        mSignUpView = null;
        if (mSingADView != null) {
            mSingADView.release();
        }
        mSingADView = null;
        if (mSingInfoView != null) {
            mSingInfoView.release();
        }
        mSingInfoView = null;
        if (mSingSelectTypeView != null) {
            mSingSelectTypeView.release();
        }
        mSingSelectTypeView = null;
        // Data fields are cleared after the views, and the presenter is detached last.
        eventId = null;
        activeId = null;
        mSingEventModel = null;
        mQueryPoint = null;
        if (singEventPresenter != null) {
            singEventPresenter.detachView();
        }
        singEventPresenter = null;
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The position is looked up but no extra spacing is applied.
            parent.getChildAdapterPosition(view);
        }
    }

    @Override
    public void getEventInfoSuccess(SingEventModel singEventModel) {
        // The model is kept for the sign-up click, and activeId unlocks every rank request.
        mSingEventModel = singEventModel;
        activeId = singEventModel.activeId;
        if (titleTextView != null) {
            titleTextView.setText(singEventModel.name);
        }
        if (mSingADView != null && mSingADView.adView != null) {
            ImageLoader.display(this, singEventModel.coverUrl, R.mipmap.music_blur_background, mSingADView.adView, false, false);
        }
        if (mSingInfoView != null) {
            mSingInfoView.infoText.setText(singEventModel.rule);
        }

        // Sort is set back to 2 with the rise column to match the left button's default checked
        // state. startIndex and mQueryPoint are not reset here, so they keep their current values,
        // initially 0 and null.
        sort = 2;
        if (singEventAdapter != null) {
            singEventAdapter.showRise = true;
        }
        if (singEventPresenter != null && !activeId.isEmpty()) {
            singEventPresenter.loadRankList(activeId, sort, mQueryPoint, startIndex, PAGE_OF_COUNT);
            isApiCalling = true;
        }
    }

    @Override
    public void getEventInfoError(int code, String errorMsg) {
        DebugLog.debug("GET EVENT INFO ERROR : " + errorMsg);
        // Error display is left to the base class handErrorCode with the root view.
        handErrorCode(rootView, code, errorMsg);
    }

    @Override
    public void getRankListSuccess(PageModel<SingRankModel> rankListInfo) {
        // The flag and the pull animation are cleared before the page is inspected, so both the
        // empty and non-empty paths end the pending state.
        isApiCalling = false;
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
        // An empty page means no more results. The offset goes back one page, and the list and
        // query point stay as they are. An empty first page clears the list on screen.
        if (rankListInfo.elements.isEmpty()) {
            if (startIndex != 0) {
                // For example, an empty reply to a load-more at offset 100 sets the offset back to
                // 50, the last page that had rows.
                startIndex = startIndex - PAGE_OF_COUNT;
            } else if (singEventAdapter != null && singEventAdapter.ranks != null) {
                singEventAdapter.ranks.clear();
                singEventAdapter.notifyDataSetChanged();
            }
        } else {
            // Only a non-empty page updates the query point; refresh and the sort buttons set it
            // back to null.
            mQueryPoint = rankListInfo.queryPoint;
            if (singEventAdapter != null && singEventAdapter.ranks != null) {
                // Offset 0 means a refresh, a sort change or the first load, so the list is
                // replaced; any other offset appends the page.
                if (startIndex == 0) {
                    singEventAdapter.ranks.clear();
                }
                singEventAdapter.ranks.addAll(rankListInfo.elements);
                singEventAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getRankListError(int code, String errorMsg) {
        DebugLog.debug("GET RANK LIST ERROR : " + errorMsg);
        handErrorCode(rootView, code, errorMsg);
        isApiCalling = false;
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
        // A failed request rolls back the load-more step, for example 50 to 0; at offset 0 it
        // stays 0, so a failed refresh or sort change leaves the next load starting from the top.
        if (startIndex > 0) {
            startIndex = startIndex - PAGE_OF_COUNT;
        } else {
            startIndex = 0;
        }
    }

    @Override
    public void onSingEventItemClick(SingRankModel rankModel, int position, SingEventItem singEventItem) {
        // The key follows the current sort, so the player gets the same data key the presenter was
        // given for this list, along with the row's wid.
        String musicDataCenterKey = sort == 1 ? MUSIC_DATA_CENTER_KEY_SORT_1 : MUSIC_DATA_CENTER_KEY_SORT_2;
        NewPlayMusicActivity.startNewPlayMusicActivity(this, musicDataCenterKey, rankModel.wid);
    }
}
