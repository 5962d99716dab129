/*
 * Lets the user choose one of their own works to enter into the PK described by a PkPubModel. The
 * intent's type picks the list: local recordings or already published works. initView builds the
 * top bar, a pull-to-refresh list and one of two adapters, then asks WorkListPresenter2 for data,
 * which comes back through the WorkPublishView callbacks that fill the adapter and adjust paging
 * state. Tapping an item's check area checks the item against the PK and stores its work id. The
 * right button then calls createTargetPk directly, or, for a local record whose work id is "0",
 * fetches an upload token, uploads the file, asks for a description and publishes it before
 * creating the PK. Shared boolean flags keep each step from starting twice, and a created PK opens
 * ScoreActivity and closes this screen.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.PkPubModel;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.presenter.impl.WorkListPresenter2;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.fragment.EditInfoDialog;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.item.SelectWorkItem;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.publish.PublishRecordService;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

import rx.Observer;

/**
 * Acts as the presenter's view: WorkListPresenter2 is built with this activity and reports list,
 * upload-info and PK results through the overridden callbacks below.
 */
public class WorkSelectActivity extends BaseActivity implements WorkPublishView {

    /**
     * Entry point for callers. type should be TYPE_MY_LOCAL_WORK or TYPE_MY_PUBLISH_WORK. The
     * model is the PK being joined: its wid is the PK target, pid filters published works, and
     * isVideo and limitedMid decide which works may be picked.
     */
    public static void startWorkSelectActivity(Activity activity, int type, PkPubModel model){
        Intent intent = new Intent();
        intent.setClass(activity, WorkSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_SELECT_TYPE, type);
        bundle.putParcelable(BUNDLE_PK_MODEL, model);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public final static String BUNDLE_SELECT_TYPE = "bundleSelectType";
    public final static String BUNDLE_PK_MODEL = "bundlePkModel";

    public final static int TYPE_MY_LOCAL_WORK = 0;
    public final static int TYPE_MY_PUBLISH_WORK = 1;

    /**
     * Kept as a field only so onDestroy can drop it along with the views.
     */
    private LayoutInflater inflate;

    private View rootView;

    private TextView leftText;
    private Button leftBtn;

    private View topView;
    private TextView titleText;
    private TextView rightText;
    private Button rightBtn;
    private ImageView noDataImg;

    private SpringView mSpringView;
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter mWorkSelectAdapter;
    /**
     * The item view whose check icon is on, so the next valid pick can clear it and only one item
     * shows as checked.
     */
    private SelectWorkItem preSelectWorkItem;

    private ChangKaUserModel mChangKaUserModel;
    private PkPubModel mPKWorkModel;
    /**
     * Set only in local mode when a matching record is picked; the upload path reads its filePath,
     * isMv and recordId.
     */
    private LocalRecordBean mLocalRecordBean;

    private WorkListPresenter2 presenter;

    /**
     * Empty means nothing is selected yet, and the right button then only shows a toast. In local
     * mode it holds the record's workId as text, and "0" sends the right button down the
     * upload-and-publish path.
     */
    private String mWorkId = "";
    private String mPkId = "";

    /**
     * True from a createTargetPk request until its success or error callback; while set, item taps
     * and further PK requests are ignored.
     */
    private boolean isPkApiCall = false;
    /**
     * True from the start of the file upload until publish succeeds or fails or the upload fails;
     * blocks item taps and makes the right button show an "uploading" notice.
     */
    private boolean isUploading = false;
    /**
     * Server paging marker taken from the first page of published works and sent back with later
     * pages; a refresh resets it to null.
     */
    private Long mQueryPoint = null;
    /**
     * Offset of the last requested page of published works, stepped by PAGE_OF_ITEMS: 0 for the
     * first page, 10 for the second, 20 for the third.
     */
    private int mStartIndex = 0;
    private int PAGE_OF_ITEMS = 10;

    /**
     * The one tip dialog this activity tracks, so it can be dismissed before a new one is shown or
     * when upload and publish finish.
     */
    private ShowInfoDialog showInfoDialog;
    private com.qiniu.android.storage.UploadManager uploadManager;

    /**
     * True while the upload-token request is in flight, so a second press of the right button
     * shows a notice instead of requesting again.
     */
    private boolean isGetUploadToken = false;
    /**
     * Read by the upload's cancellation signal; onDestroy sets it to true so an upload still
     * running after this activity is gone is reported as cancelled.
     */
    private boolean cancelUpload = false;

    //0 - local work 1 - my publish record
    private int mType = -1;

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    private PublishRecordService publishUtil;
    private SimpleDateFormat simpleDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Releases views, adapter and presenter and nulls the state. Callbacks that arrive later
        // find null fields: the list callbacks skip their work when the adapter is null.
        super.onDestroy();
        inflate = null;
        ViewUtils.releaseViews(rootView, topView, titleText, leftText, leftBtn,
                rightBtn, rightText, noDataImg, mSpringView, mRecyclerView);
        if (mWorkSelectAdapter != null){
            mWorkSelectAdapter.release();
        }
        mWorkSelectAdapter = null;
        if (presenter != null){
            presenter.detachView();
        }
        presenter = null;
        preSelectWorkItem = null;
        simpleDateFormat = null;
        mChangKaUserModel = null;
        mPKWorkModel = null;
        mLocalRecordBean = null;
        mWorkId = null;
        mPkId = null;
        mQueryPoint = null;
        showInfoDialog = null;
        // Must be set here: the pending upload only learns it should stop by polling this flag
        // through UpCancellationSignal.
        cancelUpload = true;
        uploadManager = null;
        if (publishUtil != null){
            publishUtil.release();
        }
        publishUtil = null;
    }

