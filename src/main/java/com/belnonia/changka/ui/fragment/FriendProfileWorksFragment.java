/*
 * Shows a friend's published works in a one-column RecyclerView and turns taps on them into other
 * screens. WorkPresenterImpl loads the first page and answers through the WorksMusicView
 * callbacks, which append to the adapter and update the empty-state image. A chorus tap chains two
 * requests: loadWorkInfo, then loadMusicInfo from its result, and finally MainRecordActivity opens
 * in chorus mode. The two busy flags allow only one request of each kind at a time. onDestroyView
 * detaches the presenter and releases the adapter, so callbacks that arrive afterwards find null
 * fields and do nothing.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PkPubModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.presenter.impl.WorkPresenterImpl;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.MyWorksActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongPresenter;
import com.belnonia.changka.ui.adapter.FriendProfileWorkAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class FriendProfileWorksFragment extends BaseFragment implements FriendProfileWorkAdapter.ItemClickListener, WorksMusicView
{
    private static final String USER_ID_BUNDLE_KEY = "User_Id_Bundle_Key";
    private static final String USER_NAME_BUNDLE_KEY = "User_Name_Bundle_Key";
    private static final String USER_PIC_BUNDLE_KEY = "User_Pic_Bundle_Key";
    private static final String USER_SEX_BUNDLE_KEY = "User_Sex_Bundle_Key";
    /**
     * Built when the instance is constructed, so each fragment instance gets its own key. The same
     * string goes to the presenter and to NewPlayMusicActivity.
     */
    private final String MUSIC_DATA_CENTER_KEY = "FRIEND_PROFILE_WORK_INDEX" + System.currentTimeMillis();

    private View mRootView;
    /**
     * The list starts at offset 0 and asks for 5 items. In this fragment, loadWorksList is called
     * only from onCreateView, so one page is requested per view creation.
     */
    private final int mStarIndex = 0;
    private final int PAGE_ITEM_COUNT = 5;
    private WorkPresenterImpl presenter;
    private FriendProfileWorkAdapter mWorkAdapter;
    private RecyclerView workRecyclerView;
    private String mFriendId = "", mFriendName = "", mFriendPic = "";
    private int mFriendSex = 1;
    private ImageView noDataImg;
    /**
     * These flags are set when a request starts and cleared in its success or error callback.
     * While a flag is true, further taps of that kind are ignored.
     */
    private boolean isWorkInfoApiCalling = false, isMusicInfoApiCalling = false;

    /**
     * The friend's values go into the arguments Bundle, which Android keeps when it recreates the
     * fragment, rather than into fields that would be lost.
     */
    public static FriendProfileWorksFragment newInstance(final String mFriendId, final String mFriendName, final String mFriendPic, final int mFriendSex) {
        final FriendProfileWorksFragment friendProfileWorksFragment = new FriendProfileWorksFragment();
        final Bundle args = new Bundle();
        args.putString(USER_ID_BUNDLE_KEY, mFriendId);
        args.putString(USER_NAME_BUNDLE_KEY, mFriendName);
        args.putString(USER_PIC_BUNDLE_KEY, mFriendPic);
        args.putInt(USER_SEX_BUNDLE_KEY, mFriendSex);
        friendProfileWorksFragment.setArguments(args);
        return friendProfileWorksFragment;
    }

    @Override
    protected View setRootView() {
        return mRootView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFriendId = getArguments().getString(USER_ID_BUNDLE_KEY);
        mFriendName = getArguments().getString(USER_NAME_BUNDLE_KEY);
        mFriendPic = getArguments().getString(USER_PIC_BUNDLE_KEY);
        // getInt returns 0 if the sex key is absent, which replaces the field's default of 1.
        mFriendSex = getArguments().getInt(USER_SEX_BUNDLE_KEY);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The presenter is created on every view creation and before the empty-id check, so it
        // exists even when no list is built.
        presenter = new WorkPresenterImpl(MUSIC_DATA_CENTER_KEY, this);
        mRootView = inflater.inflate(R.layout.fragment_friend_profile_works, container, false);
        noDataImg = (ImageView) mRootView.findViewById(R.id.noDataImg);
        mFriendId = getArguments().getString(USER_ID_BUNDLE_KEY);
        // With an empty friend id the method returns before the adapter is made and before any
        // load starts.
        if (mFriendId.length() == 0) {
            return null;
        }
        mWorkAdapter = new FriendProfileWorkAdapter(getActivity(), this);
        // A span count of 1, with every item also spanning 1, makes each work take a full row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        workRecyclerView = (RecyclerView) mRootView.findViewById(R.id.profileWorksRecyclerView);
        workRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(final int position) {
                        return 1;
                    }
                }
        );
        workRecyclerView.setAdapter(mWorkAdapter);
        workRecyclerView.addItemDecoration(new SpacesItemDecoration());
        if (presenter != null) {
            // The result arrives later in getWorksListSuccess or getWorksListError.
            presenter.loadWorksList(mFriendId, mStarIndex, PAGE_ITEM_COUNT);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
        presenter = null;
        mFriendId = null;
        ViewUtils.releaseViews(mRootView, workRecyclerView);
        if (mWorkAdapter != null) {
            mWorkAdapter.release();
        }
        mWorkAdapter = null;
    }

    @Override
    public void getWorksListSuccess(ArrayList worksList) {
        // New works are appended, not swapped in, so each success adds to the items already shown.
        // An empty result still refreshes the no-data image.
        if (mWorkAdapter != null && mWorkAdapter.items != null) {
            mWorkAdapter.items.addAll(worksList);
            mWorkAdapter.notifyDataSetChanged();
            setNoDataImgStatus();
        }
    }

    @Override
    public void getWorksListError(int code, String errorMessage) {
        DebugLog.debug("GET WORKS LIST ERROR : " + errorMessage);
        // On error the image reflects what is already loaded: it is visible only if nothing has
        // arrived yet.
        setNoDataImgStatus();
    }

    @Override
    public void getWorkInfoSuccess(WorkInfoModel workInfo) {
        // The flag is cleared first so a new chorus tap is possible again. A null workInfo ends
        // the chain without loading music info.
        isWorkInfoApiCalling = false;
        if (workInfo != null) {
            if (presenter != null && !isMusicInfoApiCalling) {
                presenter.loadMusicInfo(workInfo);
                isMusicInfoApiCalling = true;
            }
        }
    }

    @Override
    public void getWorkInfoError(int code, String errorMessage) {
        isWorkInfoApiCalling = false;
        handErrorCode(code, errorMessage);
    }

    @Override
    public void getMusicInfoSuccess(MusicInfoModel musicInfoModel, WorkInfoModel workInfoModel) {
        Activity activity = getActivity();
        // The activity may be gone by the time the response arrives, so it is checked before a new
        // screen is started.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // isVideo picks the video or audio limit for the recording screen.
            MainRecordActivity.RecordTypeLimit recordTypeLimit = workInfoModel.isVideo ? MainRecordActivity.RecordTypeLimit.LIMIT_VIDEO : MainRecordActivity.RecordTypeLimit.LIMIT_AUDIO;
            NewRecordingSongPresenter.RecordTypeLimit newRecordingSongRecordTypeLimit = workInfoModel.isVideo ? NewRecordingSongPresenter.RecordTypeLimit.LIMIT_VIDEO : NewRecordingSongPresenter.RecordTypeLimit.LIMIT_AUDIO;
            MainRecordActivity.startMainRecordActivity(activity, musicInfoModel, MainRecordActivity.SingType.JOIN_CHORUS, recordTypeLimit, "-1", workInfoModel);
            isMusicInfoApiCalling = false;
        }
    }

    @Override
    public void getMusicInfoError(int code, String errorMessage) {
        isMusicInfoApiCalling = false;
        handErrorCode(code, errorMessage);
    }

    @Override
    public void onHeaderItemClick() {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // The header opens the full works screen for the same friend, using the profile values
            // read from the arguments.
            MyWorksActivity.startMyWorksActivity(activity, mFriendId, mFriendName, mFriendPic, mFriendSex);
        }
    }

    @Override
    public void onWorkItemClick(Object workItem, int indexOfItem) {
        // Items that are neither WorkModel nor PkPubModel leave workId empty, and playWork then
        // does nothing.
        String workId = "";
        if (workItem instanceof WorkModel) {
            workId = ((WorkModel) workItem).wid;
        } else if (workItem instanceof PkPubModel) {
            workId = ((PkPubModel) workItem).wid;
        }
        playWork(workId);
    }

    @Override
    public void onChorusButtonCLick(WorkModel workModel, int indexOfItem) {
        // A second tap while work info is still loading is dropped, so a double tap cannot start
        // two chains.
        if (workModel != null && presenter != null && !isWorkInfoApiCalling) {
            presenter.loadWorkInfo(workModel.wid);
            isWorkInfoApiCalling = true;
        }
    }

    @Override
    public void onPKButtonCLick(PkPubModel pkPubModel, int indexOfItem) {
        // A null limitedSex means no restriction. Otherwise the string is parsed as an integer and
        // compared with the logged-in user's sex. For example, "2" against user.sex 1 shows the
        // toast and no dialog. A value that is not numeric makes Integer.valueOf throw.
        if (pkPubModel.limitedSex == null) {
            SelectPkTypeDialog.newInstance(pkPubModel).show(getChildFragmentManager(), "");
        } else {
            int limitedSex = Integer.valueOf(pkPubModel.limitedSex);
            ChangKaUserModel user = ChangKaApplication.getInstance().user;
            boolean hasSex = user.sex == limitedSex;
            if (!hasSex) {
                ToastUtils.showToast(getResources().getString(R.string.not_qualify_sex_limit));
            } else {
                SelectPkTypeDialog.newInstance(pkPubModel).show(getChildFragmentManager(), "");
            }
        }
    }

    private void playWork(final String workId) {
        FragmentActivity activity = getActivity();
        // TextUtils.isEmpty covers both null and an empty id, so neither opens the player.
        if (activity != null && !TextUtils.isEmpty(workId)) {
            NewPlayMusicActivity.startNewPlayMusicActivity(activity, MUSIC_DATA_CENTER_KEY, workId);
        }
    }

    /**
     * Gives every item the dimens_2 offset above and below and the dimens_4 offset at the sides,
     * but only while the adapter and its item list exist.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (mWorkAdapter != null && mWorkAdapter.items != null) {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
                outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
            }
        }
    }

    /**
     * The image shows only when the list holds zero items. The method does nothing once
     * onDestroyView has cleared the adapter.
     */
    private void setNoDataImgStatus() {
        if (mWorkAdapter != null && mWorkAdapter.items != null && noDataImg != null) {
            noDataImg.setVisibility(mWorkAdapter.items.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

}
