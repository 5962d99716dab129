/*
 * Drives the portrait overlay of a live or replay room, which also rearranges itself for
 * landscape: host info, viewer and ticket counters, viewer list, chat, bullet comments, gifts,
 * hearts, follow button, input panel and playback controls. Once ButterKnife binds the views in
 * onViewCreated, they are handed to the presenter, which does the real work, and this fragment
 * mostly null-checks and forwards clicks, keyboard changes and API results. The activity supplies
 * room data through initView, and the stored JoinLiveModel and show id are then shared by the
 * click handlers and the counters. The orientation cached in rotation decides which time and
 * ticket views are updated and whether bullet comments are shown.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearPortraitViewFragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerFragmentComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.model.ChatData;
import com.belnonia.changka.model.JoinLiveModel;
import com.belnonia.changka.model.ShowSongModel;
import com.belnonia.changka.model.SimpleUserModel;
import com.belnonia.changka.ui.activity.VGearLiveBaseActivity;
import com.belnonia.changka.ui.fragment.MVPBaseFragment;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.LiveAudienceDialogFragment.LiveAudienceDialogFragment;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.GiftUtil.DanMuGiftModel;
import com.belnonia.changka.utils.GiftUtil.NewGiftLayout;
import com.belnonia.changka.utils.HeartView.HeartLayout;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Implements the portrait view contract so the presenter can push API results, keyboard changes
 * and viewer updates back into these views.
 */
public class VGearPortraitViewFragment extends MVPBaseFragment<VGearPortraitPresenter> implements PortraitViewContract.PortraitView {

    @BindView(R.id.main_root_layout)
    PercentRelativeLayout mainRootLayout;

    @BindView(R.id.top_Layout)
    RelativeLayout topLayout;

    @BindView(R.id.host_head_img)
    ImageView hostPicImg;

    @BindView(R.id.host_name_text)
    TextView hostNameText;

    @BindView(R.id.time_layout)
    RelativeLayout timeLayout;

    @BindView(R.id.clock_text)
    TextView timeText;

    @BindView(R.id.viewer_list_layout)
    RelativeLayout viewerListLayout;

    @BindView(R.id.number_viewer_switcher)
    TextSwitcher viewerSwitcher;

    @BindView(R.id.viewer_list)
    RecyclerView viewerList;

    @BindView(R.id.ticket_switcher)
    TextSwitcher ticketSwitcher;

    @BindView(R.id.close_img)
    RelativeLayout closeBtn;

    @BindView(R.id.gift_img)
    RelativeLayout giftImg;

    @BindView(R.id.song_layout)
    RelativeLayout orderSongImg;

    @BindView(R.id.share_img)
    RelativeLayout shareImg;

    @BindView(R.id.landscape_time_ticket_Layout)
    RelativeLayout landscapeTimeTicketLayout;

    @BindView(R.id.landscape_close_img)
    RelativeLayout landscapeCloseBtn;

    @BindView(R.id.chat_list)
    ListView chatList;

    @BindView(R.id.danmu_layout)
    RelativeLayout danmuParentLayout;

    @BindView(R.id.danmu_one_layout)
    RelativeLayout danmuOneLayout;

    @BindView(R.id.full_screen_img)
    RelativeLayout fullScreenImg;

    @BindView(R.id.bottom_layout)
    RelativeLayout mainBottomLayout;

    @BindView(R.id.chat_img)
    RelativeLayout chatImg;

    @BindView(R.id.message_img)
    RelativeLayout privateMessageImg;

    @BindView(R.id.number_song_count_text)
    TextView numberSongCountText;

    @BindView(R.id.landscape_clock_text)
    TextView landscapeTimeText;

    @BindView(R.id.landscape_time_layout)
    RelativeLayout landscapeTimeLayout;

    @BindView(R.id.chat_edit)
    EditText chatEditText;

    @BindView(R.id.landscape_ticket_switcher)
    TextSwitcher landscapeTicketSwitcher;

    @BindView(R.id.info_layout)
    RelativeLayout infoLayout;

    @BindView(R.id.click_heart_view)
    View heartClickView;

