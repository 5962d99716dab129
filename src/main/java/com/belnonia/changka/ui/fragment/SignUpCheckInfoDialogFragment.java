/*
 * Shows a read-only summary of the sign-up details collected for a singing event, and submits them
 * when the user confirms. newInstance packs an event model and the sign-up data into the
 * arguments, and onCreate reads them back. onCreateView builds the layout, copies each sign-up
 * value into a row's hint text, hides rows the event does not enable, and wires the cancel and
 * confirm clicks. Confirm hands the fields to SignUpPresenter and sets an in-flight flag.
 * signUpEventSuccess and signUpEventError clear that flag, and success also notifies an optional
 * finish listener. onDestroyView releases the layout, rows and presenter and drops every
 * reference.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.model.SingEventModel;
import com.belnonia.changka.model.SingEventSignData;
import com.belnonia.changka.presenter.impl.SignUpPresenter;
import com.belnonia.changka.ui.layout.SignUpCheckInfoLayout;
import com.belnonia.changka.ui.view.SingEventView.PersonInfoItem;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeTextButton;

import rx.Observer;
import rx.Subscription;

public class SignUpCheckInfoDialogFragment extends BaseDialogFragment implements SignUpEventCallback {

    /**
     * Row views taken from the layout in onCreateView; each has a hintText that displays one
     * sign-up value.
     */
    private PersonInfoItem nameItem;
    private PersonInfoItem phoneItem;
    private PersonInfoItem ageItem;
    private PersonInfoItem locationItem;
    private PersonInfoItem tagItem;
    private PersonInfoItem workItem;

    /**
     * Built in onCreateView and also returned by setRootView, so it is null before onCreateView
     * and after onDestroyView.
     */
    private SignUpCheckInfoLayout signUpCheckInfoLayout;

    private static final String BUNDLE_DATA_KEY = "bundleDataKey";
    private SingEventModel singEventModel;

    private static final String BUNDLE_SIGN_INFO_DATA_KEY = "bundleSignInfoDataKey";
    private SingEventSignData singEventSignData;

    private FreeTextButton cancelBtn;
    private FreeTextButton signUpBtn;

    /**
     * True from the moment a sign-up request is sent until one of the two callbacks arrives; while
     * true, another confirm tap only shows a notice.
     */
    private boolean isApiSignUpIng = false;

    private SignUpPresenter signUpPresenter;

    /**
     * Invoked only on success and cleared in onDestroyView, so a listener set earlier is not kept
     * for a recreated view.
     */
    private SignUpFinishListener signUpFinishListener;

    @Override
    protected int setTheme() {
        return R.style.TransparentDialog;
    }

    @Override
    protected View setRootView() {
        return signUpCheckInfoLayout;
    }

    /**
     * Either object may be null; onCreate reads them back under the same keys.
     */
    public static SignUpCheckInfoDialogFragment newInstance(SingEventModel model, SingEventSignData singEventSignData) {
        SignUpCheckInfoDialogFragment signUpCheckInfoDialogFragment = new SignUpCheckInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_DATA_KEY, model);
        bundle.putParcelable(BUNDLE_SIGN_INFO_DATA_KEY, singEventSignData);
        signUpCheckInfoDialogFragment.setArguments(bundle);
        return signUpCheckInfoDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null, the rows keep their layout defaults and confirm
        // can only show the missing-info notice.
        if (bundle != null) {
            singEventModel = bundle.getParcelable(BUNDLE_DATA_KEY);
            singEventSignData = bundle.getParcelable(BUNDLE_SIGN_INFO_DATA_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        signUpPresenter = new SignUpPresenter(this);
        signUpCheckInfoLayout = new SignUpCheckInfoLayout(getActivity());

        nameItem = signUpCheckInfoLayout.nameItem;
        phoneItem = signUpCheckInfoLayout.phoneItem;
        ageItem = signUpCheckInfoLayout.ageItem;
        locationItem = signUpCheckInfoLayout.locationItem;
        tagItem = signUpCheckInfoLayout.tagItem;
        workItem = signUpCheckInfoLayout.workItem;

        // applyTagModel and workModel are dereferenced unchecked, so both must be non-null
        // whenever sign data is passed.
        if (singEventSignData != null) {
            nameItem.hintText.setText(singEventSignData.signUserName);
            phoneItem.hintText.setText(singEventSignData.signUserPhone);
            ageItem.hintText.setText(singEventSignData.signUserAge);
            locationItem.hintText.setText(singEventSignData.signUserLocation);
            tagItem.hintText.setText(singEventSignData.applyTagModel.name);
            workItem.hintText.setText(singEventSignData.workModel.mname);
        }

        // Visibility follows the event's enable flags; the work row has no flag and is not toggled
        // here.
        if (singEventModel != null) {
            nameItem.setVisibility(singEventModel.enableName ? View.VISIBLE : View.GONE);
            phoneItem.setVisibility(singEventModel.enableMobile ? View.VISIBLE : View.GONE);
            ageItem.setVisibility(singEventModel.enableAge ? View.VISIBLE : View.GONE);
            locationItem.setVisibility(singEventModel.enableRegion ? View.VISIBLE : View.GONE);
            tagItem.setVisibility(singEventModel.enableTag ? View.VISIBLE : View.GONE);

        }

        cancelBtn = signUpCheckInfoLayout.cancelButton;
        // setViewClick comes from the base class; each subscription is kept in
        // compositeSubscription alongside the view.
        Subscription cancelSubscription = setViewClick(cancelBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // dismissAllowingStateLoss closes the dialog even after state has been saved,
                // where dismiss would throw.
                dismissAllowingStateLoss();
                // Calls the empty onCompleted body above directly, so it has no effect on the
                // subscription.
                onCompleted();
            }
        });
        compositeSubscription.add(cancelSubscription);

        signUpBtn = signUpCheckInfoLayout.confirmButton;
        Subscription confirmSubscription = setViewClick(signUpBtn).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // All three must exist to submit; otherwise a notice says the sign-up info could
                // not be obtained.
                if (signUpPresenter != null && singEventModel != null && singEventSignData != null) {
                    // Blocks a second submission while a request is still outstanding.
                    if (isApiSignUpIng) {
                        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                                true,
                                getResources().getString(R.string.app_tip),
                                getResources().getString(R.string.sing_event_upload_sign_up_info),
                                getResources().getString(R.string.confirm)).show(getChildFragmentManager(), "");
                        onCompleted();
                    } else {
                        // The request sends the tag's code and the work's wid, not the names shown
                        // in the rows. For example, it sends activeId, wid, name, phone, age,
                        // location and tag code in that order.
                        signUpPresenter.signUp(singEventModel.activeId,
                                singEventSignData.workModel.wid,
                                singEventSignData.signUserName,
                                singEventSignData.signUserPhone,
                                singEventSignData.signUserAge,
                                singEventSignData.signUserLocation,
                                singEventSignData.applyTagModel.code);
                        // Set only after signUp returns; the success and error callbacks reset it.
                        isApiSignUpIng = true;
                        onCompleted();
                    }
                } else {
                    ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                            true,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.sing_event_can_not_get_sign_up_info),
                            getResources().getString(R.string.confirm)).show(getChildFragmentManager(), "");
                    onCompleted();
                }
            }
        });
        compositeSubscription.add(confirmSubscription);
        return signUpCheckInfoLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (signUpCheckInfoLayout != null) {
            signUpCheckInfoLayout.release();
        }
        signUpCheckInfoLayout = null;

        // Recycles every row and both buttons captured in onCreateView.
        ViewUtils.recycle(nameItem, phoneItem, ageItem, locationItem, tagItem, workItem, cancelBtn, signUpBtn);

        if (signUpPresenter != null) {
            signUpPresenter.detachView();
        }
        signUpPresenter = null;

        // onCreate runs once per instance, so if the view is created again these stay null: rows
        // are not filled and confirm only shows the notice.
        singEventSignData = null;
        singEventModel = null;
        signUpFinishListener = null;
    }

    @Override
    public void signUpEventSuccess() {
        // Reset before notifying so a later confirm can submit again.
        isApiSignUpIng = false;
        ToastUtils.showToast(getString(R.string.sing_event_can_sign_up_success));
        if (signUpFinishListener != null) {
            signUpFinishListener.onSignUpFinished();
        }
    }

    @Override
    public void signUpEventError(int errorCode, String errorMessage) {
        // handErrorCode from the base class handles the error; the flag is cleared afterwards so
        // the user can retry.
        handErrorCode(errorCode, errorMessage);
        isApiSignUpIng = false;
    }

    public void setSignUpFinishListener(SignUpFinishListener signUpFinishListener) {
        this.signUpFinishListener = signUpFinishListener;
    }

    /**
     * Implemented by the host to react once a sign-up has succeeded.
     */
    public interface SignUpFinishListener {
        public void onSignUpFinished();
    }

}
