/*
 * Runs a dialog in which the user binds a phone number: they type a number, ask for an SMS code,
 * type the code and confirm. onCreateView builds the layout, wires click and text-change streams
 * into compositeSubscription, and passes requests to BindPhonePresenter, which was given this
 * fragment as its BindPhoneCallback. A 60-step countdown on the send-code button is held in
 * countdownSubscription and replaced on each tap. After a successful bind, the new user model
 * replaces the application's user, is written to a file and is sent to the observer key passed to
 * newInstance, and then the dialog closes. onDestroyView clears the streams and releases the
 * presenter and layout.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.presenter.impl.BindPhonePresenter;
import com.belnonia.changka.ui.layout.VerifyPhoneLayout;
import com.belnonia.changka.utils.CountdownObservable;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.PhoneUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.storage.ParcelFileUtils;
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

public class VerifyPhoneFragment extends BaseDialogFragment implements BindPhoneCallback {

    /**
     * Public key under which bindPhoneSuccess puts the updated user model in the notification
     * bundle, so a listener can read the model back with the same key.
     */
    public static String BUNDLE_UPDATE_USER_MODEL_KEY = "updateUserModelKey";
    /**
     * Argument key that newInstance writes and onCreate reads; it carries the observer key to be
     * notified after a successful bind.
     */
    private static String BUNDLE_UPDATE_KEY = "updateKey";
    private Button cancelBtn;
    private FreeTextView cancelText, okBtn;
    private FreeTextButton getVerifyBtn;
    private FreeEditText verifyPhoneEditText, verifyCodeEditText;
    private BindPhonePresenter presenter;
    private AppPrefs appPreference;
    private VerifyPhoneLayout mVerifyPhoneLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Starts empty, so with no arguments bindPhoneSuccess sends no notification; onCreate may also
     * set it to null if the argument is absent, and bindPhoneSuccess checks for both cases.
     */
    private String updateObserverKey = "";
    /**
     * Kept outside compositeSubscription so that each tap on the send button can cancel the
     * previous countdown before starting a new one, which stops two timers writing to the same
     * label.
     */
    private Subscription countdownSubscription;

    /**
     * The key travels in the fragment arguments rather than a field, so it is still there when the
     * framework recreates the fragment from its arguments.
     */
    public static VerifyPhoneFragment newInstance(String updateKey) {
        VerifyPhoneFragment fragment = new VerifyPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_UPDATE_KEY, updateKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    /**
     * coordinatorLayout is assigned only in onCreateView, so this returns null if it is called
     * before that.
     */
    @Override
    protected View setRootView() {
        return coordinatorLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            updateObserverKey = bundle.getString(BUNDLE_UPDATE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new preferences object, presenter and layout are built on each view creation, matching
        // the teardown in onDestroyView, which drops all three.
        appPreference = new AppPrefs();
        presenter = new BindPhonePresenter(VerifyPhoneFragment.this);
        mVerifyPhoneLayout = new VerifyPhoneLayout(getContext());
        coordinatorLayout = mVerifyPhoneLayout.coordinatorLayout;
        cancelBtn = mVerifyPhoneLayout.closeButton;
        // Clicking the close button dismisses without asking the presenter for anything; the
        // onCompleted call only runs this observer's own empty method and does not end the
        // subscription.
        compositeSubscription.add(
                setViewClick(cancelBtn).subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        dismissAllowingStateLoss();
                        onCompleted();
                    }
                })
        );
        // The "later" text closes the dialog in the same way as the close button.
        cancelText = mVerifyPhoneLayout.laterText;
        compositeSubscription.add(
                setViewClick(cancelText).subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        dismissAllowingStateLoss();
                        onCompleted();
                    }
                })
        );
        verifyCodeEditText = mVerifyPhoneLayout.passwordEditText;
        verifyPhoneEditText = mVerifyPhoneLayout.phoneEditText;
        getVerifyBtn = mVerifyPhoneLayout.sendCodeButton;
        okBtn = mVerifyPhoneLayout.confirmText;
        // enable the send-code button only for a non-empty, valid phone number
        compositeSubscription.add(
                com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(verifyPhoneEditText).map(new Func1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent textChangeEvent) {
                        if (verifyPhoneEditText == null) {
                            return false;
                        }

                        String phone;
                        // Reading the text inside try makes any exception map to false; if it
                        // escaped map, the stream would end in onError and the button would stop
                        // tracking the field.
                        try {
                            phone = verifyPhoneEditText.getText().toString();
                        } catch (Exception e) {
                            return false;
                        }
                        // Example: "" gives validEmpty false and returns false at once; a
                        // non-empty string is enabled only if PhoneUtils.isValidPhone also accepts
                        // it.
                        boolean validEmpty = !TextUtils.isEmpty(phone);
                        boolean validPhone = PhoneUtils.isValidPhone(phone);
                        if (!validEmpty || !validPhone) {
                            return false;
                        }
                        return true;
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Boolean valid) {
                                if (getVerifyBtn == null) {
                                    onCompleted();
                                    return;
                                }
                                getVerifyBtn.setEnabled(valid);
                                onCompleted();
                            }
                        })
        );
        compositeSubscription.add(
                setViewClick(getVerifyBtn)
                        .doOnNext(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                if (getVerifyBtn != null) {
                                    getVerifyBtn.setEnabled(false);
                                }
                                if (countdownSubscription != null) {
                                    countdownSubscription.unsubscribe();
                                }
                                // doOnSubscribe shows 60 in the label at once, onNext writes each
                                // emitted value into the same string resource, and onCompleted
                                // puts back the normal label and enables the button.
                                countdownSubscription = CountdownObservable.countdown(60)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnSubscribe(new Action0() {
                                            @Override
                                            public void call() {
                                                if (getVerifyBtn == null || !isAdded()) {
                                                    return;
                                                }
                                                // The smaller 10sp size fits the countdown text;
                                                // onCompleted sets it back to 15sp for the normal
                                                // label.
                                                getVerifyBtn.setTextSizeFitSp(10F);
                                                getVerifyBtn.setText(getString(R.string.hint_validate_code, 60));
                                            }
                                        })
                                        .subscribe(new Subscriber<Integer>() {
                                            @Override
                                            public void onCompleted() {
                                                // The countdown can end after the fragment is
                                                // detached, and getString throws on a fragment that
                                                // is not attached, so nothing is touched in that
                                                // case.
                                                if (!isAdded()) {
                                                    return;
                                                }
                                                if (getVerifyBtn != null) {
                                                    getVerifyBtn.setEnabled(true);
                                                }
                                                getVerifyBtn.setTextSizeFitSp(15F);
                                                getVerifyBtn.setText(getString(R.string.getValidationCode));
                                                getVerifyBtn.setEnabled(true);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                e.printStackTrace();
                                                // On an error the button is enabled again so the
                                                // user can retry; the label keeps whatever countdown
                                                // text it last showed.
                                                if (!isAdded() || getVerifyBtn == null) {
                                                    return;
                                                }
                                                getVerifyBtn.setEnabled(true);
                                            }

                                            @Override
                                            public void onNext(Integer countdown) {
                                                if (getVerifyBtn == null || !isAdded()) {
                                                    return;
                                                }
                                                getVerifyBtn.setText(getString(R.string.hint_validate_code, countdown));
                                            }
                                        });
                            }
                        })
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Void aVoid) {
                                // A click that arrives after the fragment is detached is ignored
                                // rather than sending a request.
                                if (!isAdded()) {
                                    return;
                                }
                                if (presenter != null && verifyPhoneEditText != null) {
                                    // The number is read from the field at click time, so the code
                                    // is requested for exactly the text shown when the button was
                                    // pressed.
                                    presenter.requestVerifyCode(verifyPhoneEditText.getText().toString());
                                }
                                onCompleted();
                            }
                        })
        );

        // enable the confirm button once at least 4 code characters are entered
        compositeSubscription.add(
                com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(verifyCodeEditText).map(new Func1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent textChangeEvent) {
                        if (verifyCodeEditText == null) {
                            return false;
                        }

                        // Example: "123" has length 3 and disables confirm; "1234" enables it;
                        // there is no upper limit and no check on which characters were typed.
                        return verifyCodeEditText.getText().length() >= 4;
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Boolean valid) {
                                if (okBtn != null) {
                                    okBtn.setEnabled(valid);
                                }
                                onCompleted();
                            }
                        })
        );

        compositeSubscription.add(
                setViewClick(okBtn).subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Both fields are read at the moment of the click and passed to the
                        // presenter; the keyboard is hidden afterwards whether or not the request
                        // was made.
                        if (presenter != null && verifyPhoneEditText != null && verifyCodeEditText != null) {
                            presenter.bindPhone(verifyPhoneEditText.getText().toString(), verifyCodeEditText.getText().toString());
                        }
                        if (verifyPhoneEditText != null) {
                            hideInputSoft(verifyPhoneEditText);
                        }
                        onCompleted();
                    }
                })
        );
        return mVerifyPhoneLayout;
    }

    @Override
    public void onDestroyView() {
        // Clearing the streams first stops click and text callbacks from reaching the presenter or
        // views after they are released below.
        super.onDestroyView();
        if (compositeSubscription != null)
            compositeSubscription.clear();
        // Set to null after clearing, so any later use has to check for null, as the guard above
        // does.
        compositeSubscription = null;
        if (presenter != null)
            presenter.detachView();
        presenter = null;
        if (mVerifyPhoneLayout != null) {
            mVerifyPhoneLayout.releaseViews();
        }
        mVerifyPhoneLayout = null;
        // The views are still reachable through their fields here, so they are handed to
        // recycleViews after the layout's own releaseViews has run.
        ViewUtils.recycleViews(coordinatorLayout, cancelBtn, verifyPhoneEditText, verifyCodeEditText, getVerifyBtn, okBtn, cancelText);
    }

    @Override
    public void getVerifyCodeSuccess() {
        // Only a toast is shown; the countdown started by the click keeps running on its own.
        ToastUtils.showToast(getString(R.string.send_sms_code_success));
    }

    @Override
    public void getVerifyCodeError(int errCode, String errStr) {
        // Enables the send button again at once so another code can be asked for; a countdown that
        // is still running keeps updating the label until it ends and then enables the button
        // again.
        if (getVerifyBtn != null) {
            getVerifyBtn.setEnabled(true);
        }
        handErrorCode(errCode, errStr);
        DebugLog.debug("GET VERIFY CODE ERROR : " + errStr);
    }

    @Override
    public void bindPhoneSuccess(ChangKaUserModel userModel) {
        // keep the current location on the updated user
        ChangKaUserModel fromUserModel = ChangKaApplication.getInstance().user;
        // The latitude and longitude are read from the user held before the swap, so they have to
        // be copied before the application's user is replaced below.
        String lat = fromUserModel.lat;
        String lng = fromUserModel.lng;
        userModel.lat = lat;
        userModel.lng = lng;
        ChangKaApplication.getInstance().user = userModel;
        // The marshalled model is written to userData.bin in the users directory, so the stored
        // copy matches the user now held in memory.
        ParcelFileUtils.writeBytes(ServerConfig.getUsersDir(), "userData.bin", ParcelFileUtils.marshall(userModel));
        // Listeners are notified only when a non-empty key was supplied; the fragment itself is
        // passed as the sender, along with the bundle that holds the new model.
        if (updateObserverKey != null && updateObserverKey.length() != 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_UPDATE_USER_MODEL_KEY, userModel);
            ObserverManager.getInstance().notify(updateObserverKey, this, bundle);
        }
        if (appPreference != null) {
            // The new phone number is also kept in preferences, apart from the stored user model.
            appPreference.setUserPhone(userModel.phone);
        }
        ToastUtils.showToast(getResources().getString(R.string.bind_phone_success));
        // dismissAllowingStateLoss, like the cancel paths, so it does not throw if the state has
        // already been saved
        dismissAllowingStateLoss();
    }

    @Override
    public void bindPhoneError(int errCode, String errStr) {
        // Unlike getVerifyCodeError, the buttons are left as they are, so confirm stays enabled
        // while the code field holds four or more characters and the user can try again.
        handErrorCode(errCode, errStr);
        DebugLog.debug("BIND PHONE ERROR : " + errStr);
    }
}
