/*
 * Drives the overlay of a live or replay room: it takes views from the host screen by position,
 * wires throttled clicks and list taps to the attached PortraitView, runs the server calls for
 * gifts, follows, audience, song orders and chat messages, and sends results back through that
 * view. Several pieces of state are shared across methods: the gift list, loaded from a cached
 * file or the server and copied into RoomSocketManager's goods map; the viewer map and adapter,
 * which a 1.5 s ticker redraws; and busy flags that block repeated follow, gift, panel and
 * controller actions. applyOrientationLayout moves and resizes views on rotation, sizes the square
 * video area and adds or removes the landscape bullet layer. The bind and init methods create the
 * adapters and managers that later update methods check for null, so they must run first. The
 * replay controller methods skip their work until setupPlayerController has built the controller.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearPortraitViewFragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChatData;
import com.belnonia.changka.model.GiftListModel;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.JoinLiveModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.SendGiftResponseModel;
import com.belnonia.changka.model.ShowSongModel;
import com.belnonia.changka.model.ShowSongResponseModel;
import com.belnonia.changka.model.SimpleUserModel;
import com.belnonia.changka.api.GiftApi;
import com.belnonia.changka.api.LiveShowApi;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;
import com.belnonia.changka.rong.RongChatLauncher;
import com.belnonia.changka.socket.room.RoomSocketManager;
import com.belnonia.changka.ui.activity.VGearLiveActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.fragment.DiamondPayDialogFragment;
import com.belnonia.changka.ui.fragment.GiftDialogFragment.GiftDialogFragment;
import com.belnonia.changka.ui.fragment.ShareDialogFragment.ShareDialogFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearOrderSongDialogFragment.VGearLiveOrderSongDialogFragment;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.a.ChatListAdapter;
import com.belnonia.changka.utils.DanMuUtil.DanMuDispatcher;
import com.belnonia.changka.utils.GiftUtil.DanMuGiftModel;
import com.belnonia.changka.utils.GiftUtil.GiftAnimationManager;
import com.belnonia.changka.utils.GiftUtil.NewDanMuGiftView;
import com.belnonia.changka.utils.GiftUtil.NewGiftLayout;
import com.belnonia.changka.utils.HeartView.HeartLayout;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.keyboard.SoftKeyboardWatcher;
import com.belnonia.changka.utils.storage.ParcelFileUtils;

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
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@SuppressWarnings("all")
public class VGearPortraitPresenter extends ViewBoundPresenter<PortraitViewContract.PortraitView> implements PortraitViewContract.PortraitPresenterContract {
    //Width percents applied through PercentRelativeLayout
    private final float landscapeScaleLarge = 0.75F;
    /**
     * The large pair is applied to views[1] and the small pair to views[2] in
     * applyOrientationLayout, and the landscape value wins when the device is landscape. For
     * example, views[1] gets 75% of the parent width in landscape and 58% in portrait.
     */
    private final float portraitScaleLarge = 0.58F;
    private final float landscapeScaleSmall = 0.65F;
    private final float portraitScaleSmall = 0.48F;

    //Animations
    private DecelerateInterpolator decelerateInterpolator;
    /**
     * These interpolators are shared by every animation built here and are set to null in
     * detachView. The overshoot tension of 4.0 gives the strong bounce used by the scale effects.
     */
    private AccelerateInterpolator accelerateInterpolator;
    private OvershootInterpolator overshootInterpolator;

    //follow user status
    private boolean followRequesting = false;
    /**
     * giftRequesting is set when a purchase starts from the gift dialog and cleared in sendGift's
     * handlers, so only one buy request runs at a time. followRequesting plays the same role for
     * follow taps and is cleared by changeFollow's handlers.
     */
    private boolean giftRequesting = false;

    //util
    private Random random;

    //hidePanelAnimator
    private AnimatorSet hidePanelAnimatorSet;
    /**
     * slideBottomPanels replaces these sets with a new AnimatorSet on every call. The fields keep
     * only the latest one, so detachView can cancel it.
     */
    private AnimatorSet showPanelAnimatorSet;

    //Gifts
    private ArrayList<GoodsModel> giftList;
    /**
     * The dialog is created on the first showGiftDialog call and reused after that. It is
     * dismissed in detachView and before the pay dialog opens.
     */
    private GiftDialogFragment giftDialog;

    //Chat List
    private boolean danMuLayersReady;
    /**
     * Join and leave updates in updateViewerList set this flag, and the ticker clears it after
     * redrawing, so a burst of events costs one adapter refresh per tick.
     */
    private boolean viewerListDirty = false;
    /**
     * The flag is true from the start to the end of a bottom-panel slide, and slideBottomPanels
     * returns early while it is set.
     */
    private boolean panelAnimating = false;
    /**
     * This dispatcher works over the lane container passed to bindDanMuLayout and receives
     * messages from showChatBulletInBand.
     */
    private DanMuDispatcher danMuManager;
    /**
     * This dispatcher works over the lanes built inside danMuLayer on the first landscape layout.
     * It stays null until that layout runs, so showChatBullet drops messages sent before then. It
     * is paused in portrait and resumed in landscape.
     */
    private DanMuDispatcher danMuLayerManager;
    /**
     * A full-size container that is added to liveBackgroundContainer in landscape and removed in
     * portrait. It is created once and kept across rotations, with its lanes intact.
     */
    private RelativeLayout danMuLayer;

    //Viewer List
    private Object viewerLock;
    /**
     * viewerMap is keyed by uid and mirrors viewerAdapter's data. It lets joins be deduplicated
     * and lets leaves find the exact stored instance. viewerLock guards changes made during joins
     * and leaves.
     */
    private Hashtable<String, SimpleUserModel> viewerMap;
    private BaseRecyclerAdapter<SimpleUserModel> viewerAdapter;

    //Chat and gifts
    private ChatListAdapter chatAdapter;
    /**
     * Taken from the NewGiftLayout in bindLiveViews. showGiftOnScreen queues gift banners on it.
     */
    private NewDanMuGiftView giftShowManager;
    /**
     * Exists only after initGiftAnimation succeeds. Until then, showGiftAnimation does nothing.
     */
    private GiftAnimationManager giftAnimationManager;

    //Song
    private ArrayList<ShowSongModel> orderedSongs;

    //Messaging
    private boolean softKeyboardShown = false;

    /**
     * 1 while the checkbox from bindInputViews is unchecked and 2 while it is checked. The value
     * is passed as-is to sendMessage, and sendChatMessage requires a coin balance above zero when
     * it is 2.
     */
    private int sendMode = 1;
    /**
     * Built on the first message sent, for the buttonRoot given at that time. Later sends replay
     * the same set on that same view.
     */
    private AnimatorSet orderButtonAnimatorSet;

    //Main thread
    private Handler mainHandler;
    /**
     * Set only when the activity passed to the constructor is a VGearLiveActivity. Methods that
     * need it check for null and skip their work otherwise.
     */
    private VGearLiveActivity liveActivity;

    /**
     * Builds the shared helpers and starts the viewer-list ticker. The ticker does nothing useful
     * until initViewerList has created viewerAdapter and updateViewerList has marked the list
     * dirty.
     */
    public VGearPortraitPresenter(Activity activity) {
        super(activity);

        random = new Random();
        // new Handler() binds to the Looper of the thread that runs the constructor. showToast
        // posts through it.
        mainHandler = new Handler();

        if (activity instanceof VGearLiveActivity) {
            liveActivity = (VGearLiveActivity) activity;
        }

        decelerateInterpolator = new DecelerateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        overshootInterpolator = new OvershootInterpolator(4.0f);

        hidePanelAnimatorSet = new AnimatorSet();
        showPanelAnimatorSet = new AnimatorSet();

        giftList = new ArrayList<>();

        viewerLock = new Object();
        viewerMap = new Hashtable<>();
        orderedSongs = new ArrayList<>();

        // Fires at once and then every 1500 ms on the main thread. For example, a join at 0.2 s
        // and a leave at 0.9 s both appear at the 1.5 s tick with a single notifyDataSetChanged
        // and one count update.
        tickerSubscription = Observable.interval(0, 1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {

                    @Override
                    public void call(Object tick) {
                        // While the activity is paused the flag stays set, so pending changes
                        // appear on the first tick after resume.
                        if (liveActivity != null && !liveActivity.isActivityPaused && viewerListDirty) {
                            viewerAdapter.notifyDataSetChanged();
                            if (view != null) {
                                view.updateViewerCount(viewerAdapter.getData().size());
                            }
                            viewerListDirty = false;
                        }
                    }


                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                });

        // The subscription is registered with the base presenter and is also kept in
        // tickerSubscription, so detachView can stop it directly before the adapter is released.
        addSubscription(tickerSubscription);
    }

    /**
     * Tears everything down after the base detach: it cancels animators, releases the adapters,
     * gift and bullet managers and controller views, dismisses the gift dialog, and sets the
     * fields to null. Later calls to methods that null-check these fields then skip their work.
     */
    @Override
    public void detachView() {
        super.detachView();
        decelerateInterpolator = null;
        accelerateInterpolator = null;
        overshootInterpolator = null;

        //release animations
        if (hidePanelAnimatorSet != null) {
            // cancel stops a slide that is still running before the reference is dropped. For a
            // running set, AnimatorSet.cancel also calls onAnimationEnd, which clears
            // panelAnimating.
            hidePanelAnimatorSet.cancel();
            hidePanelAnimatorSet = null;
        }

        if (showPanelAnimatorSet != null) {
            showPanelAnimatorSet.cancel();
            showPanelAnimatorSet = null;
        }

        //release viewer list
        if (viewerAdapter != null) {
            viewerAdapter.release();
            viewerAdapter = null;
        }
        // With viewerMap null, updateViewerList returns at its first check.
        viewerMap = null;
        viewerLock = null;

        if (tickerSubscription != null) {
            tickerSubscription.unsubscribe();
            tickerSubscription = null;
        }

        //releaseChatList
        if (chatAdapter != null) {
            chatAdapter.recycle();
            chatAdapter = null;
        }

        //release dialog
        if (giftDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
            // instance state.
            giftDialog.dismissAllowingStateLoss();
            giftDialog = null;
        }

        //release gift list
        giftList = null;

        if (giftShowManager != null) {
            // The manager is stopped first and then its queue is cleared, so no queued banner
            // starts after release.
            giftShowManager.stop();
            giftShowManager.clearQueue();
            giftShowManager = null;
        }

        if (giftAnimationManager != null) {
            giftAnimationManager.release();
            giftAnimationManager = null;
        }

        //release danMu
        if (danMuManager != null) {
            danMuManager.release();
            danMuManager = null;
        }

        //release songList
        orderedSongs = null;

        if (danMuLayerManager != null) {
            danMuLayerManager.release();
            danMuLayerManager = null;
        }

        // Releases the landscape bullet layer and the four replay controller views built in
        // setupPlayerController.
        ViewUtils.releaseViews(danMuLayer);

        ViewUtils.releaseViews(playerControllerView, controllerContentLayout, pauseOrPlayImage, progressSeekBar);

        // Stops any controller slide that is running before the animator references are dropped.
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }

        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }

        // liveActivity and random are cleared last. playHeartAnimation checks random, and the
        // activity-based methods check liveActivity.
        liveActivity = null;
        random = null;
    }

    //region UIEvents

    public void bindLiveViews(final View... views) {
        // Expects seven views in this order: root, audience circle, ticket switcher, viewer
        // switcher, chat ListView, NewGiftLayout and heart button. Root and audience taps go
        // through throttleClick. The chat rows and the heart use plain listeners, so every tap on
        // them is handled.
        final View rootView = views[0];
        addSubscription(throttleClick(rootView)
                .subscribe(new Observer() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // A click that arrives after the view is gone is dropped. Calling
                        // onCompleted here only runs the local empty method and does not end the
                        // subscription.
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        view.onRootViewClick(rootView);
                    }

                }));

        final View audienceCircleLayout = views[1];
        addSubscription(throttleClick(audienceCircleLayout)
                .subscribe(new Observer() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        if (view == null) {
                            onCompleted();
                            return;
                        }

                        // Opens the audience dialog with true and empty user fields, unlike the
                        // per-user calls, which pass false, a uid and 1.
                        view.showLiveAudienceDialog(true, "", "", "", -1);
                    }

                }));

        final TextSwitcher exchangeTextSwitcher = (TextSwitcher) views[2];
        // Both switchers start at the count-0 text, so the first update from bindHostInfo animates
        // up from zero.
        String text = exchangeTextSwitcher.getResources().getQuantityString(R.plurals.ticket_count, 0, 0);
        exchangeTextSwitcher.setCurrentText(text);

        final TextSwitcher viewerTextSwitcher = (TextSwitcher) views[3];
        String viewerText = viewerTextSwitcher.getResources().getQuantityString(R.plurals.viewer_count, 0, 0);
        viewerTextSwitcher.setCurrentText(viewerText);

        chatAdapter = new ChatListAdapter(activity);
        final ListView chatListView = (ListView) views[4];
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (VGearPortraitPresenter.this.view == null) {
                    return;
                }

                // While the keyboard is up, a tap on a chat row only reports the keyboard state to
                // the view and opens no dialog.
                if (softKeyboardShown) {
                    VGearPortraitPresenter.this.view.changeSoftKeyBoardStatus(softKeyboardShown);
                    return;
                }

                //handle chat model
                ChatData data = null;
                // The row is read from RoomSocketManager's shared chat list under that class's
                // lock, because the tapped position indexes that list. Position i must exist in
                // it.
                synchronized (RoomSocketManager.chatListLock) {
                    data = RoomSocketManager.getInstance().getChatList().get(i);
                }
                // Rows with an empty uid do not open a user dialog.
                if (data == null || data.getUid().isEmpty()) {
                    return;
                }

                VGearPortraitPresenter.this.view.showLiveAudienceDialog(false, data.getUid(), data.getUserName(), data.getHeadPic(),
                        1);
            }

        });

        final NewGiftLayout newGiftLayout = (NewGiftLayout) views[5];
        // The show manager is taken from the layout before init is called.
        giftShowManager = newGiftLayout.getGiftShowManager();
        newGiftLayout.init();

        View heartButton = views[6];
        // Every tap is forwarded to the view's heart handler without throttling.
        heartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (VGearPortraitPresenter.this.view != null) {
                    VGearPortraitPresenter.this.view.onHeartViewClick();
                }
            }

        });
    }

    /**
     * Uses views[0] as the lane container for the band dispatcher and starts it at once. Messages
     * then arrive through showChatBulletInBand.
     */
    public void bindDanMuLayout(View... views) {
        RelativeLayout danMuScreens = (RelativeLayout) views[0];
        danMuManager = new DanMuDispatcher(activity, danMuScreens);
        danMuManager.start();
    }

    /**
     * Makes the animation ImageView a square whose side is the screen width in pixels, for example
     * 1080 x 1080 on a screen 1080 pixels wide, then hands it to GiftAnimationManager. Without a
     * VGearLiveActivity or an image, no manager is created.
     */
    public void initGiftAnimation(View animationView) {
        ImageView img = (ImageView) animationView;
        if (liveActivity != null && img != null) {
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width = liveActivity.getResources().getDisplayMetrics().widthPixels;
            params.height = liveActivity.getResources().getDisplayMetrics().widthPixels;
            img.setLayoutParams(params);
            giftAnimationManager = new GiftAnimationManager(activity, img);
        }
    }

    /**
     * Expects five views: header image, name text, follow button, ticket switcher and viewer
     * switcher. modelData must not be null.
     */
    public void bindHostInfo(JoinLiveModel modelData, View... views) {
        ImageView leaderHeader = (ImageView) views[0];
        if (leaderHeader != null) {
            int width = 150;
            // Adds an image query to headpic, with %d filled by the width, so the URL ends in
            // ?imageView2/0/w/150/format/jpg.
            String img = String.format("%s%s%d%s%s", modelData.headpic, "?imageView2/0/w/", width, "/format/",
                    "jpg");

            ImageLoader.displayWithListener(ChangKaApplication.getInstance(), img, R.mipmap.icon_geren_moren_me4, leaderHeader, true, false, null);
        }

        TextView artistNameText = (TextView) views[1];
        artistNameText.setText(modelData.stageName);

        View followImage = views[2];
        // The follow button is hidden when the user already follows this host.
        followImage.setVisibility(modelData.isFollowing ? View.GONE : View.VISIBLE);

        TextSwitcher ticketTextSwitcher = (TextSwitcher) views[3];
        // Both counters animate from 0 to the model's values.
        updateTicketCount(ticketTextSwitcher, 0, modelData.ticket);
        TextSwitcher viewerTextSwitcher = (TextSwitcher) views[4];
        updateViewerCount(viewerTextSwitcher, 0, modelData.viewerCount);
    }

    public void updatePlaybackVisibility(JoinLiveModel modelData, View replayImage) {
        //update visibility
        if (replayImage != null) {
            // The replay button shows only when a model exists and both livePlayUrl and
            // playBackUrl are non-empty. A missing value in either hides it.
            if (modelData == null || TextUtils.isEmpty(modelData.livePlayUrl) || TextUtils.isEmpty(modelData.playBackUrl)) {
                replayImage.setVisibility(View.GONE);
            } else {
                replayImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void initViewerList(RecyclerView viewerRecyclerView) {
        // The adapter starts with null data. updateViewerList fills it later and returns early
        // while getData() is still null.
        viewerAdapter = new BaseRecyclerAdapter<SimpleUserModel>(null, R.layout.live_viewer_layout, null, activity) {

            @Override
            public void bindView(SparseArrayViewHolder holder, final SimpleUserModel user, int position) {
                // Loads each viewer's avatar into viewer_img, with the default profile icon used
                // as the placeholder.
                ImageLoader.displayWithListener(activity, user.headpic, R.mipmap.icon_geren_moren_me4, (ImageView) holder.findView(R.id.viewer_img), true, true, null);
                holder.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (VGearPortraitPresenter.this.view == null) {
                            return;
                        }

                        // Opens the single-user form of the audience dialog, the same call that
                        // chat-row taps make.
                        VGearPortraitPresenter.this.view.showLiveAudienceDialog(false, user.uid, user.uname, user.headpic, 1);
                    }

                });
            }

        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        viewerRecyclerView.setLayoutManager(layoutManager);
        // The horizontal strip gets a 5 dp gap after each avatar from SpacingItemDecoration.
        viewerRecyclerView.addItemDecoration(new SpacingItemDecoration());
        viewerRecyclerView.setAdapter(viewerAdapter);
    }

    /**
     * Adds a right-edge offset to each item in the viewer strip, read from liveActivity's display
     * metrics.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public SpacingItemDecoration() {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (liveActivity != null) {
                float spacing = 5.0f;
                // Converts 5 dp to pixels for the current density, for example 15 px at density
                // 3.0. Only the right edge is offset, so the last item also gets a trailing gap.
                // Without liveActivity, the rect is left as passed in.
                outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing,
                        liveActivity.getResources().getDisplayMetrics());
            }
        }
    }

    /**
     * Forwards throttled taps on likeView to view.onLikeClick. A null view binds nothing.
     */
    public void bindLikeClick(final View likeView) {
        if (likeView != null) {
            addSubscription(throttleClick(likeView).subscribe(new Observer() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    if (view == null) {
                        onCompleted();
                        return;
                    }
                    view.onLikeClick(likeView);
                    onCompleted();
                }
            }));
        }
    }

    /**
     * closeViews must hold at least two views. Each forwards its own view to onCloseButtonClick,
     * so the view can tell which one was tapped.
     */
    public void bindCloseButtons(final View... closeViews) {
        if (closeViews != null) {
            addSubscription(throttleClick(closeViews[0]).subscribe(new Observer() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    if (view == null) {
                        onCompleted();
                        return;
                    }
                    view.onCloseButtonClick(closeViews[0]);
                    onCompleted();
                }
            }));

            addSubscription(throttleClick(closeViews[1]).subscribe(new Observer() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    if (view == null) {
                        onCompleted();
                        return;
                    }
                    view.onCloseButtonClick(closeViews[1]);
                    onCompleted();
                }
            }));
        }
    }

    /**
     * Takes six views in order: chat, full screen, private message, gift, order song and share.
     * Any of them may be null to skip its binding, but all six slots must exist in the array.
     */
    public void bindBottomButtons(View... views) {
        final View chatImage = views[0];
        final View fullScreenImg = views[1];
        final View privateMessageImage = views[2];
        final View giftImg = views[3];
        final View orderSongImg = views[4];
        final View shareImg = views[5];

        if (chatImage != null) {
            addSubscription(throttleClick(chatImage).subscribe(new Observer() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    if (view == null) {
                        onCompleted();
                        return;
                    }
                    // Each handler passes its own button back, so the view can, for example,
                    // animate the button that was tapped.
                    view.onChatImgClick(chatImage);
                }
            }));
        }

        if (fullScreenImg != null) {
            addSubscription(throttleClick(fullScreenImg).subscribe(new Observer() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    if (view == null) {
                        return;
                    }
                    view.onFullScreenClick(fullScreenImg);
                }
            }));
        }

        if (privateMessageImage != null) {
            addSubscription(throttleClick(privateMessageImage).subscribe(new Observer() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    if (view == null) {
                        onCompleted();
                        return;
                    }
                    view.onPrivateMessageImgClick(privateMessageImage);
                }
            }));
        }

        if (giftImg != null) {
            addSubscription(throttleClick(giftImg).subscribe(new Observer() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    if (view == null) {
                        onCompleted();
                        return;
                    }
                    view.onGiftImgClick(giftImg);
                }
            }));
        }

        if (orderSongImg != null) {
            addSubscription(throttleClick(orderSongImg).subscribe(new Observer() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    if (view == null) {
                        onCompleted();
                        return;
                    }
                    view.onOrderSongImgClick(orderSongImg);
                }

            }));
        }

        if (shareImg != null) {
            addSubscription(throttleClick(shareImg).subscribe(new Observer() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    if (view == null) {
                        onCompleted();
                        return;
                    }

                    view.onShareImgClick(shareImg);
                }
            }));
        }
    }

    /**
     * views[0] is the send-mode checkbox and is wired only if it is a CheckBox. views[1] is the
     * send button. Both slots must exist in the array.
     */
    public void bindInputViews(final View... views) {
        if (views[0] != null) {
            if (views[0] instanceof CheckBox) {
                final CheckBox diamondMsgCheckBox = (CheckBox) views[0];
                diamondMsgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Checking the box switches sendMode to 2 and unchecking it switches back
                        // to 1. The value is read when sendChatMessage runs.
                        if (isChecked) {
                            sendMode = 2;
                        } else {
                            sendMode = 1;
                        }
                    }

                });
            }
        }

        final View sendView = views[1];
        if (sendView != null) {
            addSubscription(throttleClick(sendView)
                    .subscribe(new Observer() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            if (view == null) {
                                onCompleted();
                                return;
                            }
                            view.onSendMessageClick(sendView);
                        }

                    }));
        }

    }

    /**
     * Prefers the cached giftData.bin in the user directory and contacts the server only when the
     * file is missing or reading it fails. The server path writes the same file, so a successful
     * fetch is reused by later calls.
     */
    public void loadGiftList() {
        //cached gift file
        File giftFile = new File(ServerConfig.getUsersDir() + File.separator + "giftData.bin");
        Log.i("GIFT", "giftFile is exists : " + giftFile.exists());
        if (giftFile.exists()) {
            //load from file
            this.addSubscription(this.loadGiftFromFile(GiftListModel.CREATOR, ServerConfig.getUsersDir(), "giftData.bin")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {

                        @Override
                        public void onCompleted() {

                        }

                        // A read or unmarshal error falls back to a fresh server load.
                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            loadGiftListFromServer();
                        }

                        @Override
                        public void onNext(Object o) {
                            // The cached model replaces giftList and the shared goods map on the
                            // main thread.
                            GiftListModel model = (GiftListModel) o;
                            cacheGiftList(model);
                            onCompleted();
                        }

                    }));
        } else {
            loadGiftListFromServer();
        }
    }

    /**
     * Registers a watcher on liveActivity's window. The softKeyboardShown flag changes only while
     * a view is attached, so it stays unchanged while the presenter has no view.
     */
    public void listenKeyboard() {
        if (liveActivity != null) {
            SoftKeyboardWatcher.watch(liveActivity, new SoftKeyboardWatcher.OnSoftKeyBoardChangeListener() {

                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    // The view is told first, then the flag that chat-row taps check is updated.
                    if (view != null) {
                        view.onKeyBoardStatusChange(true);
                        softKeyboardShown = true;
                    }
                }

                @Override
                public void onKeyboardHidden(int hiddenHeight) {
                    if (view != null) {
                        view.onKeyBoardStatusChange(false);
                        softKeyboardShown = false;
                    }
                }

            });
        }
    }

    //endregion

    //region Animations

    public void exitLive() {
        // The live view and the socket are closed before finish, so teardown happens while the
        // activity still exists.
        if (liveActivity != null) {
            liveActivity.closeLiveView();
            liveActivity.closeSocket();
            liveActivity.finish();
        }
    }

    /**
     * Shrinks and fades the view over 100 ms, then sets it to GONE.
     */
    public void hideWithScaleAnimation(final View toHideView) {
        if (toHideView != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator expandY = ObjectAnimator.ofFloat(toHideView, "scaleY", 1.0f, 0.0f);
            expandY.setDuration(100);
            expandY.setInterpolator(overshootInterpolator);

            ObjectAnimator expandX = ObjectAnimator.ofFloat(toHideView, "scaleX", 1.0f, 0.0f);
            expandX.setDuration(100);
            expandX.setInterpolator(overshootInterpolator);

            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(toHideView, "alpha", 1.0f, 0.0f);
            alphaOut.setDuration(100);
            alphaOut.setInterpolator(decelerateInterpolator);

            animatorSet.playTogether(expandY, expandX, alphaOut);

            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Scale and alpha are left at 0 after the view is hidden, so showing it again
                    // requires resetting them as well as its visibility.
                    toHideView.setVisibility(View.GONE);
                }

            });

            animatorSet.start();
        }
    }

    /**
     * views[0] is the follow button and views[1] is the following badge. The server call starts
     * only from the badge animation, so if views[1] is null no follow request is sent.
     */
    public void playFollowAnimation(final String userId, final boolean followedUser, View... views) {
        final View followView = views[0];
        final View followingView = views[1];

        // While a follow request is pending, taps are ignored. The flag is set when the
        // animation starts and stays set until the server answers.
        if (followRequesting) {
            return;
        }

        if (followView != null) {
            // The button spins 360 degrees in 300 ms and then pops from 0.2 to full size in 300
            // ms, 600 ms in total.
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator rotate = ObjectAnimator.ofFloat(followView, "rotation", 0, 360);
            rotate.setDuration(300);
            rotate.setInterpolator(accelerateInterpolator);

            ObjectAnimator expandX = ObjectAnimator.ofFloat(followView, "scaleX", 0.2f, 1.0f);
            expandX.setDuration(300);
            expandX.setInterpolator(overshootInterpolator);

            ObjectAnimator expandY = ObjectAnimator.ofFloat(followView, "scaleY", 0.2f, 1.0f);
            expandY.setDuration(300);
            expandY.setInterpolator(overshootInterpolator);

            animatorSet.play(expandX).with(expandY).after(rotate);

            animatorSet.start();
        }

        if (followingView != null) {
            // The flag is raised before the animation starts, so a second tap during the 900 ms
            // animation or the request that follows is ignored.
            followRequesting = true;
            ObjectAnimator expandY = ObjectAnimator.ofFloat(followingView, "scaleY", 0.1f, 1.0f);
            expandY.setDuration(300);
            expandY.setInterpolator(decelerateInterpolator);

            ObjectAnimator expandX = ObjectAnimator.ofFloat(followingView, "scaleX", 0.1f, 1.0f);
            expandX.setDuration(300);
            expandX.setInterpolator(decelerateInterpolator);

            ObjectAnimator miniY = ObjectAnimator.ofFloat(followingView, "scaleY", 1.0f, 0.0f, 1.0f);
            miniY.setDuration(600);
            miniY.setInterpolator(accelerateInterpolator);

            ObjectAnimator miniX = ObjectAnimator.ofFloat(followingView, "scaleX", 1.0f, 0.0f, 1.0f);
            miniX.setDuration(600);
            miniX.setInterpolator(accelerateInterpolator);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(expandY, expandX);
            // The badge grows from 0.1 for 300 ms, then shrinks to 0 and grows back over 600 ms.
            // The mini pass starts after expandY ends.
            animatorSet.play(miniY).with(miniX).after(expandY);
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    followRequesting = true;
                    // The follow or unfollow request goes out only after the 900 ms sequence has
                    // finished.
                    changeFollow(userId, followedUser);
                }

            });

            animatorSet.start();
        }
    }

    /**
     * views[0] is the tool panel, views[1] the input panel and views[2] the EditText. The tool
     * panel is hidden, the input panel is shown and the keyboard is requested.
     */
    public void showInputPanel(View... views) {
        View toolPanel = views[0];
        View inputPanel = views[1];
        EditText inputText = (EditText) views[2];

        if (toolPanel.getVisibility() != View.GONE) {
            toolPanel.setVisibility(View.GONE);
        }
        if (inputPanel.getVisibility() != View.VISIBLE) {
            inputPanel.setVisibility(View.VISIBLE);
        }
        toggleSoftInput(inputText, true);
    }

    /**
     * Reverses showInputPanel with the same three views and hides the keyboard.
     */
    public void hideInputPanel(View... views) {
        View toolPanel = views[0];
        View inputPanel = views[1];
        EditText inputText = (EditText) views[2];
        if (toolPanel.getVisibility() != View.VISIBLE) {
            toolPanel.setVisibility(View.VISIBLE);
        }
        if (inputPanel.getVisibility() != View.GONE) {
            inputPanel.setVisibility(View.GONE);
        }
        toggleSoftInput(inputText, false);
    }

    /**
     * Does nothing without both an EditText and liveActivity. Showing focuses the field first and
     * opens the keyboard after a delay. Hiding uses the field's window token.
     */
    public void toggleSoftInput(final EditText inputEdit, boolean show) {
        if (inputEdit != null && liveActivity != null) {
            if (show) {
                inputEdit.requestFocus();
                // The 100 ms delay gives the focused field time to attach before the input method
                // is asked to open.
                inputEdit.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        InputMethodManager inputManager =
                                (InputMethodManager) liveActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            // toggleSoftInput flips the current keyboard state, so this step
                            // assumes the keyboard is hidden when it runs.
                            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }

                    }
                }, 100);
            } else {
                InputMethodManager inputManager =
                        (InputMethodManager) liveActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Passes rotation to the activity unless it is finishing.
     */
    public void rotateScreen() {
        if (liveActivity != null) {
            if (!liveActivity.isFinishing()) {
                liveActivity.handleScreenRotation();
            }
        }
    }

    /**
     * Opens a private chat with a room user. It needs a non-empty app channel and a non-empty id,
     * name and avatar. Otherwise it shows a toast in landscape and a dialog in portrait.
     */
    public void startPrivateChat(final String userId, final String userName, final String userHeadPic) {
        if (liveActivity != null) {
            if (!liveActivity.isFinishing()) {
                String currentChannel = ChangKaApplication.getInstance().channel;
                // The channel must not be null and must hold at least two hyphen-separated parts,
                // because users[0] and users[1] are read below.
                if (currentChannel.length() != 0 && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName) && !TextUtils
                        .isEmpty(userHeadPic)) {
                    //show rong chat list
                    String[] users = currentChannel.split("\\-");
                    // The target id uses the first two channel parts plus the user id. For
                    // example, channel a-b-c and user 42 give a-b-42.
                    String targetId = String.format("%s-%s-%s", users[0], users[1], userId);
                    UserInfo targetInfo = new UserInfo(targetId, userName, Uri.parse(userHeadPic));
                    // The current user is identified by the whole channel string, with the name
                    // and avatar taken from the app's user.
                    UserInfo currentUserInfo = new UserInfo(currentChannel, ChangKaApplication.getInstance().user
                            .uname,
                            Uri.parse(ChangKaApplication.getInstance().user.headpic));

                    //push new rong chat
                    RongChatLauncher.startPrivateChatWithUser(liveActivity, targetInfo, currentUserInfo);
                } else {
                    // Landscape gets a toast and portrait gets a dismissable dialog. The other
                    // prompts in this class follow the same split.
                    if (liveActivity.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        showToast(liveActivity.getResources().getString(R.string.rong_can_not_send_message));
                    } else {
                        ShowInfoDialog
                                .newInstance(R.style.Dialog_Animation_Fade,
                                        true,
                                        liveActivity.getResources().getString(R.string.app_tip),
                                        liveActivity.getResources().getString(R.string.rong_can_not_send_message),
                                        liveActivity.getResources().getString(R.string.confirm))
                                .show(liveActivity.getSupportFragmentManager(), "");
                    }
                }
            }
        }
    }

    /**
     * Opens the shared gift dialog and handles a selection by checking the balance and sending one
     * gift.
     */
    public void showGiftDialog(final JoinLiveModel liveModel) {
        if (liveActivity != null) {
            if (!liveActivity.isFinishing()) {
                // Both a null list and an empty list show a fixed toast and stop.
                if (giftList == null) {
                    showToast("商店打烊拉明天請早");
                    return;
                }

                if (giftList.size() == 0) {
                    showToast("商店打烊拉明天請早!!!");
                    return;
                }

                // The dialog is created once from giftList and reused, so later changes to
                // giftList through cacheGiftList reach the same list object.
                if (giftDialog == null) {
                    giftDialog = GiftDialogFragment.newInstance(giftList);
                }

                if (!giftDialog.isAdded()) {
                    giftDialog.show(liveActivity.getSupportFragmentManager(), "");
                    // The selection callback is set each time the dialog is shown, so it captures
                    // the liveModel from the latest call.
                    giftDialog.setGiftSelectCallback(new GiftDialogFragment.GiftSelectCallback() {

                        @Override
                        public void onGiftSelected(int giftSelected) {
                            // Ignores selections outside the list range, a missing live model and
                            // null goods entries.
                            if (giftList == null || giftList.size() == 0 || giftSelected >= giftList.size()) {
                                return;
                            }

                            if (liveModel == null) {
                                return;
                            }

                            GoodsModel selectedGoods = giftList.get(giftSelected);
                            if (selectedGoods == null) {
                                return;
                            }

                            // An equal balance is enough. For example, 50 coins buys a 50-coin
                            // gift, while 49 coins leads to the buy-diamond prompt.
                            if (ChangKaApplication.getInstance().user.coin < selectedGoods.coin) {
                                if (liveActivity.getResources().getConfiguration().orientation ==
                                        Configuration.ORIENTATION_LANDSCAPE) {
                                    showToast(liveActivity.getResources().getString(R.string.go_to_buy_diamond));
                                } else {
                                    final ShowInfoDialog dialog = ShowInfoDialog
                                            .newInstance(R.style.Dialog_Animation_Fade,
                                                    false,
                                                    liveActivity.getResources().getString(R.string.app_tip),
                                                    liveActivity.getResources().getString(R.string.go_to_buy_diamond),
                                                    liveActivity.getResources().getString(R.string.confirm));
                                    dialog.show(liveActivity.getSupportFragmentManager(), "");
                                    dialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {

                                        @Override
                                        public void onCancelClick() {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onConfirmClick() {
                                            // The gift dialog is closed before the pay dialog
                                            // opens, so the two are never stacked.
                                            if (giftDialog != null) {
                                                giftDialog.dismissAllowingStateLoss();
                                            }

                                            DiamondPayDialogFragment.newInstance()
                                                    .show(liveActivity.getSupportFragmentManager(), "");
                                        }

                                    });
                                }

                                return;
                            }

                            // While a purchase is pending, more selections are ignored. The flag
                            // is cleared by sendGift's handlers.
                            if (!giftRequesting) {
                                // Sends one unit of the selected goods by code, with an empty
                                // goods id.
                                sendGift(liveModel.liveId, "", selectedGoods.code, 1);
                                giftRequesting = true;
                            }
                        }

                    });
                }
            }
        }
    }

    /**
     * Opens the song-order dialog for this live. Missing data and a status other than 2 each
     * produce a landscape toast or a portrait dialog. liveUserId must not be null, because isEmpty
     * is called on it.
     */
    public void showOrderSongDialog(JoinLiveModel joinLiveModel, String liveUserId) {
        if (liveActivity != null) {
            if (!liveActivity.isFinishing()) {
                if (liveUserId.isEmpty() || joinLiveModel == null) {
                    if (liveActivity.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        showToast(liveActivity.getResources().getString(R.string.can_not_get_order_song_info));
                    } else {
                        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                                true,
                                liveActivity.getResources().getString(R.string.app_tip),
                                liveActivity.getResources().getString(R.string.can_not_get_order_song_info),
                                liveActivity.getResources().getString(R.string.confirm))
                                .show(liveActivity.getSupportFragmentManager(), "");
                    }
                    return;
                }

                // Ordering is offered only when the live status equals 2.
                if (joinLiveModel.status != 2) {
                    if (liveActivity.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        showToast(liveActivity.getResources().getString(R.string.can_not_order_song));
                    } else {
                        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                                true,
                                liveActivity.getResources().getString(R.string.app_tip),
                                liveActivity.getResources().getString(R.string.can_not_order_song),
                                liveActivity.getResources().getString(R.string.confirm))
                                .show(liveActivity.getSupportFragmentManager(), "");
                    }

                    return;
                }

                VGearLiveOrderSongDialogFragment.newInstance(liveUserId, joinLiveModel.liveId)
                        .show(liveActivity.getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Opens the share dialog for the current live. A null model produces the host-info message
     * instead.
     */
    public void shareLive(JoinLiveModel joinLiveModel) {
        if (liveActivity != null) {
            if (!liveActivity.isFinishing()) {
                if (joinLiveModel == null) {
                    if (liveActivity.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        showToast(liveActivity.getResources().getString(R.string.can_not_get_host_info));
                    } else {
                        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                                true,
                                liveActivity.getResources().getString(R.string.app_tip),
                                liveActivity.getResources().getString(R.string.can_not_get_host_info),
                                liveActivity.getResources().getString(R.string.confirm))
                                .show(liveActivity.getSupportFragmentManager(), "");
                    }
                    return;
                }

                // ServerConfig.shareLivePlayUrl is a format string whose placeholder receives the
                // live id.
                String shareUrl = String.format(ServerConfig.shareLivePlayUrl, joinLiveModel.liveId);
                String shareTitle = "VGear Live Band 直播现场";
                String shareMessage = "〔 " + joinLiveModel.stageName + " 〕正在直播，快来看看";
                ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(false,
                        -1,
                        "",
                        shareTitle,
                        shareMessage,
                        shareUrl,
                        joinLiveModel.headpic,
                        "",
                        2);
                shareDialogFragment.show(liveActivity.getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Writes the new balance to the global user so later price checks use it, then refreshes the
     * open gift dialog's display.
     */
    public void updateUserCoin(int coin) {
        ChangKaApplication.getInstance().user.coin = coin;
        if (giftDialog != null) {
            giftDialog.updateUserCoin();
        }
    }

    /**
     * Keeps the viewer strip in step with the room. isInitial replaces everything. Otherwise
     * isJoin chooses between adding and removing chatSimpleUser.
     */
    public void updateViewerList(boolean isInitial, ArrayList<SimpleUserModel> initialAudienceList, boolean isJoin,
            SimpleUserModel chatSimpleUser) {
        if (viewerAdapter == null || viewerAdapter.getData() == null || viewerMap == null) {
            return;
        }

        // The initial load redraws at once and does not set viewerListDirty, so the ticker pushes
        // no count update for it. A uid that appears twice in initialAudienceList stays twice in
        // the list while the map holds one entry.
        if (isInitial) {
            //initial call
            viewerAdapter.getData().clear();
            viewerMap.clear();
            for (SimpleUserModel user : initialAudienceList) {
                synchronized (viewerLock) {
                    viewerMap.put(user.uid, user);
                }
            }
            viewerAdapter.getData().addAll(initialAudienceList);
            viewerAdapter.notifyDataSetChanged();
        } else if (isJoin) {
            synchronized (viewerLock) {
                if (!viewerMap.containsKey(chatSimpleUser.uid)) {
                    viewerMap.put(chatSimpleUser.uid, chatSimpleUser);
                    viewerAdapter.getData().add(0, chatSimpleUser);
                    viewerListDirty = true;
                }
            }
        } else {
            synchronized (viewerLock) {
                if (viewerMap.containsKey(chatSimpleUser.uid)) {
                    SimpleUserModel user = viewerMap.get(chatSimpleUser.uid);
                    viewerMap.remove(chatSimpleUser.uid);
                    // The instance stored in the map is removed rather than the incoming object,
                    // so List.remove finds the exact element even if the incoming object is a
                    // different one.
                    viewerAdapter.getData().remove(user);
                    viewerListDirty = true;
                }
            }
        }
    }

    /**
     * Shows the old count without animation, then switches to the new count only when the
     * formatted text differs. For example, 3 to 3 leaves the switcher still, while 0 to 12
     * animates once.
     */
    public void updateViewerCount(TextSwitcher viewerCountSwitch, int oldCount, int newCount) {
        if (viewerCountSwitch != null) {
            String fromText = viewerCountSwitch.getResources()
                    .getQuantityString(R.plurals.viewer_count, oldCount, oldCount);
            viewerCountSwitch.setCurrentText(fromText);
            String toText = viewerCountSwitch.getResources()
                    .getQuantityString(R.plurals.viewer_count, newCount, newCount);
            if (!toText.equalsIgnoreCase(fromText)) {
                viewerCountSwitch.setText(toText);
            }
        }
    }

    //format text for switcher
    public void updateTicketCount(TextSwitcher ticketCountSwitch, int oldCount, int newCount) {
        // Works the same way as updateViewerCount but uses the ticket_count plurals.
        if (ticketCountSwitch != null) {
            String fromText = ticketCountSwitch.getResources().getQuantityString(R.plurals.ticket_count, oldCount, oldCount);
            ticketCountSwitch.setCurrentText(fromText);
            String toText = ticketCountSwitch.getResources().getQuantityString(R.plurals.ticket_count, newCount, newCount);
            if (!toText.equalsIgnoreCase(fromText)) {
                ticketCountSwitch.setText(toText);
            }
        }
    }

    /**
     * Shows the size of orderedSongs. The list grows with each successful loadOrderSongList call,
     * and nothing in this class clears it.
     */
    public void updateOrderSongCount(TextView orderSongCountText) {
        if (orderSongCountText != null && orderedSongs != null) {
            orderSongCountText.setText("" + orderedSongs.size());
        }
    }

    /**
     * Redraws the chat rows, then moves the selection to the position equal to the shared chat
     * list size, which is the end of the list.
     */
    public void refreshChatList(ListView chatListView) {
        if (chatAdapter != null && chatListView != null) {
            chatAdapter.notifyDataSetChanged();
            chatListView.setSelection(RoomSocketManager.getInstance().getChatList().size());
        }
    }

    /**
     * Sends the message to the landscape lane dispatcher. It is dropped if the landscape lanes
     * have not been built yet.
     */
    public void showChatBullet(ChatData chatData) {
        if (danMuLayerManager != null) {
            danMuLayerManager.addMessage(chatData);
        }
    }

    /**
     * Sends the message to the dispatcher from bindDanMuLayout.
     */
    public void showChatBulletInBand(ChatData chatData) {
        if (danMuManager != null) {
            danMuManager.addMessage(chatData);
        }
    }

    /**
     * Queues a banner on the gift layout's show manager, if bindLiveViews has run.
     */
    public void showGiftOnScreen(DanMuGiftModel danMuGiftModel) {
        if (giftShowManager != null) {
            giftShowManager.enqueue(danMuGiftModel);
        }
    }

    /**
     * Plays the full-screen gift animation, if initGiftAnimation created a manager.
     */
    public void showGiftAnimation(DanMuGiftModel danMuGiftModel) {
        if (giftAnimationManager != null) {
            giftAnimationManager.play(danMuGiftModel);
        }
    }

    /**
     * views[0] is the chat options bar and views[1] the rank avatar row. Both slide together over
     * 300 ms. A call made while a slide is running is ignored, not queued.
     */
    public void slideBottomPanels(boolean toShow, View... views) {
        View chatInputOptions = views[0];
        View rankAvatarView = views[1];

        if (chatInputOptions == null || rankAvatarView == null) {
            return;
        }

        if (panelAnimating) {
            return;
        }

        if (toShow) {
            //slide back into place
            showPanelAnimatorSet = new AnimatorSet();
            // Showing animates both views back to translation 0 from wherever they are.
            ObjectAnimator translateChatOut = ObjectAnimator.ofFloat(chatInputOptions, "translationY", 0);
            ObjectAnimator translateRankOut = ObjectAnimator.ofFloat(rankAvatarView, "translationY", 0);
            showPanelAnimatorSet.playTogether(translateChatOut, translateRankOut);
            showPanelAnimatorSet.setDuration(300);
            showPanelAnimatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    panelAnimating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The flag is set from the listener when the set starts and cleared when it
                    // ends or is cancelled.
                    panelAnimating = true;
                }
            });
            if (!panelAnimating) {
                showPanelAnimatorSet.start();
            }
        } else {
            //slide up out of view
            hidePanelAnimatorSet = new AnimatorSet();
            // Hiding moves each view up by twice its height, starting from 0. For example, a 120
            // px bar ends at -240 px.
            ObjectAnimator translateChatIn = ObjectAnimator
                    .ofFloat(chatInputOptions, "translationY", 0, (-chatInputOptions.getHeight() * 2));
            ObjectAnimator translateRankIn = ObjectAnimator
                    .ofFloat(rankAvatarView, "translationY", 0, (-rankAvatarView.getHeight() * 2));
            hidePanelAnimatorSet.playTogether(translateChatIn, translateRankIn);
            hidePanelAnimatorSet.setDuration(300);
            hidePanelAnimatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    panelAnimating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    panelAnimating = true;
                }
            });
            if (!panelAnimating) {
                hidePanelAnimatorSet.start();
            }
        }
    }

    //endregion

    public void mentionUser(EditText inputText, String user) {
        // Replaces the whole input with @name and a space, then puts the cursor at the end. For
        // example, user Ann gives @Ann with the cursor at 5.
        if (inputText != null) {
            inputText.setText(String.format("@%s ", user));
            inputText.setSelection(inputText.getText().length());
        }
    }

    /**
     * Checks run in order: input present, text and model present, activity alive, socket
     * connected, and a positive balance when sendMode is 2. Only then is the message sent, the
     * button pulsed and the field cleared.
     */
    public void sendChatMessage(View buttonRoot, EditText inputText, JoinLiveModel modelData) {
        if (inputText != null) {
            String message = inputText.getText().toString();
            if (modelData == null || message == null || message.length() == 0) {
                return;
            }

            if (liveActivity != null) {
                if (!liveActivity.isFinishing()) {
                    // A disconnected socket stops the send with a fixed message, shown as a toast
                    // in landscape or a dialog in portrait.
                    if (!liveActivity.isSocketConnect()) {
                        if (liveActivity.getResources().getConfiguration().orientation ==
                                Configuration.ORIENTATION_LANDSCAPE) {
                            showToast("无法连接弹幕服务器");
                        } else {
                            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                                    true,
                                    liveActivity.getResources().getString(R.string.app_tip),
                                    "无法连接弹幕服务器",
                                    liveActivity.getResources().getString(R.string.confirm))
                                    .show(liveActivity.getSupportFragmentManager(), "");
                        }

                        return;
                    }

                    // Mode 2 checks only that the balance is above zero. The server reply decides
                    // the real charge and returns the new balance.
                    if (sendMode == 2 && ChangKaApplication.getInstance().user.coin <= 0) {
                        if (liveActivity.getResources().getConfiguration().orientation ==
                                Configuration.ORIENTATION_LANDSCAPE) {
                            showToast(liveActivity.getResources().getString(R.string.go_to_buy_diamond));
                        } else {
                            final ShowInfoDialog dialog = ShowInfoDialog
                                    .newInstance(R.style.Dialog_Animation_Fade,
                                            false,
                                            liveActivity.getResources().getString(R.string.app_tip),
                                            liveActivity.getResources().getString(R.string.go_to_buy_diamond),
                                            liveActivity.getResources().getString(R.string.confirm));
                            dialog.show(liveActivity.getSupportFragmentManager(), "");
                            dialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {

                                @Override
                                public void onCancelClick() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onConfirmClick() {
                                    DiamondPayDialogFragment.newInstance()
                                            .show(liveActivity.getSupportFragmentManager(), "");
                                }
                            });
                        }

                        return;
                    }

                    // The request runs asynchronously. A success updates the coin balance through
                    // updateUserCoin, and a failure is reported to the view.
                    sendMessage(modelData.liveId, message, sendMode);
                    if (orderButtonAnimatorSet == null) {
                        orderButtonAnimatorSet = new AnimatorSet();
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(buttonRoot, "scaleX", 1.2f, 1.0f);
                        scaleX.setDuration(300);
                        scaleX.setInterpolator(overshootInterpolator);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(buttonRoot, "scaleY", 1.2f, 1.0f);
                        scaleY.setDuration(300);
                        scaleY.setInterpolator(overshootInterpolator);

                        orderButtonAnimatorSet.play(scaleX).with(scaleY);
                    }

                    if (orderButtonAnimatorSet != null) {
                        orderButtonAnimatorSet.start();
                    }

                    // The field is cleared right after the request is started, before the server
                    // answers.
                    inputText.setText("");
                }
            }
        }
    }

    /**
     * Rearranges the overlay for the new orientation. It needs at least seven views: a
     * portrait-only view, the large and small percent views, two top layouts, the bottom layout
     * and the live video layout. It returns early without a live activity.
     */
    public void applyOrientationLayout(int orientation,
            PercentRelativeLayout liveBackgroundContainer,
            RelativeLayout layoutHolder,
            NewGiftLayout newGiftLayout,
            RelativeLayout inputAndQuitContainer,
            View... views) {
        if (liveBackgroundContainer == null ||
                newGiftLayout == null ||
                inputAndQuitContainer == null ||
                layoutHolder == null ||
                views == null ||
                views.length < 6) {
            return;
        }

        if (liveActivity == null || liveActivity.isFinishing()) {
            return;
        }

        // The landscape flag decides each visibility, width percent and layout rule below.
        Boolean horizontal = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        views[0].setVisibility(horizontal ? View.GONE : View.VISIBLE);
        // Only the width percent changes. The -1 leaves the height percent as it was.
        setPercentSize(views[1], horizontal ? landscapeScaleLarge : portraitScaleLarge, -1);
        setPercentSize(views[2], horizontal ? landscapeScaleSmall : portraitScaleSmall, -1);
        //topForPortraitLayout
        views[3].setVisibility(horizontal ? View.VISIBLE : View.GONE);
        //topForLiveAudienceLayout
        View topLiveAudienceLayout = views[4];
        topLiveAudienceLayout.setVisibility(horizontal ? View.VISIBLE : View.GONE);
        //bottomForLiveAudienceLayout
        View bottomLayout = views[5];
        bottomLayout.setVisibility(horizontal ? View.GONE : View.VISIBLE);

        //put live video
        View liveVideoLayout = views[6];
        // The video area is always square. In landscape its side is the screen height and it is
        // centred horizontally. In portrait its side is the screen width and it is left unaligned.
        RelativeLayout.LayoutParams liveVideoLayoutParams = (RelativeLayout.LayoutParams) liveVideoLayout
                .getLayoutParams();
        if (liveVideoLayoutParams != null) {
            if (horizontal) {
                // For example, a 1920 x 1080 landscape screen gives a 1080 px square, and a 1080 x
                // 1920 portrait screen also gives 1080 px.
                liveVideoLayoutParams.width = liveActivity.getResources().getDisplayMetrics().heightPixels;
                liveVideoLayoutParams.height = liveActivity.getResources().getDisplayMetrics().heightPixels;
                liveVideoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                liveVideoLayoutParams.width = liveActivity.getResources().getDisplayMetrics().widthPixels;
                liveVideoLayoutParams.height = liveActivity.getResources().getDisplayMetrics().widthPixels;
                liveVideoLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            liveVideoLayout.setLayoutParams(liveVideoLayoutParams);
        }

        //show orientation chat list view
        int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                liveActivity.getResources().getDisplayMetrics());
        // The dp values become pixels for the current density. At density 3.0, the 15, 13 and 5 dp
        // values give 45, 39 and 15 px.
        int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
                liveActivity.getResources().getDisplayMetrics());
        int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                liveActivity.getResources().getDisplayMetrics());
        // The gift layout sits below the top audience layout in landscape and above the input
        // container in portrait. The opposite rule is removed each time, so the two rules never
        // conflict.
        RelativeLayout.LayoutParams chatListParams = (RelativeLayout.LayoutParams) newGiftLayout.getLayoutParams();
        if (chatListParams != null) {
            if (horizontal) {
                chatListParams.removeRule(RelativeLayout.ABOVE);
                chatListParams.addRule(RelativeLayout.BELOW, topLiveAudienceLayout.getId());
                chatListParams.setMargins(leftPadding, topPadding, 0, 0);
            } else {
                chatListParams.removeRule(RelativeLayout.BELOW);
                chatListParams.addRule(RelativeLayout.ABOVE, inputAndQuitContainer.getId());
                chatListParams.setMargins(leftPadding, 0, 0, bottomPadding);
            }

            newGiftLayout.setLayoutParams(chatListParams);
        }

        //show orientation chat input
        RelativeLayout.LayoutParams chatInputParams = (RelativeLayout.LayoutParams) inputAndQuitContainer
                .getLayoutParams();
        // The input container follows the gift layout in landscape and sits above the bottom
        // layout in portrait.
        if (chatInputParams != null) {
            if (horizontal) {
                chatInputParams.removeRule(RelativeLayout.ABOVE);
                chatInputParams.addRule(RelativeLayout.BELOW, newGiftLayout.getId());
            } else {
                chatInputParams.removeRule(RelativeLayout.BELOW);
                chatInputParams.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
            }

            inputAndQuitContainer.setLayoutParams(chatInputParams);
        }

        //show/hide controller
        if (playerControllerView != null) {
            // The replay controller is pinned above layoutHolder in landscape. In portrait it
            // returns to the top margin computed in setupPlayerController.
            RelativeLayout.LayoutParams controllerParams = (RelativeLayout.LayoutParams) playerControllerView
                    .getLayoutParams();
            if (controllerParams != null) {
                if (horizontal) {
                    controllerParams.addRule(RelativeLayout.ABOVE, layoutHolder.getId());
                    controllerParams.setMargins(leftPadding, 0, 0, bottomPadding);
                } else {
                    controllerParams.removeRule(RelativeLayout.ABOVE);
                    controllerParams.setMargins(0, controllerTopMargin, 0, 0);
                }
            }
            playerControllerView.setLayoutParams(controllerParams);
        }

        //show orientation danmu
        if (horizontal) {
            // Each landscape call adds danMuLayer to the container, so a portrait call must remove
            // it first. ViewGroup.addView throws for a child that already has a parent.
            if (danMuLayer == null) {
                danMuLayer = new RelativeLayout(liveActivity);
            }
            RelativeLayout.LayoutParams danMuLayerParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            danMuLayerParams.addRule(RelativeLayout.BELOW, inputAndQuitContainer.getId());
            danMuLayerParams.addRule(RelativeLayout.ABOVE, layoutHolder.getId());
            liveBackgroundContainer.addView(danMuLayer, danMuLayerParams);

            // On the first landscape pass the manager does not exist yet. It is created in the
            // posted runnable below.
            if (danMuLayerManager != null) {
                danMuLayerManager.resume();
            }

            // Posting waits for a layout pass, so danMuLayer has a real height when the lanes are
            // counted.
            danMuLayer.post(new Runnable() {

                @Override
                public void run() {
                    // Lanes are built once. Later rotations reuse them and only resume or pause
                    // the dispatcher.
                    if (danMuLayersReady || danMuLayer == null || liveActivity == null || liveActivity
                            .isFinishing()) {
                        return;
                    }

                    // The number of lanes is the layer height divided by 30 dp in pixels, with the
                    // remainder dropped. For example, 650 px at density 2.0 gives 650 / 60, which
                    // is 10 lanes.
                    int maxScreen = (int) ((float) danMuLayer.getHeight() / (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                                    liveActivity.getResources().getDisplayMetrics()));
                    ArrayList<RelativeLayout> danMuLayouts = new ArrayList<>();
                    for (int i = 0; i < maxScreen; i++) {
                        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(liveActivity,
                                R.style.Live_Danmu_Wrap);
                        RelativeLayout danMuRelativeLayout = new RelativeLayout(liveActivity);
                        // Lane layout params come from the Live_Danmu_Wrap style through a themed
                        // context.
                        RelativeLayout.LayoutParams danMuParams = new RelativeLayout.LayoutParams(contextThemeWrapper,
                                null);
                        danMuRelativeLayout.setId(View.generateViewId());
                        // Each lane after the first is placed below the previous one by its
                        // generated id, so the lanes stack from the top.
                        if (i != 0) {
                            danMuParams.addRule(RelativeLayout.BELOW, danMuLayouts.get(i - 1).getId());
                        }
                        danMuLayer.addView(danMuRelativeLayout, danMuParams);
                        danMuLayouts.add(danMuRelativeLayout);
                    }
                    danMuLayersReady = true;

                    //init layout manager
                    RelativeLayout[] danMuScreensT = new RelativeLayout[danMuLayouts.size()];
                    for (int i = 0; i < danMuScreensT.length; i++) {
                        danMuScreensT[i] = danMuLayouts.get(i);
                    }
                    // The lanes are copied into an array for the dispatcher, which is started
                    // right away.
                    danMuLayerManager = new DanMuDispatcher(liveActivity, danMuScreensT);
                    danMuLayerManager.start();
                }

            });
        } else {
            //remove danMu layer
            if (danMuLayer != null) {
                // Removing the layer keeps its lanes. The dispatcher is paused so it stops posting
                // into a detached view.
                liveBackgroundContainer.removeView(danMuLayer);
            }

            if (danMuLayerManager != null) {
                danMuLayerManager.pause();
            }
        }
    }

    /**
     * Sets only the next heart color. Each channel is random in 0 to 254, because nextInt(255)
     * excludes 255.
     */
    public void playHeartAnimation(HeartLayout heartLayout) {
        if (heartLayout != null && random != null) {
            heartLayout.setHeartColor(Color.rgb(random.nextInt(255), //R
                    random.nextInt(255), //G
                    random.nextInt(255) //B
            ));
        }
    }

    //region Replay Controller

    public void setupPlayerController(JoinLiveModel liveModel, View... views) {
        // Builds the overlay replay controller only when liveModel.status is 3. views[0] is the
        // video container, whose bottom must already be laid out, and views[1] is the percent
        // background container.
        if (liveModel.status == 3) {
            RelativeLayout liveVideoContainer = (RelativeLayout) views[0];
            if (liveVideoContainer != null) {
                PercentRelativeLayout backgroundContainer = (PercentRelativeLayout) views[1];
                if (backgroundContainer != null) {
                    //controller height
                    int controllerViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                            liveActivity.getResources().getDisplayMetrics());

                    // The top margin puts the 40 dp bar 5 px above the video bottom. For example,
                    // a bottom of 1080 at density 3.0 gives 1080 - 120 - 5 = 955.
                    controllerTopMargin = liveVideoContainer.getBottom() - controllerViewHeight - 5;

                    // The layout is inflated without a parent and added to the background
                    // container with its own params further down.
                    playerControllerView = LayoutInflater.from(activity)
                            .inflate(R.layout.player_controller_view, null);
                    //block click event
                    playerControllerView.setOnClickListener(new View.OnClickListener() {

                        // Because the controller consumes its own taps, they do not fall through
                        // to the root click or to views underneath.
                        @Override
                        public void onClick(View view) {
                        }
                    });

                    // The controller starts invisible. toggleController makes it opaque when a
                    // slide starts.
                    playerControllerView.setAlpha(0);
                    controllerContentLayout = (RelativeLayout) playerControllerView.findViewById(R.id.content_layout);

                    //pauseOrPlayLayout
                    pauseOrPlayImage = (ImageView) playerControllerView.findViewById(R.id.pauseOrPlayImg);

                    //progressSeekBar
                    progressSeekBar = (SeekBar) playerControllerView.findViewById(R.id.seekBar);
                    // A max of 0 means no duration is known yet. setProgress and hasDuration treat
                    // it that way until setMaxProgress is called.
                    progressSeekBar.setMax(0);

                    progressSeekBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver
                            .OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // The listener is removed first, so it runs only once. If the bar has
                            // zero height at that pass, the default thumb stays.
                            progressSeekBar.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (progressSeekBar != null) {
                                if (liveActivity != null) {
                                    // The thumb is made square with its side equal to the bar's
                                    // height. For example, a 48 px tall bar gets a 48 x 48 thumb.
                                    int width = progressSeekBar.getHeight();
                                    int height = progressSeekBar.getHeight();
                                    width = (int) (1.0f * width);
                                    height = (int) (1.0f * height);

                                    if (width <= 0 || height <= 0) {
                                        return true;
                                    }

                                    Resources res = liveActivity.getResources();
                                    Bitmap bmpDef = null;
                                    // 获取Drawable资源
                                    Drawable thumbDr = res.getDrawable(R.drawable.ic_seek_bar_progress_btn);
                                    if (thumbDr != null) {
                                        // ic_seek_bar_progress_btn must be a bitmap resource for
                                        // this cast to work.
                                        bmpDef = ((BitmapDrawable) thumbDr).getBitmap();
                                    }
                                    if (bmpDef != null) {
                                        Drawable thumb = new BitmapDrawable(Bitmap
                                                .createScaledBitmap(bmpDef, width, height, true));
                                        thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
                                        progressSeekBar.setThumb(thumb);
                                        // MULTIPLY keeps the thumb's shape and tints it with
                                        // text_yellow.
                                        progressSeekBar.getThumb()
                                                .setColorFilter(liveActivity.getResources()
                                                        .getColor(R.color.text_yellow),
                                                        PorterDuff.Mode.MULTIPLY);
                                    }
                                }
                            }
                            // Returning true lets the current draw go ahead.
                            return true;
                        }

                    });
                    progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Only user drags seek the replay. Calls to setProgress from playback
                            // do not loop back into a seek.
                            if (fromUser) {
                                if (liveActivity != null) {
                                    liveActivity.replaySeekTo(progress);
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                    // The tap toggles replay, then reads the player state 200 ms later to set the
                    // icon, so the icon matches the player after it has switched.
                    addSubscription(throttleClick(pauseOrPlayImage).subscribe(new Observer() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            if (liveActivity != null) {
                                if (!liveActivity.isFinishing()) {
                                    liveActivity.pauseOrPlayReplay();
                                    if (pauseOrPlayImage != null) {
                                        pauseOrPlayImage.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (liveActivity == null || liveActivity.isFinishing()) {
                                                    return;
                                                }

                                                updatePlayPauseIcon(liveActivity.isVideoPlaying());
                                            }
                                        }, 200);
                                    }
                                    onCompleted();
                                    return;
                                }
                            }
                            onCompleted();
                        }
                    }));

                    //add to parent
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The controller is placed at the computed top margin, over the bottom of the
                    // video.
                    params.setMargins(0, controllerTopMargin, 0, 0);
                    backgroundContainer.addView(playerControllerView, params);
                    // The content is pushed down by the bar height, so it starts off the bar.
                    // toggleController slides it in.
                    controllerContentLayout.animate().translationY(controllerViewHeight).start();
                }
            }
        }
    }

    /**
     * These four controller views exist only after setupPlayerController and are released in
     * detachView.
     */
    private View playerControllerView;
    private RelativeLayout controllerContentLayout;
    private ImageView pauseOrPlayImage;
    private SeekBar progressSeekBar;

    /**
     * controllerShown is true once a show slide has ended and false once a hide has ended.
     * controllerAnimating blocks toggles while a slide runs.
     */
    private boolean controllerShown = false;
    private boolean controllerAnimating = false;

    /**
     * Holds the last formatted remaining time, so the TextView is written only when the text
     * changes.
     */
    private String lastProgressText = "";

    /**
     * The value stays -1 until setupPlayerController computes it from the video bottom.
     */
    int controllerTopMargin = -1;

    /**
     * True once setupPlayerController has built every part of the controller.
     */
    public boolean isControllerReady() {
        return playerControllerView != null &&
                controllerContentLayout != null &&
                pauseOrPlayImage != null &&
                progressSeekBar != null;
    }

    /**
     * A duration is known once setMaxProgress has set a max above 0.
     */
    public boolean hasDuration() {
        return progressSeekBar != null && progressSeekBar.getMax() > 0;
    }

    public void setMaxProgress(int max) {
        if (progressSeekBar != null) {
            progressSeekBar.setMax(max);
        }
    }

    /**
     * Progress is ignored while max is 0, so no position is shown before the duration is known.
     */
    public void setProgress(int position) {
        if (progressSeekBar != null) {
            if (progressSeekBar.getMax() != 0) {
                progressSeekBar.setProgress(position);
            }
        }
    }

    /**
     * Chooses between the two mipmaps based on isPlaying.
     */
    public void updatePlayPauseIcon(boolean isPlaying) {
        if (pauseOrPlayImage != null) {
            pauseOrPlayImage.setImageResource(isPlaying ? R.mipmap.bofang_bofang : R.mipmap.pk_zanting);
        }
    }

    /**
     * controllerViews[0] is the time layout and controllerViews[1] its TextView. The remaining
     * replay time is shown once the seek bar has a duration.
     */
    public void updateReplayTime(int position, View... controllerViews) {
        View playerReplayLayout = controllerViews[0];
        TextView playerReplayTxt = (TextView) controllerViews[1];
        if (playerReplayLayout != null && playerReplayTxt != null) {
            if (progressSeekBar != null) {
                long replayDuration = progressSeekBar.getMax();
                if (replayDuration > 0) {
                    if (playerReplayLayout.getVisibility() != View.VISIBLE) {
                        playerReplayLayout.setVisibility(View.VISIBLE);
                    }
                    // Both max and position are in milliseconds. For example, a max of 3,725,000
                    // and position 0 show 01:02:05.
                    long remainMs = replayDuration - position;

                    String hms = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(remainMs),
                            TimeUnit.MILLISECONDS.toMinutes(remainMs) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainMs)),
                            TimeUnit.MILLISECONDS.toSeconds(remainMs) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainMs)));

                    // The text is written only when the formatted value changes.
                    if (!lastProgressText.equalsIgnoreCase(hms)) {
                        playerReplayTxt.setText(hms);
                    }

                    lastProgressText = hms;
                }
            }
        }
    }

    /**
     * Shows the controller when it is hidden and hides it when it is shown, with 100 ms slides.
     * With hideIfShown set, a hidden controller stays hidden.
     */
    public void toggleController(boolean hideIfShown) {
        if (controllerAnimating) {
            return;
        }

        if (controllerContentLayout == null) {
            return;
        }

        if (hideIfShown) {
            if (!controllerShown) {
                return;
            }

            controllerShown = true;
        }

        // The hide path makes the container visible at the start so the slide can be seen, then
        // sets it to GONE with alpha 0 at the end.
        if (controllerShown) {
            animateControllerPanel(controllerContentLayout, 100, false, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    if (playerControllerView != null) {
                        playerControllerView.setVisibility(View.VISIBLE);
                        playerControllerView.setAlpha(1.0f);
                    }
                    controllerAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (playerControllerView != null) {
                        playerControllerView.setVisibility(View.GONE);
                        playerControllerView.setAlpha(0.0f);
                    }
                    controllerAnimating = false;
                    controllerShown = false;
                    // The listener removes itself at the end, because animateControllerPanel
                    // reuses the same animator and would otherwise add a listener on each toggle.
                    if (hideAnimator != null) {
                        hideAnimator.removeListener(this);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    controllerAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            // The show path sets controllerShown only when the slide ends, so a toggle during the
            // slide is ignored by the animating check.
            animateControllerPanel(controllerContentLayout, 100, true, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    if (playerControllerView != null) {
                        playerControllerView.setVisibility(View.VISIBLE);
                        playerControllerView.setAlpha(1.0f);
                    }

                    controllerAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    controllerAnimating = false;
                    controllerShown = true;
                    if (showAnimator != null) {
                        showAnimator.removeListener(this);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    controllerAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    //endregion

    //region Server API

    public void loadGiftListFromServer() {
        // A new service is created for the goods store on each call. type 1 and the shared
        // credentials come from the base presenter's fields.
        GiftApi goodsApi = new ServiceProvider().createService(GiftApi.class, ServerConfig.goodsStoreUrl);
        int type = 1;
        Observable<GiftListModel> giftListObservable = goodsApi.fetchGiftList(type,
                appId,
                clientVersion,
                accountToken,
                platform)
                .flatMap(new Func1<GiftListModel, Observable<GiftListModel>>() {

                    @Override
                    public Observable<GiftListModel> call(GiftListModel giftListModel) {
                        // A successful response is written to giftData.bin on the io thread before
                        // it is passed on, so loadGiftList can read it next time.
                        if (giftListModel.isSuccess()) {
                            if (giftListModel != null && giftListModel.gifts != null) {
                                ParcelFileUtils.writeBytes(ServerConfig.getUsersDir(),
                                        "giftData.bin",
                                        ParcelFileUtils.marshall(giftListModel));
                            }

                            return Observable.just(giftListModel);
                        }

                        // A server-side failure is reported to the view here, on the main thread,
                        // and nothing is passed on. onError is for transport failures, which are
                        // reported with code -1.
                        final GiftListModel failed = giftListModel;
                        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                if (view != null) {
                                    view.apiGetGiftListError(failed.returnCode, failed.message);
                                }
                            }
                        });

                        return Observable.empty();
                    }

                });


        // The request runs on the io scheduler and the results are handled on the main thread.
        addSubscription(giftListObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GiftListModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.apiGetGiftListError(-1, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onNext(GiftListModel giftListModel) {
                        // A model that passes is copied into giftList and the goods map.
                        onGiftListLoaded(giftListModel);
                    }

                    private void onGiftListLoaded(GiftListModel giftListModel) {
                        if (giftListModel != null) {
                            cacheGiftList(giftListModel);
                        }

                        onCompleted();
                    }

                })
        );
    }

    /**
     * Sends a follow request when toFollow is true and an unfollow request otherwise. Both the
     * success and error paths clear followRequesting, but only while a view is attached.
     */
    public void changeFollow(final String followedUserId, final boolean toFollow) {
        Observable<ResponseBaseModel> observable = buildFollowRequest(followedUserId, toFollow)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        addSubscription(observable.subscribe(new Observer<ResponseBaseModel>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                if (view != null) {
                    view.apiChangeFollowError(-1, throwable.getMessage());
                    followRequesting = false;
                }
            }

            @Override
            public void onNext(ResponseBaseModel responseBaseModel) {
                handleFollowResponse(responseBaseModel);
            }

            private void handleFollowResponse(ResponseBaseModel model) {
                if (view == null) {
                    onCompleted();
                    return;
                }
                // A successful reply tells the view the new follow state. A failure passes the
                // server's code and message on.
                if (model.isSuccess()) {
                    view.apiChangeFollowSuccess(toFollow);
                } else {
                    view.apiChangeFollowError(model.returnCode, model.message);
                }
                onCompleted();
                followRequesting = false;
            }

        }));
    }

    /**
     * Buys goodsCount units of the goods identified by code for the live. Every reply or error
     * clears giftRequesting while a view is attached.
     */
    public void sendGift(String liveId, String goodsId, String code, int goodsCount) {
        GiftApi goodsApi = new ServiceProvider().createService(GiftApi.class, ServerConfig.goodsStoreUrl);
        String appealUserId = "";
        String appealContent = "";
        // The appeal fields are empty and the tag value is null for a plain gift send.
        Long userTags = null;
        Observable<SendGiftResponseModel> sendGiftObservable = goodsApi
                .buyGift(liveId, goodsId, code, goodsCount, appealUserId, appealContent, userTags, appId,
                        clientVersion, accountToken, platform).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        addSubscription(sendGiftObservable.subscribe(new Observer<SendGiftResponseModel>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                if (view != null) {
                    view.apiGiftError(-1, throwable.getMessage());
                    giftRequesting = false;
                }
            }

            @Override
            public void onNext(SendGiftResponseModel sendGiftResponse) {
                handleSendGiftResponse(sendGiftResponse);
            }

            private void handleSendGiftResponse(SendGiftResponseModel sendGiftResponseModel) {
                if (view == null) {
                    onCompleted();
                    return;
                }
                if (sendGiftResponseModel.isSuccess()) {
                    // The view receives the remaining coin balance from the reply.
                    view.apiGiftSuccess(sendGiftResponseModel.coinRemain);
                } else {
                    view.apiGiftError(sendGiftResponseModel.returnCode, sendGiftResponseModel.message);
                }
                giftRequesting = false;
                onCompleted();
            }

        }));
    }

    /**
     * Fetches the live's audience with the fixed arguments 0 and 20 and passes the elements to the
     * view. An empty liveId sends nothing.
     */
    public void loadAudienceList(String liveId) {
        if (!TextUtils.isEmpty(liveId)) {
            LiveShowApi liveApi = new ServiceProvider().createService(LiveShowApi.class, ServerConfig.liveUrl);
            Observable<PageResponseModel<SimpleUserModel>> audienceObservable = liveApi
                    .fetchLiveUsers(liveId, 0, 20, appId,
                            clientVersion, accountToken,
                            platform)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            addSubscription(audienceObservable.subscribe(new Observer<PageResponseModel<SimpleUserModel>>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                    if (view != null) {
                        view.apiGetAudienceListError(-1, throwable.getMessage());
                    }
                }

                @Override
                public void onNext(PageResponseModel<SimpleUserModel> simpleUserModelPageResponseModel) {
                    handleAudienceList(simpleUserModelPageResponseModel);
                }

                private void handleAudienceList(PageResponseModel<SimpleUserModel> simpleUserModelPageResponseModel) {
                    if (view == null) {
                        onCompleted();
                        return;
                    }

                    if (simpleUserModelPageResponseModel.isSuccess()) {
                        // The view receives the page's elements and decides how to apply them, for
                        // example through updateViewerList.
                        view.apiGetAudienceListSuccess(simpleUserModelPageResponseModel.page.elements);
                    } else {
                        view.apiGetAudienceListError(simpleUserModelPageResponseModel.returnCode,
                                simpleUserModelPageResponseModel.message);
                    }
                    onCompleted();
                }

            }));
        }
    }

    /**
     * Fetches the song list for the live from barShowControllerUrl. Successful results are also
     * added to orderedSongs for updateOrderSongCount.
     */
    public void loadOrderSongList(String liveId) {
        if (!TextUtils.isEmpty(liveId)) {
            LiveShowApi liveApi = new ServiceProvider().createService(LiveShowApi.class,
                    ServerConfig.barShowControllerUrl);
            Observable<ShowSongResponseModel> orderSongObservable = liveApi
                    .fetchShowSongs(liveId, appId, clientVersion, accountToken, platform)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            addSubscription(orderSongObservable.subscribe(new Observer<ShowSongResponseModel>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                    if (view != null) {
                        view.apiGetOrderSongListError(-1, throwable
                                .getMessage());
                    }
                }

                @Override
                public void onNext(ShowSongResponseModel showSongResponseModel) {
                    handleOrderSongList(showSongResponseModel);
                }

                private void handleOrderSongList(ShowSongResponseModel showSongResponseModel) {
                    if (view == null) {
                        onCompleted();
                        return;
                    }

                    if (showSongResponseModel.isSuccess()) {
                        // The songs are appended, not replaced, so calling this twice counts each
                        // song twice.
                        orderedSongs.addAll(showSongResponseModel.songs);
                        view.apiGetOrderSongListSuccess(showSongResponseModel.songs);
                    } else {
                        view.apiGetOrderSongListError(showSongResponseModel.returnCode, showSongResponseModel.message);
                    }
                    onCompleted();
                }

            }));
        }
    }

    /**
     * Posts a chat message with the given mode. The reply type is SendGiftResponseModel, and its
     * coinRemain carries the balance after sending.
     */
    public void sendMessage(String liveId, String messageContent, int sendMode) {
        LiveShowApi liveApi = new ServiceProvider().createService(LiveShowApi.class, ServerConfig.liveUrl);
        Observable<SendGiftResponseModel> sendMessageObservable = liveApi
                .sendLiveMessage(liveId, messageContent, sendMode, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        addSubscription(sendMessageObservable.subscribe(new Observer<SendGiftResponseModel>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                if (view != null) {
                    view.apiSendMessageError(-1, throwable.getMessage());
                }
            }

            @Override
            public void onNext(SendGiftResponseModel sendGiftResponseModel) {
                handleSendMessageResponse(sendGiftResponseModel);
            }

            private void handleSendMessageResponse(SendGiftResponseModel sendGiftResponseModel) {
                if (view == null) {
                    onCompleted();
                    return;
                }

                if (sendGiftResponseModel.isSuccess()) {
                    // Success only updates the balance. No success callback is sent to the view.
                    updateUserCoin(sendGiftResponseModel.coinRemain);
                } else {
                    view.apiSendMessageError(sendGiftResponseModel.returnCode, sendGiftResponseModel.message);
                }
                onCompleted();
            }
        }));
    }

    //endregion

    private Observable<ResponseBaseModel> buildFollowRequest(String followedUserId, boolean toFollow) {
        // A new provider is created per call. The toFollow flag chooses the follow or the unfollow
        // endpoint.
        HomeApiProvider provider = new HomeApiProvider();
        if (toFollow) {
            return provider.getLyricService().followUser(followedUserId,
                    appId,
                    clientVersion,
                    accountToken,
                    platform);
        } else {
            return provider.getLyricService().unfollowUser(followedUserId,
                    appId,
                    clientVersion,
                    accountToken,
                    platform);
        }
    }

    /**
     * Slides targetView on its translationY and reuses one show animator and one hide animator.
     * Each animator is bound to the first targetView it is created with.
     */
    private void animateControllerPanel(View targetView,
            long duration,
            boolean toShow,
            Animator.AnimatorListener listener) {
        if (targetView == null) {
            return;
        }

        if (toShow) {
            if (showAnimator == null) {
                // With a single value, the slide runs from the current translation to 0.
                showAnimator = ObjectAnimator.ofFloat(targetView, "translationY", 0);
            }
            showAnimator.setDuration(duration);
            if (listener != null) {
                showAnimator.addListener(listener);
            }

            showAnimator.start();
        } else {
            // The hide distance is the view's current height. At height 0 nothing starts and the
            // listener is not added, so the controller state is unchanged.
            int pushX = targetView.getHeight();
            if (pushX != 0) {
                if (hideAnimator == null) {
                    hideAnimator = ObjectAnimator.ofFloat(targetView, "translationY", pushX);
                }
                // The end value is refreshed every time, so a change in height since the last hide
                // is used.
                hideAnimator.setFloatValues(pushX);
                hideAnimator.setDuration(duration);
                if (listener != null) {
                    hideAnimator.addListener(listener);
                }

                hideAnimator.start();
            }
        }
    }

    /**
     * Holds the viewer ticker started in the constructor, so detachView can stop it.
     */
    private Subscription tickerSubscription;

    /**
     * Created lazily by animateControllerPanel and cancelled in detachView.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    /**
     * Replaces the contents of giftList in place, so the gift dialog holding the same list sees
     * the new items. It then rebuilds RoomSocketManager's goods map keyed by code, where a
     * duplicate code keeps the later entry.
     */
    private void cacheGiftList(GiftListModel model) {
        if (giftList != null) {
            giftList.clear();
            giftList.addAll(model.gifts);
        }

        // The goods map is rebuilt from giftList, so giftList must not be null when that map
        // exists.
        if (RoomSocketManager.getInstance().getGoodsByCode() != null) {
            RoomSocketManager.getInstance().getGoodsByCode().clear();
            for (GoodsModel goods : giftList) {
                RoomSocketManager.getInstance().getGoodsByCode().put(goods.code, goods);
            }
        }
    }

    /**
     * Updates the percent values on view's PercentRelativeLayout params and reapplies them. -1
     * leaves a dimension unchanged. The params must be PercentRelativeLayout.LayoutParams.
     */
    private void setPercentSize(View view, float widthPercent, float heightPercent) {
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) view
                .getLayoutParams();

        if (layoutParams != null) {
            PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
            if (widthPercent != -1) {
                info.widthPercent = widthPercent;
            }
            if (heightPercent != -1) {
                info.heightPercent = heightPercent;
            }

            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posts through mainHandler, so callers on any thread can show a toast. Nothing is shown once
     * mainHandler is null.
     */
    private void showToast(final String message) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.showToast(message);
                }

            });
        }
    }

    /**
     * Wraps the base presenter's throttleClicks with a 500 ms window.
     */
    private Observable throttleClick(View view) {
        return throttleClicks(view, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads a marshalled Parcelable from a directory and file name on the io scheduler and emits
     * the unmarshalled object. pathInfo[0] is the directory and pathInfo[1] the file name.
     */
    private Observable<Object> loadGiftFromFile(final Parcelable.Creator<? extends Parcelable> creator, String... pathInfo) {
        return Observable.just(pathInfo).subscribeOn(Schedulers.io()).flatMap(new Func1<String[], Observable<Object>>() {

            @Override
            public Observable<Object> call(String[] pathInfo) {
                return readGiftFile(pathInfo);
            }

            private Observable<Object> readGiftFile(String[] infos) {
                // Any exception from reading or unmarshalling reaches the subscriber's onError. In
                // loadGiftList that triggers the server fallback.
                byte[] targetBytes = ParcelFileUtils.readBytes(infos[0], infos[1]);
                Object success = ParcelFileUtils.unmarshall(targetBytes, creator);
                return Observable.just(success);
            }

        });
    }
}
