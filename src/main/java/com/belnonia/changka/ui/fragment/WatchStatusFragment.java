/*
 * Shows a paged, pull-to-refresh list of profile visits, either the users this account visited or
 * the users who visited it, chosen by the type argument. onCreateView builds the adapter and
 * SpringView and requests the first page from WatchListPresenter. The replies arrive through the
 * WatchListView methods, which keep mStartIndex, mQueryPoint and isCallApi in step. In the visitor
 * list, an unpaid row opens a confirm dialog that asks the presenter to spend one unit. On success
 * the fragment opens that visitor's profile and remembers the row, so notifyChange can update its
 * name and picture later.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.LookModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.presenter.impl.WatchListPresenter;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.WatchItem;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WatchStatusFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WatchStatusFragment extends BaseFragment implements WatchListView, ObserverManager.IObserver {
    /**
     * Values of the type argument. Any other value loads nothing, and row clicks do nothing,
     * because both switches and the click handler match only these two.
     */
    public static final int TYPE_I_WATCH_SOMEONE = 0;  //我看过谁的TYPE
    public static final int TYPE_SOMEONE_WATCH_ME = 1;//有谁看过我的TYPE
    public static final String BUNDLE_USER_MODEL_KEY = "Bundle_User_Info_Key";
    public static final String BUNDLE_WATCH_TYPE_KEY = "Watch_Type_Key";
    /**
     * Page size, and also the step for mStartIndex: page n, counting from 0, starts at offset 10 ×
     * n.
     */
    private final int PAGE_ITEM_COUNT = 10; //每页加载内容的数量

    /**
     * Equals 86,400,000, which fits in an int before it is widened to long, so the product does
     * not overflow.
     */
    private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;

    private WatchListPresenter iWatchFragment;

    // RecyclerView
    private RecyclerView mContentRecyclerView;
    private BaseRecyclerAdapter mWatchStatusAdapter;
    private ImageView noDataImg;

    // SpringView
    private SpringView mSpringView;
    /**
     * Stays -1 until onCreate reads it from the arguments.
     */
    private int watchType = -1;
    /**
     * Offset of the last requested page. Load-more advances it before the request, and it moves
     * back one page when that request fails or returns nothing.
     */
    private int mStartIndex = 0;
    /**
     * Cursor taken from each reply and sent back on the visitor list's next request. A refresh
     * resets it to null.
     */
    private Long mQueryPoint = null;
    /**
     * True while a refresh or load-more request is in flight. Both pull handlers skip while it is
     * set, and both the success and error replies clear it.
     */
    private boolean isCallApi = false;
    /**
     * Stays -1 until a payment succeeds; notifyChange ignores updates while it is -1.
     */
    private int mUpdatePosition = -1; //更新显示click的位置
    /**
     * Set after a successful payment, so onDestroyView sends a notification on
     * myProfileObserverKey.
     */
    private boolean isNeedUpdateUserInfo = false;
    //此次看过我的页面,当天时间的起始和结束，计算方式:昨天结束时间和今天开始时间
    private long todayStartTimeInMillis = 0;
    private long todayEndTimeInMillis = 0;
    /**
     * Formats visit times to day precision. Two adjacent rows share one header when their
     * formatted strings match.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * At most one dialog is held. A new click on an unpaid row dismisses the previous dialog
     * first.
     */
    private ShowInfoDialog showInfoDialog = null;
    /**
     * ObserverManager key. The visitor list registers under it, and it is passed to the profile
     * activity after a payment.
     */
    public static final String WATCH_ME_OBSERVABLE_KEY = "watchMeUpdateKey";
    public static final String BUNDLE_UPDATE_USER_PIC = "Update_User_Pic_Key";
    public static final String BUNDLE_UPDATE_USER_NAME = "Update_User_Name_Key";

    /**
     * Set in onCreateView and returned by setRootView.
     */
    private View mRootView;

    @Override
    protected View setRootView() {
        return mRootView;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param changKaUserModel
     * @param type
     * @return A new instance of fragment WatchStatusFragment.
     */
    public static WatchStatusFragment newInstance(ChangKaUserModel changKaUserModel, int type) {
        WatchStatusFragment fragment = new WatchStatusFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_USER_MODEL_KEY, changKaUserModel);
        args.putInt(BUNDLE_WATCH_TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    public WatchStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        watchType = getArguments().getInt(BUNDLE_WATCH_TYPE_KEY);
        // Fills the inherited mChangKaUserModel field, which onDestroyView clears again.
        mChangKaUserModel = getArguments().getParcelable(BUNDLE_USER_MODEL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The current instant in the device's default time zone, used only to derive the "today"
        // window below.
        DateTime dateTime = new DateTime();
        // Last millisecond of today in the device time zone, local 23:59:59.999.
        long todayEndMillis = dateTime.millisOfDay().withMaximumValue().toDate().getTime();
        // The window is exactly one day long and includes both ends. It starts at local
        // 00:00:00.000 of today.
        todayStartTimeInMillis = todayEndMillis - DAY_IN_MILLIS + 1;
        todayEndTimeInMillis = todayEndMillis;
        // Inflate the layout for this fragment
        iWatchFragment = new WatchListPresenter(this);
        mRootView = inflater.inflate(R.layout.fragment_event, container, false);
        noDataImg = (ImageView) mRootView.findViewById(R.id.noDataImg);

        // Rows are WatchItem views. bindView fills the date header, avatar, name and visit time
        // for each LookModel and sets the row's click action for the current list type.
        mWatchStatusAdapter = new BaseRecyclerAdapter<LookModel>(WatchItem.class, -1, null, getActivity()) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final LookModel item, final int position) {
                FreeLayout rowLayout = ((WatchItem) holder.itemView).rowLayout;
                FreeTextView extraView = ((WatchItem) holder.itemView).extraView;
                ImageView coverView = ((WatchItem) holder.itemView).coverView;
                FreeTextView nameView = ((WatchItem) holder.itemView).nameView;
                FreeTextView subtitleView = ((WatchItem) holder.itemView).subtitleView;
                FreeTextView titleView = ((WatchItem) holder.itemView).titleView;
                // A date header shows on the first row of each date in list order. Later rows of
                // the same date hide it.
                if (simpleDateFormat != null && item != null) {
                    String currentTime = simpleDateFormat.format(new Date(item.visitTime));
                    // Compares against the previous row's day. For visits on day A, day A and day
                    // B, rows 0 and 2 show a header and row 1 hides it.
                    if (position == 0 || !currentTime.equals(simpleDateFormat.format(new Date(((LookModel) getData().get(position - 1)).visitTime)))) {
                        //显示时间
                        rowLayout.setVisibility(View.VISIBLE);
                        // Inside today's window the header shows the "today" string instead of the
                        // formatted date.
                        if (item.visitTime >= todayStartTimeInMillis && item.visitTime <= todayEndTimeInMillis) {
                            titleView.setText(getResources().getString(R.string.today));
                        } else {
                            titleView.setText(currentTime);
                        }
                    } else {
                        rowLayout.setVisibility(View.GONE);
                    }
                }
                //显示头像
                String url = String.format("%s%s%d%s%s", item.headpic, "?imageView2/0/w/", 150, "/format/", "jpg");
                ImageLoader.display(getActivity(), url, R.mipmap.icon_geren_moren_shouye2, coverView, true, false);
                nameView.setText(item.nickname);
                // The subtitle shows minute precision, unlike the day-only header.
                subtitleView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(item.visitTime)));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click result depends on the list type and, for visitors, on
                        // item.paid.
                        if (watchType == TYPE_SOMEONE_WATCH_ME) {
                            if (item.paid) {
                                final Activity activity = getActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    // Visitor rows open the profile by visitUid.
                                    FriendProfileActivity.startFriendProfileActivity(activity, item.visitUid, "", "", 0, "");
                                }
                            } else {
                                if (showInfoDialog != null) {
                                    showInfoDialog.dismiss();
                                    showInfoDialog = null;
                                }
                                // Unpaid visitor: asks for confirmation before any spend is sent.
                                showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, false, getResources().getString(R.string.app_tip)
                                        , getResources().getString(R.string.content_who_watch_me), getResources().getString(R.string.confirm));
                                showInfoDialog.show(getChildFragmentManager(), "");
                                showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        if (iWatchFragment != null) {
                                            // Passes the row's item and position along, so
                                            // sendLibiSuccess can open the right profile and
                                            // remember which row to update.
                                            iWatchFragment.sendLibi(item.visitId, item, position);
                                        }
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                });
                            }
                        } else if (watchType == TYPE_I_WATCH_SOMEONE) {
                            final Activity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                // Visited-user rows open the profile by targetUid, with no payment
                                // step.
                                FriendProfileActivity.startFriendProfileActivity(activity, item.targetUid, "", "", 0, "");
                            }
                        }
                    }
                });
            }
        };

        mContentRecyclerView = (RecyclerView) mRootView.findViewById(R.id.eventRecyclerView);
        mContentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The gap comes from the dimension resource, and SpacesItemDecoration applies half of it
        // above each row.
        mContentRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimens_5)));
        mContentRecyclerView.setAdapter(mWatchStatusAdapter);

        //SpringView上下拉刷新
        mSpringView = (SpringView) mRootView.findViewById(R.id.eventSpringView);
        mSpringView.setType(SpringView.Type.FOLLOW);//支持上下拉都有
        mSpringView.setHeader(new MeituanHeader(getActivity(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        mSpringView.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));
        mSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                if (!isCallApi) {
                    // A refresh restarts from offset 0 with no cursor, and updateDataList then
                    // replaces the list instead of appending.
                    mQueryPoint = null;
                    mStartIndex = 0;
                    switch (watchType) {
                        case TYPE_I_WATCH_SOMEONE:
                            if (iWatchFragment != null) {
                                iWatchFragment.loadWatchList(mStartIndex, PAGE_ITEM_COUNT);
                                isCallApi = true;
                            }
                            break;
                        case TYPE_SOMEONE_WATCH_ME:
                            if (iWatchFragment != null) {
                                iWatchFragment.loadWatchListByUser(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                                isCallApi = true;
                            }
                            break;
                    }
                }
            }

            @Override
            public void onLoadmore() {
                if (!isCallApi) {
                    // The offset advances before the request, and the error and empty-page paths
                    // step it back so the same offset is retried. For example, it goes from 10 to
                    // 20, and an empty reply returns it to 10.
                    mStartIndex = mStartIndex + PAGE_ITEM_COUNT;
                    switch (watchType) {
                        case TYPE_I_WATCH_SOMEONE:
                            if (iWatchFragment != null) {
                                iWatchFragment.loadWatchList(mStartIndex, PAGE_ITEM_COUNT);
                                isCallApi = true;
                            }
                            break;
                        case TYPE_SOMEONE_WATCH_ME:
                            if (iWatchFragment != null) {
                                iWatchFragment.loadWatchListByUser(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                                isCallApi = true;
                            }
                            break;
                    }
                }
            }
        });

        // The first page is requested once the view exists, using the same calls as refresh.
        mStartIndex = 0;
        switch (watchType) {
            case TYPE_I_WATCH_SOMEONE:
                if (iWatchFragment != null) {
                    iWatchFragment.loadWatchList(mStartIndex, PAGE_ITEM_COUNT);
                }
                break;
            case TYPE_SOMEONE_WATCH_ME:
                // Only the visitor list registers, because only its rows lead to a payment and to
                // notifyChange's row update.
                ObserverManager.getInstance().addObserver(WATCH_ME_OBSERVABLE_KEY, this);
                if (iWatchFragment != null) {
                    iWatchFragment.loadWatchListByUser(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                }
                break;
        }
        return mRootView;
    }

    //getItemOffsets是影响的是所有view的，所以需要判断view是否是item布局中的（父节点是RecyclerView）
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item except adapter position 0 gets a top offset of space / 2, using integer
            // division, so a space of 9 gives 4 px. The first row sits flush.
            if (parent.getChildAdapterPosition(view) != 0)
                outRect.top = space / 2;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (iWatchFragment != null) {
            // After the presenter is unbound and nulled, the pull handlers and the dialog's
            // confirm action skip their calls because of their null checks.
            iWatchFragment.unbindView();
        }
        iWatchFragment = null;
        // Removed in every case, including the type that never registered.
        ObserverManager.getInstance().removeObserver(WATCH_ME_OBSERVABLE_KEY, this);
        if (isNeedUpdateUserInfo) {
            Bundle bundle = new Bundle();
            bundle.putInt("updateEventKey", 0);
            // Sent once per view teardown, only if a payment succeeded while this view existed.
            ObserverManager.getInstance().notify("myProfileObserverKey", this, bundle);
        }
        ViewUtils.recycleView(mRootView);
        ViewUtils.recycleView(mContentRecyclerView);
        ViewUtils.recycleView(mSpringView);
        ViewUtils.recycleView(noDataImg);
        // Releases the adapter before dropping it, along with the recycled views above.
        if (mWatchStatusAdapter != null) {
            mWatchStatusAdapter.release();
        }
        mWatchStatusAdapter = null;
        mQueryPoint = null;
        mChangKaUserModel = null;
        if (showInfoDialog != null) {
            // Dismissed here so a dialog that is still open does not outlive the view.
            showInfoDialog.dismiss();
        }
        showInfoDialog = null;
    }

    /**************************************
     * API 回调
     *******************************************/
    //加载看过/有谁看过我列表成功
    @Override
    public void getWatchList(PageModel pageModel) {
        // The server's cursor is stored before the page is merged, so the next load-more sends it.
        mQueryPoint = pageModel.queryPoint;
        updateDataList(pageModel.elements);
    }

    @Override
    public void getWatchListError(int errorCode, String errorMessage) {
        if (mSpringView != null) {
            mSpringView.onFinishFreshAndLoad();
        }
        isCallApi = false;
        // Undoes the load-more advance, for example from 10 to 0. A failed refresh or first load
        // is already at 0 and stays there.
        if (mStartIndex > 0) {
            mStartIndex -= PAGE_ITEM_COUNT;
        } else {
            mStartIndex = 0;
        }
        DebugLog.debug("GET WATCH LIST ERROR : " + errorMessage);
        handErrorCode(errorCode, errorMessage);
        // Shows the empty image if the list is still empty after the failure.
        setNoDataImgStatus();
    }

    //发送利币成功
    @Override
    public void sendLibiSuccess(LookModel item, int position) {
        if (showInfoDialog != null) {
            showInfoDialog.dismiss();
        }
        isNeedUpdateUserInfo = true;
        //发送利币成功,更新本地码豆
        ChangKaApplication.getInstance().user.gold = ChangKaApplication.getInstance().user.gold - 1;
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // The row is remembered only when the profile can actually be opened, and notifyChange
            // uses it to update that row.
            mUpdatePosition = position; //更新显示click的位置
            // Passes WATCH_ME_OBSERVABLE_KEY as the last argument, unlike the paid-row path, which
            // passes an empty string.
            FriendProfileActivity.startFriendProfileActivity(activity, item.visitUid, "", "", 0, WATCH_ME_OBSERVABLE_KEY);
        }
    }

    @Override
    public void sendLibiError(int errorCode, String errorMessage) {
        DebugLog.debug("SEND LIBI ERROR : " + errorMessage);
        if (showInfoDialog != null) {
            showInfoDialog.dismiss();
        }
        // The row stays unpaid, so a later click shows the dialog again.
        handErrorCode(errorCode, errorMessage);
    }

    /**************************************
     *
     * 功能实现
     *
     *******************************************/
    private void updateDataList(final ArrayList mDataSource) {
        if (mSpringView != null) {
            mSpringView.onFinishFreshAndLoad();
        }
        isCallApi = false;
        // An empty or null first page clears the list. On a later page the offset steps back,
        // so the next load-more requests the same page.
        if (mDataSource != null && mDataSource.size() != 0) {
            if (mWatchStatusAdapter != null && mWatchStatusAdapter.getData() != null) {
                // Offset 0 means a refresh or first load, so the new page replaces the list
                // instead of being appended.
                if (mStartIndex == 0) {
                    mWatchStatusAdapter.getData().clear();
                }
                mWatchStatusAdapter.addData(mDataSource);
                mWatchStatusAdapter.notifyDataSetChanged();
                setNoDataImgStatus();
            }
        } else {
            if (mStartIndex == 0) {
                if (mWatchStatusAdapter != null && mWatchStatusAdapter.getData() != null) {
                    mWatchStatusAdapter.getData().clear();
                    mWatchStatusAdapter.notifyDataSetChanged();
                }
                // An empty first page leaves the list empty, so the no-data image shows.
                setNoDataImgStatus();
            } else {
                // An empty later page undoes the advance, for example from 20 to 10, and leaves
                // the list unchanged.
                mStartIndex -= PAGE_ITEM_COUNT;
                setNoDataImgStatus();
            }
        }
    }

    @Override
    public void notifyChange(String observerKey, Object observerable, Object object) {
        // Handles only bundles on WATCH_ME_OBSERVABLE_KEY; other keys and null payloads are
        // ignored.
        if (observerKey.equalsIgnoreCase(WATCH_ME_OBSERVABLE_KEY) && object != null) {
            if (mUpdatePosition != -1) {
                if (mWatchStatusAdapter != null && mWatchStatusAdapter.getData() != null) {
                    //更新显示头像和昵称
                    Bundle bundle = (Bundle) object;
                    String updateName = bundle.getString(BUNDLE_UPDATE_USER_NAME);
                    String updatePic = bundle.getString(BUNDLE_UPDATE_USER_PIC);
                    // The bounds check covers a list that a refresh has shrunk since the click.
                    if (mWatchStatusAdapter.getData().size() > mUpdatePosition) {
                        LookModel needUpdatedItem = (LookModel) mWatchStatusAdapter.getData().get(mUpdatePosition);
                        needUpdatedItem.headpic = updatePic;
                        needUpdatedItem.nickname = updateName;
                        // Marks the row as paid, so a later click opens the profile directly
                        // instead of asking to pay again.
                        needUpdatedItem.paid = true;
                        mWatchStatusAdapter.notifyItemChanged(mUpdatePosition);
                    }
                }
            }
        }
    }

    private void setNoDataImgStatus() {
        if (mWatchStatusAdapter != null && mWatchStatusAdapter.getData() != null && noDataImg != null) {
            // The image is visible exactly when the adapter's list is empty.
            noDataImg.setVisibility(mWatchStatusAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
