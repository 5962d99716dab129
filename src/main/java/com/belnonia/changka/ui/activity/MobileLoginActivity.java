/*
 * Runs the phone-number and SMS-code login screen. onCreate binds the views and, when the intent
 * asks for it, registers an SMS receiver that fills the code field. It then wires RxBinding
 * streams: phone text toggles the code button, a code-button click starts a countdown and asks the
 * presenter for an SMS code, code text enables login, and a login click calls the presenter until
 * a failure callback resets isCallLoginApi. Results return through the LoginView methods, and a
 * successful login runs LoginInitializer and then a gift-list request that opens MainTabActivity
 * either way. onDestroy unregisters the receiver, detaches the presenter and unsubscribes the
 * tracked streams.
 */
package com.belnonia.changka.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.presenter.impl.LoginPresenter2;
import com.belnonia.changka.utils.CountdownObservable;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.LoginInitializer;
import com.belnonia.changka.utils.SMSReceiver;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MobileLoginActivity extends BaseActivity implements LoginView {
    /**
     * Intent extra key; only when it is true does onCreate register the SMS receiver that writes
     * codes into verifyEditText, and a missing extra counts as false.
     */
    public static final String BUNDLE_KEY_IS_SMS_PERMISSION_GET = "BUNDLE_KEY_IS_SMS_PERMISSION_GET";
    /**
     * Countdown length after a code request; also used to build the "60s" label that shows before
     * the countdown's first tick.
     */
    private static final int NEXT_SMS_WAIT_TIME_IN_SEC = 60;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.closeBtn)
    Button closeBtn;
    @BindView(R.id.phoneNumberEditText)
    EditText phoneNumberEditText;
    @BindView(R.id.editPhoneLayout)
    LinearLayout editPhoneLayout;
    @BindView(R.id.verifyEditText)
    EditText verifyEditText;
    @BindView(R.id.getVerifyCodeLayout)
    RelativeLayout getVerifyCodeLayout;
    @BindView(R.id.verifyText)
    TextView verifyText;
    @BindView(R.id.rippleVerifyView)
    View rippleVerifyView;
    @BindView(R.id.loginLayout)
    RelativeLayout loginLayout;
    @BindView(R.id.rippleLoginView)
    View rippleLoginView;

    /**
     * Blocks repeated login calls: set right after presenter.mobileLogin and reset only by
     * mobileLoginFail or the LoginInitializer failure callback, so after a successful login
     * further clicks do nothing.
     */
    private boolean isCallLoginApi = false;
    private boolean isAutoWriteSmsCode = false;
    /**
     * True while the countdown runs, so the phone-text stream cannot re-enable the code button
     * mid-countdown; set in the click handler and cleared in the countdown's onCompleted.
     */
    private boolean isCountingDown = false;
    private IntentFilter smsIntentFilter;
    private SMSReceiver smsReceiver;
    /**
     * Assigned only in mobileLogin and released and cleared in onDestroy.
     */
    private LoginInitializer mLoginFlowUtil;

    private LoginPresenter2 presenter;

    @Override
    protected boolean isApplyStatusBarColor() {
        return false;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.transparent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created before the views are bound and receives this activity as its
        // LoginView.
        presenter = new LoginPresenter2(this);

        Intent intent = getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // With no extras, or no such key, the flag stays false and no SMS receiver is
                // created.
                isAutoWriteSmsCode =
                        bundle.getBoolean(BUNDLE_KEY_IS_SMS_PERMISSION_GET, false);
            }
        }

        setContentView(R.layout.activity_mobile_login);
        // Must follow setContentView, since the binding looks up every @BindView id in the
        // inflated layout and fails on a missing one.
        ButterKnife.bind(this);
        // Swallow clicks on the phone input area
        editPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (isAutoWriteSmsCode) {
            smsReceiver = new SMSReceiver(new SMSReceiver.SmsCodeListener() {
                @Override
                public void onCodeReceived(String code) {
                    // Empty codes are ignored, and the view is checked because the receiver can
                    // fire after the bound views are cleared.
                    if (!TextUtils.isEmpty(code)) {
                        if (verifyEditText != null) {
                            verifyEditText.setText(code);
                        }
                    }
                }
            });
            // Standard SMS_RECEIVED broadcast action; the receiver is registered here at runtime
            // and unregistered in onDestroy.
            smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(smsReceiver, smsIntentFilter);
        }

        if (VersionUtils.isLegacyVersion()) {
            rippleVerifyView.setBackgroundResource(R.drawable.login_ripple_selector);
            rippleLoginView.setBackgroundResource(R.drawable.login_ripple_selector);
        }

        coordinatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputSoft(phoneNumberEditText);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves for SelectLoginActivity, the same target the back key uses in onKeyDown.
                startActivity(MobileLoginActivity.this, SelectLoginActivity.class, true);
            }
        });

        GradientDrawable gradientDrawable = (GradientDrawable) loginLayout.getBackground();
        if (gradientDrawable != null) {
            // mutate() gives this view its own drawable state, so recoloring it does not change
            // other views using the same background resource.
            gradientDrawable.mutate();
            gradientDrawable.setColor(getResources().getColor(R.color.white_with_alpha_80));
        }

        // The verify code button is enabled only while a phone number is entered
        Subscription textSubscription =
                com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(phoneNumberEditText).map(new Func1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent textViewTextChangeEvent) {
                        boolean isPhoneFilled = false;
                        // Any exception while reading the text leaves the result false, which
                        // disables the code button.
                        try {
                            String currentPhoneNumber = phoneNumberEditText.getText().toString();
                            isPhoneFilled = !TextUtils.isEmpty(currentPhoneNumber);
                        } catch (Exception exception) {
                        }
                        return isPhoneFilled;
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
                    public void onNext(Boolean aBoolean) {
                        if (getVerifyCodeLayout == null) {
                            onCompleted();
                            return;
                        }
                        // Example: phone "138" typed while counting down gives true && !true =
                        // false, so the button stays disabled until the countdown ends.
                        getVerifyCodeLayout.setEnabled(aBoolean && !isCountingDown);
                        onCompleted();
                    }
                });

        // Requesting a code disables the button and shows a countdown until it can be used again
        Subscription verifyBtnSubscription = com.jakewharton.rxbinding.view.RxView.clicks(getVerifyCodeLayout)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Runs on the main thread for each click before the request moves to the
                        // io thread: disables the button and tints it translucent white until the
                        // countdown's onCompleted restores it.
                        if (getVerifyCodeLayout != null) {
                            getVerifyCodeLayout.setEnabled(false);
                            GradientDrawable linearLayoutBackground =
                                    (GradientDrawable) getVerifyCodeLayout.getBackground();
                            if (linearLayoutBackground != null) {
                                linearLayoutBackground.mutate();
                                linearLayoutBackground
                                        .setColor(getResources()
                                                .getColor(R.color.white_with_alpha_80));
                            }
                        }

                        if (verifyEditText != null) {
                            // Moves focus to the code field so the user can enter the code next.
                            verifyEditText.requestFocus();
                            hideInputSoft(verifyEditText);
                        }


                        // Set before the countdown subscribes, so phone edits made during the
                        // countdown keep the button disabled.
                        isCountingDown = true;
                        Subscription countdownSubscription = CountdownObservable.countdown(NEXT_SMS_WAIT_TIME_IN_SEC)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        // doOnSubscribe labels the button with the full wait time
                                        // in black before any tick arrives.
                                        if (!isFinishing()) {
                                            if (verifyText != null) {
                                                verifyText.setTextColor(getResources()
                                                        .getColor(R.color.text_black));
                                                String tempText =
                                                        NEXT_SMS_WAIT_TIME_IN_SEC + "s";
                                                verifyText.setText(tempText);

                                            }
                                        }
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Integer>() {
                                    @Override
                                    public void onCompleted() {
                                        // Cleared first, even when the activity is finishing, so
                                        // the phone-text stream can enable the button again.
                                        isCountingDown = false;
                                        if (!isFinishing()
                                                && verifyText != null
                                                && getVerifyCodeLayout != null) {
                                            // Restores the idle look: enabled, transparent
                                            // background, white text with the get-code string.
                                            getVerifyCodeLayout.setEnabled(true);
                                            GradientDrawable linearLayoutBackground =
                                                    (GradientDrawable) getVerifyCodeLayout
                                                            .getBackground();
                                            if (linearLayoutBackground != null) {
                                                linearLayoutBackground.setColor(getResources()
                                                        .getColor(R.color.transparent));
                                            }
                                            verifyText.setTextColor(getResources()
                                                    .getColor(R.color.white));
                                            verifyText.setText(getResources()
                                                    .getString(R.string.getValidationCode));
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(Integer integer) {
                                        // When the activity is finishing or verifyText is gone,
                                        // onCompleted is called directly to reset the button state
                                        // instead of updating the label.
                                        if (isFinishing()) {
                                            onCompleted();
                                            return;
                                        }

                                        if (verifyText != null) {
                                            // Each tick shows its integer with an "s" suffix, for
                                            // example 42 as "42s".
                                            verifyText.setText(integer + "s");
                                            return;
                                        }

                                        onCompleted();
                                    }
                                });
                        // Tracked so removeCompositeSubscription in onDestroy stops a countdown
                        // still running.
                        addCompositeSubscription(countdownSubscription);
                    }
                }).observeOn(Schedulers.io()).subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // No request is sent once the activity is finishing.
                        if (isFinishing()) {
                            onCompleted();
                            return;
                        }
                        if (presenter != null && phoneNumberEditText != null) {
                            presenter.requestSmsCode(phoneNumberEditText.getText().toString());
                        }
                        onCompleted();
                    }
                });


        // Login is enabled once at least four code digits are entered
        com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(verifyEditText).map(new Func1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent, Boolean>() {
            @Override
            public Boolean call(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent textViewTextChangeEvent) {
                // Example: "123" gives false and "1234" gives true; a null field counts as false.
                return verifyEditText == null ? false : verifyEditText.getText().length() >= 4;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (loginLayout != null) {
                            // Login is enabled or disabled on every change to the code text.
                            loginLayout.setEnabled(aBoolean);
                        }
                        onCompleted();
                    }
                });


        Subscription loginSubscription = com.jakewharton.rxbinding.view.RxView.clicks(loginLayout)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Skips the click if any needed reference is gone or a login call is
                        // already pending, so only one request is outstanding at a time.
                        if (presenter == null
                                || verifyEditText == null
                                || phoneNumberEditText == null
                                || isCallLoginApi) {
                            onCompleted();
                            return;
                        }
                        if (presenter != null) {
                            presenter.mobileLogin(phoneNumberEditText.getText().toString()
                                    , verifyEditText.getText().toString());
                        }

                        // Set after the call; mobileLoginFail and the LoginInitializer failure
                        // callback clear it to allow a retry.
                        isCallLoginApi = true;
                        onCompleted();
                    }
                });


        addCompositeSubscription(textSubscription);
        addCompositeSubscription(verifyBtnSubscription);
        addCompositeSubscription(loginSubscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered; the finally block clears
        // both fields either way.
        if (smsReceiver != null) {
            try {
                unregisterReceiver(smsReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                smsReceiver = null;
                smsIntentFilter = null;
            }
        }

        if (mLoginFlowUtil != null) {
            // Releases the LoginInitializer created by a successful login, if any.
            mLoginFlowUtil.release();
        }
        mLoginFlowUtil = null;

        if (presenter != null) {
            // After detaching, the presenter is dropped, and the click handlers check for null and
            // skip their calls.
            presenter.detachView();
        }

        presenter = null;

        // Unsubscribes the phone-text, code-button, login and countdown streams added with
        // addCompositeSubscription.
        removeCompositeSubscription();

        // The views are released only after the streams that touch them are stopped.
        ViewUtils.releaseViews(coordinatorLayout,
                closeBtn,
                phoneNumberEditText,
                verifyEditText,
                getVerifyCodeLayout,
                verifyText,
                rippleVerifyView,
                loginLayout,
                rippleLoginView);
    }

    @Override
    public void getSMSCodeSuccess() {
        // Called by the presenter after requestSmsCode succeeds.
        ToastUtils.showToast(getString(R.string.send_sms_code_success));
    }

    @Override
    public void getSMSCodeFail(int code, String message) {
        DebugLog.debug(String.format("Error Message %s", message));
        // The error code and message go to handErrorCode, which receives coordinatorLayout as its
        // view.
        handErrorCode(coordinatorLayout, code, message);
    }

    @Override
    public void mobileLogin(final LoginModel loginModel) {
        // Records a "Phone_Login" analytics event through MobclickAgent before the login data is
        // handled.
        MobclickAgent.onEvent(this, "Phone_Login");
        // On success the keyboard is hidden and the gift list is requested with the model's token;
        // on failure isCallLoginApi is cleared so login can be tried again.
        mLoginFlowUtil = new LoginInitializer(this, loginModel, new LoginInitializer.LoginCallback() {
            @Override
            public void onSuccess() {
                if (isFinishing()) {
                    return;
                }
                if (phoneNumberEditText != null) {
                    hideInputSoft(phoneNumberEditText);
                }

                if (presenter != null) {
                    presenter.getGiftList(loginModel.token);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                DebugLog.debug(String.format("Save Data Fail Error Message %s", errMsg));
                isCallLoginApi = false;
            }
        });

    }

    @Override
    public void mobileLoginFail(int errorCode, String errorMessage) {
        DebugLog.debug(String.format("Error Message %s", errorMessage));
        handErrorCode(coordinatorLayout, errorCode, errorMessage);
        // Clearing the flag lets the next login click reach the presenter again.
        isCallLoginApi = false;
    }

    @Override
    public void getGiftListSuccess(ArrayList<GoodsModel> goodsModelList) {
        // Both gift-list outcomes open MainTabActivity; the returned list is not used here.
        startActivity(this, MainTabActivity.class, true);
    }

    @Override
    public void getGiftListError(int errorCode, String errorMessage) {
        // An error still opens MainTabActivity, so a failed gift-list request does not block a
        // login.
        startActivity(this, MainTabActivity.class, true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first back event, with repeat count 0, goes to SelectLoginActivity; repeats
        // from a held key and all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(this, SelectLoginActivity.class, true);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
