/*
 * Shows a gift picker as a dialog that slides in from the bottom. The caller passes the gift list
 * through the arguments bundle and may set a GiftSelectCallback. setRootView reads the screen
 * orientation and picks a portrait or landscape layout. onCreate copies the list out of the
 * arguments. onViewCreated binds the views and hands them to the presenter, which wires the grid,
 * dots, coin count and buttons, then calls back into this class on charge, send and close.
 * onDestroyView drops view references, the list, the handler and the callback.
 */
package com.belnonia.changka.ui.fragment.GiftDialogFragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerFragmentComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.ui.fragment.DiamondPayDialogFragment;
import com.belnonia.changka.ui.fragment.MVPBaseDialogFragment;
import com.belnonia.changka.ui.view.DotView;
import com.belnonia.changka.ui.view.GridViewPager.GridViewPager;

import java.util.ArrayList;
import java.util.List;

public class GiftDialogFragment extends MVPBaseDialogFragment<GiftDialogPresenter> implements GiftDialogContract.View2 {
    @BindView(R.id.close_btn)
    View closeBtn;
    @BindView(R.id.diamond_count_text)
    TextView diamondCountText;
    @BindView(R.id.gift_gide_pager)
    GridViewPager giftGridViewPager;
    @BindView(R.id.dot_view)
    DotView dotView;
    @BindView(R.id.send_btn)
    RelativeLayout sendBtn;
    @BindView(R.id.charge_text)
    TextView chargeText;

    private static final String BUNDLE_GIFT_LIST = "giftListData";
    //当前屏幕方向
    private int orientation = -1;
    //是否已经初始化
    private boolean isInitDone = false;
    //礼物列表
    private List<GoodsModel> giftItems;
    //操作回调
    private GiftSelectCallback giftSelectCallback;
    //主线程handler
    private Handler handler;

    /**
     * The list goes into the arguments bundle rather than a field, so the framework keeps it when
     * it re-creates the fragment.
     */
    public static GiftDialogFragment newInstance(ArrayList<GoodsModel> giftItems) {
        GiftDialogFragment fragment = new GiftDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(BUNDLE_GIFT_LIST, giftItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_SlideFromBottom;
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
        //判断屏幕方向
        if (context != null) {
            // orientation stays -1 when context is null, and -1 then selects the portrait layout
            // here and the portrait grid sizes in the presenter.
            orientation = context.getResources().getConfiguration().orientation;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRootView = inflater.inflate(R.layout.fragment_gift_landscape, container);
        } else {
            mRootView = inflater.inflate(R.layout.fragment_gift, container);
        }
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // isInitDone is reset to false in onDestroyView, so this copy runs on each onCreate that
        // has arguments.
        if (bundle != null && !isInitDone) {
            ArrayList<GoodsModel> giftList = bundle.getParcelableArrayList(BUNDLE_GIFT_LIST);
            giftItems = new ArrayList<>();
            if (giftItems.size() > 0) {
                giftItems.clear();
            }
            // The list is a copy of the arguments list, so onDestroyView can null giftItems
            // without touching the bundle.
            giftItems.addAll(giftList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mRootView is returned instead of inflating here, so whatever setRootView picked by
        // orientation is what the dialog shows.
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the presenter calls below, which would otherwise receive null
        // views.
        ButterKnife.bind(this, view);
        // The main-looper handler is used only for the delayed dismiss in onChargeButtonClick.
        handler = new Handler(activity.getMainLooper());
        //绑定view初始化数据绑定操作
        if (presenter != null) {
            presenter.bindCloseButton(closeBtn);
            // This needs giftItems from onCreate and orientation from setRootView, so it relies on
            // both having run first.
            presenter.setupGiftPager(giftItems, giftGridViewPager, dotView, orientation);
            presenter.bindChargeButton(chargeText);
            presenter.bindSendButton(sendBtn);
            presenter.showCoinCount(diamondCountText);
        }
    }

    @Override
    public void onDestroyView() {
        // Nulling giftSelectCallback means a send that arrives after this point reaches no caller.
        super.onDestroyView();
        closeBtn = null;
        diamondCountText = null;
        giftGridViewPager = null;
        dotView = null;
        sendBtn = null;
        chargeText = null;
        giftItems = null;
        isInitDone = false;
        handler = null;
        giftSelectCallback = null;
    }

    @Override
    public void onChargeButtonClick(View view) {
        // The pay dialog needs a support fragment manager, so a non-AppCompat host or one that is
        // finishing gets nothing.
        if (activity == null || !(activity instanceof AppCompatActivity) || activity.isFinishing()) {
            return;
        }
        //横屏时切回竖屏
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The pay dialog is shown in portrait, so a landscape screen is asked to rotate first.
            activity.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        DiamondPayDialogFragment.newInstance().show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
        if (handler != null) {
            // This dialog closes 1000 ms after the pay dialog opens. dismissAllowingStateLoss
            // avoids an exception if state was saved in the meantime. A null handler, before
            // onViewCreated or after onDestroyView, skips the dismiss.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, 1000);
        }
    }

    @Override
    public void onSendButtonClick(View view, int position) {
        // position is the index into the full gift list, computed by the presenter; without a
        // callback the send is dropped.
        if (giftSelectCallback != null) {
            giftSelectCallback.onGiftSelected(position);
        }
    }

    @Override
    public void onCloseButtonClick(View view) {
        // dismissAllowingStateLoss is used so closing does not throw if the host has already saved
        // its state.
        dismissAllowingStateLoss();
    }

    public void setGiftSelectCallback(GiftSelectCallback giftSelectCallback) {
        this.giftSelectCallback = giftSelectCallback;
    }

    /**
     * Callers use this after the user's coin balance changes; it rereads the balance through the
     * presenter, which ignores a null text view after onDestroyView.
     */
    public void updateUserCoin() {
        if (presenter != null) {
            presenter.showCoinCount(diamondCountText);
        }
    }

    /**
     * 礼物选择操作回调
     */
    public interface GiftSelectCallback {
        /**
         * 回调当前礼物列表选择的position
         * @param position 返回选择的position
         */
        void onGiftSelected(int position);
    }
}
