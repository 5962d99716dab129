/*
 * Shows a purchase dialog that lists diamond packages, lets the user pick WeChat or Alipay, and
 * carries a payment from package tap to balance refresh. onCreateView builds the presenter,
 * registers with ObserverManager under DIAMOND_PAY_RESPONSE_KEY, wires the clicks and asks for the
 * package list, which returns through getDiamondListSuccess. Tapping a package creates an order
 * with the current payPlatform and shows a non-cancelable progress dialog, and
 * createPaymentOrderSuccess hands the returned parameters to the WeChat or Alipay helper. Alipay
 * reports through its callback and WeChat through notifyChange; on success both call
 * updateUserProperty(1), whose result rewrites the stored coin count and the balance text.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.ResponsePaymentInfoModel;
import com.belnonia.changka.presenter.impl.DiamondPresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.pay.AlipayHelper;
import com.belnonia.changka.utils.pay.WeChatPayHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

public class DiamondPayDialogFragment extends BaseDialogFragment implements DiamondPaymentView, ObserverManager.IObserver {

    /**
     * Presenter that loads packages, creates orders and refreshes the coin balance. It is created
     * in onCreateView and nulled in onDestroyView, so the result callbacks check it for null
     * before use.
     */
    private DiamondPresenter iDiamondPayDialogFragment;

    private View mTopBar;

    private TextView leftText, titleText;

    private Button leftBtn;

    private View mRootView;

    private RecyclerView diamondRecyclerView;

    private BaseRecyclerAdapter diamondPayAdapter;

    /**
     * Main-looper handler used to post Alipay callback work onto the UI thread.
     */
    private Handler mainHandler;

    /**
     * Row view of the currently highlighted package, kept so its price button style can be reset
     * when another row is tapped or a payment platform is chosen.
     */
    private View lastClickView;

    private WeChatPayHelper weixinPayUtils;

    private Button alipayBtn, weixinBtn;

    private TextView diamondSumText;

    /**
     * Platform codes passed to createPaymentOrder and switched on in createPaymentOrderSuccess.
     */
    public static final int PAY_PLATFORM_WEIXIN = 1, PAY_PLATFORM_ALIPAY = 2;

    /**
     * WeChat until the Alipay button is tapped. The value read when the order result arrives, not
     * the value at tap time, picks the helper branch.
     */
    private int payPlatform = PAY_PLATFORM_WEIXIN;

    /**
     * Written by the result handlers: success sets isPayIng false and isPayFinish true, and
     * failure sets both false.
     */
    private boolean isPayIng = false, isPayFinish = false;

    /**
     * Progress dialog shown while an order is created; replaced on each package tap and dismissed
     * by the error, failure and success handlers.
     */
    private ShowInfoDialog infoDialog;

    /**
     * Key this fragment registers under with ObserverManager, and which notifyChange requires
     * before it reads a result bundle.
     */
    public static final String DIAMOND_PAY_RESPONSE_KEY = "DiamondPayDialogFragmentResponseKey";

    /**
     * Arguments are attached but empty; nothing is read from them.
     */
    public static DiamondPayDialogFragment newInstance() {
        DiamondPayDialogFragment fragment = new DiamondPayDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_Fade;
    }

    @Override
    protected View setRootView() {
        // Returns the view inflated in onCreateView, so this is null before that method runs.
        return mRootView;
    }

    public DiamondPayDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The presenter takes this fragment as its DiamondPaymentView, so list, order and balance
        // results come back through the interface methods below.
        iDiamondPayDialogFragment = new DiamondPresenter(this);
        mainHandler = new Handler(Looper.getMainLooper());

        // Paired with removeObserver under the same key in onDestroyView.
        ObserverManager.getInstance().addObserver(DIAMOND_PAY_RESPONSE_KEY, DiamondPayDialogFragment.this);

        mRootView = inflater.inflate(R.layout.fragment_pay_diamond_page, container, false);

        mTopBar = mRootView.findViewById(R.id.topBar);
        leftText = (TextView) mTopBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        titleText = (TextView) mTopBar.findViewById(R.id.titleText);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setText(getResources().getString(R.string.diamond_purchase_title));
        leftBtn = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the back button close the dialog even after the
                // host state has been saved, where plain dismiss would throw
                // IllegalStateException.
                dismissAllowingStateLoss();
            }
        });

        diamondSumText = (TextView) mRootView.findViewById(R.id.diamond_sum);
        // The opening balance comes from the user object held by the application, the same field
        // that updateUserInfoPropertySuccess rewrites after a purchase.
        diamondSumText.setText(ChangKaApplication.getInstance().user.coin + "");

        // Created with null data and filled later by getDiamondListSuccess; each row binds one
        // GoodsModel.
        diamondPayAdapter = new BaseRecyclerAdapter<GoodsModel>(null, R.layout.item_diamond_pay, null, getActivity()) {
            @Override
            public void bindView (SparseArrayViewHolder holder, final GoodsModel model, final int position) {
                TextView diamondCount = (TextView) holder.findView(R.id.diamond_count);
                TextView payAmount = (TextView) holder.findView(R.id.pay_amount);
                TextView recharge_describe = (TextView) holder.findView(R.id.recharge_describe);

                // Each row shows the package coin count and its price prefixed with the yuan sign;
                // the description is left blank.
                diamondCount.setText(model.coin + "");
                payAmount.setText("￥" + model.payAmount);
                recharge_describe.setText("");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView currentPayBtn = (TextView) v.findViewById(R.id.pay_amount);
                        // A tap on a new row resets the previous price button to shape1/white and
                        // marks the tapped one shape2/black. Example: tap A (nothing selected, so
                        // A is highlighted), tap B (A is reset and B highlighted), tap B again (no
                        // restyle). Every tap still creates an order.
                        if (lastClickView != null && v != lastClickView) {
                            // 还原上一个选中元素的button颜色
                            TextView oldPayBtn = (TextView) lastClickView.findViewById(R.id.pay_amount);
                            if (oldPayBtn != null) {
                                oldPayBtn.setBackgroundResource(R.drawable.pay_button_shape1);
                                oldPayBtn.setTextColor(getResources().getColor(R.color.white));
                            }
                            // 当前点击的元素button颜色改变
                            if (currentPayBtn != null) {
                                currentPayBtn.setBackgroundResource(R.drawable.pay_button_shape2);
                                currentPayBtn.setTextColor(getResources().getColor(R.color.black));
                            }
                            lastClickView = v;
                        }else if (lastClickView == null) {
                            // 当前点击的元素button颜色改变
                            if (currentPayBtn != null) {
                                currentPayBtn.setBackgroundResource(R.drawable.pay_button_shape2);
                                currentPayBtn.setTextColor(getResources().getColor(R.color.black));
                            }
                            lastClickView = v;
                        }
                        // Requests an order for the tapped package code with the current
                        // payPlatform. The result arrives in createPaymentOrderSuccess or
                        // createPaymentOrderError.
                        iDiamondPayDialogFragment.createPaymentOrder(3, model.code, 1, payPlatform);
                        // Dismisses any earlier progress dialog first, so repeated taps leave only
                        // one on screen.
                        if(infoDialog != null){
                            infoDialog.dismissAllowingStateLoss();
                            infoDialog = null;
                        }
                        infoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip),
                                getResources().getString(R.string.getting_prepayid), getResources().getString(R.string.confirm));
                        infoDialog.show(getChildFragmentManager(), "");
                        // Non-cancelable, so it stays until a result handler dismisses it.
                        infoDialog.setCancelable(false);
                    }
                });

            }
        };
        diamondRecyclerView = (RecyclerView) mRootView.findViewById(R.id.diamond_pay);
        diamondRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        diamondRecyclerView.setAdapter(diamondPayAdapter);

        alipayBtn = (Button) mRootView.findViewById(R.id.alipayBtn);
        // Alipay button: selects Alipay, swaps the two button styles and clears the highlight on
        // the selected package row. lastClickView itself is kept.
        Subscription alipayBtnSubscription = setViewClick(alipayBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
            @Override
            public void onNext(Object object) {
                payPlatform = PAY_PLATFORM_ALIPAY;
                if (weixinBtn != null) {
                    weixinBtn.setBackgroundResource(R.drawable.pay_button_shape1);
                    weixinBtn.setTextColor(getResources().getColor(R.color.white));
                }

                if (alipayBtn != null) {
                    alipayBtn.setBackgroundResource(R.drawable.pay_button_shape2);
                    alipayBtn.setTextColor(getResources().getColor(R.color.black));
                }

                if (lastClickView != null) {
                    TextView oldPayBtn = (TextView) lastClickView.findViewById(R.id.pay_amount);
                    if (oldPayBtn != null) {
                        oldPayBtn.setBackgroundResource(R.drawable.pay_button_shape1);
                        oldPayBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
        compositeSubscription.add(alipayBtnSubscription);

        weixinBtn = (Button) mRootView.findViewById(R.id.weixinBtn);
        // Mirrors the Alipay handler, with the platform and the button styles reversed.
        Subscription weChatBtnSubscription = setViewClick(weixinBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
            @Override
            public void onNext(Object object) {
                payPlatform = PAY_PLATFORM_WEIXIN;
                // weixin
                if (weixinBtn != null) {
                    weixinBtn.setBackgroundResource(R.drawable.pay_button_shape2);
                    weixinBtn.setTextColor(getResources().getColor(R.color.black));
                }

                if (alipayBtn != null) {
                    alipayBtn.setBackgroundResource(R.drawable.pay_button_shape1);
                    alipayBtn.setTextColor(getResources().getColor(R.color.white));
                }

                if (lastClickView != null) {
                    TextView oldPayBtn = (TextView) lastClickView.findViewById(R.id.pay_amount);
                    if (oldPayBtn != null) {
                        oldPayBtn.setBackgroundResource(R.drawable.pay_button_shape1);
                        oldPayBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
        compositeSubscription.add(weChatBtnSubscription);

        if (iDiamondPayDialogFragment != null) {
            // Starts the package load; rows appear when getDiamondListSuccess runs.
            iDiamondPayDialogFragment.loadDiamondList();
        }

        return mRootView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (iDiamondPayDialogFragment != null) {
            // Once the presenter is nulled, the later callbacks skip presenter calls through their
            // null checks.
            iDiamondPayDialogFragment.release();
        }
        iDiamondPayDialogFragment = null;

        ObserverManager.getInstance().removeObserver(DIAMOND_PAY_RESPONSE_KEY);
    }

    @Override
    public void getDiamondListSuccess (ArrayList<GoodsModel> lists) {
        // Skips the update when the adapter or its data list is null.
        if (diamondPayAdapter != null && diamondPayAdapter.getData() != null) {
            diamondPayAdapter.addData(lists);
            diamondPayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getDiamondListError (int errorCode, String errorText) {
        DebugLog.debug("Get Diamond List Error : " + errorText);
        handErrorCode(errorCode, errorText);
    }

    @Override
    public void createPaymentOrderSuccess (final ResponsePaymentInfoModel paymentModel) {
        // Both payment helpers need a live activity, so this returns early without touching the
        // progress dialog.
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (payPlatform) {
            case PAY_PLATFORM_WEIXIN:
                // Weixin
                if (weixinPayUtils == null) {
                    weixinPayUtils = new WeChatPayHelper(activity);
                }
                // Builds the request from the server's wxpayParameters and sends it. The outcome
                // comes back later through notifyChange, not here.
                PayReq req = weixinPayUtils.buildPayReq(paymentModel.wxpayParameters);
                weixinPayUtils.sendPayReq(req);
                break;
            case PAY_PLATFORM_ALIPAY:
                // ALIPAY
                if (paymentModel.alipayParameters != null && !TextUtils.isEmpty(paymentModel.alipayParameters)) {
                    AlipayHelper.pay(activity, paymentModel.alipayParameters, new AlipayHelper.PayCallback() {
                        @Override
                        public void onSuccess() {
                            // Pay Success.
                            if (mainHandler != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(getResources().getString(R.string.pay_success));
                                        isPayIng = false;
                                        isPayFinish = true;
                                        if(infoDialog != null){
                                            infoDialog.dismissAllowingStateLoss();
                                        }
                                        if (iDiamondPayDialogFragment != null) {
                                            // 更新支付后的金币数量
                                            iDiamondPayDialogFragment.updateUserProperty(1);
                                        }
                                    }
                                });
                            }
                        }
                        @Override
                        public void onFailure() {
                            if (mainHandler != null) {
                                // On failure the progress dialog is dismissed before the alert is
                                // posted, and the flags are reset after posting.
                                if(infoDialog != null){
                                    infoDialog.dismissAllowingStateLoss();
                                }
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setTitle(R.string.app_tip);
                                        builder.setMessage(R.string.can_not_get_order_info);
                                        builder.setPositiveButton(R.string.button_confirm_title, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.show();
                                    }
                                });
                                isPayIng = false;
                                isPayFinish = false;
                            }
                        }
                    });
                }else {
                    // With no Alipay parameters, shows the failure alert, clears both flags and
                    // dismisses the progress dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.app_tip);
                    builder.setMessage(R.string.can_not_get_order_info);
                    builder.setPositiveButton(R.string.button_confirm_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    isPayIng = false;
                    isPayFinish = false;
                    if(infoDialog != null){
                        infoDialog.dismissAllowingStateLoss();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void createPaymentOrderError (int errorCode, String errorText) {
        DebugLog.debug("CREATE PAYMENT ORDER ERROR : " + errorText);
        handErrorCode(errorCode, errorText);
        // The progress dialog is non-cancelable, so this dismissal is the only way it closes when
        // order creation fails.
        if(infoDialog != null){
            infoDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void updateUserInfoPropertySuccess (int type, String result) {
        // Only type 1 is handled: the result is parsed as an int, stored on the application user
        // and shown. A non-numeric result throws NumberFormatException at Integer.valueOf.
        switch (type) {
            case 1:
                ChangKaApplication.getInstance().user.coin = Integer.valueOf(result);
                if (diamondSumText != null) {
                    diamondSumText.setText(ChangKaApplication.getInstance().user.coin + "");
                }
                ToastUtils.showToast(getResources().getString(R.string.pay_success));
                break;
            default:
                break;
        }
    }

    @Override
    public void updateUserInfoPropertyError (int errorCode, String errorText) {
        // When a balance refresh fails, shows a non-cancelable dialog whose cancel action retries
        // updateUserProperty(1). Its confirm action does nothing here.
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            ShowInfoDialog updateCoinAmountDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, activity.getResources().getString(R.string.app_tip),
                    activity.getResources().getString(R.string.update_coin_error), activity.getResources().getString(R.string.confirm));
            updateCoinAmountDialog.setCancelable(false);
            updateCoinAmountDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                @Override
                public void onConfirmClick() {
                }

                @Override
                public void onCancelClick() {
                    if (iDiamondPayDialogFragment != null) {
                        iDiamondPayDialogFragment.updateUserProperty(1);
                    }
                }
            });
            updateCoinAmountDialog.show(getChildFragmentManager(), "");
        }
    }

    @Override
    public void notifyChange(String s, Object o, Object o1) {
        // Handles only bundles sent under this fragment's key. A missing WeChat error code
        // defaults to -999, which lands in the failure branch; only 0 counts as success.
        if (o1 != null && s.equalsIgnoreCase(DIAMOND_PAY_RESPONSE_KEY)) {
            Bundle data = (Bundle) o1;
            int errorCode = data.getInt("BUNDLEKEY_WEIXIN_ERRORCODE", -999);
            if (errorCode == 0) {
                // pay success.
                isPayIng = false;
                isPayFinish = true;
                ToastUtils.showToast(getResources().getString(R.string.pay_success));
                if(infoDialog != null){
                    infoDialog.dismissAllowingStateLoss();
                }
                if (iDiamondPayDialogFragment != null) {
                    // 更新支付后的金币数量
                    iDiamondPayDialogFragment.updateUserProperty(1);
                }
            }else {
                // The failure alert appears only while the activity is alive. Otherwise the
                // progress dialog and the flags are left as they are.
                final Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    if(infoDialog != null){
                        infoDialog.dismissAllowingStateLoss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.app_tip);
                    builder.setMessage(R.string.can_not_get_order_info);
                    builder.setPositiveButton(R.string.button_confirm_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    isPayIng = false;
                    isPayFinish = false;
                }
            }
        }
    }

}
