/*
 * Shows a paged list of the user's works for one sing event and lets the user play a work or sign
 * it up for that event. onCreate reads the event and sign-up data from the intent extras written
 * by startSingEventSelectSongActivity, then builds the top bar, list adapter and SpringView and
 * requests the first page. Refresh, load more and onNewIntent each call
 * WorkListPresenter.loadWorkList with queryPoint and startIndex and set isApiCalling. The
 * presenter answers through getWorkListSuccess or getWorkListError, which close the spring
 * animation, correct startIndex and clear the flag. The right top-bar button opens a song-choosing
 * screen picked from the event's isConfined and isMv fields.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.SingEventModel;
import com.belnonia.changka.model.SingEventSignData;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.presenter.impl.WorkListPresenter;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.activity.SignInfoActivity.SignInfoActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.fragment.SignUpCheckInfoDialogFragment;
import com.belnonia.changka.ui.item.SingEventWorkItem;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observer;

public class SingEventSelectWorkActivity extends BaseActivity implements WorkListView {

    /**
     * Extra keys shared by onCreate and startSingEventSelectSongActivity; the two must use the
     * same strings or onCreate reads null models.
     */
    private static final String BUNDLE_DATA_KEY = "bundleDataKey";
    private static final String BUNDLE_SIGN_UP_DATA_KEY = "bundleSignUpDataKey";

    private LayoutInflater inflater;
    private View rootView;
    private View mTopBar;
    private Button leftButton;
    private TextView titleTextView;
    private Button rightButton;
    private TextView leftText;
    private TextView rightText;
    private SingEventModel singEventModel;
    private SingEventSignData singEventSignData;
    private BaseRecyclerAdapter mSingEventWorkListAdapter;
    private ImageView noDataImg;
    private SpringView springView;
    private WorkListPresenter workListPresenter;
    /**
     * Passed both to the presenter and to NewPlayMusicActivity when a row is tapped, so both calls
     * use the same list key.
     */
    private final String MUSIC_DATA_CENTER_KEY = "USER_SING_EVENT_WORK_LIST";
    /**
     * Page size, used as the request count and as the step by which startIndex moves forward and
     * back.
     */
    private final int PAGE_OF_ITEM_COUNT = 10;
    /**
     * Null when requesting a first page; after a non-empty reply it holds that reply's queryPoint
     * and is sent with later pages until refresh or onNewIntent sets it back to null.
     */
    private Long queryPoint = null;
    /**
     * Offset of the page last requested. A value of 0 marks a first-page request, whose successful
     * reply replaces the list instead of appending to it.
     */
    private int startIndex = 0;
    /**
     * Set true just after each loadWorkList call and cleared in both result callbacks; refresh and
     * load more do nothing while it is true.
     */
    private boolean isApiCalling = false;
    private RecyclerView recyclerView;
    private SimpleDateFormat format;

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
        if (getIntent() != null){
            Bundle bundle = getIntent().getExtras();
            if (bundle != null){
                // Either model may remain null if the extra is missing; the click handlers below
                // check for null and show a tip dialog instead.
                singEventModel = bundle.getParcelable(BUNDLE_DATA_KEY);
                singEventSignData = bundle.getParcelable(BUNDLE_SIGN_UP_DATA_KEY);
                // The extras are removed once copied into fields, so later reads of getIntent()
                // find neither model.
                getIntent().removeExtra(BUNDLE_DATA_KEY);
                getIntent().removeExtra(BUNDLE_SIGN_UP_DATA_KEY);
            }
        }
        // Formats each work's createTime as date plus hours and minutes, using the default locale.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        workListPresenter =  new WorkListPresenter(this,MUSIC_DATA_CENTER_KEY);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_sing_event_select_work, null);
        setContentView(rootView);
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);
        mTopBar = rootView.findViewById(R.id.topBar);
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        titleTextView = (TextView)mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(ContextCompat.getColor(this,R.color.text_yellow));
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setText(getResources().getText(R.string.sing_event_select_event_work_title));
        leftText= (TextView)mTopBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftButton= (Button)mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rightText = (TextView)mTopBar.findViewById(R.id.rightText);
        // The right label is switched to wrap its text and is aligned right and vertically
        // centred, so the longer title fits beside the button.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rightText.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rightText.setLayoutParams(params);
        rightText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        rightText.setText(getResources().getString(R.string.sing_event_select_event_record_title));
        rightText.setTypeface(Typeface.DEFAULT_BOLD);
        rightText.setTextColor(getResources().getColor(R.color.text_yellow));
        rightText.setVisibility(View.VISIBLE);
        rightButton = (Button)mTopBar.findViewById(R.id.rightBtn);
        // Clicks on the right button reach onNext through the Observable from setViewClick; the
        // subscription is handed to addCompositeSubscription.
        addCompositeSubscription(setViewClick(rightButton).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Without an event model there is nothing to route on, so only a tip dialog is
                // shown.
                if (singEventModel == null){
                    ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,true,getString(R.string.app_tip),getString(R.string.can_not_get_order_song_info),getString(R.string.confirm)).show(getSupportFragmentManager(),"");
                }else {
                    // Confined events open the event's own song list; other events open
                    // TypeSingerActivity, whose last argument is 0 when isMv is null, 2 when isMv
                    // is true and 1 when it is false.
                    if (singEventModel.isConfined){
                        SingEventSongListActivity.startSingEventSongListActivity(SingEventSelectWorkActivity.this,singEventModel);
                    }else {
                        if (singEventModel.isMv == null){
                            TypeSingerActivity.startTypeSingerActivity(SingEventSelectWorkActivity.this,2,"",false,0);
                        }else {
                            if (singEventModel.isMv){
                                TypeSingerActivity.startTypeSingerActivity(SingEventSelectWorkActivity.this,2,"",false,2);
                            }else {
                                TypeSingerActivity.startTypeSingerActivity(SingEventSelectWorkActivity.this,2,"",false,1);
                            }
                        }
                    }
                    onCompleted();
                }
            }
        }));

        // Each row view is a SingEventWorkItem, so bindView casts itemView to reach its child
        // views.
        mSingEventWorkListAdapter = new BaseRecyclerAdapter<WorkModel>(SingEventWorkItem.class,-1,null,this) {
            @Override
            public void bindView(SparseArrayViewHolder viewHolder, final WorkModel work, int position) {
                ImageView cover = ((SingEventWorkItem)viewHolder.itemView).cover;
                FreeTextView titleText = ((SingEventWorkItem)viewHolder.itemView).titleText;
                FreeTextView subtitleText = ((SingEventWorkItem)viewHolder.itemView).subtitleText;
                FreeTextView infoText = ((SingEventWorkItem)viewHolder.itemView).infoText;
                FreeLayout signUpLayout = ((SingEventWorkItem)viewHolder.itemView).signUpLayout;
                final ImageView mvIcon = ((SingEventWorkItem) viewHolder.itemView).mvIcon;
                // Appends an image-resize query to the cover URL: "a.png" becomes
                // "a.png?imageView2/0/w/350/format/jpg". The mipmap is the placeholder image.
                String pic = String.format("%s%s%d%s%s",work.musicCoverUrl,"?imageView2/0/w/",350,"/format/",
                        "jpg");
                ImageLoader.display(SingEventSelectWorkActivity.this, pic, R.mipmap.icon_geren_moren_shouye2, cover, true, false);
                mvIcon.setVisibility(work.isVideo ? View.VISIBLE : View.GONE);
                subtitleText.setText(work.sname);
                titleText.setText(work.mname);
                // createTime is read as epoch milliseconds and shown with the pattern set in
                // onCreate.
                Date date = new Date(work.createTime);
                infoText.setText(format.format(date));
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping anywhere on a row opens the player for this work's wid under the
                        // shared list key.
                        NewPlayMusicActivity.startNewPlayMusicActivity(SingEventSelectWorkActivity.this,MUSIC_DATA_CENTER_KEY,work.wid);
                    }
                });

                signUpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Signing up needs both the event and its sign-up data; if either is
                        // missing, only a tip dialog is shown.
                        if (singEventSignData == null || singEventModel == null){
                            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,true,getString(R.string.app_tip),getString(R.string.sing_event_can_not_get_sign_up_info),getString(R.string.confirm)).show(getSupportFragmentManager(),"");
                        }else {
                            // For a fake event model, SignInfoActivity is opened with only the
                            // work and null for both other arguments.
                            if (singEventModel.isFakeSingEventModel){
                                SignInfoActivity.startSignInfoActivity(SingEventSelectWorkActivity.this,null,null,work);
                            }else {
                                // The shared sign-up object is changed in place, so the dialog
                                // receives the work whose sign-up area was tapped last.
                                singEventSignData.workModel = work;
                                final SignUpCheckInfoDialogFragment signUpCheckInfoDialogFragment = SignUpCheckInfoDialogFragment.newInstance(singEventModel,singEventSignData);
                                signUpCheckInfoDialogFragment.show(getSupportFragmentManager(),"");
                                // The finish listener is attached after show() and is called when
                                // the dialog reports the sign-up as finished.
                                signUpCheckInfoDialogFragment.setSignUpFinishListener(
                                        new SignUpCheckInfoDialogFragment.SignUpFinishListener() {
                                            @Override
                                            public void onSignUpFinished() {
                                                // Observers registered under "SingEventObserverKey"
                                                // receive the event id and a true sign-up status;
                                                // then SingEventActivity is started for the same
                                                // event with arguments 2 and true.
                                                if (singEventModel != null){
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("observerBundleEventId",singEventModel.activeId);
                                                    bundle.putBoolean("observerBundleEventSignUpStatus", true);
                                                    ObserverManager.getInstance()
                                                            .notify("SingEventObserverKey", SingEventSelectWorkActivity.this, bundle);
                                                    SingEventActivity.startSingEventActivity(SingEventSelectWorkActivity.this, singEventModel.activeId, 2,true);
                                                }
                                            }
                                        }
                                );
                            }
                        }
                    }
                });

            }
        };

        recyclerView = (RecyclerView)findViewById(R.id.workRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new WorkItemDecoration());
        recyclerView.setAdapter(mSingEventWorkListAdapter);
        springView = (SpringView)findViewById(R.id.singEventSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(this, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over from the first page by clearing queryPoint and startIndex.
                // When no request can be sent, the header is closed at once so the spring does not
                // stay open.
                if (!isApiCalling){
                    queryPoint = null;
                    startIndex = 0;
                    if (workListPresenter != null && singEventModel != null && singEventModel.activeId != null) {
                        workListPresenter.loadWorkList(queryPoint, singEventModel.activeId, startIndex, PAGE_OF_ITEM_COUNT);
                        isApiCalling = true;
                    } else {
                        onFinishFreshAndLoad(springView);
                    }
                }
            }

            @Override
            public void onLoadmore() {
                // The offset is advanced before the request is sent; an empty page or an error
                // steps it back by PAGE_OF_ITEM_COUNT, e.g. 20 becomes 30, and an empty reply
                // returns it to 20. A load more is ignored while a request is marked as running.
                if (!isApiCalling && workListPresenter != null && singEventModel != null && singEventModel.activeId != null) {
                    startIndex += PAGE_OF_ITEM_COUNT;
                    workListPresenter.loadWorkList(queryPoint, singEventModel.activeId, startIndex, PAGE_OF_ITEM_COUNT);
                    isApiCalling = true;
                } else if (!isApiCalling) {
                    onFinishFreshAndLoad(springView);
                }
            }
        });
        // First load with queryPoint null and startIndex 0; the reply lands in getWorkListSuccess
        // or getWorkListError.
        if (workListPresenter != null && singEventModel != null && singEventModel.activeId != null) {
            workListPresenter.loadWorkList(queryPoint, singEventModel.activeId, startIndex, PAGE_OF_ITEM_COUNT);
            isApiCalling = true;
        }
    }



    /**
     * The new intent's extras are not read. The first page is loaded again for the event model
     * already held.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        queryPoint = null;
        startIndex = 0;
        if (workListPresenter != null && singEventModel != null && singEventModel.activeId != null) {
            workListPresenter.loadWorkList(queryPoint, singEventModel.activeId, startIndex, PAGE_OF_ITEM_COUNT);
            isApiCalling = true;
        }
    }

    /**
     * The presenter is detached so that it no longer calls back into this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (workListPresenter != null){
            workListPresenter.detachView();
        }
    }

    /**
     * Whatever the reply, the spring is closed first and isApiCalling is cleared on every branch.
     */
    @Override
    public void getWorkListSuccess(PageModel pageModel) {
        onFinishFreshAndLoad(springView);
        // An empty first page clears the list and shows the no-data image. An empty later page
        // only steps the offset back, e.g. from 30 to 20, and leaves the shown rows as they are.
        if (pageModel.elements.size() == 0){
            if (startIndex == 0){
                if (mSingEventWorkListAdapter != null && mSingEventWorkListAdapter.getData() != null) {
                    mSingEventWorkListAdapter.getData().clear();
                    mSingEventWorkListAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
                isApiCalling = false;
            }else {
                startIndex -= PAGE_OF_ITEM_COUNT;
                setNoDataImgStatus();
                isApiCalling = false;
            }
        }else {
            // The returned queryPoint is kept for the next page request. A first page replaces the
            // rows; later pages are appended, e.g. 10 rows plus 10 gives 20.
            queryPoint = pageModel.queryPoint;
            if (mSingEventWorkListAdapter != null && mSingEventWorkListAdapter.getData() != null) {
                if (startIndex == 0) {
                    mSingEventWorkListAdapter.getData().clear();
                }
                mSingEventWorkListAdapter.getData().addAll(pageModel.elements);
                mSingEventWorkListAdapter.notifyDataSetChanged();
                setNoDataImgStatus();
            }
            isApiCalling = false;
        }
    }

    /**
     * Gives up the offset of the failed page, e.g. 20 goes back to 10, while 0 stays at 0. The
     * error is shown through handErrorCode on the root view, and the no-data image is updated from
     * the rows still held.
     */
    @Override
    public void getWorkListError(int errorStatus, String bizErrorMessage) {
        onFinishFreshAndLoad(springView);
        if (startIndex > 0) {
            startIndex -= PAGE_OF_ITEM_COUNT;
        } else {
            startIndex = 0;
        }
        handErrorCode(rootView, errorStatus, bizErrorMessage);
        setNoDataImgStatus();
        isApiCalling = false;

    }

    /**
     * Shows the no-data image exactly when the adapter holds no rows and hides it otherwise; it
     * does nothing if the adapter, its list or the image is null.
     */
    private void setNoDataImgStatus() {
        if (mSingEventWorkListAdapter != null && mSingEventWorkListAdapter.getData() != null && noDataImg != null) {
            noDataImg.setVisibility(mSingEventWorkListAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }


    // Item decoration for the work list; adds no extra offsets.
    private class WorkItemDecoration extends RecyclerView.ItemDecoration {

        public WorkItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            parent.getChildAdapterPosition(view);
        }
    }

    /**
     * Opens this activity with both models stored under the keys onCreate reads. Passing null for
     * either one makes the related click show a tip dialog instead.
     */
    public static void startSingEventSelectSongActivity(Activity activity,
                                                        SingEventModel singEventModel,
                                                        SingEventSignData singEventSignData) {
        Intent intent = new Intent();
        intent.setClass(activity, SingEventSelectWorkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_DATA_KEY, singEventModel);
        bundle.putParcelable(BUNDLE_SIGN_UP_DATA_KEY, singEventSignData);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