    @BindView(R.id.heart_layout)
    HeartLayout heartLayout;

    @BindView(R.id.gift_layout)
    NewGiftLayout giftLayout;

    @BindView(R.id.bullet_checkbox)
    CheckBox bulletCheckBox;

    @BindView(R.id.like_btn)
    RelativeLayout likeBtn;

    @BindView(R.id.like_img)
    ImageView likeIconImg;

    @BindView(R.id.bottom_function_layout)
    RelativeLayout bottomFunctionLayout;

    @BindView(R.id.bottom_input_layout)
    PercentRelativeLayout bottomInputLayout;

    @BindView(R.id.send_message_btn)
    RelativeLayout sendMessageBtn;

    @BindView(R.id.gif_img)
    ImageView gifImg;

    /**
     * Set by setRootView; onCreateView returns this field after calling super, so it holds the
     * layout setRootView last inflated.
     */
    View mRootView;

    /**
     * Null until initView runs and null again after onDestroyView, which is why most handlers
     * return early when it is missing.
     */
    private JoinLiveModel mJoinLiveModel;
    /**
     * Starts empty, is replaced by initView, and is nulled in onDestroyView; it is used to load
     * and show the ordered song list.
     */
    private String mShowId = "";
    /**
     * Only written in onConfigurationChanged, so it stays 0 until the first change; 0 is neither
     * ORIENTATION_PORTRAIT (1) nor ORIENTATION_LANDSCAPE (2), so the portrait time views are
     * updated and landscape bullets are still forwarded until then.
     */
    private int rotation;

    @Override
    protected void setupFragmentComponent(NetworkProvider networkProvider, FragmentModule fragmentModule) {
        // Building the component and calling inject(this) fills this fragment's injected members,
        // including the presenter used by every handler below.
        DaggerFragmentComponent.builder()
                .appComponent(networkProvider)
                .fragmentModule(fragmentModule)
                .build()
                .inject(this);
    }

