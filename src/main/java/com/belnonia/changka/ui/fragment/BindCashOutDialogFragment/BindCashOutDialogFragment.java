/*
 * Shows a dialog that binds a cash-out account after SMS verification and passes both network
 * requests to BindCashOutPresenterImpl. newInstance packs the phone-bound flag and account type
 * into the arguments, onCreate unpacks them, and onCreateView takes views from
 * BindCashOutDialogLayout and attaches click and text-change streams to them, all held in
 * compositeSubscription. The presenter reports results back through the BindCashOutView callbacks.
 * After a successful bind, the OnAccountBoundListener gets the account type, and a confirmation
 * dialog closes this one. When the user has no bound phone, the typed number is sent and also
 * decides whether the code button is enabled.
 */
package com.belnonia.changka.ui.fragment.BindCashOutDialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerFragmentComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.ui.fragment.MVPBaseDialogFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.layout.BindCashOutDialogLayout;
import com.belnonia.changka.utils.CountdownObservable;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.PhoneUtils;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * It should be created through newInstance; without arguments accountType stays -1 and the confirm
 * button does nothing.
 */
public class BindCashOutDialogFragment extends MVPBaseDialogFragment<BindCashOutPresenterImpl> implements BindCashOutContract.BindCashOutView {

    /**
     * These values are passed as accountType to the bind request and to OnAccountBoundListener;
     * any value other than ACCOUNT_TYPE_ALIPAY gets the WeChat hint text.
     */
    public static final int ACCOUNT_TYPE_ALIPAY = 0;
    public static final int ACCOUNT_TYPE_WECHAT = 1;

    private BindCashOutDialogLayout bindCashOutDialogLayout;

    private CoordinatorLayout coordinatorLayout;

    /**
     * verifyPhoneEditText is only assigned when isBindPhone is false, so it stays null for users
     * whose phone is already bound.
     */
    private FreeEditText verifyPhoneEditText, accountEditText, verifyCodeEditText;

    private FreeTextButton getVerifyBtn;

    private FreeTextView okBtn;

    private Button cancelBtn;

    private FreeTextView cancelText;

    /**
     * Optional; it stays null unless setBindAccountCallBack is called, and
     * bindCashOutAccountSuccess checks for that.
     */
    private OnAccountBoundListener bindAccountCallBack;


    /**
     * When true, the SMS code is sent to the app user's stored phone and the bind request carries
     * a null phone number.
     */
    private boolean isBindPhone = false;
    /**
     * -1 means no arguments were supplied; the confirm click returns early on this value.
     */
    private int accountType = -1;


    private static final String BUNDLE_ACCOUNT_TYPE_KEY = "bundleAccountKey";
    private static final String BUNDLE_IS_BIND_PHONE_KEY = "bundleBindPhoneKey";

