/*
 * Runs the overlay of a live room. It inflates live_layout and wires the host card and the follow,
 * chat, message, share, gift, song-order, exit, heart and text-input controls. It draws chat,
 * danmu, gift and song-order updates over the stream. Outside code supplies room state through the
 * public methods, and initView provides the model and show id that most buttons need. Results of
 * liveViewPresenter requests come back through the overridden get...Success/Error and api...
 * callbacks. Audience and song-order collections are shared with those callers under their own
 * lock objects, and onDestroyView nulls most collaborators, so later calls check for null first.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.data2.AppPrefs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.AppConfig;
import com.belnonia.changka.model.ChatData;
import com.belnonia.changka.model.GiftListModel;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.JoinLiveModel;
import com.belnonia.changka.model.OrderSongDetailModel;
import com.belnonia.changka.model.SimpleUserModel;
import com.belnonia.changka.presenter.impl.LiveViewPresenter;
import com.belnonia.changka.rong.RongConversationUtil;
import com.belnonia.changka.socket.manager.SocketDataManager;
import com.belnonia.changka.ui.activity.VGearLiveActivity;
import com.belnonia.changka.ui.adapter.ChatMessageAdapter;
import com.belnonia.changka.ui.adapter.LiveViewerAdapter;
import com.belnonia.changka.utils.DanMuUtil.DanMuManager;
import com.belnonia.changka.utils.GiftUtil.DanMuGiftModel;
import com.belnonia.changka.utils.GiftUtil.GiftAnimationManager;
import com.belnonia.changka.utils.GiftUtil.GiftLayout;
import com.belnonia.changka.utils.GiftUtil.GifShowManager;
import com.belnonia.changka.utils.HeartView.HeartLayout;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.keyboard.SoftKeyboardWatcher;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The listener methods further down (onAudienceItemClick, onLikeStatusChange, onChatFunctionClick,
 * onATFunctionClick and onProfileFunctionClick) are how profile dialogs and audience rows call
 * back into this fragment; each dialog opened here registers the fragment through
 * setProfileFunctionClick.
 */
