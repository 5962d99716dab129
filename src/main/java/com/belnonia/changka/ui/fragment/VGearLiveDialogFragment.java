/*
 * Runs the viewer-side overlay of a live room as a full-screen, transparent dialog fragment. It
 * holds the host header, the audience strip, the chat list and input, danmu and gift animations,
 * floating hearts and the bottom action bar. User actions go to a LiveRoomPresenterImpl, and
 * results come back through the LiveApiCallback methods, which update shared fields such as
 * giftList, mJoinLiveModel and the viewer adapter's list and map. The hosting activity must call
 * initView after a join succeeds, because most buttons do nothing while mJoinLiveModel is null.
 * Audience changes are collected by updateAudienceList and shown by a 1.5-second timer rather than
 * right away.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.data2.AppPrefs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.belnonia.changka.model.SimpleUserModel;
import com.belnonia.changka.presenter.impl.LiveRoomPresenterImpl;
import com.belnonia.changka.ui.activity.VGearLiveActivity;
import com.belnonia.changka.ui.adapter.ChatMessageAdapter;
import com.belnonia.changka.ui.adapter.LiveViewerAdapter;
import com.belnonia.changka.utils.DanMuUtil.DanMuManager;
import com.belnonia.changka.utils.GiftUtil.DanMuGiftModel;
import com.belnonia.changka.utils.GiftUtil.GiftAnimationManager;
import com.belnonia.changka.utils.GiftUtil.GiftLayout;
import com.belnonia.changka.utils.HeartView.HeartLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.rong.RongConversationUtil;
import com.belnonia.changka.socket.data.SocketDataManager;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as its own click listener for the audience strip, as the profile-action listener for the
 * profile dialogs it opens, and as the presenter's callback target. This lets child dialogs and
 * network results feed back into one set of fields.
 */