    public static BindCashOutDialogFragment newInstance(boolean isBindPhone, int accountType) {
        BindCashOutDialogFragment fragment = new BindCashOutDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_IS_BIND_PHONE_KEY, isBindPhone);
        bundle.putInt(BUNDLE_ACCOUNT_TYPE_KEY, accountType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override protected int setTheme() {
        return R.style.Dialog_Animation_Fade;
    }

    /**
     * The layout takes isBindPhone in its constructor, so the arguments must already have been
     * read in onCreate when this runs.
     */
    @Override protected View setRootView(LayoutInflater inflater, ViewGroup container, Context context) {
        bindCashOutDialogLayout = new BindCashOutDialogLayout(context, isBindPhone);
        return bindCashOutDialogLayout;
    }


    @Override protected void setupFragmentComponent(NetworkProvider networkProvider, FragmentModule fragmentModule) {
        DaggerFragmentComponent.builder().appComponent(networkProvider).fragmentModule(fragmentModule).build().inject(this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment without arguments keeps accountType -1 and isBindPhone false.
        if (getArguments() != null) {
            accountType = getArguments().getInt(BUNDLE_ACCOUNT_TYPE_KEY);
            isBindPhone = getArguments().getBoolean(BUNDLE_IS_BIND_PHONE_KEY);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        coordinatorLayout = bindCashOutDialogLayout.coordinatorLayout;
        accountEditText = bindCashOutDialogLayout.accountInput;
        // Type 0 gets the Alipay hint; every other value, including -1, gets the WeChat hint.
        accountEditText.setHint(accountType == ACCOUNT_TYPE_ALIPAY ? getResources().getString(R.string.enter_alipay_account_info_hint) : getResources().getString(R.string.enter_wechat_account_info_hint));
        verifyCodeEditText = bindCashOutDialogLayout.passwordInput;
        // This gives the verification code field a phone-style numeric keypad.
        verifyCodeEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        getVerifyBtn = bindCashOutDialogLayout.codeButton;
        okBtn = bindCashOutDialogLayout.confirmView;
        cancelBtn = bindCashOutDialogLayout.closeButton;
        // The close button and the tip text below both dismiss with state loss allowed, so a click
        // after the state is saved does not throw.
        Subscription cancelBtnSubscription = setViewClick(cancelBtn).subscribe(new Observer<Object>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override public void onNext(Object aVoid) {
                dismissAllowingStateLoss();
                onCompleted();
            }
        });
        compositeSubscription.add(cancelBtnSubscription);
        cancelText = bindCashOutDialogLayout.tipView;
        Subscription cancelTextSubscription = setViewClick(cancelText).subscribe(new Observer<Object>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override public void onNext(Object aVoid) {
                dismissAllowingStateLoss();
                onCompleted();
            }
        });
        compositeSubscription.add(cancelTextSubscription);
        Subscription okBtnSubscription = setViewClick(okBtn).subscribe(new Observer<Object>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
            }

            // Checks run in order: phone (only when no phone is bound), then account, then code,
            // and the first empty field shows a toast and stops. For example, with isBindPhone
            // true, account "abc" and code "", the code toast appears and no request is sent.
            @Override public void onNext(Object aVoid) {
                if (accountType == -1 || presenter == null) {
                    onCompleted();
                    return;
                }
                // It stays null when isBindPhone is true, and the null is passed on to the bind
                // request.
                String phoneNum = null;
                if (!isBindPhone) {
                    phoneNum = verifyPhoneEditText.getText().toString();
                    if (phoneNum.isEmpty()) {
                        ToastUtils.showToast(getResources().getString(R.string.phone_is_empty));
                        onCompleted();
                        return;
                    }
                }
                String accountNum = accountEditText.getText().toString();
                if (accountNum.isEmpty()) {
                    ToastUtils.showToast(getResources().getString(R.string.bind_account_is_empty));
                    onCompleted();
                    return;
                }
                String verifyCode = verifyCodeEditText.getText().toString();
                if (verifyCode.isEmpty()) {
                    onCompleted();
                    ToastUtils.showToast(getResources().getString(R.string.verify_code_is_empty));
                    return;
                }
                // The result arrives later through bindCashOutAccountSuccess or
                // bindCashOutAccountError; the keyboard is hidden as soon as the request is
                // issued.
                presenter.bindCashOutAccount(phoneNum, accountType, accountNum, verifyCode);
                if (accountEditText != null) {
                    hideInputSoft(accountEditText);
                }
                onCompleted();
            }
        });
        compositeSubscription.add(okBtnSubscription);
        // Only a typed phone number can enable the code button; with a bound phone the button
        // keeps whatever state the layout gave it.
        if (!isBindPhone) {
            verifyPhoneEditText = bindCashOutDialogLayout.phoneInput;
            Subscription verifyScription = com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(verifyPhoneEditText).map(new Func1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent, Boolean>() {

                @Override
                public Boolean call(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent event) {
                    // The stream can still emit after onDestroyView has recycled the views, so
                    // null or throwing reads are mapped to "disabled".
                    if (verifyPhoneEditText==null){
                        return false;
                    }
                    String value;
                    try {
                        value = verifyPhoneEditText.getText().toString();
                    } catch (Exception e) {
                        return false;
                    }
                    boolean isEmpty = TextUtils.isEmpty(value);
                    boolean isValid = PhoneUtils.isValidPhone(value);
                    // This is true only for non-empty text that PhoneUtils accepts. For example,
                    // "" gives isEmpty true and so false, which disables the button.
                    return !(isEmpty || !isValid);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Boolean isEnable) {
                    if (getVerifyBtn==null){
                        onCompleted();
                        return;
                    }
                    getVerifyBtn.setEnabled(isEnable);
                    onCompleted();
                }
            });
            compositeSubscription.add(verifyScription);
        }
        // This must run after getVerifyBtn is assigned above, because setVerifyCodeButtonClick
        // does nothing while the button is null.
        setVerifyCodeButtonClick();
        return bindCashOutDialogLayout;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Recycles the layout and drops the reference, then recycles each child view. Fields such
        // as verifyPhoneEditText may be null here, and they are passed as they are.
        if (bindCashOutDialogLayout != null) {
            bindCashOutDialogLayout.recycle();
        }
        bindCashOutDialogLayout = null;
        ViewUtils.recycle(coordinatorLayout, cancelBtn, okBtn, cancelText,
                verifyCodeEditText, getVerifyBtn, verifyPhoneEditText, accountEditText);
    }

    @Override public void getSMSCodeSuccess() {
        ToastUtils.showToast(getResources().getString(R.string.send_sms_code_success));
    }

    /**
     * errorCode is -1 when the presenter hit a request failure, and otherwise the server's return
     * code; handErrorCode in the base class decides what the user sees.
     */
    @Override public void getSMSCodeError(int errorCode, String errorMessage) {
        handErrorCode(errorCode, errorMessage);
        DebugLog.debug("GET SMS CODE ERROR : " + errorMessage);
    }

    @Override public void bindCashOutAccountSuccess() {
        if (bindAccountCallBack != null) {
            // The listener hears about the bind before the confirmation dialog is shown, so the
            // caller can update right away even if the user never taps confirm.
            bindAccountCallBack.onAccountBound(accountType);
        }
        final ShowInfoDialog bindCashOutSuccessDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                true,
                getResources().getString(R.string.app_tip),
                getResources().getString(R.string.finish_bind_cash_out_account),
                getResources().getString(R.string.button_confirm_title));
        // The dialog is shown through the child fragment manager, so it is nested inside this
        // dialog.
        bindCashOutSuccessDialog.show(getChildFragmentManager(), "");
        bindCashOutSuccessDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
            @Override public void onCancelClick() {

            }

            // Confirm closes the info dialog and then this fragment; cancel does nothing.
            @Override public void onConfirmClick() {
                bindCashOutSuccessDialog.dismissAllowingStateLoss();
                dismissAllowingStateLoss();
            }
        });
    }

    @Override public void bindCashOutAccountError(int errorCode, String errorMessage) {
        handErrorCode(errorCode, errorMessage);
        DebugLog.debug("BIND CASH OUT ACCOUNT ERROR : " + errorMessage);
    }

    /**
     * set listener when bind account to the user is success
     *
     * @param bindAccountCallBack the listener will be called
     */
    public void setBindAccountCallBack(OnAccountBoundListener bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }

    /**
     * request for validate code
     */
    private void setVerifyCodeButtonClick() {
        // Does nothing when the layout gave no code button.
        if (getVerifyBtn != null) {
            // doOnNext runs before the subscriber's onNext below, so every click disables the
            // button and starts the countdown, even when the later checks skip sending the SMS.
            Subscription verifyBtnSubscription = setViewClick(getVerifyBtn).doOnNext(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (getVerifyBtn != null) {
                        getVerifyBtn.setEnabled(false);
                    }
                    // The countdown is unsubscribed with the view in onDestroyView; every callback
                    // here still checks isAdded and the button.
                    Subscription countdownSubscription = CountdownObservable
                            .countdown(60)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    // The text shrinks to 10sp so the countdown hint fits, and it
                                    // starts by showing 60 before the first tick arrives.
                                    if (getVerifyBtn != null && isAdded()) {
                                        getVerifyBtn.setTextSizeFitSp(10);
                                        getVerifyBtn.setText(getString(R.string.hint_validate_code,
                                                60));
                                    }
                                }
                            })
                            .subscribe(new Subscriber<Integer>() {

                                @Override
                                public void onCompleted() {
                                    // On completion the button is enabled again with the default
                                    // label at 15sp, whatever the phone field holds at that point.
                                    if (isAdded() && getVerifyBtn != null) {
                                        getVerifyBtn.setEnabled(true);
                                        getVerifyBtn.setTextSizeFitSp(15);
                                        getVerifyBtn.setText(getString(R.string.getValidationCode));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    // On error the button is only enabled again; its text stays at
                                    // the last count shown.
                                    if (isAdded() && getVerifyBtn != null) {
                                        getVerifyBtn.setEnabled(true);
                                    }
                                }

                                @Override
                                public void onNext(Integer num) {
                                    // Each emitted number is formatted into the countdown hint.
                                    if (getVerifyBtn != null && isAdded()) {
                                        getVerifyBtn.setText(getString(R
                                                .string.hint_validate_code, num));
                                    } else {
                                        onCompleted();
                                    }
                                }
                            });
                    if (compositeSubscription != null) {
                        compositeSubscription.add(countdownSubscription);
                    }
                }
            }).subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Void aVoid) {
                    // Once the fragment is detached or has no presenter, no request is sent,
                    // though the countdown has already started.
                    if (!isAdded() || presenter == null) {
                        onCompleted();
                        return;
                    }
                    String phone;
                    if (isBindPhone) {
                        // A bound phone comes from the application's current user rather than from
                        // any input field.
                        phone = ChangKaApplication.getInstance().user.phone;
                    } else {
                        if (verifyPhoneEditText == null) {
                            onCompleted();
                            return;
                        }
                        phone = verifyPhoneEditText.getText()
                                .toString();
                    }
                    if (presenter != null) {
                        // The outcome comes back through getSMSCodeSuccess or getSMSCodeError.
                        presenter.sendSmsCode(phone);
                    }
                    if (accountEditText != null) {
                        hideInputSoft(accountEditText);
                    }
                    onCompleted();
                }
            });
            if (compositeSubscription != null) {
                compositeSubscription.add(verifyBtnSubscription);
            }
        }
    }

    /**
     * when bind account to this user is success, the listener will be called and set the account type to complete the action.
     */
    public interface OnAccountBoundListener {
        /**
         * account bind success
         *
         * @param accountType current bound account type
         */
        void onAccountBound(int accountType);
    }
}
