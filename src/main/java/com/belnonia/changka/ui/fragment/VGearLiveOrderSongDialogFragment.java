/*
 * Shows a song-request panel for a live show as a dialog fragment. On view creation it builds the
 * layout and asks the presenter for the show's song list, and the success callback fills the
 * adapter and then requests the price for the returned goods code. Tapping a song collapses the
 * list and scrolls sideways to the detail layer, where an available song gets an editable message
 * box and an unavailable one shows its stored content read-only; the back button reverses this.
 * The order button checks state, balance and text before calling the presenter, and the success
 * and error callbacks clear the in-flight flag. isExpend, the current and previous song models and
 * the previous icon view are shared across these handlers.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.ShowSongModel;
import com.belnonia.changka.presenter.impl.VGearLiveOrderSongPresenter;
import com.belnonia.changka.ui.adapter.VGearLiveOrderSongListAdapter;
import com.belnonia.changka.ui.layout.VGearLiveOrderSongContentLayout;
import com.belnonia.changka.ui.layout.VGearLiveOrderSongLayout;
import com.belnonia.changka.ui.view.HorizontalScrollView.CustomHorizontalScrollView;
import com.belnonia.changka.utils.InputLimitUtils;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.animation.AnimationUtil;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

/**
 * Acts as both the list adapter's click listener and the presenter's view, so the presenter
 * created in onCreateView reports its results through the callback methods below.
 */
public class VGearLiveOrderSongDialogFragment extends BaseDialogFragment implements VGearLiveOrderSongListAdapter.OnOrderSongItemClickListener, IVGearLiveOrderSongView {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public final static String BUNDLE_SHOW_ID_KEY = "bundleShowIdKey";
    public final static String BUNDLE_LIVE_ID_KEY = "bundleLiveIdKey";
    private CustomHorizontalScrollView customHorizontalScrollView;//点播布局和歌曲钻石层
    private VGearLiveOrderSongLayout mVGearLiveOrderSongLayout;//点播布局
    private VGearLiveOrderSongContentLayout vGearLiveOrderSongContentLayout;//歌曲钻石层
    private RecyclerView songListRecyclerView;//歌曲列表
    private LinearLayoutManager linearLayoutManager;//歌曲列表布局
    private FreeLayout noDataLayout;//没有歌曲时的布局
    private VGearLiveOrderSongListAdapter vGearLiveOrderSongListAdapter;
    private String goodsCode = "";//获取点播消耗时需要的标识
    private VGearLiveOrderSongPresenter presenter;
    private String showId = "";
    private String liveId = "";
    private boolean isExpend = true;//是否为展开状态
    private ImageView preClickView;//前一个被点击的,需要换图标
    /**
     * Adapter position of the last tapped song; -1 until a song is tapped, and reused by the back
     * button to re-mark that row.
     */
    private int clickPosition = -1;
    /**
     * Song selected before the current tap; onOrderSongItemClick reads it to restore the previous
     * row's icon and to decide whether to clear the message box, then overwrites it.
     */
    private ShowSongModel preSelectSongModel;
    /**
     * Currently chosen song; the order button refuses to send while it is null.
     */
    private ShowSongModel selectSongModel;
    private FreeTextView leftText;
    private View closeView;
    private ImageView closeImg;
    private FreeTextButton leftBtn;
    private FreeTextView centerText;
    private FreeTextView costTitle;
    private FreeTextView costText;
    private FreeTextView diamondCountText;
    private FreeTextView chargeText;
    private FreeTextView orderSongText;
    private boolean isCallOrderSongApi = false;//是否正在请求点播接口
    private int orderSongCoin = 0;//点播花费的金币
    private FreeLayout sendBottomLayout;
    private FreeEditText orderEdit;

    public VGearLiveOrderSongDialogFragment() {
    }

