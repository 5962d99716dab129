/*
 * Shows a dialog with a user's profile during a live broadcast and routes its actions to a
 * presenter and to a listener supplied by the caller. newInstance packs the user id, name, avatar
 * and show type into arguments, onCreate reads them back, and onViewCreated binds views and hands
 * them to the presenter before asking it to load the profile. The presenter answers through
 * apiGetUserProfileSuccess, which stores the model that the private message, @ and follow handlers
 * need; until it arrives those handlers do nothing. Follow changes go through the presenter and,
 * on success, update the stored model and notify the listener.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.LiveAudienceDialogFragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.di.component.DaggerFragmentComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.ui.fragment.MVPBaseDialogFragment;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;

public class LiveAudienceDialogFragment extends MVPBaseDialogFragment<LiveAudiencePresenter> implements LiveAudienceContract.LiveAudienceView {
    /**
     * Show types passed to newInstance. The presenter receives the value in bindTagLayout and
     * bindUserInfo, and a missing argument falls back to TYPE_HOST.
     */
    public static final int TYPE_HOST = 0;
    public static final int TYPE_AUDIENCE = 1;
    private static final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";
    private static final String BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME";
    private static final String BUNDLE_KEY_HEAD_PIC = "BUNDLE_KEY_HEAD_PIC";
    private static final String BUNDLE_KEY_SHOW_TYPE = "BUNDLE_KEY_SHOW_TYPE";

    @BindView(R.id.main_content_layout)
    RelativeLayout mainRelativeLayout;

    // 资料栏
    @BindView(R.id.close_btn)
    RelativeLayout closeBtn;

    @BindView(R.id.live_userImg)
    ImageView userImg;
    @BindView(R.id.user_name_text)
    TextView nameText;
    @BindView(R.id.user_desc_text)
    TextView userDescText;

    @BindView(R.id.follow_count_text)
    TextView followCountText;
    @BindView(R.id.fans_count_text)
    TextView fansCountText;
    @BindView(R.id.send_count_text)
    TextView sendCountText;

    @BindView(R.id.tag_layout)
    RelativeLayout tagLayout;
    @BindView(R.id.tag_list)
    RecyclerView tagList;

    // 功能栏
    @BindView(R.id.blank_view)
    View blankView;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;

    @BindView(R.id.follow_btn)
    RelativeLayout followBtn;
    @BindView(R.id.follow_status_text_switcher)
    TextSwitcher followStatusTextSwitcher;

    @BindView(R.id.private_message_btn)
    RelativeLayout privateMessageBtn;
    @BindView(R.id.at_function_btn)
    RelativeLayout functionATBtn;

    /**
     * Filled from the arguments in onCreate; the empty defaults stay only when no arguments were
     * set.
     */
    private String mUserId = "";
    private String mUserName = "";
    private String mHeadPic = "";

    /**
     * Set by the host through setProfileFunctionClick and cleared in onDestroyView, so a listener
     * must be set again after the view is recreated.
     */
    private ProfileFunctionListener mOnProfileFunctionClick;

    /**
     * Null until the profile request succeeds; the click handlers check it before acting.
     */
    private ChangKaUserModel userModel;
    private int showType = TYPE_HOST;
    /**
     * -1 means not yet read; setRootView replaces it with the current configuration orientation
     * when a context is given.
     */
    private int orientation = -1;

    /**
     * Storing the values as arguments rather than fields lets onCreate read them back when the
     * system recreates the fragment.
     */
    public static LiveAudienceDialogFragment newInstance(String userId, String userName, String headPic, int type) {
        LiveAudienceDialogFragment profileInformationFragment = new LiveAudienceDialogFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_USER_ID, userId);
        args.putString(BUNDLE_KEY_USER_NAME, userName);
        args.putString(BUNDLE_KEY_HEAD_PIC, headPic);
        args.putInt(BUNDLE_KEY_SHOW_TYPE, type);
        profileInformationFragment.setArguments(args);
        return profileInformationFragment;
    }

    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_Fade;
    }

    @Override
    protected void setupFragmentComponent(NetworkProvider appComponent, FragmentModule fragmentModule) {
        DaggerFragmentComponent.builder()
                .appComponent(appComponent)
                .fragmentModule(fragmentModule)
                .build()
                .inject(this);
    }

    @Override
    protected View setRootView(LayoutInflater inflater, ViewGroup container, Context context) {
        if (context != null)
            orientation = context.getResources().getConfiguration().orientation;

        // Any orientation other than landscape, including -1 when no context was passed, uses the
        // portrait layout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) // 横屏
            mRootView = inflater.inflate(R.layout.fragment_live_audience_landscape, container);
        else
            mRootView = inflater.inflate(R.layout.fragment_live_audience, container);

        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUserId = args.getString(BUNDLE_KEY_USER_ID);
            mUserName = args.getString(BUNDLE_KEY_USER_NAME);
            mHeadPic = args.getString(BUNDLE_KEY_HEAD_PIC);
            showType = args.getInt(BUNDLE_KEY_SHOW_TYPE, TYPE_HOST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns the view that setRootView assigned to mRootView, not the value returned by
        // super.
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because every following presenter call receives the bound view
        // fields. The profile is requested last, so the locally known name and avatar show while
        // it loads; the result arrives in apiGetUserProfileSuccess or apiGetUserProfileError.
        ButterKnife.bind(this, view);
        // 先绑定本地的头像和昵称
        presenter.bindAvatarAndName(mHeadPic, mUserName, userImg, nameText);
        // 绑定标签布局
        presenter.bindTagLayout(showType, new View[]{tagLayout, tagList});
        // 应用布局
        presenter.applyOwnerLayout(mUserId, new View[]{mainRelativeLayout, bottomLayout, blankView});
        // 绑定事件
        presenter.bindActionButtons(new View[]{closeBtn, followBtn, privateMessageBtn, functionATBtn});
        // 请求后台网络业务
        presenter.loadUserProfile(mUserId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the views are released, the user id, name, model and listener are cleared too, so
        // the null-guarded click handlers do nothing afterwards.
        ViewUtils.releaseViews(mainRelativeLayout, closeBtn, userImg, nameText, userDescText,
                followCountText, fansCountText, sendCountText, tagLayout, tagList, blankView, bottomLayout,
                followBtn, followStatusTextSwitcher, privateMessageBtn, functionATBtn);
        mUserId = null;
        mUserName = null;
        userModel = null;
        mOnProfileFunctionClick = null;
    }

    // button clicks
    @Override
    public void onCloseButtonClick(View view) {
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onPrivateMessageClick(View view) {
        // Requires both a listener and a loaded profile; if either is missing the tap is ignored
        // and the dialog stays open.
        if (mOnProfileFunctionClick != null && userModel != null) {
            mOnProfileFunctionClick.onPrivateMessage(userModel.uid, userModel.uname, userModel.headpic);
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onATFunctionClick(View view) {
        // Same guard as the private message handler, passing the loaded uid, name and avatar.
        if (mOnProfileFunctionClick != null && userModel != null) {
            mOnProfileFunctionClick.onAtUser(userModel.uid, userModel.uname, userModel.headpic);
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onLikeButtonClick(View view) {
        if (presenter != null && userModel != null) {
            // Requests the opposite of the current state: if isFollowing is true, false is sent as
            // an unfollow request. The model changes only when apiChangeLikeStatusSuccess reports
            // back.
            boolean isLike = !userModel.isFollowing;
            presenter.requestLikeChange(userModel.uid, isLike, followStatusTextSwitcher);
        }
    }

    @Override
    public void apiGetUserProfileSuccess(ChangKaUserModel user) {
        // Stored before binding, so the click handlers can use the model even when the presenter
        // is null.
        this.userModel = user;
        if (presenter != null)
            presenter.bindUserInfo(user, showType, new View[]{userImg, userDescText, followCountText,
                    fansCountText, sendCountText, followStatusTextSwitcher, tagLayout});
    }

    @Override
    public void apiGetUserProfileError(int code, String message) {
        // Both error callbacks log the message and pass the code on to the inherited
        // handErrorCode.
        DebugLog.debug("Get UserProfile Error : " + message);
        handErrorCode(code, message);
    }

    @Override
    public void apiChangeLikeStatusSuccess(boolean isFollow) {
        // Updating the model makes the next tap of the follow button request the opposite state.
        if (userModel != null)
            userModel.isFollowing = isFollow;
        if (mOnProfileFunctionClick != null)
            mOnProfileFunctionClick.onFollowChanged(isFollow);
    }

    @Override
    public void apiChangeLikeStatusError(int code, String message) {
        DebugLog.debug("Change Like State Error : " + message);
        handErrorCode(code, message);
    }

    public void setProfileFunctionClick(ProfileFunctionListener listener) {
        mOnProfileFunctionClick = listener;
    }

    /**
     * Implemented by the host screen; the private message and @ callbacks fire just before the
     * dialog dismisses itself.
     */
    public interface ProfileFunctionListener {
        void onPrivateMessage(String uid, String uName, String headPic);

        void onAtUser(String uid, String uName, String headPic);

        void onFollowChanged(boolean isFollow);
    }
}