    @SuppressWarnings("unchecked")
    private void initView(){
        // Bundle.getInt returns 0 when the key is missing, so an intent with extras but no type
        // falls back to local-work mode.
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                mType = bundle.getInt(BUNDLE_SELECT_TYPE);
                mPKWorkModel = bundle.getParcelable(BUNDLE_PK_MODEL);
            }
        }
        publishUtil = new PublishRecordService(this);
        // Shared by both adapters' bindView to show each work's creation time.
        simpleDateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm");
        uploadManager = new com.qiniu.android.storage.UploadManager();
        presenter = new WorkListPresenter2(this);
        // The signed-in user's uid is read in every list request below, so a user must be set
        // before this screen opens.
        mChangKaUserModel = ChangKaApplication.getInstance().user;
        inflate = getLayoutInflater();
        // Inflates with a null parent, so the layout root's own layout params are not applied
        // before setContentView.
        rootView = inflate.inflate(R.layout.activity_work_select, null);
        setContentView(rootView);

        //region : Top bar
        topView = rootView.findViewById(R.id.topBar);
        titleText = (TextView) topView.findViewById(R.id.titleText);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);

        // An mType outside the two constants leaves the title empty.
        switch (mType){
            case TYPE_MY_LOCAL_WORK:
                titleText.setText(getResources().getString(R.string.pk_type_local_work));
                break;
            case TYPE_MY_PUBLISH_WORK:
                titleText.setText(getResources().getString(R.string.pk_type_my_post));
                break;
        }
        leftText = (TextView) topView.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftBtn = (Button) topView.findViewById(R.id.leftBtn);
        // setViewClick turns the button's clicks into an Observable; the subscription is added to
        // the composite so the base activity can manage it.
        addCompositeSubscription(setViewClick(leftBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object obj) {
                finish();
                onCompleted();
            }
        }));
        rightText = (TextView) topView.findViewById(R.id.rightText);
        rightText.setTextColor(getResources().getColor(R.color.text_yellow));
        rightText.setVisibility(View.VISIBLE);
        rightText.setTypeface(Typeface.DEFAULT_BOLD);
        rightText.setText(getResources().getString(R.string.pk_type_with_someone));
        rightBtn = (Button) topView.findViewById(R.id.rightBtn);
        addCompositeSubscription(setViewClick(rightBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object obj) {
                // Nothing picked yet, or the field was nulled in onDestroy: ask the user to choose
                // a song first.
                if (TextUtils.isEmpty(mWorkId)){
                    ToastUtils.showToast(getResources().getString(R.string.select_song_pk));
                    onCompleted();
                } else {
                    if (mWorkId.equalsIgnoreCase("0")) {
                        // Both are needed to upload: the presenter for the token request and the
                        // picked record for the file and its type.
                        if (presenter == null || mLocalRecordBean == null){
                            if (showInfoDialog != null){
                                showInfoDialog.dismissAllowingStateLoss();
                            }
                            showInfoDialog = null;
                            showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                    getResources().getString(R.string.app_tip),
                                    getResources().getString(R.string.can_not_get_work_info),
                                    getResources().getString(R.string.confirm));
                            showInfoDialog.show(getSupportFragmentManager(), "");
                        } else {
                            // The three branches make repeated presses safe. While a token request
                            // or an upload is pending, the press only shows a status dialog;
                            // otherwise a token request starts.
                            if (isGetUploadToken) {//get upload token network request
                                if (showInfoDialog != null){
                                    showInfoDialog.dismiss();
                                }
                                showInfoDialog = null;
                                showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                        getResources().getString(R.string.app_tip),
                                        getResources().getString(R.string.getting_info),
                                        getResources().getString(R.string.confirm));
                                showInfoDialog.show(getSupportFragmentManager(), "");
                            } else if (isUploading) {
                                if (showInfoDialog != null) {
                                    showInfoDialog.dismiss();
                                }
                                showInfoDialog = null;
                                showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                        getResources().getString(R.string.app_tip),
                                        getResources().getString(R.string.uploading_my_work),
                                        getResources().getString(R.string.confirm));
                                showInfoDialog.show(getSupportFragmentManager(), "");
                            } else {
                                // Video records are uploaded as mp4, audio-only ones as m4a, and
                                // the type is sent with the upload-info request.
                                String fileType;
                                if (mLocalRecordBean.isMv) {
                                    fileType = "mp4";
                                } else {
                                    fileType = "m4a";
                                }
                                presenter.loadUploadInfo(3, fileType);
                                isGetUploadToken = true;
                            }
                        }
                    } else {//create pk network work
                        if (presenter == null || isPkApiCall) return; //make sure only one call send
                        // An already published work goes straight to PK creation against the PK's
                        // wid; success is handled in createTargetPKSuccess.
                        presenter.createTargetPk(mWorkId, mPKWorkModel.wid);
                        isPkApiCall = true;
                    }
                    onCompleted();
                }
            }
        }));
        //endregion

        //region : Center content
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);
        // The header and footer use the icon sets from ServerConfig for the pull animations.
        mSpringView = (SpringView)rootView.findViewById(R.id.selectSpringView);
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setHeader(new MeituanHeader(this, ServerConfig.defaultAvatarIcons,
                ServerConfig.defaultCoverIcons));
        mSpringView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));
        mSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the whole local list, or restarts published paging at offset 0
                // with no query point.
                switch (mType){
                    case TYPE_MY_LOCAL_WORK://local work list
                        if (presenter != null){
                            presenter.loadLocalWorks(WorkSelectActivity.this, mChangKaUserModel.uid);
                        }
                        break;
                    case TYPE_MY_PUBLISH_WORK://network work list
                        if (presenter != null && mPKWorkModel != null){
                            mQueryPoint = null;
                            mStartIndex = 0;
                            presenter.loadPublishedWorks(mChangKaUserModel.uid,
                                    mPKWorkModel.pid, mQueryPoint, mStartIndex, PAGE_OF_ITEMS);
                        }
                        break;
                }
            }

            @Override
            public void onLoadmore() {
                // Local works are loaded in one call, so load-more only ends the footer animation.
                switch (mType){
                    case TYPE_MY_LOCAL_WORK://local work list
                        if (mSpringView != null){
                            mSpringView.onFinishFreshAndLoad();
                        }
                        break;
                    case TYPE_MY_PUBLISH_WORK://network work list
                        if (presenter != null && mPKWorkModel != null){
                            // Moves the offset forward one page before asking;
                            // getPublishWorkListSuccess or getWorkListError steps it back if that
                            // page is empty or fails.
                            mStartIndex = mStartIndex + PAGE_OF_ITEMS;
                            presenter.loadPublishedWorks(mChangKaUserModel.uid,
                                    mPKWorkModel.pid, mQueryPoint, mStartIndex, PAGE_OF_ITEMS);
                        }
                        break;
                }
            }
        });
        switch (mType){
            case TYPE_MY_LOCAL_WORK://local work list
                // The adapter's item type must match the mode: LocalRecordBean here and WorkModel
                // below, because the presenter callbacks and workItemCheckBtnClick cast list items
                // to these types.
                mWorkSelectAdapter = new BaseRecyclerAdapter<LocalRecordBean>(SelectWorkItem.class,
                        View.NO_ID, null, this) {
                    @Override
                    public void bindView(final SparseArrayViewHolder holder, final LocalRecordBean bean, final int position) {
                        ImageView cover = ((SelectWorkItem) holder.itemView).cover;
                        FreeTextView titleText = ((SelectWorkItem) holder.itemView).titleText;
                        FreeTextView subtitleText = ((SelectWorkItem) holder.itemView).subtitleText;
                        FreeTextView detailText = ((SelectWorkItem) holder.itemView).detailText;
                        final FreeLayout checkLayout = ((SelectWorkItem) holder.itemView).checkLayout;
                        final ImageView mvIcon = ((SelectWorkItem) holder.itemView).mvIcon;
                        //region : Set view data
                        String coverUrl = String.format("%s%s%d%s%s", bean.songCover,
                                "?imageView2/0/w/",
                                350,
                                "/format/",
                                "jpg");
                        ImageLoader.display(WorkSelectActivity.this, coverUrl,
                                R.mipmap.icon_geren_moren_shouye2, cover, true, false);
                        subtitleText.setText(bean.singerName);
                        titleText.setText(bean.songName);
                        // createDate is used as epoch milliseconds by the Date constructor.
                        Date date = new Date(bean.createDate);
                        detailText.setText(simpleDateFormat.format(date));
                        mvIcon.setVisibility(bean.isMv? View.VISIBLE : View.GONE);
                        //endregion

                        //region : Set click listener
                        checkLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                workItemCheckBtnClick((SelectWorkItem) holder.itemView, bean, position);
                            }
                        });
                        //endregion
                    }
                };
                break;
            case TYPE_MY_PUBLISH_WORK://network work list
                mWorkSelectAdapter = new BaseRecyclerAdapter<WorkModel>(SelectWorkItem.class,
                        View.NO_ID, null, this) {
                    @Override
                    public void bindView(final SparseArrayViewHolder holder, final WorkModel model, final int position) {
                        ImageView cover = ((SelectWorkItem) holder.itemView).cover;
                        FreeTextView titleText = ((SelectWorkItem) holder.itemView).titleText;
                        FreeTextView subtitleText = ((SelectWorkItem) holder.itemView).subtitleText;
                        FreeTextView detailText = ((SelectWorkItem) holder.itemView).detailText;
                        final FreeLayout checkLayout = ((SelectWorkItem) holder.itemView).checkLayout;
                        final ImageView mvIcon = ((SelectWorkItem) holder.itemView).mvIcon;
                        //region : Set view data
                        String coverUrl = String.format("%s%s%d%s%s", model.musicCoverUrl,
                                "?imageView2/0/w/",
                                350,
                                "/format/",
                                "jpg");
                        ImageLoader.display(WorkSelectActivity.this, coverUrl,
                                R.mipmap.icon_geren_moren_shouye2, cover, true, false);
                        subtitleText.setText(model.sname);
                        titleText.setText(model.mname);
                        Date date = new Date(model.createTime);
                        detailText.setText(simpleDateFormat.format(date));
                        mvIcon.setVisibility(model.isVideo? View.VISIBLE : View.GONE);
                        //endregion

                        //region : Set click listener
                        checkLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                workItemCheckBtnClick((SelectWorkItem) holder.itemView, model, position);
                            }
                        });
                        //endregion
                    }
                };
                break;
        }
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.workRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        // With no adapter (unknown mType) the list stays empty and setNoDataImgStatus returns
        // early.
        if (mWorkSelectAdapter != null){
            mRecyclerView.setAdapter(mWorkSelectAdapter);
        }
        setNoDataImgStatus();
        //endregion

        //region : Get data
        switch (mType){
            case TYPE_MY_LOCAL_WORK://local work list
                if (presenter != null){
                    presenter.loadLocalWorks(this, mChangKaUserModel.uid);
                }
                break;
            case TYPE_MY_PUBLISH_WORK://network work list
                if (presenter != null && mPKWorkModel != null){
                    presenter.loadPublishedWorks(mChangKaUserModel.uid, mPKWorkModel.pid,
                            mQueryPoint, mStartIndex, PAGE_OF_ITEMS);
                }
                break;
        }
        //endregion
    }

    @Override
    public void getLocalWorkListSuccess(ArrayList<LocalRecordBean> workList) {
        // Results that arrive after onDestroy are dropped, because the adapter is then null.
        if (mWorkSelectAdapter != null && mWorkSelectAdapter.getData() != null){
            if (mSpringView != null){
                mSpringView.onFinishFreshAndLoad();
            }
            // An empty result leaves any rows already shown; the no-work dialog then appears only
            // if the adapter had nothing in it.
            if (workList == null || workList.size() == 0){
                setNoDataImgStatus();
                showNoWorkDialog();
            } else {
                // A local load always replaces the whole list, because local works have no paging.
                mWorkSelectAdapter.getData().clear();
                mWorkSelectAdapter.addData(workList);
                mWorkSelectAdapter.notifyDataSetChanged();
                setNoDataImgStatus();
            }
        }
    }

    @Override
    public void getPublishWorkListSuccess(PageModel<WorkModel> workList) {
        if (mWorkSelectAdapter != null && mWorkSelectAdapter.getData() != null) {
            if (mSpringView != null) {
                mSpringView.onFinishFreshAndLoad();
            }
            // An empty page is read by offset. At 0 it is a refresh that found nothing, so the
            // list is cleared and the user is sent back. Past 0 it means there are no more pages.
            if (workList.elements == null || workList.elements.size() == 0) {
                if (mStartIndex == 0) {//refresh when start index = 0
                    mWorkSelectAdapter.getData().clear();
                    mWorkSelectAdapter.notifyDataSetChanged();
                    setNoDataImgStatus();
                    showNoWorkDialog();
                } else {//load more when no more data
                    // Undoes the step taken in onLoadmore. Example: offset 10 with an empty page
                    // goes back to 0, so the next load-more asks for 10 again rather than 20.
                    mStartIndex -= PAGE_OF_ITEMS;
                    setNoDataImgStatus();
                    // The list is not empty here, so showNoWorkDialog shows nothing and the screen
                    // stays open.
                    showNoWorkDialog();
                }
            } else {
                // Each non-empty page replaces the stored query point, which the next load-more
                // sends back.
                mQueryPoint = workList.queryPoint;
                if (mWorkSelectAdapter != null && mWorkSelectAdapter.getData() != null) {
                    // Offset 0 means a refresh, so old rows are dropped; any other offset appends
                    // the page.
                    if (mStartIndex == 0) {//refresh
                        mWorkSelectAdapter.getData().clear();
                    }
                    mWorkSelectAdapter.addData(workList.elements);
                    mWorkSelectAdapter.notifyDataSetChanged();
                    setNoDataImgStatus();
                }
            }
        }
    }

    @Override
    public void getWorkListError(int errorCode, String errorMessage) {
        if (mSpringView != null) {
            mSpringView.onFinishFreshAndLoad();
        }
        // Steps back a page the same way as an empty load-more, so a failed page is asked for
        // again on the next pull. A failure at offset 0 leaves it at 0.
        if (mStartIndex > 0){
            mStartIndex -= PAGE_OF_ITEMS;
        } else {
            mStartIndex = 0;
        }
        setNoDataImgStatus();
        DebugLog.debug("GET WORK LIST ERROR : " + errorMessage);
        // handErrorCode is the base activity's shared handler, given the root view along with the
        // server code and message.
        handErrorCode(rootView, errorCode, errorMessage);
        setNoDataImgStatus();
    }

    @Override
    public void createTargetPKSuccess(WorkInfoModel workInfoModel, String pkId) {
        // The new PK id goes to ScoreActivity. Finishing afterwards removes this selection screen
        // from the back stack.
        mPkId = pkId;
        isPkApiCall = false;
        ScoreActivity.startScoreActivity(this, mPkId, null, -1);
        finish();
    }

    @Override
    public void createTargetPKError(int errorCode, String errorMessage) {
        DebugLog.debug("CREATE PK ERROR : " + errorMessage);
        handErrorCode(rootView, errorCode, errorMessage);
        // Clearing the flag lets the user pick again or press the right button again after a
        // failed PK request.
        isPkApiCall = false;
    }

    @Override
    public void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> preUploadInfoModels) {
        if (mLocalRecordBean == null){
            DebugLog.debug("RECORD BEAN NOT EXIST");
            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                    getResources().getString(R.string.app_tip),
                    getResources().getString(R.string.can_not_get_work_info),
                    getResources().getString(R.string.confirm))
                    .show(getSupportFragmentManager(), "");
        } else {
            // The picked record must still have its file on disk; a missing file ends the flow
            // with a dialog and clears isGetUploadToken so the user can try again.
            final File file = new File(mLocalRecordBean.filePath);
            if (!file.exists()) {
                DebugLog.debug("FILE NOT EXIST");
                isGetUploadToken = false;
                ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                        getResources().getString(R.string.app_tip),
                        getResources().getString(R.string.can_not_get_work_info),
                        getResources().getString(R.string.confirm))
                        .show(getSupportFragmentManager(), "");
            } else {
                // Only the first upload-info entry is used; its key names the uploaded object and
                // is later passed to publishRecord.
                final String key = preUploadInfoModels.get(0).key;
                String token = preUploadInfoModels.get(0).uploadToken;
                // The flags change before the upload starts, so the right button now reports
                // "uploading" instead of asking for a token.
                isUploading = true;
                isGetUploadToken = false;
                if (showInfoDialog != null) {
                    showInfoDialog.dismissAllowingStateLoss();
                }
                showInfoDialog = null;
                showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                        getResources().getString(R.string.app_tip),
                        getResources().getString(R.string.uploading_my_work),
                        getResources().getString(R.string.confirm));
                showInfoDialog.show(getSupportFragmentManager(), "");
                // Progress is only logged. The cancellation signal lets onDestroy stop the upload
                // through cancelUpload.
                com.qiniu.android.storage.UploadOptions uploadOptions = new com.qiniu.android.storage.UploadOptions(null, null, false, new com.qiniu.android.storage.UpProgressHandler() {
                    @Override
                    public void progress(String uploadKey, double percent) {
                        DebugLog.debug("UPLOAD PERCENT : " + percent);
                    }
                }, new com.qiniu.android.storage.UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return cancelUpload;
                    }
                });
                uploadManager.put(file, key, token, new com.qiniu.android.storage.UpCompletionHandler() {
                    @Override
                    public void complete(String uploadKey, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                        if (info.isOK()){//upload success
                            // The upload can finish after the user has left; the description
                            // dialog is shown only while the activity is not finishing.
                            if (!WorkSelectActivity.this.isFinishing()) {
                                EditInfoDialog editInfoDialog = EditInfoDialog.newInstance(getResources().getString(R.string.pk_desc));
                                editInfoDialog.show(getSupportFragmentManager(), "");
                                editInfoDialog.setEditInfoDialogListener(new EditInfoDialog.EditInfoListener() {
                                    @Override
                                    public void onTextConfirmed(String des) {
                                        if (showInfoDialog != null) {
                                            showInfoDialog.dismissAllowingStateLoss();
                                        }
                                        showInfoDialog = null;
                                        // Publishing ties the uploaded key to the record with the
                                        // typed description; the callback gets the new server work
                                        // id.
                                        if (mLocalRecordBean != null && publishUtil != null) {
                                            publishUtil.publishRecord(key, mLocalRecordBean, des,
                                                    new PublishRecordService.PublishCallback() {
                                                        @Override
                                                        public void onSuccess(String workId, LocalRecordBean localRecordBean) {
                                                            Bundle bundle = new Bundle();
                                                            bundle.putInt("updateEventKey", 0);
                                                            bundle.putParcelable("updateDataKey", localRecordBean);
                                                            // Sends the updated record to observers registered
                                                            // under "updateLocalRecordFragment" so other screens
                                                            // can show it as uploaded.
                                                            ObserverManager.getInstance().notify("updateLocalRecordFragment",
                                                                    WorkSelectActivity.this,
                                                                    bundle);
                                                            // Finds the row with the same recordId and copies
                                                            // the upload state into it, so the shown list
                                                            // matches without a reload; the loop stops at the
                                                            // first match.
                                                            if (mType == TYPE_MY_LOCAL_WORK
                                                                    && mWorkSelectAdapter != null
                                                                    && mWorkSelectAdapter.getData() != null) {
                                                                for (Object obj : mWorkSelectAdapter.getData()) {
                                                                    LocalRecordBean bean = (LocalRecordBean) obj;
                                                                    if (bean.recordId == localRecordBean.recordId) {
                                                                        bean.isUploaded = true;
                                                                        bean.workId = localRecordBean.workId;
                                                                        bean.workType = localRecordBean.workType;
                                                                        mWorkSelectAdapter.notifyDataSetChanged();
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            // From here the flow matches the right button's
                                                            // published-work branch: the new work id is used to
                                                            // create the PK, and isPkApiCall blocks repeats
                                                            // until the PK callback.
                                                            mWorkId = workId;
                                                            if (presenter != null) {
                                                                presenter.createTargetPk(mWorkId, mPKWorkModel.wid);
                                                                isPkApiCall = true;
                                                            }
                                                            isUploading = false;
                                                        }

                                                        @Override
                                                        public void onFailure(int errorCode, String errorMessage) {
                                                            DebugLog.debug("PUBLISH MUSIC ERROR : " + errorMessage);
                                                            // On publish failure the uploading dialog is removed
                                                            // and isUploading cleared, so the user can start the
                                                            // whole flow again.
                                                            handErrorCode(rootView, errorCode, errorMessage);
                                                            if (showInfoDialog != null) {
                                                                showInfoDialog.dismiss();
                                                            }
                                                            showInfoDialog = null;
                                                            isUploading = false;
                                                        }
                                                    });
                                        }
                                    }
                                });
                            }
                        } else {//upload fail
                            if (!WorkSelectActivity.this.isFinishing()) {
                                if (showInfoDialog != null) {
                                    showInfoDialog.dismissAllowingStateLoss();
                                }
                                ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                        getResources().getString(R.string.app_tip),
                                        getResources().getString(R.string.upload_file_fail),
                                        getResources().getString(R.string.confirm))
                                        .show(getSupportFragmentManager(), "");
                                isUploading = false;
                            }
                        }
                    }
                }, uploadOptions);
            }
        }
    }

    @Override
    public void getUploadInfoError(int errorCode, String errorMessage) {
        // Clearing the flag lets the next press of the right button request the token again.
        isGetUploadToken = false;
        DebugLog.debug("GET UPLOAD INFO ERROR : " + errorMessage);
        handErrorCode(rootView, errorCode, errorMessage);
    }

    //region : Private method
    private void workItemCheckBtnClick(SelectWorkItem selectWorkItem, Object model, int position){
        //region : Base check
        if (isPkApiCall) return;
        if (isUploading) return;
        if (mPKWorkModel == null) return;//can't get original work model
        //endregion

        //region : Mv type check
        switch (mType){
            case TYPE_MY_LOCAL_WORK://local work list
                LocalRecordBean localRecordBean = (LocalRecordBean)model;
                // Records made in the CREATE_CHORUS sing type are rejected in local mode.
                if (localRecordBean.singType == MainRecordActivity.SingType.CREATE_CHORUS.ordinal()) {//only for sing song
                    ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.pk_can_not_support_crate_chorus_type),
                            getResources().getString(R.string.confirm))
                            .show(getSupportFragmentManager(), "");
                    return;
                } else if (mPKWorkModel.limitedMid != null && localRecordBean.musicId != mPKWorkModel.limitedMid){
                    ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.pk_can_not_support_crate_chorus_type),
                            getResources().getString(R.string.confirm))
                            .show(getSupportFragmentManager(), "");
                    return;
                }
                break;
            case TYPE_MY_PUBLISH_WORK://network work list
                WorkModel workModel = (WorkModel) model;
                if (workModel.wtype == 2) {//2 - chorus
                    ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.pk_can_not_support_crate_chorus_type),
                            getResources().getString(R.string.confirm))
                            .show(getSupportFragmentManager(), "");
                    return;
                }
                break;
        }
        //endregion

        if (preSelectWorkItem != null){//cancel check status for pre select item
            // The previous check is cleared before the match test, so it is unchecked even when
            // the new item is rejected below.
            preSelectWorkItem.setCheckIcon(false);
        }

        boolean work_mv_match = false;
        //region : Check if get the correct work. (base on isMv value)
        switch (mType){
            case TYPE_MY_LOCAL_WORK://local work list
                LocalRecordBean localRecordBean = (LocalRecordBean)model;
                // A work fits only if its video flag equals the PK's. Example: for a video PK, an
                // audio-only record leaves work_mv_match false and an error dialog is shown.
                if (mPKWorkModel.isVideo == localRecordBean.isMv){//find the correct participate song
                    mWorkId = String.valueOf(localRecordBean.workId);
                    mLocalRecordBean = localRecordBean;
                    work_mv_match = true;
                }
                break;
            case TYPE_MY_PUBLISH_WORK://network work list
                WorkModel workModel = (WorkModel)model;
                if (mPKWorkModel.isVideo == workModel.isVideo){//find the correct participate song
                    mWorkId = workModel.wid;
                    work_mv_match = true;
                }
                break;
        }
        if (!work_mv_match){//can't get the correct participate song, show error dialog
            // The message is a base string plus a suffix naming the kind the PK needs: video or
            // normal.
            String errorMessage = getResources().getString(R.string.pk_select_type);
            if (mPKWorkModel.isVideo){
                errorMessage += getResources().getString(R.string.pk_select_type_mv);
            } else {
                errorMessage += getResources().getString(R.string.pk_select_type_normal);
            }
            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                    getResources().getString(R.string.app_tip),
                    errorMessage,
                    getResources().getString(R.string.confirm))
                    .show(getSupportFragmentManager(), "");
        } else {
            // The row is checked and kept as the previous selection for the next tap.
            selectWorkItem.setCheckIcon(true);
            preSelectWorkItem = selectWorkItem;
        }
        //endregion
    }

    private void setNoDataImgStatus(){
        if (mWorkSelectAdapter == null || mWorkSelectAdapter.getData() == null) return;
        if (noDataImg == null) return;
        // Shows the empty-state image only while the adapter holds no rows, and hides it
        // otherwise.
        noDataImg.setVisibility(mWorkSelectAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void showNoWorkDialog(){
        if (mWorkSelectAdapter == null || mWorkSelectAdapter.getData() == null) return;
        // The dialog appears only when the list is empty, and either button closes the screen
        // because there is nothing to pick.
        if (mWorkSelectAdapter.getData().size() == 0){
            ShowInfoDialog noWorkDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                    getResources().getString(R.string.app_tip),
                    getResources().getString(R.string.pk_no_work),
                    getResources().getString(R.string.confirm));
            noWorkDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                @Override
                public void onConfirmClick() {
                    finish();
                }

                @Override
                public void onCancelClick() {
                    finish();
                }
            });
            noWorkDialog.show(getSupportFragmentManager(),"");
        }
    }

    /**
     * Spaces the list rows. The first row has no top inset, so it sits flush with the top of the
     * list. Every other gap between rows is two dimens_2 insets: one row's bottom plus the next
     * row's top.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Uses the adapter position of the view, so the first-row rule follows the data rather
            // than the child's on-screen index.
            int position = parent.getChildAdapterPosition(view);
            if(position == 0){//first
                outRect.top = 0;
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            } else {//other position
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }
            outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
            outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
        }
    }
    //endregion
}