    /**
     * Packs both ids into the arguments bundle, which the framework keeps for a recreated
     * fragment; onCreate reads them back.
     */
    public static VGearLiveOrderSongDialogFragment newInstance(String showId, String liveId) {
        VGearLiveOrderSongDialogFragment vGl = new VGearLiveOrderSongDialogFragment();
        Bundle b = new Bundle();
        b.putString(BUNDLE_SHOW_ID_KEY, showId);
        b.putString(BUNDLE_LIVE_ID_KEY, liveId);
        vGl.setArguments(b);
        return vGl;
    }

    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_Fade;
    }

    @Override
    protected View setRootView() {
        // Returns null if called before onCreateView has built the layout.
        return mVGearLiveOrderSongLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Clearing showsDialog before calling super stops the DialogFragment base from trying to
        // place the view into a dialog that does not exist, as when the fragment is added as a
        // plain fragment.
        if (getDialog() == null) {
            this.setShowsDialog(false);
        } else {
            LayoutParams params = getDialog().getWindow().getAttributes();
            params.windowAnimations = R.style.Dialog_Animation_Fade;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments showId and liveId stay empty, which later skips loading the list and
        // sending an order.
        if (getArguments() != null) {
            showId = getArguments().getString(BUNDLE_SHOW_ID_KEY);
            liveId = getArguments().getString(BUNDLE_LIVE_ID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter gets this fragment as its view, so its results come back through
        // getOrderSongListSuccess, getCostSuccess, orderSongSuccess and the error callbacks.
        presenter = new VGearLiveOrderSongPresenter(this);
        mVGearLiveOrderSongLayout = new VGearLiveOrderSongLayout(getContext());
        customHorizontalScrollView = mVGearLiveOrderSongLayout.customHorizontalScrollView;
        vGearLiveOrderSongContentLayout = mVGearLiveOrderSongLayout.contentLayout;
        vGearLiveOrderSongListAdapter = new VGearLiveOrderSongListAdapter(this);
        // Vertical scrolling follows isExpend, so the list is locked while it is collapsed after a
        // song is picked.
        linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return isExpend;
            }
        };
        songListRecyclerView = vGearLiveOrderSongContentLayout.songListRecyclerView;
        songListRecyclerView.setLayoutManager(linearLayoutManager);
        songListRecyclerView.setAdapter(vGearLiveOrderSongListAdapter);
        //空白处点击关闭
        closeView = mVGearLiveOrderSongLayout.closeView;
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        //点播布局中的关闭按钮点击
        closeImg = mVGearLiveOrderSongLayout.closeImg;
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        //返回歌曲列表的按钮点击事件
        leftBtn = mVGearLiveOrderSongLayout.leftBtn;
        // The back button returns from the detail layer to the full list: it undoes the visibility
        // changes made in onOrderSongItemClick, clears and closes the message box and expands the
        // list again.
        Subscription leftBtnClickSubscription = setViewClick(leftBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                if (leftBtn != null) {
                    leftBtn.setVisibility(View.GONE);
                }
                if (centerText != null) {
                    centerText.setText("");
                    centerText.setVisibility(View.GONE);
                }
                if (leftText != null) {
                    leftText.setVisibility(View.VISIBLE);
                }
                if (costTitle != null) {
                    costTitle.setVisibility(View.VISIBLE);
                }
                if (costText != null) {
                    costText.setVisibility(View.VISIBLE);
                }
                // When the last selected song was available, its stored avatar URL is cleared so a
                // later restore of that row shows the default icon, and the adapter is told to
                // re-mark the previous position.
                if (preClickView != null) {
                    if (preSelectSongModel == null) {
                        preClickView.setImageResource(R.mipmap.vgear_order_song);
                    } else {
                        if (preSelectSongModel.available) {
                            preSelectSongModel.headpic = "";
                            vGearLiveOrderSongListAdapter.setSelectedPosition(clickPosition);
                        }
                    }
                }
                if (sendBottomLayout != null) {
                    sendBottomLayout.setVisibility(View.GONE);
                }
                if (orderEdit != null) {
                    orderEdit.setText("");
                    orderEdit.clearFocus();
                    Activity activity = getActivity();
                    if (activity != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm == null) {
                            return;
                        }
                        imm.hideSoftInputFromWindow(orderEdit.getWindowToken(), 0);
                    }
                }
                if (orderSongText != null) {
                    orderSongText.setVisibility(View.GONE);
                }
                if (customHorizontalScrollView != null) {
                    // Scrolling to x = 0 brings back the list layer; onOrderSongItemClick scrolls
                    // to the scaled 960 to show the detail layer.
                    customHorizontalScrollView.smoothScrollTo(0, 0);
                }
                if (songListRecyclerView != null) {
                    // The design lengths scale to the screen width, so on a 720 px screen 1080
                    // becomes 720 and 500 becomes 333 (720*500/1080 = 333.3, plus 0.5, truncated).
                    Animation animation = AnimationUtil.createResizeAnimation(songListRecyclerView,
                            getFreeLayoutLength(1080),
                            getFreeLayoutLength(500),
                            100);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // After the resize ends the list goes back to the top and every row is
                            // rebound, so rows are redrawn with the adapter's current selection.
                            if (songListRecyclerView != null) {
                                songListRecyclerView.scrollToPosition(0);
                            }
                            if (vGearLiveOrderSongListAdapter != null) {
                                vGearLiveOrderSongListAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    songListRecyclerView.startAnimation(animation);
                    // Set right after starting the animation, so a tap arriving during the resize
                    // already sees the list as expanded and scrolling unlocked.
                    isExpend = true;
                }
                onCompleted();
            }
        });
        compositeSubscription.add(leftBtnClickSubscription);
        leftText = mVGearLiveOrderSongLayout.leftText;
        centerText = mVGearLiveOrderSongLayout.centerText;
        costTitle = mVGearLiveOrderSongLayout.costTitle;
        costText = mVGearLiveOrderSongLayout.costText;
        //歌曲钻石层布局
        noDataLayout = vGearLiveOrderSongContentLayout.noDataLayout;
        sendBottomLayout = vGearLiveOrderSongContentLayout.sendBottomLayout;
        diamondCountText = vGearLiveOrderSongContentLayout.diamondCountText;
        // Shows the cached balance from the application user; orderSongSuccess updates both the
        // cache and this text.
        diamondCountText.setText(ChangKaApplication.getInstance().user.coin + "");
        //钻石充值跳转
        chargeText = vGearLiveOrderSongContentLayout.chargeText;
        // Opens the diamond purchase dialog on the host activity's fragment manager, then closes
        // this panel; without an activity nothing happens.
        Subscription chargeSubscription = setViewClick(chargeText).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    onCompleted();
                    return;
                }
                DiamondPayDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "");
                // dismissAllowingStateLoss closes the panel without throwing if the host state has
                // already been saved.
                VGearLiveOrderSongDialogFragment.this.dismissAllowingStateLoss();
                onCompleted();
            }
        });
        compositeSubscription.add(chargeSubscription);
        orderEdit = vGearLiveOrderSongContentLayout.orderEdit;
        InputLimitUtils.setMaxLength(orderEdit, 30);
        orderSongText = vGearLiveOrderSongContentLayout.orderSongText;
        // Checks run in a fixed order and the first failure shows a message and stops: request
        // already running, missing goods code or song, balance below the price, empty message; a
        // non-empty liveId is then needed for the call itself.
        Subscription orderSubscription = setViewClick(orderSongText).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // isCallOrderSongApi stays true from the send until orderSongSuccess or
                // orderSongError, so repeated taps in between only show a notice.
                if (isCallOrderSongApi) {
                    ShowInfoDialog.newInstance(
                            R.style.Dialog_Animation_Fade,
                            true,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.vgear_order_song_api_ing),
                            getResources().getString(R.string.confirm)
                    ).show(getChildFragmentManager(), "");
                    onCompleted();
                    return;
                }
                // goodsCode is set by the song-list callback and selectSongModel by a song tap, so
                // an order is blocked until both have happened.
                if (goodsCode.isEmpty() || selectSongModel == null) {
                    ShowInfoDialog.newInstance(
                            R.style.Dialog_Animation_Fade,
                            true,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.vgear_order_song_can_not_get_info),
                            getResources().getString(R.string.confirm)
                    ).show(getChildFragmentManager(), "");
                    onCompleted();
                    return;
                }
                // orderSongCoin is the price from getCostSuccess and stays 0 until it arrives.
                // With a balance of 5 and a price of 10 the buy prompt appears; with a balance of
                // 10 the order goes ahead.
                if (ChangKaApplication.getInstance().user.coin < orderSongCoin) {
                    final ShowInfoDialog dialog = ShowInfoDialog.newInstance(
                            R.style.Dialog_Animation_Fade,
                            false,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.go_to_buy_diamond),
                            getResources().getString(R.string.confirm)
                    );
                    dialog.show(getChildFragmentManager(), "");
                    // Confirm only closes the prompt; the buy action opens the purchase dialog
                    // from the host activity and closes the whole order panel.
                    dialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onBuyDiamond() {
                            FragmentActivity activity = getActivity();
                            if (activity == null) {
                                onCompleted();
                                return;
                            }
                            DiamondPayDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "");
                            dismissAllowingStateLoss();
                        }
                    });
                    onCompleted();
                    return;
                }
                if (orderEdit == null) {
                    onCompleted();
                    return;
                }
                String content = orderEdit.getText().toString();
                if (content.isEmpty()) {
                    ToastUtils.showToast(getResources().getString(R.string.vgear_order_song_hint));
                    onCompleted();
                    return;
                }
                if (presenter != null) {
                    if (!liveId.isEmpty()) {
                        // The flag is raised only when the request is actually sent; with an empty
                        // liveId nothing is sent and the flag stays false.
                        presenter.orderSong(liveId, goodsCode, selectSongModel.ssid, content);
                        isCallOrderSongApi = true;
                        if (getActivity() != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(orderEdit.getWindowToken(), 0);
                        }
                    }
                }
                onCompleted();
            }
        });
        compositeSubscription.add(orderSubscription);
        // The song list is requested only with a non-empty show id; otherwise the list stays empty
        // and no price is loaded.
        if (presenter != null && !showId.isEmpty()) {
            presenter.loadSongList(showId);
        }
        return mVGearLiveOrderSongLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the bottom send bar that onStop hid, but only while a song is selected and the
        // list is collapsed.
        if (!isExpend && sendBottomLayout != null) {
            sendBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While a song is shown, stopping re-scrolls to the detail layer at the scaled 960 and
        // hides the send bar, which onStart shows again.
        if (!isExpend) {
            if (customHorizontalScrollView != null) {
                customHorizontalScrollView.smoothScrollTo(getFreeLayoutLength(960), 0);
            }
            if (sendBottomLayout != null) {
                sendBottomLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The layouts, views, adapter and presenter are released and their fields nulled so this
        // fragment no longer holds them after the view is gone.
        if (mVGearLiveOrderSongLayout != null) {
            mVGearLiveOrderSongLayout.release();
        }
        mVGearLiveOrderSongLayout = null;
        if (vGearLiveOrderSongContentLayout != null) {
            vGearLiveOrderSongContentLayout.release();
        }
        vGearLiveOrderSongContentLayout = null;
        ViewUtils.release(
                customHorizontalScrollView,
                closeView,
                leftText,
                leftBtn,
                centerText,
                songListRecyclerView,
                noDataLayout,
                sendBottomLayout,
                diamondCountText,
                chargeText,
                orderSongText,
                orderEdit
        );
        linearLayoutManager = null;
        if (vGearLiveOrderSongListAdapter != null) {
            vGearLiveOrderSongListAdapter.release();
        }
        vGearLiveOrderSongListAdapter = null;
        if (presenter != null) {
            presenter.release();
        }
        presenter = null;
        // The song selections are dropped so a recreated view starts with no song chosen.
        selectSongModel = null;
        preSelectSongModel = null;
    }

    @Override
    public void onOrderSongItemClick(ShowSongModel selectSongModel, ImageView imageView, int itemPosition) {
        this.selectSongModel = selectSongModel;
        clickPosition = itemPosition;
        // The previous row's icon goes back to the default picture unless its model holds a
        // headpic, in which case that image is loaded into the previous view again.
        if (preClickView != null) {
            if (preSelectSongModel == null) {
                preClickView.setImageResource(R.mipmap.vgear_order_song);
            } else {
                if (preSelectSongModel.headpic.isEmpty()) {
                    preClickView.setImageResource(R.mipmap.vgear_order_song);
                } else {
                    // The stored headpic already ends with "?imageView2/0/w/100/format/jpg".
                    // For example, "a.png?imageView2/0/w/100/format/jpg" is used as is.
                    String url = preSelectSongModel.headpic;
                    ImageLoader.displayWithListener(
                            ChangKaApplication.getInstance(),
                            url,
                            R.mipmap.vgear_order_song,
                            preClickView,
                            true,
                            false,
                            null
                    );
                }
            }
        }
        if (customHorizontalScrollView != null) {
            // Scrolls to the detail layer; on a 720 px screen the design offset 960 becomes 640.
            customHorizontalScrollView.smoothScrollTo(getFreeLayoutLength(960), 0);
        }
        if (leftBtn != null) {
            leftBtn.setVisibility(View.VISIBLE);
        }
        if (centerText != null) {
            centerText.setText(this.selectSongModel.name);
            centerText.setVisibility(View.VISIBLE);
        }
        if (leftText != null) {
            leftText.setVisibility(View.GONE);
        }
        if (costTitle != null) {
            costTitle.setVisibility(View.GONE);
        }
        if (costText != null) {
            costText.setVisibility(View.GONE);
        }
        // An available song's row shows the user's avatar, and the built URL is stored on the
        // model so later restores of this row can reload it and the back button can clear it.
        if (this.selectSongModel.available) {
            String url = String.format(
                    "%s%s%d%s%s",
                    ChangKaApplication.getInstance().user.headpic,
                    "?imageView2/0/w/",
                    100,
                    "/format/",
                    "jpg"
            );
            this.selectSongModel.headpic = url;
            ImageLoader.displayWithListener(
                    getContext(),
                    url,
                    R.mipmap.vgear_order_song,
                    imageView,
                    true,
                    false,
                    null
            );
        }
        if (orderEdit != null) {
            if (this.selectSongModel.available) {
                // Switching from an unavailable song clears its read-only content from the box;
                // switching between available songs keeps the user's typed text.
                if (preSelectSongModel != null && !preSelectSongModel.available) {
                    orderEdit.setText("");
                }
                orderEdit.setEnabled(true);
                orderEdit.setCursorVisible(true);
            } else {
                // A song that is not available shows its existing content read-only. An available
                // one keeps whatever the user has typed, unless the box held another song's content.
                orderEdit.setText(this.selectSongModel.content);
                orderEdit.setEnabled(false);
                orderEdit.setCursorVisible(false);
            }
        }
        if (orderSongText != null) {
            // The order button only appears for available songs, so read-only content has no send
            // button next to it.
            orderSongText.setVisibility(this.selectSongModel.available ? View.VISIBLE : View.GONE);
        }
        // Collapsing happens only from the expanded state; later picks while collapsed only swap
        // the selection. The last argument is itemPosition * 170, so row 3 passes 510 and row 0
        // passes 0.
        if (isExpend) {
            if (songListRecyclerView != null) {
                Animation animation = AnimationUtil.createResizeAnimation(songListRecyclerView,
                        getFreeLayoutLength(1080),
                        getFreeLayoutLength(120),
                        itemPosition * 170);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the resize finishes, the tapped row is scrolled into view and the
                        // send bar is shown.
                        if (songListRecyclerView != null) {
                            songListRecyclerView.scrollToPosition(itemPosition);
                        }
                        if (sendBottomLayout != null) {
                            sendBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                songListRecyclerView.startAnimation(animation);
                // Set as soon as the animation starts, so vertical scrolling locks at once through
                // the layout manager override.
                isExpend = false;
            }
        }
        // Updated last because the steps above still need the previous view and model.
        preClickView = imageView;
        preSelectSongModel = selectSongModel;
        // The adapter gets the new position so the row's selected state follows the tap.
        vGearLiveOrderSongListAdapter.setSelectedPosition(itemPosition);
    }

    @Override
    public void getOrderSongListSuccess(String goodsCode, ArrayList<ShowSongModel> songs) {
        // The goods code is stored even when empty; the order button then refuses to send, and no
        // price is requested.
        this.goodsCode = goodsCode;
        // The adapter's list is refilled in place rather than replaced, then the empty view and
        // the price request follow; if the adapter or its list is gone, the empty view is shown
        // instead.
        if (vGearLiveOrderSongListAdapter != null &&
                vGearLiveOrderSongListAdapter.songs != null) {
            vGearLiveOrderSongListAdapter.songs.clear();
            vGearLiveOrderSongListAdapter.songs.addAll(songs);
            vGearLiveOrderSongListAdapter.notifyDataSetChanged();
            noDataImageShowStatus();
            if (presenter != null) {
                // TextUtils.isEmpty also treats null as empty, so no price request goes out
                // without a code.
                if (!TextUtils.isEmpty(goodsCode)) {
                    presenter.loadCost(goodsCode);
                }
            }
        } else {
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Logs the message and leaves the response to the inherited handErrorCode.
     */
    @Override
    public void getOrderSongListError(int errorCode, String errors) {
        DebugLog.d("GET ORDER SONG LIST ERROR : " + errors);
        handErrorCode(errorCode, errors);
    }

    @Override
    public void getCostSuccess(GoodsModel goodsModel) {
        // The price is kept for the balance check in the order button handler and shown with the
        // diamond unit, for example coin 20 shows "20" followed by the diamond_title string.
        orderSongCoin = goodsModel.coin;
        if (costText != null) {
            costText.setText(
                    String.format(
                            "%s%s",
                            goodsModel.coin + "",
                            getResources().getString(R.string.diamond_title)
                    )
            );
        }
    }

    /**
     * Logs the message and leaves the response to the inherited handErrorCode; orderSongCoin keeps
     * its previous value.
     */
    @Override
    public void getCostError(int errorCode, String errors) {
        DebugLog.d("GET COST ERROR : " + errors);
        handErrorCode(errorCode, errors);
    }

    /**
     * coin is taken as the balance after paying; it replaces the cached user balance and the shown
     * count, and the message box is locked so the sent text stays visible. Both dialog buttons
     * close the whole panel.
     */
    @Override
    public void orderSongSuccess(int coin) {
        ChangKaApplication.getInstance().user.coin = coin;
        if (diamondCountText != null) {
            diamondCountText.setText(ChangKaApplication.getInstance().user.coin + "");
        }
        if (orderEdit != null) {
            orderEdit.setEnabled(false);
            orderEdit.setCursorVisible(false);
        }
        ShowInfoDialog dialog = ShowInfoDialog.newInstance(
                R.style.Dialog_Animation_Fade,
                true,
                getResources().getString(R.string.app_tip),
                getResources().getString(R.string.vgear_order_song_complete),
                getResources().getString(R.string.confirm)
        );
        dialog.show(getChildFragmentManager(), "");
        dialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
            @Override
            public void onConfirm() {
                dismissAllowingStateLoss();
            }

            @Override
            public void onBuyDiamond() {
                dismissAllowingStateLoss();
            }
        });
        // Cleared after the dialog is shown, so another order can be sent if the panel stays open.
        isCallOrderSongApi = false;
    }

    @Override
    public void orderSongError(int errorCode, String errors) {
        DebugLog.d("ORDER SONG ERROR : " + errors);
        handErrorCode(errorCode, errors);
        // Cleared so the user can send again after the error is handled.
        isCallOrderSongApi = false;
    }

    /**
     * Scales a length given for a 1080-pixel-wide design to the current screen width. For example,
     * on a 720 px screen, 960 gives 720*960/1080 = 640 and 1080 gives 720. The quotient is rounded
     * to the nearest pixel.
     */
    private int getFreeLayoutLength(int designLength) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // screenWidth * designLength is an int product before the float division; for 720 * 1080
        // it is 777600, well within int range.
        return (int) (0.5f + (screenWidth * designLength) / 1080f);
    }

    /**
     * Shows the empty view when the adapter's list has no songs and hides it otherwise; nothing
     * changes when the adapter or its list is null.
     */
    private void noDataImageShowStatus() {
        if (vGearLiveOrderSongListAdapter != null &&
                vGearLiveOrderSongListAdapter.songs != null) {
            if (noDataLayout != null) {
                noDataLayout.setVisibility(vGearLiveOrderSongListAdapter.songs.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

}
