/*
 * Shows a confirmation dialog for a withdrawal of tickets for cash, built from the ticket count,
 * cash amount and account type passed to newInstance. Those values travel through the fragment
 * arguments, are read back in onCreate, and are written into the layout's rows in onCreateView,
 * where the cancel and confirm clicks are also subscribed. Confirm hands the ticket count and
 * account type to the injected presenter, which answers through requestCashOutSuccess or
 * requestCashOutError. Success is passed on to the listener set with setCashOutRequestCallBack; an
 * error lets confirm be used again.
 */
package com.belnonia.changka.ui.fragment.CashOutCheckInfoDialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerFragmentComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.ui.fragment.MVPBaseDialogFragment;
import com.belnonia.changka.ui.layout.CashOutCheckInfoLayout;
import com.belnonia.changka.ui.view.SingEventView.PersonInfoItem;
import com.belnonia.changka.utils.DebugLog;
import com.evlavan.views.FreeTextButton;

import rx.Observer;
import rx.Subscription;

public class CashOutCheckInfoDialogFragment extends MVPBaseDialogFragment<CashOutCheckInfoPresenter> implements CashOutCheckInfoContract.CashOutView {

    /**
     * Argument keys: newInstance writes and onCreate reads with the same keys, so renaming only
     * one side makes onCreate read the Bundle defaults of 0 and 0.0f.
     */
    private static final String BUNDLE_REQUEST_TICKET_KEY = "bundleRequestTicketKey";
    private static final String BUNDLE_REQUEST_CASH_KEY = "bundleRequestCashKey";
    private static final String BUNDLE_REQUEST_ACCOUNT_TYPE_KEY = "bundleRequestAccountTypeKey";
    /**
     * Copied from the arguments in onCreate; they keep their initial 0 values when the fragment
     * has no arguments.
     */
    private int requestTicketCount;
    private float requestCashCount = 0.0f;
    private int requestAccountType;
    /**
     * Assigned only in setRootView; onCreateView reads its rows and buttons, so it must be set
     * before those reads.
     */
    private CashOutCheckInfoLayout cashOutCheckInfoLayout;
    private FreeTextButton cancelBtn, okBtn;
    private PersonInfoItem ticketItem;
    private PersonInfoItem cashItem;
    private PersonInfoItem accountItem;
    private PersonInfoItem idItem;
    private CashOutRequestCallBack cashOutRequestCallBack;
    /**
     * Set while the withdrawal is sent and after it succeeded, so it goes out once; an error
     * clears it.
     */
    private boolean isRequesting = false;

    public static CashOutCheckInfoDialogFragment newInstance(int ticketCount, float cashCount, int accountType) {
        CashOutCheckInfoDialogFragment fragment = new CashOutCheckInfoDialogFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_REQUEST_TICKET_KEY, ticketCount);
        args.putFloat(BUNDLE_REQUEST_CASH_KEY, cashCount);
        args.putInt(BUNDLE_REQUEST_ACCOUNT_TYPE_KEY, accountType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_Fade;
    }

    @Override
    protected View setRootView(LayoutInflater inflater, ViewGroup container, Context context) {
        cashOutCheckInfoLayout = new CashOutCheckInfoLayout(context);

        return cashOutCheckInfoLayout;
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            requestTicketCount = getArguments().getInt(BUNDLE_REQUEST_TICKET_KEY);
            requestCashCount = getArguments().getFloat(BUNDLE_REQUEST_CASH_KEY);
            requestAccountType = getArguments().getInt(BUNDLE_REQUEST_ACCOUNT_TYPE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The lines below read rows from cashOutCheckInfoLayout, which only setRootView assigns,
        // so that assignment must have happened by the time this super call returns.
        super.onCreateView(inflater, container, savedInstanceState);
        ticketItem = cashOutCheckInfoLayout.ticketCountItem;
        ticketItem.hintText.setText(requestTicketCount + "");
        cashItem = cashOutCheckInfoLayout.cashCountItem;
        // Float-to-string concatenation, so 10 shows as "10.0" and 12.5 as "12.5".
        cashItem.hintText.setText(requestCashCount + "");
        accountItem = cashOutCheckInfoLayout.accountTypeItem;
        // Type 0 picks the cash_out_platform_alipay string; any other value, not only 1, picks
        // cash_out_platform_wechat.
        accountItem.hintText.setText(requestAccountType == 0 ?
                getResources().getString(R.string.cash_out_platform_alipay) :
                getResources().getString(R.string.cash_out_platform_wechat));
        idItem = cashOutCheckInfoLayout.accountIdItem;
        // The account row shows the fixed cash_out_platform_bind_title text, not an account id.
        idItem.hintText.setText(getResources().getString(R.string.cash_out_platform_bind_title));

        cancelBtn = cashOutCheckInfoLayout.cancelButton;
        // Cancel closes the dialog without sending anything; dismissAllowingStateLoss also works
        // after the activity has saved its state, where a plain dismiss would throw.
        Subscription cancelSubscription = setViewClick(cancelBtn)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        dismissAllowingStateLoss();
                        onCompleted();
                    }
                });
        compositeSubscription.add(cancelSubscription);

        okBtn = cashOutCheckInfoLayout.confirmButton;
        Subscription okSubscription = setViewClick(okBtn)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The presenter is injected in setupFragmentComponent. If it is still
                        // null, or the withdrawal is already sent, the confirm click does nothing.
                        if (presenter == null || isRequesting) {
                            onCompleted();
                        } else {
                            // Set before the call, so a second tap that arrives while the request
                            // is in flight is dropped.
                            isRequesting = true;
                            // Only the ticket count and account type are sent; the cash amount is
                            // only displayed.
                            presenter.requestCashOut(requestTicketCount, requestAccountType);
                            onCompleted();
                        }
                    }
                });
        compositeSubscription.add(okSubscription);
        return cashOutCheckInfoLayout;
    }

    @Override
    public void requestCashOutSuccess(int remainTicketCount) {
        // Without a listener the success is dropped; this method does not dismiss the dialog
        // itself, and isRequesting stays true so confirm does nothing afterwards.
        if (cashOutRequestCallBack != null) {
            cashOutRequestCallBack.onCashOutSuccess(remainTicketCount);
        }
    }

    @Override
    public void requestCashOutError(int errorCode, String errorMsg) {
        // Cleared before the error is handled so the user can tap confirm to try again;
        // handErrorCode comes from the base class.
        isRequesting = false;
        handErrorCode(errorCode, errorMsg);
        DebugLog.debug("REQUEST CASH OUT ERROR : " + errorMsg);
    }

    /**
     * 提现成功时的回调
     */
    public interface CashOutRequestCallBack {
        /**
         * Receives the ticket count left after the withdrawal, as reported by the presenter.
         */
        void onCashOutSuccess(int remainTicketCount);
    }

    /**
     * 结果监听，提现请求成功时回调
     * @param callBack  回调
     */
    public void setCashOutRequestCallBack(CashOutRequestCallBack callBack) {
        // Replaces any earlier listener; passing null stops success notices, since
        // requestCashOutSuccess checks for null.
        cashOutRequestCallBack = callBack;
    }
}
