/*
 * Lists the songs of a live show that viewers can order, in a dialog that slides in from the
 * bottom. After the views are bound, the presenter wires the close and tab buttons and the list,
 * then requests the songs for showId. The list callback saves the goods code and asks for the
 * cost, and the cost callback saves the goods model. Tapping an orderable song hands goodsModel,
 * liveId and goodsCode to the presenter's order dialog. An order success updates the coin, flips
 * that row and shows a completion notice. Notices appear as toasts in landscape and as info
 * dialogs otherwise.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearOrderSongDialogFragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.di.component.DaggerFragmentComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.ShowSongModel;
import com.belnonia.changka.ui.fragment.DiamondPayDialogFragment;
import com.belnonia.changka.ui.fragment.MVPBaseDialogFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.OrderSongDetailFragment.OrderSongDetailDialogFragment;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;

import java.util.ArrayList;

public class VGearLiveOrderSongDialogFragment extends MVPBaseDialogFragment<VGearOrderSongPresenter> implements VGearOrderSongContract.VGearOrderSongViewContract {
    /**
     * Argument keys; the values that newInstance writes are read back in onCreate.
     */
    private static final String BUNDLE_SHOW_ID_KEY = "bundleShowIdKey";
    private static final String BUNDLE_LIVE_ID_KEY = "bundleLiveIdKey";
    private String showId = "";
    private String liveId = "";
    /**
     * Empty until the song list arrives; passed unchanged to the order dialog.
     */
    private String goodsCode = "";
    /**
     * Null until the cost request succeeds, so a song tapped before then passes null to
     * showOrderSongDialog.
     */
    private GoodsModel goodsModel;
    @BindView(R.id.close_btn)
    RelativeLayout closeBtn;
    @BindView(R.id.available_order_song_btn)
    RelativeLayout availableOrderBtn;
    @BindView(R.id.already_order_btn)
    RelativeLayout alreadyOrderBtn;
    @BindView(R.id.order_song_highlight_view)
    View availableHighlightView;
    @BindView(R.id.already_order_highlight_view)
    View alreadyHighlightView;
    @BindView(R.id.number_order_song_count_text)
    TextView numberOfSongOrderText;
    @BindView(R.id.song_list)
    RecyclerView songList;
    @BindView(R.id.default_img)
    ImageView defaultImg;

    /**
     * Set in setRootView; stays -1 when the context is null, and any value other than landscape
     * selects the portrait layout and dialog-style notices.
     */
    private int orientation = -1;

    public VGearLiveOrderSongDialogFragment() {
    }

    /**
     * The ids go into the arguments so they survive the framework recreating the fragment through
     * the empty constructor.
     */
    public static VGearLiveOrderSongDialogFragment newInstance(String showId, String liveId) {
        VGearLiveOrderSongDialogFragment vGearOrderSongFragment = new VGearLiveOrderSongDialogFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_SHOW_ID_KEY, showId);
        args.putString(BUNDLE_LIVE_ID_KEY, liveId);
        vGearOrderSongFragment.setArguments(args);
        return vGearOrderSongFragment;
    }

    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_SlideFromBottom;
    }

    @Override
    protected void setupFragmentComponent(NetworkProvider networkProvider, FragmentModule fragmentModule) {
        DaggerFragmentComponent.builder()
                .appComponent(networkProvider)
                .fragmentModule(fragmentModule)
                .build()
                .inject(this);
    }

    @Override
    protected View setRootView(LayoutInflater inflater, ViewGroup container, Context context) {
        if (context != null) {
            this.orientation = context.getResources().getConfiguration().orientation;
        }
        mRootView = orientation == Configuration.ORIENTATION_LANDSCAPE ?
                inflater.inflate(R.layout.fragment_live_order_song_landscape, container) :
                inflater.inflate(R.layout.fragment_live_order_song, container);
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString yields null for a missing key, replacing the empty defaults; the
            // TextUtils.isEmpty check in onViewCreated treats null as empty.
            this.showId = getArguments().getString(BUNDLE_SHOW_ID_KEY);
            this.liveId = getArguments().getString(BUNDLE_LIVE_ID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns the mRootView set by setRootView, not the super call's result.
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bind first: every presenter call below takes these fields.
        ButterKnife.bind(this, view);
        if (presenter != null) {
            presenter.bindCloseButton(closeBtn);
            presenter.bindTitleButtons(availableOrderBtn, alreadyOrderBtn);
            presenter.setupRecyclerView(songList);
            // The count shows 0 until the song list has arrived.
            presenter.setCountText(numberOfSongOrderText, 0);
            // With no show id no list request is made, so none of the request callbacks below
            // runs.
            if (!TextUtils.isEmpty(showId)) {
                presenter.requestSongList(showId);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the ids, the goods data and every bound view reference once the view is gone.
        showId = null;
        liveId = null;
        goodsCode = null;
        goodsModel = null;
        closeBtn = null;
        availableOrderBtn = null;
        alreadyOrderBtn = null;
        availableHighlightView = null;
        alreadyHighlightView = null;
        numberOfSongOrderText = null;
        songList = null;
        defaultImg = null;
    }

    @Override
    public void onCloseButtonClick(View btn) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onTitleButtonClick(boolean isAvailable) {
        if (presenter != null) {
            // isAvailable picks which tab to show; the presenter gets both highlight views,
            // defaultImg and the count text.
            presenter.switchTab(isAvailable, availableHighlightView, alreadyHighlightView, defaultImg, numberOfSongOrderText);
        }
    }

    @Override
    public void onOrderSongButtonClick(final int position, ShowSongModel songModel) {
        // An orderable song opens the presenter's order flow with the saved goods data and the row
        // position, and requestOrderSongSuccess later uses a position to flip a row; any other
        // song opens its detail dialog instead.
        if (songModel.available) {
            if (presenter != null) {
                presenter.showOrderSongDialog(goodsModel, liveId, goodsCode, songModel, position);
            }
        } else {
            OrderSongDetailDialogFragment orderSongDetailDialogFragment = OrderSongDetailDialogFragment.newInstance(songModel);
            // Shown through the child fragment manager, so the detail dialog belongs to this one
            // and is removed with it.
            orderSongDetailDialogFragment.show(getChildFragmentManager(), "");
        }

    }

    @Override
    public void showInfoDialog(showInfoType showInfoType) {
        // Skips the notice when the host activity is null or finishing, since showing a dialog
        // there can fail.
        if (activity != null && !activity.isFinishing()) {
            switch (showInfoType) {
                case No_Data:
                    // Landscape shows a toast; otherwise an info dialog with title, message and
                    // confirm text appears, with no listener set.
                    if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                        ToastUtils.showToast(activity
                                .getString(R.string.vgear_order_song_can_not_get_info));
                    } else {
                        ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                                true,
                                activity.getResources().getString(R.string.app_tip),
                                activity.getString(R.string.vgear_order_song_can_not_get_info),
                                activity.getString(R.string.confirm));
                        showInfoDialog.show(getChildFragmentManager(), "");
                    }
                    break;
                case No_Money:
                    if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                        ToastUtils.showToast(activity
                                .getString(R.string.go_to_buy_diamond));
                    } else {
                        final ShowInfoDialog showInfoDialog1 = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                                false,
                                activity.getResources().getString(R.string.app_tip),
                                activity.getResources().getString(R.string.go_to_buy_diamond),
                                activity.getResources().getString(R.string.confirm));
                        showInfoDialog1.show(getChildFragmentManager(), "");
                        // The listener is attached right after show; Cancel closes only this
                        // notice and leaves the order list open.
                        showInfoDialog1.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                            @Override
                            public void onCancelClick() {
                                showInfoDialog1.dismiss();
                            }

                            @Override
                            public void onConfirmClick() {
                                // OK opens the diamond purchase dialog beside the order list
                                // (not in it, so it outlives it) and then closes the list.
                                DiamondPayDialogFragment diamondPayDialogFragment = DiamondPayDialogFragment.newInstance();
                                diamondPayDialogFragment.show(getFragmentManager(), "");
                                dismissAllowingStateLoss();
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void requestOrderSongListSuccess(String goodsCode, ArrayList<ShowSongModel> songModelArrayList) {
        // The code is kept even when it is empty, but the cost is requested only for a non-empty
        // code, so in that case goodsModel stays null.
        this.goodsCode = goodsCode;
        if (presenter != null) {
            presenter.addSongs(songModelArrayList);
            // Redraws the list with the songs just added, passing it the count text and
            // defaultImg, then switches the tabs on.
            presenter.refreshSongList(true, numberOfSongOrderText, defaultImg);
            presenter.setTabVisibility(true, availableHighlightView, alreadyHighlightView);
            if (!TextUtils.isEmpty(goodsCode)) {
                presenter.requestCost(goodsCode);
            }
        }
    }

    @Override
    public void requestOrderSongListError(int code, String msg) {
        DebugLog.debug("GET ORDER SONG LIST ERROR : " + msg);
        // The list is still refreshed after an error, with the count text and defaultImg passed
        // along as on success.
        handErrorCode(code, msg);
        if (presenter != null) {
            presenter.refreshSongList(true, numberOfSongOrderText, defaultImg);
        }
    }

    @Override
    public void requestCostSuccess(GoodsModel goodsModel) {
        // Kept for the next order tap; see onOrderSongButtonClick.
        this.goodsModel = goodsModel;
    }

    @Override
    public void requestCostError(int code, String msg) {
        DebugLog.debug("GET COST ERROR : " + msg);
        handErrorCode(code, msg);
    }

    @Override
    public void requestOrderSongSuccess(int orderCount, int position) {
        if (presenter != null) {
            // orderCount goes to setCoin, and position marks the row to flip before the list is
            // redrawn.
            presenter.setCoin(orderCount);
            presenter.toggleSongAvailable(position);
            presenter.refreshSongList(true, numberOfSongOrderText, defaultImg);
            // In landscape only a toast appears and the list stays open; otherwise either button
            // of the notice dismisses the whole order dialog.
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                ToastUtils.showToast(getResources().getString(R.string.vgear_order_song_complete));
            } else{
                final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                        true,
                        getResources().getString(R.string.app_tip),
                        getResources().getString(R.string.vgear_order_song_complete),
                        getResources().getString(R.string.confirm));
                showInfoDialog.show(getChildFragmentManager(), "");
                showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                    @Override
                    public void onConfirmClick() {
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onCancelClick() {
                        dismissAllowingStateLoss();
                    }
                });
            }
        }
    }

    @Override
    public void requestOrderSongError(int code, String msg) {
        DebugLog.debug("ORDER SONG ERROR : " + msg);
        // Order failures go only to the shared error handling; the list and the coin are left
        // unchanged.
        handErrorCode(code, msg);
    }

    /**
     * Selects the notice that showInfoDialog shows: No_Data for the can-not-get-info message,
     * No_Money for the buy-diamond prompt.
     */
    public enum showInfoType {
        No_Data, No_Money
    }
}