public class VGearLiveViewFragment extends BaseFragment implements LiveViewerAdapter.OnAudienceItemClickListener,
        LiveAudienceDialogFragment.ProfileFunctionListener, ChatActionListener {
    /**
     * Values for messageType, which is passed as the third argument of
     * liveViewPresenter.sendMessage; NORMAL is used while bulletBtn is unchecked and DAMMU while
     * it is checked.
     */
    public static final int MESSAGE_TYPE_NORMAL = 1;
    public static final int MESSAGE_TYPE_DAMMU = 2;

    /**
     * lepiaoLayout slides along X and topLayout along Y when the soft keyboard appears or
     * disappears (see animateToHide and animateToShow).
     */
    private LinearLayout topLayout, lepiaoLayout;
    private View functionBtnLayout, inPutLayout;
    private ImageView userPicImg, chatBtn, messageBtn, shareBtn, giftBtn, exitBtn,orderSong, gifImage;
    private TextView liveState;
    // 主播用户的名
    private TextView userNameText;
    private TextView lepiaoNumberText;
    private RecyclerView audienceRecyclerView;
    private ListView chatListView;

    private View clickHeartView;
    private HeartLayout heartLayout;

    /**
     * Danmu layout components
     */
    private RelativeLayout danmuTopLayout;
    private RelativeLayout danmuBottomLayout;
    private ImageView topUserImg;
    private ImageView bottomUserImg;
    private TextView topContentText;
    private TextView bottomContentText;
    private TextView topNickText;
    private TextView bottomNickText;

    /* 二个按钮 */
    private Button likeBtn, sendBtn;
    private CheckBox bulletBtn;
    private View mRootView;
    private EditText chatInputEdit;
    private int count = 0;
    /**
     * Supplies the random heart colours; it is set to null in onDestroyView, so the heart click
     * handler checks it first.
     */
    private Random mRandom = new Random();

    private DanMuManager danMuManager;
    private GiftAnimationManager giftShowManager;
    private GifShowManager bigGifShowManager;
    private GiftLayout giftLayout;

    private LiveViewPresenter liveViewPresenter;
    private LiveViewerAdapter liveViewerAdapter;
    private ChatMessageAdapter messageAdapter;
    private JoinLiveModel mJoinLiveModel;
    private VGearLiveActivity mVGearLiveActivity;

    private GiftFragmentDialog giftFragmentDialog;
    private ArrayList<GoodsModel> giftList = new ArrayList<>();

    /**
     * Guards audienceMap and audienceList of liveViewerAdapter in updateAudienceList, which may
     * run off the main thread; the dirty flag below tells the 1500 ms timer that a repaint is due.
     */
    private Object audienceLockObj = new Object();
    private boolean isNeedUpdateAudience = false;
    private Subscription audienceTimerSubscription;

    /**
     * Both sets are reused on every keyboard change; isOpen is true while either one is running,
     * and a new run is skipped until it ends.
     */
    private AnimatorSet animatorSetHide = new AnimatorSet();
    private AnimatorSet animatorSetShow = new AnimatorSet();
    private boolean isOpen;

    /**
     * Empty until initView sets it; the song-order button refuses to open its dialog while it is
     * still empty.
     */
    private String mShowId = "";

    private int messageType = MESSAGE_TYPE_NORMAL;
    /**
     * 本房间中 软键盘是否弹出 , 用于点击chatListView后的行为处理
     */
    private boolean isKeyBoardShow = false;

    /**
     * True代表有了新的点歌,需切换图片显示状态
     */
    private boolean isNewOrderSong = false;
    /**
     * True代表用户点击过"顾客点歌"图标,弹出详情后,再次点击"顾客点歌"图标, 关闭"点歌详情" 显示"顾客点歌"图标
     */
    private boolean isShowOrderSongDetail = false;

    /**
     * True代表用户正在送礼中, 不可多次点击,发送礼物
     */
    private boolean isCallSendGiftApi = false;

    /**
     * Shows either the static no-new-order icon or the animated order_song_status drawable, whose
     * frame animation is kept in orderSongAnimationDrawable so it can be stopped.
     */
    private ImageView orderSongStatusImg;

    private ViewPager orderSongViewPager;
    private TextView viewPagerHintText;
    private AnimationDrawable orderSongAnimationDrawable;
    /**
     * Guards the two song-order collections: the Hashtable keyed by orderSongId rejects
     * duplicates, and the ArrayList keeps insertion order and is what the ViewPager adapter pages
     * through.
     */
    private Object orderSongLockObj = new Object();
    private ArrayList<OrderSongDetailModel> customerOrderSongList = new ArrayList<>();
    private Hashtable<String, OrderSongDetailModel> customerOrderSongTable = new Hashtable<>();

    /**
     * 设置显示布局
     */
    @Override
    protected View setRootView() {
        // Returns null until onCreateView has inflated live_layout.
        return mRootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created before the gift cache is read, so the cache's error path can
        // fall back to requestGiftList.
        liveViewPresenter = new LiveViewPresenter(this);

        FragmentActivity activity = getActivity();
        if(activity instanceof VGearLiveActivity) {
            mVGearLiveActivity = (VGearLiveActivity)activity;
        }

        // reading from filesystem
        if(new File(AppConfig.getCachePath() + File.separator + "giftData.bin").exists()) {
            Subscription subscribe = readData(GiftListModel.CREATOR, AppConfig.getCachePath(),
                    "giftData.bin"
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();

                            if(liveViewPresenter != null) {
                                liveViewPresenter.requestGiftList();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // Cached gifts are appended to giftList, and the shared gift map keyed
                            // by gift code is filled only when it exists and is still empty, so a
                            // map built earlier is left as it is.
                            GiftListModel giftJsonModel = (GiftListModel) o;
                            if(giftList != null) {
                                giftList.addAll(giftJsonModel.gifts);
                            }
                            if (SocketDataManager.getInstance().getGiftMap() != null && SocketDataManager.getInstance
                                    ().getGiftMap().isEmpty()) {
                                SocketDataManager.getInstance().getGiftMap().clear();

                                for (GoodsModel gift : giftList) {
                                    SocketDataManager.getInstance().getGiftMap().put(gift.code, gift);
                                }
                            }

                            onCompleted();
                        }
                    });
            compositeSubscription.add(subscribe);
        } else {
            if (liveViewPresenter != null) {
                liveViewPresenter.requestGiftList();
            }
        }

        // Inflated without a parent. A tap on empty overlay space brings back the bottom function
        // bar, hides the input row and closes the keyboard.
        mRootView = inflater.inflate(R.layout.live_layout, null);
        mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                functionBtnLayout.setVisibility(View.VISIBLE);
                inPutLayout.setVisibility(View.GONE);
                hideSoftKeyboard();
            }
        });

        topLayout = (LinearLayout) mRootView.findViewById(R.id.room_usernum_container);
        lepiaoLayout = (LinearLayout) mRootView.findViewById(R.id.room_lepiao);
        userPicImg = (ImageView) mRootView.findViewById(R.id.iv_user_photo);
        Subscription userPicSubscription = setViewClick(userPicImg).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Before initView has supplied a host model, an info dialog is shown instead. The
                // host's profile dialog is opened with last argument 0, while audience rows and
                // chat entries pass 1.
                if (mJoinLiveModel == null) {
                    final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style
                                    .Dialog_Animation_Fade,
                            true, getResources().getString(R.string.app_tip), getResources().getString(R.string
                                    .can_not_get_host_info),
                            getResources().getString(R.string.confirm));
                    showInfoDialog.show(getChildFragmentManager(), "");
                } else {
                    LiveAudienceDialogFragment liveAudienceDialogFragment = LiveAudienceDialogFragment.newInstance
                            (mJoinLiveModel.uid, mJoinLiveModel.stageName, mJoinLiveModel.headpic, 0);

                    liveAudienceDialogFragment.show(getChildFragmentManager(), "");
                    liveAudienceDialogFragment.setProfileFunctionClick(VGearLiveViewFragment.this);
                }
            }
        });
        compositeSubscription.add(userPicSubscription);
        userNameText = (TextView) mRootView.findViewById(R.id.tv_user_name);
        userNameText.setTypeface(Typeface.DEFAULT_BOLD);
        userNameText.setMaxEms(13);
        userNameText.setEllipsize(TextUtils.TruncateAt.END);
        liveState = (TextView) mRootView.findViewById(R.id.tv_live_state);
        liveState.setTypeface(Typeface.DEFAULT_BOLD);

        likeBtn = (Button) mRootView.findViewById(R.id.bt_like);
        Subscription likeSubscription = setViewClick(likeBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // The request asks for the opposite of the current isFollowing. The model and
                // button change only in apiChangeFollowSuccess: isFollowing false sends
                // changeFollow(uid, true), and success then hides likeBtn.
                if (liveViewPresenter != null && mJoinLiveModel != null && !mJoinLiveModel.uid.isEmpty()) {
                    boolean isFollowed = !mJoinLiveModel.isFollowing;

                    liveViewPresenter.changeFollow(mJoinLiveModel.uid, isFollowed);

                    onCompleted();
                } else {
                    onCompleted();
                }
            }
        });
        compositeSubscription.add(likeSubscription);

        // 设置Recycler view
        liveViewerAdapter = new LiveViewerAdapter(getContext(), this);
        // 横向
        audienceRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_audience_list);
        // Horizontal row of viewer avatars; AudienceItemDecoration(1) adds 1 pixel on each side,
        // so neighbouring items sit 2 pixels apart.
        audienceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false));
        audienceRecyclerView.addItemDecoration(new AudienceItemDecoration(1));
        audienceRecyclerView.setAdapter(liveViewerAdapter);

        lepiaoNumberText = (TextView) mRootView.findViewById(R.id.room_lepiao_number);
        chatListView = (ListView) mRootView.findViewById(R.id.room_chat_float);
        messageAdapter = new ChatMessageAdapter(getActivity());
        chatListView.setAdapter(messageAdapter);
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the keyboard is up, a tap on the chat list only closes the input.
                // Otherwise the tapped position is used as an index into SocketDataManager's chat
                // list, read under chatListLock, and that sender's profile dialog is opened.
                if(isKeyBoardShow) {
                    if(functionBtnLayout != null && inPutLayout != null) {
                        functionBtnLayout.setVisibility(View.VISIBLE);
                        inPutLayout.setVisibility(View.GONE);
                        hideSoftKeyboard();
                    }
                } else {
                    ChatData chatData;
                    synchronized (SocketDataManager.chatListLock) {
                        chatData = SocketDataManager.getInstance().getChatList().get(position);
                    }

                    // Entries with an empty uid have no profile to show, so the tap is ignored.
                    if (chatData == null || chatData.getUid().isEmpty()) {
                        return;
                    }

                    LiveAudienceDialogFragment liveAudienceDialogFragment = LiveAudienceDialogFragment.newInstance
                            (chatData.getUid(), chatData.getUserName(), chatData
                                    .getHeadPic(), 1);
                    liveAudienceDialogFragment.show(getChildFragmentManager(), "");
                    liveAudienceDialogFragment.setProfileFunctionClick(VGearLiveViewFragment.this);
                }
            }
        });

        functionBtnLayout = mRootView.findViewById(R.id.room_bottom_function_layout);
        chatBtn = (ImageView) mRootView.findViewById(R.id.room_chat);
        Subscription chatBtnSubscription = setViewClick(chatBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Swaps the bottom function bar for the input row and opens the keyboard;
                // onKeyboardHidden later swaps them back.
                if (functionBtnLayout != null && inPutLayout != null) {
                    functionBtnLayout.setVisibility(View.GONE);
                    inPutLayout.setVisibility(View.VISIBLE);
                    showSoftKeyboard();

                    onCompleted();
                } else {
                    onCompleted();
                }
            }
        });
        compositeSubscription.add(chatBtnSubscription);

        messageBtn = (ImageView) mRootView.findViewById(R.id.room_message);
        Subscription messageBtnSubscription = setViewClick(messageBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // A private message needs a stored Rong id, the host uid and the live activity;
                // otherwise an info dialog explains that messages cannot be sent.
                if(new AppPrefs().getRongId() .length() == 0 ||
                        mJoinLiveModel == null || mJoinLiveModel.uid.isEmpty() || mVGearLiveActivity == null) {
                    ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style
                                    .Dialog_Animation_Fade,
                            true, getResources().getString(R.string.app_tip), getResources().getString(R.string
                                    .rong_can_not_send_message),
                            getResources().getString(R.string.confirm));
                    showInfoDialog.show(getChildFragmentManager(), "");
                } else {
                    // The peer id keeps the first two '-' separated parts of the user's own Rong
                    // id and replaces the third with the host uid: stored "a-b-123" and host uid
                    // "456" give "a-b-456".
                    String [] rongIdInformation = new AppPrefs().getRongId().split("\\-");

                    String rongCloudToId = String.format("%s-%s-%s", rongIdInformation[0], rongIdInformation[1],
                            mJoinLiveModel.uid);
                    String rongCloudFromId = new AppPrefs().getRongId();

                    // fromUserInfo carries the host's id, stage name and picture, and toUserInfo
                    // carries the current user's Rong id, name and picture; both go to
                    // startConversation in that order.
                    UserInfo fromUserInfo = new UserInfo(rongCloudToId, mJoinLiveModel.stageName, Uri.parse(mJoinLiveModel
                            .headpic));
                    UserInfo toUserInfo = new UserInfo(rongCloudFromId, ChangKaApplication
                            .getInstance().user.uname, Uri.parse(ChangKaApplication
                            .getInstance().user.headpic));

                    RongConversationUtil.startConversation(mVGearLiveActivity, fromUserInfo, toUserInfo);

                    onCompleted();
                }
            }
        });
        compositeSubscription.add(messageBtnSubscription);

        shareBtn = (ImageView) mRootView.findViewById(R.id.room_share);
        Subscription shareBtnSubscription = setViewClick(shareBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                if (mJoinLiveModel == null) {
                    final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style
                                    .Dialog_Animation_Fade,
                            true, getResources().getString(R.string.app_tip), getResources().getString(R.string
                                    .can_not_get_host_info),
                            getResources().getString(R.string.confirm));
                    showInfoDialog.show(getChildFragmentManager(), "");
                } else {
                    // The share link is AppConfig.SHARE_LIVE_URL formatted with the live id, and
                    // the share text includes the host's stage name.
                    String shareUrl = String.format(AppConfig.SHARE_LIVE_URL, mJoinLiveModel.liveId);
                    ShareDialog shareDialog = ShareDialog.newInstance(false, -1, "", "VGear Live Band " +
                                    "直播现场", "〔 " + mJoinLiveModel.stageName + " 〕正在直播，快来看看", shareUrl,
                            mJoinLiveModel.headpic, "", 2);
                    shareDialog.show(getChildFragmentManager(), "");

                    onCompleted();
                }


            }
        });
        compositeSubscription.add(shareBtnSubscription);

        giftBtn = (ImageView) mRootView.findViewById(R.id.room_gift);
        Subscription giftBtnSubscription = setViewClick(giftBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // giftList is null after onDestroyView and empty before any gift data arrives;
                // both cases show a toast instead of the dialog.
                if(giftList == null) {
                    ToastUtils.showToast("商店打烊拉明天請早");
                } else if(giftList.size() == 0) {
                    ToastUtils.showToast("商店打烊拉明天請早!!!");
                } else {
                    // The gift dialog is built once from giftList and reused. Its send callback is
                    // attached again each time it is shown while not already added.
                    if (giftFragmentDialog == null) {
                        giftFragmentDialog = GiftFragmentDialog.newInstance(giftList);
                    }

                    if (!giftFragmentDialog.isAdded()) {
                        giftFragmentDialog.show(getChildFragmentManager(), "");
                        giftFragmentDialog.setSendPresentCallback(new GiftFragmentDialog.SendPresentCallback() {
                            @Override
                            public void onGiftSendPresent(int position) {
                                if (liveViewPresenter == null || giftList == null || giftList.size() == 0 ||
                                        mJoinLiveModel == null) {
                                    return;
                                }

                                // position indexes this fragment's giftList, so the dialog's order
                                // has to match it.
                                final GoodsModel goodsModel = giftList.get(position);

                                // If the current coin balance is below the gift price, a purchase
                                // dialog is offered instead. For example, 5 coins against a
                                // 10-coin gift. Choosing to pay closes the gift dialog before the
                                // payment dialog opens.
                                if (ChangKaApplication.getInstance().user.coin < goodsModel.coin) {
                                    final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style
                                                    .Dialog_Animation_Fade,
                                            false, getResources().getString(R.string.app_tip), getResources()
                                                    .getString
                                                    (R.string.go_to_buy_diamond),
                                            getResources().getString(R.string.confirm));
                                    showInfoDialog.show(getChildFragmentManager(), "");

                                    showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                                        @Override
                                        public void onInfoDialogConfirm() {
                                            showInfoDialog.dismiss();
                                        }

                                        @Override
                                        public void onOpenDiamondPay() {
                                            if (giftFragmentDialog != null) {
                                                giftFragmentDialog.dismissAllowingStateLoss();
                                            }

                                            DiamondPayDialogFragment.newInstance().show(getChildFragmentManager(), "");
                                        }
                                    });
                                } else {
                                    // Only one send request is in flight at a time: the flag set
                                    // here is cleared by apiGiftSuccess or apiGiftError, and taps
                                    // in between are dropped. Each request sends a count of 1.
                                    if(!isCallSendGiftApi) {
                                        liveViewPresenter.sendGift(mJoinLiveModel.liveId, "", goodsModel.code, 1);

                                        isCallSendGiftApi = true;
                                    }
                                }
                            }
                        });

                        onCompleted();
                    }
                }
            }
        });
        compositeSubscription.add(giftBtnSubscription);

        orderSong = (ImageView) mRootView.findViewById(R.id.order_song);
        Subscription orderSongSubscription = setViewClick(orderSong).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Needs both the show id and the live id from initView; otherwise an info dialog
                // is shown.
                if(!mShowId.isEmpty() && mJoinLiveModel != null) {
                    VGearLiveOrderSongDialogFragment orderSongDialogFragment = VGearLiveOrderSongDialogFragment.
                            newInstance(mShowId, mJoinLiveModel.liveId);
                    orderSongDialogFragment.show(getChildFragmentManager(), "");
                } else {
                    final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style
                                    .Dialog_Animation_Fade,
                            false, getResources().getString(R.string.app_tip), getResources().getString(R.string
                                    .can_not_get_order_song_info),
                            getResources().getString(R.string.confirm));
                    showInfoDialog.show(getChildFragmentManager(), "");

                    onCompleted();
                }
            }
        });
        compositeSubscription.add(orderSongSubscription);

        exitBtn = (ImageView) mRootView.findViewById(R.id.room_exit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the live view, then the socket, then finishes the activity; nothing
                // happens when the host is not the expected live activity.
                if(mVGearLiveActivity != null) {
                    mVGearLiveActivity.closeLiveView();
                    mVGearLiveActivity.closeSocket();
                    mVGearLiveActivity.finish();
                }
            }
        });

        inPutLayout = mRootView.findViewById(R.id.room_inPut_layout);
        bulletBtn = (CheckBox) mRootView.findViewById(R.id.room_bullet_screen);
        // Starts unchecked, so messageType starts as NORMAL and matches the box.
        bulletBtn.setChecked(false);

        bulletBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    messageType = MESSAGE_TYPE_DAMMU;
                } else {
                    messageType = MESSAGE_TYPE_NORMAL;
                }
            }
        });

        chatInputEdit = (EditText) mRootView.findViewById(R.id.room_chat_inPut);
        // ChatInputActionListener acts only on IME_ACTION_DONE, so the keyboard's action key is
        // set to Done to reach it.
        chatInputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        chatInputEdit.setOnEditorActionListener(new ChatInputActionListener());
        chatInputEdit.setTypeface(Typeface.DEFAULT_BOLD);

        sendBtn = (Button) mRootView.findViewById(R.id.room_sendBtn);
        sendBtn.setTypeface(Typeface.DEFAULT_BOLD);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chatInputEdit != null) {
                    String sendMessage = chatInputEdit.getText().toString();

                    // Empty text is ignored. A DAMMU message with a balance of 0 or less opens the
                    // purchase dialog and keeps the text, while a NORMAL message skips the coin
                    // check. The input is cleared only after sendMessage has been issued.
                    if(sendMessage != null && sendMessage.length() != 0) {
                        if(messageType == MESSAGE_TYPE_DAMMU && ChangKaApplication.getInstance()
                                .user.coin <= 0) {
                            final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style
                                            .Dialog_Animation_Fade,
                                    false, getResources().getString(R.string.app_tip), getResources()
                                            .getString
                                            (R.string.go_to_buy_diamond),
                                    getResources().getString(R.string.confirm));
                            showInfoDialog.show(getChildFragmentManager(), "");

                            showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                                @Override
                                public void onInfoDialogConfirm() {
                                    showInfoDialog.dismiss();
                                }

                                @Override
                                public void onOpenDiamondPay() {
                                    DiamondPayDialogFragment.newInstance().show(getChildFragmentManager(), "");
                                }
                            });
                        } else {
                            // 发送消息给聊天服务器
                            if (liveViewPresenter != null && messageType != -1 && mJoinLiveModel != null) {
                                liveViewPresenter.sendMessage(mJoinLiveModel.liveId, sendMessage, messageType);
                                chatInputEdit.setText("");
                            }
                        }
                    }
                }
            }
        });

        heartLayout = (HeartLayout) mRootView.findViewById(R.id.heart_layout);
        clickHeartView = mRootView.findViewById(R.id.click_heart_view);
        clickHeartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRandom != null && heartLayout != null) {
                    // nextInt(255) gives 0 to 254 per channel, so each heart gets a random opaque
                    // colour.
                    heartLayout.addHeart(Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255)));
                }
            }
        });

        danmuTopLayout = (RelativeLayout) mRootView.findViewById(R.id.danmu_top_con);
        danmuBottomLayout = (RelativeLayout) mRootView.findViewById(R.id.danmu_bottom_con);
        topUserImg = (ImageView) mRootView.findViewById(R.id.danmu_top_face);
        bottomUserImg = (ImageView) mRootView.findViewById(R.id.danmu_bottom_face);
        topContentText = (TextView) mRootView.findViewById(R.id.danmu_top_content);
        bottomContentText = (TextView) mRootView.findViewById(R.id.danmu_bottom_content);
        topNickText = (TextView) mRootView.findViewById(R.id.danmu_top_nick);
        bottomNickText = (TextView) mRootView.findViewById(R.id.danmu_bottom_nick);
        topNickText.setTypeface(Typeface.DEFAULT_BOLD);
        topNickText.setTextColor(getResources().getColor(R.color.text_yellow));
        bottomNickText.setTypeface(Typeface.DEFAULT_BOLD);
        bottomNickText.setTextColor(getResources().getColor(R.color.text_yellow));
        topContentText.setTypeface(Typeface.DEFAULT_BOLD);
        topContentText.setTextColor(getResources().getColor(R.color.white));
        bottomContentText.setTypeface(Typeface.DEFAULT_BOLD);
        bottomContentText.setTextColor(getResources().getColor(R.color.white));

        // Top and bottom rows of views are handed to danMuManager, which is started here and then
        // fed by addDanMuMessage.
        danMuManager = new DanMuManager(getActivity());
        danMuManager.init(danmuTopLayout, danmuBottomLayout, topUserImg, bottomUserImg, topContentText,
                bottomContentText, topNickText, bottomNickText);
        danMuManager.start();

        giftLayout = (GiftLayout) mRootView.findViewById(R.id.gift_layout);
        // The gift manager is taken from giftLayout and later fed by addDanMuGift; giftLayout.init
        // runs after it is fetched.
        giftShowManager = giftLayout.getGiftShowManager();
        giftLayout.init();

        gifImage = (ImageView) mRootView.findViewById(R.id.gif_img);
        // The large gift image is a square as wide as the screen: a 1080-pixel-wide display gives
        // 1080 x 1080.
        ViewGroup.LayoutParams layoutParams = gifImage.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().widthPixels;
        gifImage.setLayoutParams(layoutParams);
        bigGifShowManager = new GifShowManager(getContext(), gifImage);

        orderSongStatusImg = (ImageView) mRootView.findViewById(R.id.order_song_status_img);
        // Toggles the order-detail pager. When it is shown, it fades out over 1000 ms and the hint
        // is hidden. When it is hidden and orders exist, it fades in with the hint. With no
        // orders, a toast is shown and the method returns before the flag flips.
        orderSongStatusImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowOrderSongDetail) {
                    if(orderSongViewPager != null) {
                        orderSongViewPager.animate().alpha(0f).setDuration(1000).start();
                    }

                    if(viewPagerHintText != null) {
                        viewPagerHintText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if(customerOrderSongList == null || customerOrderSongList.size() == 0) {
                        ToastUtils.showToast(getResources().getString(R.string.no_one_order_song_hint));
                        return;
                    }

                    if(orderSongViewPager != null) {
                        orderSongViewPager.animate().alpha(1f).setDuration(1000).start();
                    }

                    if(viewPagerHintText != null) {
                        viewPagerHintText.setVisibility(View.VISIBLE);
                    }
                }

                isShowOrderSongDetail = !isShowOrderSongDetail;
                // Opening or closing the pager counts as having seen new orders: the frame
                // animation stops, the static icon returns, and isNewOrderSong goes back to false.
                if(isNewOrderSong) {
                    if(orderSongAnimationDrawable != null) {
                        orderSongAnimationDrawable.stop();
                    }

                    orderSongStatusImg.setImageResource(R.mipmap.non_order_song_status);
                    isNewOrderSong = !isNewOrderSong;
                }
            }
        });

        viewPagerHintText = (TextView) mRootView.findViewById(R.id.hint_text);
        viewPagerHintText.setTypeface(Typeface.DEFAULT_BOLD);
        viewPagerHintText.setText(String.format("%s%s%s", "《", getResources().getString(R.string
                .look_order_song_hint), "》"));
        viewPagerHintText.setVisibility(View.INVISIBLE);
        orderSongViewPager = (ViewPager) mRootView.findViewById(R.id.order_song_viewpager);
        // The pager starts fully transparent; only the alpha animations above reveal or hide it.
        orderSongViewPager.setAlpha(0f);
        // The adapter reads customerOrderSongList live, so every addition must be followed by
        // notifyDataSetChanged, as the order-song methods do.
        orderSongViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return customerOrderSongList == null ? 0 : customerOrderSongList.size();
            }

            @Override
            public Fragment getItem(int position) {
                // position代表所在的Fragment

                return OrderSongDetailContentFragment.newInstance(customerOrderSongList.get(position));
            }
        });

        // Fires at once and then every 1500 ms on the main thread. Several joins or leaves inside
        // one tick produce one repaint, and nothing is redrawn while the activity reports that it
        // is paused.
        audienceTimerSubscription = Observable.interval(0, 1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // After onDestroyView has cleared the adapter, the timer cancels itself.
                        if(liveViewerAdapter == null) {
                            audienceTimerSubscription.unsubscribe();
                        } else {
                            if(mVGearLiveActivity != null && !mVGearLiveActivity.isActivityPaused && isNeedUpdateAudience) {
                                liveViewerAdapter.notifyDataSetChanged();

                                if(mJoinLiveModel != null) {
                                    // The shown viewer count is recomputed as the list size; with
                                    // 12 viewers listed, "12" is displayed, whatever count
                                    // initView received.
                                    mJoinLiveModel.viewerCount = liveViewerAdapter.audienceList.size();
                                }

                                if(liveState != null && mJoinLiveModel != null) {
                                    liveState.setText(mJoinLiveModel.viewerCount + "");
                                }

                                isNeedUpdateAudience = false;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        compositeSubscription.add(audienceTimerSubscription);

        // The keyboard state decides what a chat tap does. Showing the keyboard slides the top
        // bars out; hiding it restores the bottom bar, removes the input row and slides the bars
        // back.
        SoftKeyboardWatcher.watch(getActivity(), new SoftKeyboardWatcher.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                animateToHide();

                isKeyBoardShow = true;
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                if(functionBtnLayout != null) {
                    functionBtnLayout.setVisibility(View.VISIBLE);
                }

                if(inPutLayout != null) {
                    inPutLayout.setVisibility(View.GONE);
                }

                animateToShow();
                isKeyBoardShow = false;
            }
        });

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each manager and adapter is released and then nulled, so any late callback or timer tick
        // sees null and skips its work.
        if (liveViewPresenter != null) {
            liveViewPresenter.release();
        }
        liveViewPresenter = null;

        if (danMuManager != null) {
            danMuManager.release();
        }
        danMuManager = null;

        if (giftShowManager != null) {
            giftShowManager.release();
        }
        giftShowManager = null;

        if (bigGifShowManager != null) {
            bigGifShowManager.release();
        }
        bigGifShowManager = null;

        ViewUtils.releaseViews(mRootView, topLayout, lepiaoLayout, functionBtnLayout, inPutLayout, userPicImg,
                userNameText, liveState, lepiaoNumberText, chatBtn, messageBtn, shareBtn, giftBtn, orderSong, exitBtn,
                likeBtn, sendBtn, bulletBtn, chatInputEdit, audienceRecyclerView, chatListView, clickHeartView,
                gifImage, danmuTopLayout, danmuBottomLayout, topUserImg, bottomUserImg, topContentText,
                bottomContentText, topNickText, bottomNickText);

        if (liveViewerAdapter != null) {
            liveViewerAdapter.release();
        }
        liveViewerAdapter = null;

        if (messageAdapter != null) {
            messageAdapter.release();
        }
        messageAdapter = null;

        if (heartLayout != null) {
            heartLayout.release();
        }
        heartLayout = null;
        giftLayout = null;
        mRandom = null;

        giftFragmentDialog = null;
        // With giftList null, the gift button only shows a toast and gift-list results are
        // ignored.
        giftList = null;

        if (audienceTimerSubscription != null) {
            audienceTimerSubscription.unsubscribe();
        }
        audienceTimerSubscription = null;

        // Animations in progress are cancelled before the sets are dropped, so no listener updates
        // isOpen afterwards.
        if (animatorSetHide != null) {
            animatorSetHide.cancel();
        }
        animatorSetHide = null;

        if (animatorSetShow != null) {
            animatorSetShow.cancel();
        }
        animatorSetShow = null;

        mJoinLiveModel = null;
    }

    @Override
    public void onAudienceItemClick(SimpleUserModel simpleUserModel, int position, View view) {
        // A tapped viewer opens the same profile dialog as a chat entry, with last argument 1, and
        // this fragment receives its chat, @ and profile actions.
        LiveAudienceDialogFragment liveAudienceDialogFragment = LiveAudienceDialogFragment.newInstance
                (simpleUserModel.uid, simpleUserModel.uname, simpleUserModel
                        .headpic, 1);

        liveAudienceDialogFragment.show(getChildFragmentManager(), "");
        liveAudienceDialogFragment.setProfileFunctionClick(this);
    }

    @Override
    public void onLikeStatusChange(boolean isFollowed) {
        // Only the model changes here; likeBtn visibility is changed by initView and
        // apiChangeFollowSuccess.
        if(mJoinLiveModel != null && likeBtn != null) {
            mJoinLiveModel.isFollowing = isFollowed;
        }
    }

    @Override
    public void onChatFunctionClick(String uid, String userName, String headPic) {
        // The stored Rong id belongs to the current user. The peer id is built from its first two
        // '-' parts plus the given uid: "a-b-123" with uid "789" gives "a-b-789", which goes into
        // fromUserInfo.
        String rongCloudToId = new AppPrefs().getRongId();

        // Without a stored Rong id no conversation can start, so an info dialog is shown instead.
        if(rongCloudToId.length() == 0) {
            ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style
                            .Dialog_Animation_Fade,
                    true, getResources().getString(R.string.app_tip), getResources().getString(R.string
                            .rong_can_not_send_message),
                    getResources().getString(R.string.confirm));
            showInfoDialog.show(getChildFragmentManager(), "");
        } else {
            String [] rongIdInformation = rongCloudToId.split("\\-");

            String rongCloudFromId = String.format("%s-%s-%s", rongIdInformation[0], rongIdInformation[1],
                    uid);

            UserInfo fromUserInfo = new UserInfo(rongCloudFromId, userName, Uri.parse(headPic));
            UserInfo toUserInfo = new UserInfo(rongCloudToId, ChangKaApplication
                    .getInstance().user.uname, Uri.parse(ChangKaApplication
                    .getInstance().user.headpic));

            RongConversationUtil.startConversation(getActivity(), fromUserInfo, toUserInfo);
        }
    }

    @Override
    public void onATFunctionClick(String uid, String userName, String headPic) {
        if(chatInputEdit != null) {
            // Prefills "@name " with the cursor at the end, then opens the input row and keyboard
            // so the user can keep typing.
            chatInputEdit.setText(String.format("@%s ", userName));
            chatInputEdit.setSelection(chatInputEdit.getText().length());

            if(functionBtnLayout != null) {
                functionBtnLayout.setVisibility(View.GONE);
            }

            if(inPutLayout != null) {
                inPutLayout.setVisibility(View.VISIBLE);
            }

            showSoftKeyboard();
        }
    }

    @Override
    public void onProfileFunctionClick(String uid, String userName, String headPic) {
    }

    /**
     * Scales a length from a 1080-pixel-wide design to the real screen width, rounding to the
     * nearest pixel. A 720-pixel screen and length 300 give 720*300/1080 = 200. A 1440-pixel
     * screen and length 100 give 133.3 + 0.5, which truncates to 133.
     */
    protected int getFreeLayoutLength(int layoutLength) {
        Activity activity = getActivity();

        // Resources are read only while the fragment is attached and its activity is not
        // finishing; otherwise 0 is returned.
        if(activity != null && !activity.isFinishing() && isAdded() && !isRemoving()) {
            // 按 1080 宽度的设计稿换算
            return (int) (0.5f + getResources().getDisplayMetrics().widthPixels * layoutLength / 1080f);
        }

        return 0;
    }

    /**
     * The model must not be null because it is dereferenced at once. A negative viewer count is
     * clamped to 0 before it is shown.
     */
    public void initView(JoinLiveModel model, String showId) {
        mJoinLiveModel = model;

        if (mJoinLiveModel.viewerCount < 0) {
            mJoinLiveModel.viewerCount = 0;
        }

        mShowId = showId;

        if(userPicImg != null) {
            // The head picture URL gets "?imageView2/0/w/150/format/jpg" appended, with width 150
            // inserted through %d, before it is loaded with the default portrait as placeholder.
            String headPicUrl = String.format("%s%s%d%s%s", mJoinLiveModel.headpic, "?imageView2/0/w/",
                    150, "/format/", "jpg");

            ImageLoader.loadImage(ChangKaApplication.getInstance(), headPicUrl, R.mipmap.icon_geren_moren_me4, userPicImg,
                    false, false, null);
        }

        if(userNameText != null) {
            userNameText.setText(mJoinLiveModel.stageName);
        }

        if(likeBtn != null) {
            likeBtn.setVisibility(mJoinLiveModel.isFollowing ? View.GONE : View.VISIBLE);
        }

        if(liveState != null) {
            liveState.setText(mJoinLiveModel.viewerCount + "");
        }

        if(lepiaoNumberText != null) {
            lepiaoNumberText.setText(mJoinLiveModel.ticket + "");
        }

        // Starts the audience and song-order requests, whose results fill the list and pager
        // through getAudienceListSuccess and getOrderSongListSuccess.
        if(liveViewPresenter != null) {
            liveViewPresenter.getAudienceList(mJoinLiveModel.liveId);
        }

        if(liveViewPresenter != null) {
            liveViewPresenter.getOrderSongList(mShowId);
        }
    }

    public void updateChatMessageView() {

        if (messageAdapter != null && chatListView != null) {
            messageAdapter.notifyDataSetChanged();
            // After a repaint the list jumps to the end, using the size of SocketDataManager's
            // chat list as the target position.
            chatListView.setSelection(SocketDataManager.getInstance().getChatList().size());
        }
    }

    public void addDanMuMessage(ChatData chatData) {
        if (danMuManager != null) {
            danMuManager.addMessage(chatData);
        }
    }

    /**
     * The ticket total from the gift message replaces the stored value; it is not added to it. The
     * gift then goes to the small-gift animation manager.
     */
    public void addDanMuGift(DanMuGiftModel danMuGiftModel) {
        if(lepiaoNumberText != null && mJoinLiveModel != null) {
            mJoinLiveModel.ticket = danMuGiftModel.ticket;
            lepiaoNumberText.setText(mJoinLiveModel.ticket + "");
        }

        if (giftShowManager != null) {
            giftShowManager.show(danMuGiftModel);
        }
    }

    /**
     * Same ticket update as addDanMuGift, but the gift is shown by the full-width GIF manager.
     */
    public void addGiftGIF(DanMuGiftModel danMuGiftModel) {
        if(lepiaoNumberText != null && mJoinLiveModel != null) {
            mJoinLiveModel.ticket = danMuGiftModel.ticket;
            lepiaoNumberText.setText(mJoinLiveModel.ticket + "");
        }

        if (bigGifShowManager != null) {
            bigGifShowManager.show(danMuGiftModel);
        }
    }

    /**
     * A join inserts the viewer at the front unless the uid is already in the map, so duplicate
     * joins are ignored. A leave removes both entries. Only the dirty flag is set here; the timer
     * repaints later.
     */
    public void updateAudienceList(SimpleUserModel simpleUserModel, boolean isJoin) {
        if (liveViewerAdapter != null && liveViewerAdapter.audienceList != null && liveViewerAdapter.audienceMap != null) {
            if (isJoin) {
                synchronized (audienceLockObj) {
                    if (!liveViewerAdapter.audienceMap.containsKey(simpleUserModel.uid)) {
                        liveViewerAdapter.audienceMap.put(simpleUserModel.uid, simpleUserModel);
                        liveViewerAdapter.audienceList.add(0, simpleUserModel);

                        isNeedUpdateAudience = true;
                    }
                }
            } else {
                synchronized (audienceLockObj) {
                    if (liveViewerAdapter.audienceMap.containsKey(simpleUserModel.uid)) {
                        // The instance stored in the map is removed from the list, not the
                        // argument, so removal works even when a different object with the same
                        // uid is passed.
                        SimpleUserModel needRemoveUser = liveViewerAdapter.audienceMap.get(simpleUserModel.uid);

                        liveViewerAdapter.audienceMap.remove(simpleUserModel.uid);
                        liveViewerAdapter.audienceList.remove(needRemoveUser);

                        isNeedUpdateAudience = true;
                    }
                }
            }
        }
    }

    /**
     * An order id already in the table is ignored. A new order is added to both collections and
     * the pager is refreshed while the lock is still held.
     */
    public void updateCustomerOrderSongList(OrderSongDetailModel orderSongDetailModel) {
        boolean isNeverSeen = false;

        synchronized (orderSongLockObj) {
            if(!customerOrderSongTable.containsKey(orderSongDetailModel.orderSongId)) {
                customerOrderSongTable.put(orderSongDetailModel.orderSongId, orderSongDetailModel);
                customerOrderSongList.add(orderSongDetailModel);

                if(orderSongViewPager != null && orderSongViewPager.getAdapter() != null) {
                    orderSongViewPager.getAdapter().notifyDataSetChanged();
                }

                isNeverSeen = true;
            }
        }

        // The animated icon starts only on the first unseen order; while isNewOrderSong is already
        // true, the running animation is left alone.
        if(isNeverSeen) {
            if (orderSongStatusImg != null && !isNewOrderSong) {
                orderSongStatusImg.setImageResource(R.drawable.order_song_status);
                orderSongAnimationDrawable = (AnimationDrawable) orderSongStatusImg.getDrawable();
                if (orderSongAnimationDrawable != null) {
                    orderSongAnimationDrawable.start();
                }

                isNewOrderSong = true;
            }
        }

    }

    /**
     * Uses the input field's window token; getActivity must not be null when chatInputEdit still
     * exists.
     */
    public void hideSoftKeyboard() {
        if(chatInputEdit != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.hideSoftInputFromWindow(chatInputEdit.getWindowToken(), 0);
            }
        }
    }

    /**
     * Focus is requested first, and the keyboard is forced open 100 ms later through the
     * activity's InputMethodManager.
     */
    private void showSoftKeyboard() {
        if(chatInputEdit != null) {
            chatInputEdit.requestFocus();
            chatInputEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            }, 100);
        }
    }

    /**
     * Slides lepiaoLayout in from minus its width on X and topLayout down from minus its height on
     * Y, both to 0 over 300 ms.
     */
    private void animateToShow() {
        if(topLayout != null && lepiaoLayout != null) {
            ObjectAnimator profileAnim = ObjectAnimator.ofFloat(lepiaoLayout, "translationX",
                    -lepiaoLayout.getWidth(), 0f);
            ObjectAnimator rankAnim = ObjectAnimator.ofFloat(topLayout, "translationY", -topLayout
                    .getHeight(), 0f);

            animatorSetShow.playTogether(profileAnim, rankAnim);
            animatorSetShow.setDuration(300);
            animatorSetShow.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isOpen = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isOpen = true;
                }
            });

            // While a show or hide run is in progress, this call does nothing.
            if(!isOpen) {
                animatorSetShow.start();
            }
        }
    }

    /**
     * Reverse of animateToShow: both bars move from 0 to minus their width or height over 300 ms,
     * leaving the visible area.
     */
    private void animateToHide() {
        if(topLayout != null && lepiaoLayout != null) {
            ObjectAnimator profileAnim = ObjectAnimator.ofFloat(lepiaoLayout, "translationX", 0f,
                    -lepiaoLayout.getWidth());
            ObjectAnimator rankAnim = ObjectAnimator.ofFloat(topLayout, "translationY", 0f, -topLayout
                    .getHeight());

            animatorSetHide.playTogether(profileAnim, rankAnim);
            animatorSetHide.setDuration(300);
            animatorSetHide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isOpen = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isOpen = true;
                }
            });

            if(!isOpen) {
                animatorSetHide.start();
            }
        }
    }

    @Override
    public void getAudienceListSuccess(ArrayList<SimpleUserModel> audiences) {
        // The server list replaces the whole audience list and map and is painted at once, not
        // through the timer. The map is keyed by uid for later join and leave updates.
        if(liveViewerAdapter != null && liveViewerAdapter.audienceList != null && liveViewerAdapter.audienceMap != null) {
            liveViewerAdapter.audienceList.clear();
            liveViewerAdapter.audienceMap.clear();

            for(SimpleUserModel user : audiences) {
                liveViewerAdapter.audienceMap.put(user.uid, user);
            }

            liveViewerAdapter.audienceList.addAll(audiences);

            liveViewerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getAudienceListError(int errorCode, String message) {
        DebugLog.e("GET AUDIENCE LIST ERROR : " + message);
        handErrorCode(errorCode, message);
    }

    @Override
    public void getOrderSongListSuccess(ArrayList<OrderSongDetailModel> songModels, Hashtable<String,
            OrderSongDetailModel> songModelHashtable) {
        // Orders from the table are merged into the existing collections, skipping ids already
        // present. The order of new list entries follows the Hashtable's key iteration, which is
        // unspecified.
        if(customerOrderSongList != null && customerOrderSongTable != null) {
            synchronized (orderSongLockObj) {
                for(String songId : songModelHashtable.keySet()) {
                    if (!customerOrderSongTable.containsKey(songId)) {
                        customerOrderSongTable.put(songId, songModelHashtable.get(songId));
                        customerOrderSongList.add(songModelHashtable.get(songId));
                    }
                }

                if(orderSongViewPager != null && orderSongViewPager.getAdapter() != null) {
                    orderSongViewPager.getAdapter().notifyDataSetChanged();
                }
            }

            // If any order is known after the merge, the animated icon is started and
            // isNewOrderSong is set, even when the server added nothing new.
            if(customerOrderSongTable.size() > 0 && orderSongStatusImg != null) {
                orderSongStatusImg.setImageResource(R.drawable.order_song_status);
                orderSongAnimationDrawable = (AnimationDrawable) orderSongStatusImg.getDrawable();
                if (orderSongAnimationDrawable != null) {
                    orderSongAnimationDrawable.start();
                }

                isNewOrderSong = true;
            }
        }
    }

    @Override
    public void getOrderSongListError(int errorCode, String message) {
        DebugLog.e("GET ORDER SONG LIST ERROR : " + message);
        handErrorCode(errorCode, message);
    }

    @Override
    public void apiChangeFollowSuccess(boolean isFollowed) {
        // Stores the new follow state and hides likeBtn once the host is followed.
        if (mJoinLiveModel != null) {
            mJoinLiveModel.isFollowing = isFollowed;
        }

        if(likeBtn != null) {
            likeBtn.setVisibility(mJoinLiveModel.isFollowing ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void apiChangeFollowError(int errorCode, String message) {
        DebugLog.e("SEND GIFT ERROR : " + message);
        handErrorCode(errorCode, message);
    }

    public void apiLightingSuccess() {

    }

    public void apiLightingError(int errorCode, String message) {

    }

    @Override
    public void apiGiftSuccess(int coin) {
        // Clears the in-flight flag so another gift can be sent, then pushes the returned balance
        // to the open dialog and the app user.
        isCallSendGiftApi = false;

        if(giftFragmentDialog != null) {
            giftFragmentDialog.updateUserCoin(coin);
        }

        ChangKaApplication.getInstance().user.coin = coin;
    }

    @Override
    public void apiGiftError(int errorCode, String message) {
        DebugLog.e("SEND GIFT ERROR : " + message);

        // The flag is cleared and the gift dialog closed before the error is reported, so the user
        // can try again. Code 1603 shows the server message in an info dialog; every other code
        // goes to handErrorCode.
        isCallSendGiftApi = false;

        if(giftFragmentDialog != null) {
            giftFragmentDialog.dismissAllowingStateLoss();
        }

        switch (errorCode) {
            case 1603:
                ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style
                                .Dialog_Animation_Fade,
                        true, getResources().getString(R.string.app_tip), message,
                        getResources().getString(R.string.confirm));
                showInfoDialog.show(getChildFragmentManager(), "");
                break;

            default:
                handErrorCode(errorCode, message);
        }
    }

    public void apiCashSuccess() {

    }

    public void apiCashError(int errorCode, String message) {

    }

    public void apiShareSuccess() {

    }

    public void apiShareError(int errorCode, String message) {

    }

    @Override
    public void apiMessageSuccess(int coin) {
        // A negative coin value leaves the stored balance unchanged; 0 or more overwrites it.
        if(coin >= 0) {
            ChangKaApplication.getInstance().user.coin = coin;
        }
    }

    @Override
    public void apiMessageError(int errorCode, String message) {
        DebugLog.e("API SEND MESSAGE ERROR : " + message);
        handErrorCode(errorCode, message);
    }

    @Override
    public void apiGetGiftListSuccess(ArrayList<GoodsModel> gifts) {
        // Server gifts replace giftList and rebuild the shared gift map from scratch, unlike the
        // cache path, which fills the map only when it is empty. Nothing happens after
        // onDestroyView has nulled giftList.
        if(giftList != null) {
            giftList.clear();
            giftList.addAll(gifts);

            if (SocketDataManager.getInstance().getGiftMap() != null) {
                SocketDataManager.getInstance().getGiftMap().clear();
                for(GoodsModel goodsModel : gifts) {
                    SocketDataManager.getInstance().getGiftMap().put(goodsModel.code, goodsModel);
                }
            }
        }
    }

    @Override
    public void apiGetGiftListError(int errorCode, String message) {
        DebugLog.e("GET GIFT LIST ERROR : " + message);
        handErrorCode(errorCode, message);
    }

    /**
     * Adds the same horizontal gap, in pixels, to both sides of every audience item and no
     * vertical gap.
     */
    public class AudienceItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public AudienceItemDecoration(int mSpacing) {
            spacing = mSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

    /**
     * Handles the keyboard's Done key with the same rules as sendBtn. It returns true to consume
     * the action whenever the text can be read, and false for other actions or when the field is
     * gone.
     */
    private class ChatInputActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                if (chatInputEdit != null) {
                    Editable sendTextEdit = chatInputEdit.getText();
                    if (sendTextEdit != null) {
                        String sendMessage = sendTextEdit.toString();
                        // 空直接返回
                        if(sendMessage == null || sendMessage.length() == 0) {
                            // Empty text is consumed without sending, so the keyboard's default
                            // Done handling does not run either.
                            return true;
                        } else if(messageType == MESSAGE_TYPE_DAMMU && ChangKaApplication.getInstance()
                                .user.coin <= 0) {
                            final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style
                                            .Dialog_Animation_Fade,
                                    false, getResources().getString(R.string.app_tip), getResources()
                                            .getString
                                            (R.string.go_to_buy_diamond),
                                    getResources().getString(R.string.confirm));
                            showInfoDialog.show(getChildFragmentManager(), "");

                            showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                                @Override
                                public void onInfoDialogConfirm() {
                                    showInfoDialog.dismiss();
                                }

                                @Override
                                public void onOpenDiamondPay() {
                                    DiamondPayDialogFragment.newInstance().show(getChildFragmentManager(), "");
                                }
                            });
                            return true;
                        } else {
                            // 发送消息给聊天服务器
                            if (liveViewPresenter != null && messageType != -1 && mJoinLiveModel != null) {
                                liveViewPresenter.sendMessage(mJoinLiveModel.liveId, sendMessage, messageType);
                                chatInputEdit.setText("");
                            }

                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }
}