public class VGearLiveDialogFragment extends BaseDialogFragment
        implements LiveViewerAdapter.OnAudienceItemClickListener,
        LiveAudienceDialogFragment.ProfileFunctionListener,
        LiveApiCallback {

    /**
     * These values are passed as the message type to sendMessage and sendGift. MESSAGE_TYPE_DAMMU
     * is the only type that triggers the coin check before sending.
     */
    public final static int MESSAGE_TYPE_NORMAL = 0x0001;
    public final static int MESSAGE_TYPE_DAMMU = 0x0002;
    public final static String FRAGMENT_TAG_NAME = VGearLiveDialogFragment.class.getSimpleName();

    /**
     * Static instance returned by newInstance. It is cleared in onDestroy only when the owning
     * activity is finishing, so a fragment that is only being recreated keeps the reference.
     */
    private static VGearLiveDialogFragment mVGearLiveDialogFragment;

    /*********************************** Observer Pattern----------START ***********************************/

    @Override
    public void onAudienceItemClick(SimpleUserModel audience, int position, View view) {
        // Opens the profile dialog for the tapped viewer with mode 1, while the host avatar uses
        // mode 0. The listener is attached after show, so profile actions come back to this
        // fragment.
        LiveAudienceDialogFragment audienceDialogFragment =
                LiveAudienceDialogFragment.newInstance(audience.uid, audience.uname, audience.headpic, 1);
        audienceDialogFragment.show(getChildFragmentManager(), "");
        audienceDialogFragment.setProfileFunctionClick(this);
    }

    /**
     * Keeps the follow flag and the like button text in step after a profile dialog changes the
     * follow status. It does nothing if no room has been joined yet or the view has not been
     * created.
     */
    @Override
    public void onLikeStatusChange(boolean followingStatus) {
        if (mJoinLiveModel == null || likeBtn == null) {
            return;
        }

        mJoinLiveModel.isFollowing = followingStatus;
        likeBtn.setText(mJoinLiveModel.isFollowing?getResources().getString(R.string.fans_to_unlike):getResources().getString(R.string.fans_like));
    }

    @Override
    public void onChatFunctionClick(String audienceId, String audienceNickname, String audiencePic) {
        // An empty id means no chat identity is stored, so an info dialog is shown instead of
        // opening a private chat.
        String myId = new AppPrefs().getRongId();
        if (myId.length() == 0) {
            ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(
                    R.style.Dialog_Animation_Fade, true,
                    getResources().getString(R.string.app_tip),
                    getResources().getString(R.string.rong_can_not_send_message),
                    getResources().getString(R.string.confirm));
            showInfoDialog.show(getChildFragmentManager(), "");
        } else {
            // 聊天
            String[] ms = myId.split("\\-");
            // Builds the target chat id from the first two dash-separated parts of the user's own
            // id plus the viewer's id. For example, "a-b-c" with viewer "42" gives "a-b-42". The
            // own id must therefore contain at least two parts.
            String targetId = String.format("%s-%s-%s", ms[0], ms[1], audienceId);
            UserInfo targetUserInfo = new UserInfo(targetId, audienceNickname, Uri.parse(audiencePic));

            String myName = ChangKaApplication.getInstance().user.uname;
            String myImg = ChangKaApplication.getInstance().user.headpic;
            UserInfo mySelfUserInfo = new UserInfo(myId, myName, Uri.parse(myImg));

            RongConversationUtil.startPrivateChat(getActivity(), targetUserInfo, mySelfUserInfo);
        }
    }

    @Override
    public void onATFunctionClick(String audienceId, String audienceNickname, String audiencePic) {
        // Replaces any typed text with "@nickname " and moves the cursor to the end, so the user
        // can keep typing after the mention.
        if (chatInputEdit != null) {
            chatInputEdit.setText(String.format("@%s ", audienceNickname));
            chatInputEdit.setSelection(chatInputEdit.getText().length());
        }
    }

    @Override
    public void onProfileFunctionClick(String audienceId, String audienceNickname, String audiencePic) {

    }

    /*********************************** Observer Pattern----------END ***********************************/

    /**
     * RecyclerView ItemDecoration
     */
    public class AudienceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Horizontal gap in pixels, added on both the left and right of every item. Two
         * neighbouring items are therefore 2 × spacing apart.
         */
        private final int spacing;

        public AudienceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        /**
         * Only the left and right offsets are set, so item heights in the horizontal audience list
         * are unchanged.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

    /**
     * 分辨率转换
     */
    protected int getFreeLayoutLength(int designLength) {
        Activity activity = getActivity();
        if ((activity != null) && !activity.isFinishing() && isAdded() && !isRemoving()) {
            // Scales a length from a 1080-pixel-wide design to the real screen width, rounding to
            // the nearest pixel. For example, a design length of 100 on a 720-pixel screen gives
            // 720 × 100 / 1080 = 66.67, plus 0.5 gives 67.17, which truncates to 67. Returns 0
            // while the fragment is detached or its activity is finishing, so callers must handle
            // zero.
            return (int) (0.5f + (getResources().getDisplayMetrics().widthPixels * designLength) / 1080f);
        }
        return 0;
    }

    /**
     * InstanceObj
     */
    public static VGearLiveDialogFragment newInstance() {
        // Lazily creates one shared instance, so repeated calls return the same fragment until
        // onDestroy clears it.
        if (mVGearLiveDialogFragment == null) {
            mVGearLiveDialogFragment = new VGearLiveDialogFragment();
        }
        return mVGearLiveDialogFragment;
    }

    /**
     * Kept in its own field, not only in compositeSubscription, so the timer callback can
     * unsubscribe itself when the adapter is gone.
     */
    private Subscription audienceTimerSubscription;
    @Override
    protected int setTheme() {
        return R.style.TransparentDialog;
    }

    /**
     * Returns null until onCreateView assigns mRootView.
     */
    @Override
    protected View setRootView() {
        return mRootView;
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        // Removes the dialog frame, so the inflated layout fills the window without a title or
        // border.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter must exist before the gift-list lookup below, because both the cache-error
        // path and the no-cache path call it.
        liveRoomPresenter = new LiveRoomPresenterImpl(this);

        // 获取外部引用
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof VGearLiveActivity) {
            mVGearLiveActivity = (VGearLiveActivity) fragmentActivity;
        }

        // 找到本地礼物存储文件,若不存在,则需要网络请求
        File file = new File(AppConfig.getDataPath() + File.separator + "giftData.bin");
        // Reads the cached gift list only when the file exists and the host is a
        // VGearLiveActivity. Otherwise it asks the server. The cache path fills giftList only. The
        // socket gift map is filled only by apiGetGiftListSuccess.
        if (file.exists() && mVGearLiveActivity != null) {
            Subscription giftSubscription = this.readData(GiftListModel.CREATOR, AppConfig.getDataPath(), "giftData.bin")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // A failed read or decode of the cache falls back to a server request,
                            // so the gift list is still loaded.
                            if (liveRoomPresenter != null) {
                                liveRoomPresenter.getGiftList();
                            }
                        }

                        @Override
                        public void onNext(Object model) {
                            GiftListModel giftListModel = (GiftListModel) model;
                            // The cached gifts replace the contents of giftList. A later server result in
                            // apiGetGiftListSuccess clears the list and replaces it.
                            giftList.clear();
                            giftList.addAll(giftListModel.gifts);
                            onCompleted();
                        }
                    });
            compositeSubscription.add(giftSubscription);
        } else if (liveRoomPresenter != null) {
            liveRoomPresenter.getGiftList();
        }

        // UI初始化
        mRootView = inflater.inflate(R.layout.live_layout, null);
        // Tapping any empty part of the overlay closes the chat input and brings the function bar
        // back, the reverse of the chat button.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functionBtnLayout.setVisibility(View.VISIBLE);
                inPutLayout.setVisibility(View.GONE);
            }
        });

        /*************************  房间顶部UI start ******************************/
        // 观众用户及人数
        userContainer = mRootView.findViewById(R.id.room_usernum_container);

        // 主播头像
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
                // The host avatar needs the joined-room data. Before initView has run, an info
                // dialog is shown instead of a profile.
                if (mJoinLiveModel == null) {
                    ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(
                            R.style.Dialog_Animation_Fade, true,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.can_not_get_host_info),
                            getResources().getString(R.string.confirm));
                    showInfoDialog.show(getChildFragmentManager(), "");
                    return;
                }
                LiveAudienceDialogFragment dialogFragment = LiveAudienceDialogFragment.newInstance(mJoinLiveModel.uid, mJoinLiveModel.stageName, mJoinLiveModel.headpic, 0);
                dialogFragment.show(getChildFragmentManager(), "");
                dialogFragment.setProfileFunctionClick(VGearLiveDialogFragment.this);
            }
        });
        compositeSubscription.add(userPicSubscription);

        // 主播名字
        userNameText = (TextView) mRootView.findViewById(R.id.tv_user_name);

        // 在线人数
        liveState = (TextView) mRootView.findViewById(R.id.tv_live_state);

        // 关注
        likeBtn = (Button) mRootView.findViewById(R.id.bt_like);
        Subscription likeSubscription = setViewClick(likeBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Ignores taps before a room is joined or when the host uid is empty, so no follow
                // request is sent without a target.
                if (liveRoomPresenter == null || mJoinLiveModel == null || mJoinLiveModel.uid.isEmpty()) {
                    onCompleted();
                    return;
                }

                // Asks for the opposite of the current state. The flag and the button text change
                // only when apiChangeFollowSuccess reports back, so a failed request leaves them
                // as they were.
                boolean isFollowing = !mJoinLiveModel.isFollowing;
                liveRoomPresenter.changeFollow(mJoinLiveModel.uid, isFollowing);
            }
        });
        compositeSubscription.add(likeSubscription);

        // 观众列表
        liveViewerAdapter = new LiveViewerAdapter(getContext(), this);
        audienceRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_audience_list);
        audienceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        audienceRecyclerView.addItemDecoration(new AudienceItemDecoration(1));
        audienceRecyclerView.setAdapter(liveViewerAdapter);
        /*************************  房间顶部UI end ******************************/

        /*************************  房间左下角UI start ******************************/
        // 乐票
        lepiaoLayout = mRootView.findViewById(R.id.room_lepiao);
        lepiaoImg = (ImageView) mRootView.findViewById(R.id.room_lepiao_img);
        lepiaoNumberText = (TextView) mRootView.findViewById(R.id.room_lepiao_number);

        // 聊天
        chatListView = (ListView) mRootView.findViewById(R.id.room_chat_float);
        messageAdapter = new ChatMessageAdapter(getActivity());
        chatListView.setAdapter(messageAdapter);

        // bottomUI
        functionBtnLayout = mRootView.findViewById(R.id.room_bottom_function_layout);
        chatBtn = (ImageView) mRootView.findViewById(R.id.room_chat);
        Subscription chatSubscription = setViewClick(chatBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Swaps the bottom bar for the chat input row. It is guarded because the input
                // layout is looked up later in onCreateView.
                if (functionBtnLayout == null || inPutLayout == null) {
                    onCompleted();
                    return;
                }

                functionBtnLayout.setVisibility(View.GONE);
                inPutLayout.setVisibility(View.VISIBLE);
            }
        });
        compositeSubscription.add(chatSubscription);

        messageBtn = (ImageView) mRootView.findViewById(R.id.room_message);
        Subscription messageSubscription = setViewClick(messageBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // mShowId starts empty and is set only by initView, so this button stays inactive
                // until the room is joined.
                if (mShowId.isEmpty() || mJoinLiveModel == null) {
                    onCompleted();
                    return;
                }

                VGearLiveOrderSongDialogFragment.newInstance(mShowId, mJoinLiveModel.liveId).show(getChildFragmentManager(), "");
            }
        });
        compositeSubscription.add(messageSubscription);

        shareBtn = (ImageView) mRootView.findViewById(R.id.room_share);
        Subscription shareSubscription = setViewClick(shareBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {

                /** 测试弹幕 **/

                if (liveRoomPresenter == null || messageType == -1 || mJoinLiveModel == null) {
                    onCompleted();
                    return;
                }

                // Each tap sends a numbered danmu message ("彈幕 : 0", "彈幕 : 1", and so on) built
                // from the count field, then clears the chat input.
                liveRoomPresenter.sendMessage(mJoinLiveModel.liveId, "彈幕 : " + count, MESSAGE_TYPE_DAMMU);
                chatInputEdit.setText("");
                count ++;
            }
        });
        compositeSubscription.add(shareSubscription);

        giftBtn = (ImageView) mRootView.findViewById(R.id.room_gift);
        Subscription giftSubscription = setViewClick(giftBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Both the null and the empty case show a toast instead of opening an empty gift
                // picker.
                if (giftList == null) {
                    ToastUtils.showToast("商店打烊拉明天請早");
                }
                else if (giftList.size() == 0) {
                    ToastUtils.showToast("商店打烊拉明天請早!!!");
                }
                else {
                    // The gift dialog is created once with giftList and reused on later taps. The
                    // send callback is attached again on each tap.
                    if (giftFragmentDialog == null) {
                        giftFragmentDialog = GiftFragmentDialog.newInstance(giftList);
                    }

                    giftFragmentDialog.show(getChildFragmentManager(), "");
                    // The callback receives an index into giftList. That index must still be valid
                    // when the gift is sent.
                    giftFragmentDialog.setSendPresentCallback(new GiftFragmentDialog.SendPresentCallback() {
                        @Override
                        public void onSendPresent(int giftPosition) {
                            if (liveRoomPresenter == null || giftList == null || giftList.size() == 0 || mJoinLiveModel == null) return;

                            GoodsModel giftModel = giftList.get(giftPosition);
                            // Offers a recharge dialog when the user's coins are below the gift's
                            // price. For example, 5 coins and a 10-coin gift opens the dialog,
                            // while 10 coins and a 10-coin gift sends the gift.
                            if (ChangKaApplication.getInstance().user.coin < giftModel.coin) {
                                // 去充值
                                final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(
                                        R.style.Dialog_Animation_Fade, false,
                                        getResources().getString(R.string.app_tip),
                                        getResources().getString(R.string.go_to_buy_diamond),
                                        getResources().getString(R.string.confirm));
                                showInfoDialog.show(getChildFragmentManager(), "");
                                showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                                    @Override
                                    public void onCancel() {
                                        showInfoDialog.dismiss();
                                    }

                                    @Override
                                    public void onConfirm() {
                                        DiamondPayDialogFragment diamondPayDialogFragment = DiamondPayDialogFragment.newInstance();
                                        diamondPayDialogFragment.show(getChildFragmentManager(), "");
                                    }
                                });
                            }
                            else {
                                // Gifts are always sent as normal-type messages with empty text.
                                // The server returns the new coin balance through apiGiftSuccess.
                                liveRoomPresenter.sendGift(mJoinLiveModel.liveId, "", giftModel.code, MESSAGE_TYPE_NORMAL);
                            }
                        }
                    });
                    onCompleted();
                }
            }
        });
        compositeSubscription.add(giftSubscription);

        exitBtn = (ImageView) mRootView.findViewById(R.id.room_exit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the socket before finishing the activity, so the connection is shut even
                // if the activity is left.
                if (mVGearLiveActivity != null) {
                    mVGearLiveActivity.closeSocket();
                    mVGearLiveActivity.finish();
                }

                // dismissAllowingStateLoss avoids the IllegalStateException that a normal dismiss
                // throws once the activity has saved its state, which can happen while it is
                // finishing.
                VGearLiveDialogFragment.this.dismissAllowingStateLoss();
            }
        });

        // inPut Chat
        inPutLayout = mRootView.findViewById(R.id.room_inPut_layout);

        // 设置弹幕消息
        bulletBtn = (CheckBox) mRootView.findViewById(R.id.room_bullet_screen);
        // This runs before the listener is attached, so it never sets messageType. messageType
        // is set here to match the unchecked box.
        bulletBtn.setChecked(false);
        messageType = MESSAGE_TYPE_NORMAL;
        bulletBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // messageType decides whether send goes out as danmu, which needs coins, or as a
                // normal chat line.
                if (isChecked) {
                    messageType = MESSAGE_TYPE_DAMMU;
                }
                else {
                    messageType = MESSAGE_TYPE_NORMAL;
                }
            }
        });

        // 聊天输入框
        chatInputEdit = (EditText) mRootView.findViewById(R.id.room_chat_inPut);
        chatInputEdit.setOnEditorActionListener(new ChatInputActionListener());

        // 发送按钮
        sendBtn = (Button) mRootView.findViewById(R.id.room_sendBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatInputEdit == null) return;
                String chatContent = chatInputEdit.getText().toString();
                if (chatContent == null || chatContent.length() == 0) return;

                // Only danmu messages need a positive coin balance. A balance of 0 opens the
                // recharge dialog and the text is kept in the input.
                if (messageType == MESSAGE_TYPE_DAMMU && ChangKaApplication.getInstance().user.coin <= 0) {
                    final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(
                            R.style.Dialog_Animation_Fade, false,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.go_to_buy_diamond),
                            getResources().getString(R.string.confirm));
                    showInfoDialog.show(getChildFragmentManager(), "");
                    showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                        @Override
                        public void onCancel() {
                            showInfoDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            DiamondPayDialogFragment diamondPayDialogFragment = DiamondPayDialogFragment.newInstance();
                            diamondPayDialogFragment.show(getChildFragmentManager(), "");
                        }
                    });
                }
                else {
                    // Keeps the typed text when no room has been joined. The input is cleared only
                    // after a send request has been made.
                    if (liveRoomPresenter == null || messageType == -1 || mJoinLiveModel == null) return;

                    liveRoomPresenter.sendMessage(mJoinLiveModel.liveId, chatContent, messageType);
                    chatInputEdit.setText("");
                }
            }
        });
        /*************************  房间左下角UI end *****************************/

        // 爱心
        heartLayout = (HeartLayout) mRootView.findViewById(R.id.heart_layout);
        clickHeartView = mRootView.findViewById(R.id.click_heart_view);
        clickHeartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRandom == null || heartLayout == null) return;
                // Each channel comes from nextInt(255), so it is 0 to 254, and every tap adds a
                // heart in a new random colour.
                heartLayout.addHeart(Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255)));
            }
        });

        // 弹幕
        danmuTopLayout = (RelativeLayout) mRootView.findViewById(R.id.danmu_top_con);
        danmuBottomLayout = (RelativeLayout) mRootView.findViewById(R.id.danmu_bottom_con);

        topUserImg = (ImageView) mRootView.findViewById(R.id.danmu_top_face);
        bottomUserImg = (ImageView) mRootView.findViewById(R.id.danmu_bottom_face);

        topContentText = (TextView) mRootView.findViewById(R.id.danmu_top_content);
        bottomContentText = (TextView) mRootView.findViewById(R.id.danmu_bottom_content);

        topNickText = (TextView) mRootView.findViewById(R.id.danmu_top_nick);
        bottomNickText = (TextView) mRootView.findViewById(R.id.danmu_bottom_nick);

        // The manager gets both danmu rows (avatar, content and nickname views for the top and
        // bottom rows) and is started right away, before any message arrives.
        danMuManager = new DanMuManager(getActivity());
        danMuManager.setViews(danmuTopLayout, danmuBottomLayout, topUserImg, bottomUserImg, topContentText, bottomContentText, topNickText, bottomNickText);
        danMuManager.start();

        // 礼物
        giftLayout = (GiftLayout) mRootView.findViewById(R.id.gift_layout);
        // The animation manager is taken from the layout so that addDanMuGift can queue gifts into
        // it. The layout is started so those queued gifts play.
        giftShowManager = giftLayout.getGiftShowManager();
        giftLayout.start();

        // 观众列表
        audienceTimerSubscription = Observable.interval(0, 1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Fires at once and then every 1500 ms on the main thread, so the adapter
                        // is only touched from the UI thread.
                        updateAudienceTick((Long) o);
                    }

                    public void updateAudienceTick(Long tick) {
                        if (liveViewerAdapter == null) {
                            // Stops the timer for good once the adapter is gone, so it does not
                            // keep ticking with nothing to refresh.
                            audienceTimerSubscription.unsubscribe();
                            return;
                        }

                        // Refreshes only when updateAudienceList has marked a change and the
                        // activity is not paused. Enter and leave events that arrive between ticks
                        // are shown together in one redraw.
                        if (mVGearLiveActivity == null || mVGearLiveActivity.isActivityPaused || !isNeedUpdateAudience) return;
                        liveViewerAdapter.notifyDataSetChanged();
                        if (mJoinLiveModel != null) {
                            // The viewer count is taken from the list length at refresh time, so
                            // it follows enter and leave events, not the server's value.
                            mJoinLiveModel.viewerCount = liveViewerAdapter.audienceList.size();
                        }
                        isNeedUpdateAudience = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onAudienceTimerError(throwable);
                    }

                    public void onAudienceTimerError(Throwable error) {
                        error.printStackTrace();
                    }
                });
        // Adding the timer to the composite means it is released together with the click
        // subscriptions.
        compositeSubscription.add(audienceTimerSubscription);

        return mRootView;
    }

    /**
     * Window settings are posted to run after the first layout, and the back key is intercepted
     * with a double-press exit.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // view 绘制完成之后再设置窗口属性
        if (getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    // Skips the window setup if the fragment was removed or detached before the
                    // posted task ran.
                    if (!isRemoving() && isAdded() && getDialog() != null) {
                        Window dialogWindow = getDialog().getWindow();
                        // Resizes the overlay when the keyboard opens, so the chat input stays
                        // visible above it.
                        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        // FLAG_NOT_TOUCH_MODAL lets touches outside this dialog window reach the
                        // windows behind it, and clearing FLAG_DIM_BEHIND keeps the video
                        // underneath undimmed.
                        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        getView().invalidate();
                    }
                }
            });
        }

        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) //拦截返回事件
                            && (event.getAction() == KeyEvent.ACTION_DOWN)
                            && (event.getRepeatCount() == 0)) {
                        // A back press more than 2000 ms after the last one shows a toast and
                        // records the time. A second press within 2000 ms exits. For example,
                        // presses at t=10000 and t=11500 differ by 1500, so the second one exits.
                        // Any handled back press returns true, so the dialog never closes on its
                        // own.
                        if (System.currentTimeMillis() - exitTime > 2000) {
                            ToastUtils.showToast("再按一次退出直播大厅");
                            exitTime = System.currentTimeMillis();
                        }
                        else {
                            // Exiting needs the host activity. Without one, the press is still
                            // consumed and nothing closes.
                            if (mVGearLiveActivity != null) {
                                mVGearLiveActivity.closeSocket();
                                mVGearLiveActivity.finish();
                                VGearLiveDialogFragment.this.dismissAllowingStateLoss();
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        // Clears the static instance only if it is this fragment and the activity is really
        // finishing. A fragment destroyed during a configuration change keeps its reference.
        if (mVGearLiveDialogFragment == this && activity != null && activity.isFinishing()) {
            mVGearLiveDialogFragment = null;
        }
    }

    //-------------------------------------自定义UI-----------------------------------------
    private View mRootView;

    // 顶部UI
    private View userContainer;
    private ImageView userPicImg;
    private TextView userNameText;
    private TextView liveState;
    private Button likeBtn;

    // 中部观众列表
    private LiveViewerAdapter liveViewerAdapter;
    private RecyclerView audienceRecyclerView;

    // 聊天
    private ChatMessageAdapter messageAdapter;
    private ListView chatListView;

    // 乐票
    private View lepiaoLayout;
    private ImageView lepiaoImg;
    private TextView lepiaoNumberText;

    // bottomUI
    private View functionBtnLayout;
    private ImageView chatBtn;
    private ImageView messageBtn;
    private ImageView shareBtn;
    private ImageView giftBtn;
    private ImageView exitBtn;

    // 聊天
    private View inPutLayout;
    private CheckBox bulletBtn;
    private EditText chatInputEdit;
    private Button sendBtn;

    // 爱心
    private HeartLayout heartLayout;
    private View clickHeartView;

    // 弹幕
    private RelativeLayout danmuTopLayout;
    private RelativeLayout danmuBottomLayout;
    private ImageView topUserImg;
    private ImageView bottomUserImg;
    private TextView topContentText;
    private TextView bottomContentText;
    private TextView topNickText;
    private TextView bottomNickText;
    private DanMuManager danMuManager;

    private GiftLayout giftLayout;
    private GiftAnimationManager giftShowManager;

    private GiftFragmentDialog giftFragmentDialog;

    /**
     * Counter used only by the share button to number its danmu messages. It increases after each
     * send.
     */
    private int count = 0;
    private Random mRandom = new Random();
    /**
     * One list object is kept for the fragment's whole life. The cache read and
     * apiGetGiftListSuccess both clear it and refill it in place, and the gift dialog is created
     * from this same object.
     */
    private ArrayList<GoodsModel> giftList = new ArrayList<>();

    /**
     * Time in milliseconds of the last back press that showed the exit toast. 0 means the first
     * press always shows the toast.
     */
    private long exitTime = 0;

    private LiveRoomPresenterImpl liveRoomPresenter;

    /** 存储必要的llive基本信息and显示信息 **/
    private JoinLiveModel mJoinLiveModel;
    /**
     * Empty until initView runs. The order-song button checks for the empty value.
     */
    private String mShowId = "";
    /**
     * -1 means no type has been chosen yet. onCreateView sets it to MESSAGE_TYPE_NORMAL, and every
     * send path refuses to send while it is -1.
     */
    private int messageType = -1;

    private boolean isLightHeart = false;

    private VGearLiveActivity mVGearLiveActivity;

    /**
     * Guards the map and the list together in updateAudienceList, so a uid is added to or removed
     * from both as one step.
     */
    private Object audienceLockObj = new Object();

    /**
     * Set by updateAudienceList when the audience changes and cleared by the timer after it
     * redraws.
     */
    private boolean isNeedUpdateAudience = false;
    /**
     * Saves the joined room and show id, fills the header views that already exist, and requests
     * the audience list. The view checks allow calls before onCreateView, though the audience
     * request still needs the presenter created there.
     */
    public void initView(JoinLiveModel joinLiveModel, String showId) {
        mJoinLiveModel = joinLiveModel;
        mShowId = showId;

        // 初始化信息
        if (userPicImg != null) {
            // Appends an image-processing query to the avatar address asking for a 150-pixel-wide
            // jpg, giving headpic + "?imageView2/0/w/150/format/jpg".
            String urlStr = String.format("%s%s%d%s%s", mJoinLiveModel.headpic, "?imageView2/0/w/", 150, "/format/", "jpg");
            ImageLoader.displayWithListener(ChangKaApplication.getInstance(), urlStr, R.mipmap.icon_geren_moren_me4, userPicImg, false, false, null);
        }

        if (userNameText != null) {
            userNameText.setText(mJoinLiveModel.stageName);
        }

        if (liveRoomPresenter != null) {
            // The reply arrives in getAudienceListSuccess, which replaces the viewer list.
            liveRoomPresenter.getAudienceList(mJoinLiveModel.liveId);
        }

        if (likeBtn != null) {
            likeBtn.setText(mJoinLiveModel.isFollowing?getResources().getString(R.string.fans_to_unlike):getResources().getString(R.string.fans_like));
        }

        if (liveState != null) {
            liveState.setText("" + mJoinLiveModel.viewerCount);
        }
    }

    public void updateChatMessageView() {

    }

    public void addDanMuMessage(ChatData chatData) {

    }

    /**
     * Gifts are queued only after the gift layout is set up in onCreateView. Earlier calls are
     * ignored.
     */
    public void addDanMuGift(DanMuGiftModel danMuGiftModel) {
        if (giftShowManager != null) {
            giftShowManager.addGift(danMuGiftModel);
        }
    }

    // 更新观众数据，由定时器每1.5秒刷新UI
    public void updateAudienceList(SimpleUserModel simpleUserModel, boolean isEnter) {
        // Applies one enter or leave event to the adapter's map and list, without redrawing. The
        // 1.5-second timer redraws later. Does nothing before the adapter exists.
        if (liveViewerAdapter == null || liveViewerAdapter.audienceList == null || liveViewerAdapter.audienceMap == null) return;

        if (isEnter) {
            synchronized (audienceLockObj) {
                // A repeated enter for a uid already present is ignored, so each uid appears in
                // the list at most once through this path. New viewers are added at position 0,
                // the front of the strip.
                if (!liveViewerAdapter.audienceMap.containsKey(simpleUserModel.uid)) {
                    liveViewerAdapter.audienceMap.put(simpleUserModel.uid, simpleUserModel);
                    liveViewerAdapter.audienceList.add(0, simpleUserModel);
                    isNeedUpdateAudience = true;
                }
            }
        }
        else {
            synchronized (audienceLockObj) {
                if (liveViewerAdapter.audienceMap.containsKey(simpleUserModel.uid)) {
                    // The instance stored in the map is removed from the list, not the instance
                    // passed in. A leave for an unknown uid changes nothing and sets no redraw
                    // flag.
                    SimpleUserModel oldSimpleUserModel = liveViewerAdapter.audienceMap.get(simpleUserModel.uid);
                    liveViewerAdapter.audienceMap.remove(simpleUserModel.uid);
                    liveViewerAdapter.audienceList.remove(oldSimpleUserModel);
                    isNeedUpdateAudience = true;
                }
            }
        }
    }
    //-------------------------------------自定义UI-----------------------------------------

    //-------------------------------------网络请求-----------------------------------------
    @Override
    public void getAudienceListSuccess(ArrayList<SimpleUserModel> gearLiveViewerListData) {
        // Replaces the whole audience with the server's list and redraws right away, without
        // waiting for the timer.
        if (liveViewerAdapter == null || liveViewerAdapter.audienceList == null || liveViewerAdapter.audienceMap == null) return;

        liveViewerAdapter.audienceList.clear();
        liveViewerAdapter.audienceMap.clear();

        // The map is keyed by uid, so if the input has duplicates the map keeps the last one per
        // uid while the list below keeps every entry.
        for (SimpleUserModel simpleUserModel: gearLiveViewerListData) {
            liveViewerAdapter.audienceMap.put(simpleUserModel.uid, simpleUserModel);
        }

        liveViewerAdapter.audienceList.addAll(gearLiveViewerListData);
        liveViewerAdapter.notifyDataSetChanged();
    }

    @Override
    public void getAudienceListError(int code, String msg) {
        DebugLog.d("GET AUDIENCE LIST ERROR : " + msg);
        handErrorCode(code, msg);
    }

    @Override
    public void apiChangeFollowSuccess(boolean isFollowing) {
        // mJoinLiveModel is checked here, but the button update below reads it again.
        if (mJoinLiveModel != null) {
            mJoinLiveModel.isFollowing = isFollowing;
        }

        if (likeBtn != null) {
            likeBtn.setText(mJoinLiveModel.isFollowing?getResources().getString(R.string.fans_to_unlike):getResources().getString(R.string.fans_like));
        }
    }

    @Override
    public void apiChangeFollowError(int code, String msg) {
        DebugLog.d("SEND GIFT ERROR : " + msg);
        handErrorCode(code, msg);
    }

    public void apiLightingSuccess() {

    }

    public void apiLightingError(int code, String msg) {

    }

    @Override
    public void apiGiftSuccess(int coin) {
        // Shows the returned balance in the open gift dialog and stores it on the app user, so the
        // next coin check uses the server's value.
        if (giftFragmentDialog != null) {
            giftFragmentDialog.updateUserCoin(coin);
        }
        ChangKaApplication.getInstance().user.coin = coin;
    }

    @Override
    public void apiGiftError(int code, String msg) {
        DebugLog.d("SEND GIFT ERROR : " + msg);
        handErrorCode(code, msg);
    }

    public void apiCashSuccess() {

    }

    public void apiCashError(int code, String msg) {

    }

    public void apiShareSuccess() {

    }

    public void apiShareError(int code, String msg) {

    }

    @Override
    public void apiMessageSuccess(int userCoin) {
        // A negative value leaves the stored balance unchanged. Only zero or above replaces it.
        if (userCoin >= 0) {
            ChangKaApplication.getInstance().user.coin = userCoin;
        }
    }

    @Override
    public void apiMessageError(int code, String msg) {
        DebugLog.d("API SEND MESSAGE ERROR : " + msg);
    }

    @Override
    public void apiGetGiftListSuccess(ArrayList<GoodsModel> giftList) {
        // Refills the shared list in place, replacing any cached contents, so the gift dialog
        // created from this list gets the server's gifts.
        if (this.giftList != null) {
            this.giftList.clear();
            this.giftList.addAll(giftList);

            // Rebuilds the socket layer's code-to-gift map from the same data, so incoming gift
            // codes can be looked up. A later code replaces an earlier one with the same key.
            if (SocketDataManager.getInstance().getGiftMap() != null) {
                SocketDataManager.getInstance().getGiftMap().clear();
                for (GoodsModel item: giftList) {
                    SocketDataManager.getInstance().getGiftMap().put(item.code, item);
                }
            }
        }
    }

    @Override
    public void apiGetGiftListError(int code, String msg) {
        DebugLog.d("GET GIFT LIST ERROR : " + msg);
        handErrorCode(code, msg);
    }
    //-------------------------------------网络请求-----------------------------------------

    private class ChatInputActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Handles only the keyboard's Done action. Any other action returns false so the
            // system handles it.
            if (actionId == EditorInfo.IME_ACTION_DONE && chatInputEdit != null) {
                // 发送消息,消息类型
                Editable editable = chatInputEdit.getText();
                if (editable == null) return false;
                String chatContent = editable.toString();
                // Empty text returns true, which consumes Done without sending.
                if (chatContent == null || chatContent.length() == 0) return true;
                if (messageType == MESSAGE_TYPE_DAMMU && ChangKaApplication.getInstance().user.coin <= 0) {
                    // 去充值
                    final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(
                            R.style.Dialog_Animation_Fade, false,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.go_to_buy_diamond),
                            getResources().getString(R.string.confirm));
                    showInfoDialog.show(getChildFragmentManager(), "");
                    showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                        @Override
                        public void onCancel() {
                            showInfoDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            DiamondPayDialogFragment diamondPayDialogFragment = DiamondPayDialogFragment.newInstance();
                            diamondPayDialogFragment.show(getChildFragmentManager(), "");
                        }
                    });
                    return true;
                }

                // Returns true even when nothing is sent, so the keyboard action is consumed
                // either way. Sending follows the same path as the send button and clears the
                // input afterwards.
                if (liveRoomPresenter == null || messageType == -1 || mJoinLiveModel == null) return true;
                liveRoomPresenter.sendMessage(mJoinLiveModel.liveId, chatContent, messageType);
                chatInputEdit.setText("");
                return true;
            }
            return false;
        }
    }
}