    @Override
    protected View setRootView(LayoutInflater layoutInflater, ViewGroup viewGroup, Context context) {
        mRootView = layoutInflater.inflate(R.layout.fragment_vgear_portrait, viewGroup, false);
        return mRootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The value returned by super is ignored and mRootView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);


        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every presenter call below receives the bound view
        // fields and would get nulls otherwise.
        ButterKnife.bind(this, view);
        presenter.listenKeyboard();
        presenter.loadGiftList();
        // The arrays carry views by position only, so keep the element order when editing them.
        presenter.bindLiveViews(new View[]{mRootView, hostPicImg, ticketSwitcher, viewerSwitcher, chatList, giftLayout, heartClickView});
        presenter.bindDanMuLayout(new View[]{danmuOneLayout});
        presenter.initGiftAnimation(gifImg);
        presenter.initViewerList(viewerList);
        presenter.bindLikeClick(likeBtn);
        presenter.bindCloseButtons(closeBtn, landscapeCloseBtn);
        presenter.bindBottomButtons(chatImg, fullScreenImg, privateMessageImg, giftImg, orderSongImg, shareImg);
        presenter.bindInputViews(bulletCheckBox, sendMessageBtn);
        // The room's join answer may have come before this page was made.
        if (getActivity() instanceof VGearLiveBaseActivity) {
            ((VGearLiveBaseActivity) getActivity()).bindPortraitView(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the resources rather than from newConfig and kept for later
        // keyboard, seek bar and bullet decisions.
        rotation = getResources().getConfiguration().orientation;
        // A configuration change can arrive before ButterKnife has bound the views or after
        // onDestroyView, so layout work runs only when every view involved is present.
        if (presenter != null && mainRootLayout != null && mainBottomLayout != null
                && giftLayout != null && danmuParentLayout != null &&
                topLayout != null && chatEditText != null &&
                viewerListLayout != null && landscapeCloseBtn != null &&
                landscapeTimeTicketLayout != null && chatList != null) {
            presenter.applyOrientationLayout(rotation, mainRootLayout, mainBottomLayout,
                    giftLayout, danmuParentLayout, new View[]{topLayout, chatEditText, viewerListLayout,
                            landscapeCloseBtn, landscapeTimeTicketLayout, chatList, gifImg});
            if (mJoinLiveModel != null) {
                // Passing the current ticket total as both the old and the new value resets the
                // landscape switcher to that total without a change in between.
                presenter.updateTicketCount(landscapeTicketSwitcher, mJoinLiveModel.ticket, mJoinLiveModel.ticket);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each call releases a parent layout together with its children; after this the fields
        // must not be used for drawing.
        ViewUtils.releaseViews(mRootView, mainRootLayout, topLayout);
        ViewUtils.releaseViews(topLayout, timeLayout, timeText, ticketSwitcher, closeBtn);
        ViewUtils.releaseViews(infoLayout, hostPicImg, hostNameText, viewerSwitcher, likeBtn, likeIconImg, viewerListLayout, viewerList);
        ViewUtils.releaseViews(landscapeTimeTicketLayout, landscapeCloseBtn, landscapeTimeLayout, landscapeTimeText, landscapeTicketSwitcher);
        ViewUtils.releaseViews(landscapeTimeTicketLayout, landscapeCloseBtn, landscapeTimeLayout, landscapeTimeText, landscapeTicketSwitcher);
        ViewUtils.releaseViews(giftLayout);
        ViewUtils.releaseViews(danmuParentLayout, danmuOneLayout);
        ViewUtils.releaseViews(chatList);
        ViewUtils.releaseViews(bottomInputLayout, bulletCheckBox, chatEditText, sendMessageBtn);
        ViewUtils.releaseViews(bottomFunctionLayout, chatImg, fullScreenImg, privateMessageImg, giftImg, orderSongImg, numberSongCountText, shareImg);
        ViewUtils.releaseViews(heartLayout, heartClickView);
        ViewUtils.releaseViews(gifImg);
        // Clearing the model and show id makes later clicks and callbacks that check
        // mJoinLiveModel do nothing.
        mJoinLiveModel = null;
        mShowId = null;
    }

    // <editor-fold desc="UI Events">
    @Override
    public void onRootViewClick(View view) {
        if (presenter == null || bottomFunctionLayout == null ||
                bottomInputLayout == null || chatEditText == null) return;
        // Visibility is read before hideInputPanel changes it, so the controller toggle sees
        // whether the input panel was open at the time of the tap.
        presenter.toggleController(bottomInputLayout.getVisibility() == View.VISIBLE);
        presenter.hideInputPanel(bottomFunctionLayout, bottomInputLayout, chatEditText);
    }

    @Override
    public void onCloseButtonClick(View view) {
        if (presenter == null) return;
        presenter.exitLive();
    }

    @Override
    public void onLikeClick(View view) {
        if (presenter == null || mJoinLiveModel == null) return;
        // The requested state is the opposite of the cached one; the cache itself is only updated
        // by apiChangeFollowSuccess or the profile dialog.
        boolean follow = !mJoinLiveModel.isFollowing;
        presenter.playFollowAnimation(mJoinLiveModel.uid, follow, new View[]{likeBtn, likeIconImg});
    }

    @Override
    public void onChatImgClick(View view) {
        if (presenter == null || bottomFunctionLayout == null
                || bottomInputLayout == null || chatEditText == null) return;
        // Here the panel is shown first and its visibility read afterwards, the reverse order of
        // onRootViewClick, so the toggle sees the new state.
        presenter.showInputPanel(bottomFunctionLayout, bottomInputLayout, chatEditText);
        presenter.toggleController(bottomInputLayout.getVisibility() == View.VISIBLE);

    }

    @Override
    public void onFullScreenClick(View view) {
        if (presenter == null) return;
        presenter.rotateScreen();
    }

    @Override
    public void onPrivateMessageImgClick(View view) {
        if (presenter == null || mJoinLiveModel == null) return;
        presenter.startPrivateChat(mJoinLiveModel.uid, mJoinLiveModel.stageName, mJoinLiveModel.headpic);
    }

    @Override
    public void onGiftImgClick(View view) {
        if (presenter == null) return;
        // The model may still be null here; it is passed through as is, unlike the private message
        // handler, which requires it.
        presenter.showGiftDialog(mJoinLiveModel);
    }

    @Override
    public void onOrderSongImgClick(View view) {
        if (presenter == null) return;
        presenter.showOrderSongDialog(mJoinLiveModel, mShowId);
    }

    @Override
    public void onShareImgClick(View view) {
        if (presenter == null) return;
        presenter.shareLive(mJoinLiveModel);
    }

    @Override
    public void onSendMessageClick(View view) {
        if (presenter == null || chatEditText == null) return;
        presenter.sendChatMessage(view, chatEditText, mJoinLiveModel);
    }

    public void onChatItemClick(ChatData chatData) {

    }

    @Override
    public void onHeartViewClick() {
        if (presenter == null) return;
        // A tap in the heart area first closes an open input panel; a heart animation plays only
        // when the panel is already hidden.
        if (bottomInputLayout.getVisibility() == View.VISIBLE) {
            presenter.hideInputPanel(bottomFunctionLayout, bottomInputLayout, chatEditText);
        } else {
            presenter.playHeartAnimation(heartLayout);
        }
    }
    // </editor-fold>

    // <editor-fold desc="Callbacks">
    @Override
    public void onKeyBoardStatusChange(boolean isKeyboardVisible) {
        // Keyboard changes are ignored in landscape, where the top and info layouts are not slid.
        if (presenter == null || rotation == Configuration.ORIENTATION_LANDSCAPE) return;
        // The top and info layouts are slid back in when the keyboard closes and out while it is
        // open.
        presenter.slideBottomPanels(!isKeyboardVisible, new View[]{topLayout, infoLayout});
        if (bottomFunctionLayout != null || bottomInputLayout != null || chatEditText != null) {
            // The input panel is closed only when the keyboard goes away, never when it appears.
            if (!isKeyboardVisible) {
                presenter.hideInputPanel(bottomFunctionLayout, bottomInputLayout, chatEditText);
            }
        }
    }

    @Override
    public void updateViewerCount(int viewerCount) {
        // Without a model the animation starts from 0; with one, e.g. a stored count of 12 and an
        // update of 15, the switcher goes from 12 to 15 and the model then holds 15.
        int previousCount = 0;
        if (mJoinLiveModel != null) {
            previousCount = mJoinLiveModel.viewerCount;
            mJoinLiveModel.viewerCount = viewerCount;
        }
        if (presenter != null) {
            presenter.updateViewerCount(viewerSwitcher, previousCount, viewerCount);
        }
    }

    // </editor-fold>

    @Override
    public void showLiveAudienceDialog(boolean isHost, String uid, String stageName, String headPic, int index) {
        if (mJoinLiveModel == null) return;
        LiveAudienceDialogFragment liveAudienceDialogFragment = null;
        // Tapping the host, or any user whose uid matches the host's uid ignoring case, opens the
        // host's own profile with index 0 in place of the values passed in.
        if (isHost || uid.equalsIgnoreCase(mJoinLiveModel.uid)) {
            liveAudienceDialogFragment = LiveAudienceDialogFragment.newInstance(mJoinLiveModel.uid, mJoinLiveModel.stageName, mJoinLiveModel.headpic, 0);
        } else {
            liveAudienceDialogFragment = LiveAudienceDialogFragment.newInstance(uid, stageName, headPic, index);
        }
        if (liveAudienceDialogFragment != null) {
            liveAudienceDialogFragment.show(getChildFragmentManager(), "");
            // The listener is attached right after show(), so the dialog's follow, message and
            // mention actions report back here.
            liveAudienceDialogFragment.setProfileFunctionClick(new LiveAudienceDialogFragment.ProfileFunctionListener() {
                @Override
                public void onFollowChanged(boolean isFollowing) {
                    if (mJoinLiveModel == null || likeBtn == null) return;
                    if (presenter == null) return;
                    mJoinLiveModel.isFollowing = isFollowing;
                    // Only a change to following hides the like button; unfollowing from the
                    // dialog updates the flag but leaves the button as it is.
                    if (mJoinLiveModel.isFollowing) {
                        presenter.hideWithScaleAnimation(likeBtn);
                    }
                }

                @Override
                public void onPrivateMessage(String uid, String stageName, String hedPic) {
                    if (presenter == null || mJoinLiveModel == null) return;
                    presenter.startPrivateChat(uid, stageName, hedPic);
                }

                @Override
                public void onAtUser(String uid, String stageName, String hedPic) {
                    if (presenter == null || chatEditText == null) return;
                    // The mention is written into the chat box before the input panel opens, so
                    // the user can keep typing after the name.
                    presenter.mentionUser(chatEditText, stageName);
                    if (bottomFunctionLayout != null || bottomInputLayout != null) {
                        presenter.showInputPanel(bottomFunctionLayout, bottomInputLayout, chatEditText);
                        presenter.toggleController(bottomInputLayout.getVisibility() == View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void changeSoftKeyBoardStatus(boolean isKeyboardVisible) {
        if (presenter == null || chatEditText == null) return;
        // The flag is inverted: it tells whether the keyboard is visible now, and the request is
        // for the opposite state.
        presenter.toggleSoftInput(chatEditText, !isKeyboardVisible);
    }

    // <editor-fold desc="API Callbacks">
    @Override
    public void apiGetAudienceListSuccess(ArrayList<SimpleUserModel> audienceList) {
        if (presenter != null) {
            // true marks a full list from the API; the other overload call below passes false with
            // a single user and a join flag for changes one at a time.
            presenter.updateViewerList(true, audienceList, false, null);
        }
    }

    @Override
    public void apiGetAudienceListError(int statusCode, String message) {
        DebugLog.debug("Get Audience List Error : " + message);
        handErrorCode(statusCode, message);
    }

    @Override
    public void apiGetOrderSongListSuccess(ArrayList<ShowSongModel> songList) {
        if (presenter != null) {
            // The song list itself is not passed on; the presenter only refreshes the ordered song
            // count text.
            presenter.updateOrderSongCount(numberSongCountText);
        }
    }

    @Override
    public void apiGetOrderSongListError(int statusCode, String message) {
        DebugLog.debug("Get Song List Error : " + message);
        handErrorCode(statusCode, message);
    }

    @Override
    public void apiChangeFollowSuccess(boolean follow) {
        if (mJoinLiveModel != null) {
            // The cached flag is updated first so the next like click asks for the opposite state.
            mJoinLiveModel.isFollowing = follow;
        }
        // Only a successful follow hides the like button with a scale animation; a successful
        // unfollow leaves the view unchanged.
        if (presenter != null && follow) {
            presenter.hideWithScaleAnimation(likeBtn);
        }
    }

    @Override
    public void apiChangeFollowError(int statusCode, String message) {
        DebugLog.debug("Change Follow Error : " + message);
        handErrorCode(statusCode, message);
    }

    @Override
    public void apiGiftSuccess(int coin) {
        if (presenter != null) {
            presenter.updateUserCoin(coin);
        }
    }

    @Override
    public void apiGiftError(int statusCode, String message) {
        DebugLog.debug("Send Gift Error : " + message);
        handErrorCode(statusCode, message);
    }

    @Override
    public void apiGetGiftListError(int statusCode, String message) {
        DebugLog.debug("Get Gift List Error : " + message);
        handErrorCode(statusCode, message);
    }

    @Override
    public void apiSendMessageError(int statusCode, String message) {
        DebugLog.debug("Send Message Error : " + message);
        handErrorCode(statusCode, message);
    }
    // </editor-fold>

    // <editor-fold desc="Common Utilities">
    public void initView(JoinLiveModel joinliveModel, String showID) {
        // The model must not be null, since it is dereferenced just below; the activity calls this
        // once join data is known.
        mJoinLiveModel = joinliveModel;
        mShowId = showID;
        // A negative viewer count from the server is clamped, e.g. -3 becomes 0, so the counter
        // never starts below zero.
        if (mJoinLiveModel.viewerCount < 0) {
            mJoinLiveModel.viewerCount = 0;
        }
        // Without a presenter the data is only stored, and neither host info nor the audience and
        // song lists are loaded.
        if (presenter != null) {
            presenter.bindHostInfo(mJoinLiveModel,
                    new View[]{hostPicImg, hostNameText, likeBtn, ticketSwitcher, viewerSwitcher});
            presenter.loadAudienceList(mJoinLiveModel.liveId);
            presenter.loadOrderSongList(mShowId);
        }
    }

    public void initSeekBar(JoinLiveModel joinliveModel, View controllerView) {
        if (presenter == null || mainRootLayout == null) return;
        // The controller view comes from the caller and is attached to mainRootLayout, so this
        // must run after the views are bound.
        presenter.setupPlayerController(joinliveModel, controllerView, mainRootLayout);
    }

    public boolean isSeekBarInit() {
        if (presenter == null) return false;
        return presenter.isControllerReady();
    }

    public boolean isSetSeekBarMaxDuration() {
        if (presenter == null) return false;
        return presenter.hasDuration();
    }

    public void setSeekBarMaxDuration(int maxDuration) {
        if (presenter == null) return;
        presenter.setMaxProgress(maxDuration);
    }

    public void updateSeekBarPosition(int progress) {
        if (presenter == null) return;
        presenter.setProgress(progress);
        boolean isLandscape = rotation == Configuration.ORIENTATION_LANDSCAPE;
        // The elapsed time goes to the landscape time views only when the cached orientation is
        // landscape, and to the portrait time views otherwise, including before any rotation.
        presenter.updateReplayTime(progress, new View[]{isLandscape ? landscapeTimeLayout : timeLayout,
                        isLandscape ? landscapeTimeText : timeText});
    }

    public void updateControllerPauseResumeImage(boolean pause) {
        if (presenter == null) return;
        presenter.updatePlayPauseIcon(pause);
    }

    public void updateFullScreenStatus(JoinLiveModel joinLiveModel) {
        if (presenter == null || fullScreenImg == null) return;
        presenter.updatePlaybackVisibility(joinLiveModel, fullScreenImg);
    }

    public void updateChatMessageView() {
        if (presenter == null) return;
        presenter.refreshChatList(chatList);
    }

    public void addLandScapeChatDanmu(ChatData chatData) {
        // Chat bullets across the video are skipped only in portrait; in landscape and before the
        // first rotation they are passed to the presenter.
        if (rotation == Configuration.ORIENTATION_PORTRAIT || presenter == null) return;
        presenter.showChatBullet(chatData);
    }

    public void updateViewerList(SimpleUserModel userModel, boolean join) {
        if (presenter != null) {
            presenter.updateViewerList(false, null, join, userModel);
        }
    }

    public void addDanMuMessage(ChatData chatData) {
        if (presenter != null) {
            // Unlike addLandScapeChatDanmu, this shows the message in the bullet band whatever the
            // orientation.
            presenter.showChatBulletInBand(chatData);
        }
    }

    public void addDanMuGift(DanMuGiftModel danMuGiftModel) {
        if (presenter != null) {
            // The gift model's ticket value is taken as the room's new total, not as an increment:
            // with 100 stored and a gift carrying 130, both switchers animate from 100 to 130.
            // initView must have set the model first.
            int previousCount = mJoinLiveModel.ticket;
            mJoinLiveModel.ticket = danMuGiftModel.ticket;
            presenter.updateTicketCount(ticketSwitcher, previousCount, mJoinLiveModel.ticket);
            presenter.updateTicketCount(landscapeTicketSwitcher, previousCount, mJoinLiveModel.ticket);
            presenter.showGiftOnScreen(danMuGiftModel);
        }
    }

    public void addGiftGIF(DanMuGiftModel danMuGiftModel) {
        if (presenter != null) {
            // Ticket handling matches addDanMuGift; only the final step differs, playing a
            // full-screen gift animation rather than a gift entry on screen.
            int previousCount = mJoinLiveModel.ticket;
            mJoinLiveModel.ticket = danMuGiftModel.ticket;
            presenter.updateTicketCount(ticketSwitcher, previousCount, mJoinLiveModel.ticket);
            presenter.updateTicketCount(landscapeTicketSwitcher, previousCount, mJoinLiveModel.ticket);
            presenter.showGiftAnimation(danMuGiftModel);
        }
    }
    // </editor-fold>
}
