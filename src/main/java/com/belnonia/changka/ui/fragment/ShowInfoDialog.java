/*
 * Shows a title, a message and one or two buttons. It can notify a caller-supplied listener on
 * each button and dismisses itself afterwards unless closing was turned off. newInstance stores
 * the texts, the button mode and a window animation style in the arguments, and onCreate reads
 * them back. onCreateView builds the layout for the chosen button mode and subscribes to button
 * clicks, keeping each subscription in the inherited compositeSubscription. onDestroyView releases
 * the layout and clears the views.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.layout.ShowInfoLayout;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import rx.Observer;
import rx.Subscription;

public class ShowInfoDialog extends BaseDialogFragment {
    private ShowInfoLayout mShowInfoLayout;
    private FreeTextView titleText;
    private FreeTextView contentText;
    private FreeTextButton cancelBtn;
    private FreeTextButton okBtn;
    private FunctionClickListener mShowInfoDialogFunctionClick;
    private String title = "";
    private String infoText = "";
    private String functionText = "";
    private int animationStyle = -1;
    private boolean isOneButton = false;
    /**
     * When false, neither button dismisses the dialog, and the caller must close it from its
     * listener.
     */
    private boolean isEnableClose = true;

    private static final String BUNDLE_TITLE_KEY = "bundleTitleKey";
    private static final String BUNDLE_INFO_KEY = "bundleInfoKey";
    private static final String BUNDLE_FUNCTION_KEY = "bundleFunctionKey";
    private static final String BUNDLE_BUTTON_TYPE_KEY = "bundleButtonTypeKey";
    private static final String BUNDLE_ANIMATION_KEY = "bundleAnimationKey";

    public static ShowInfoDialog newInstance(int animationStyle, boolean isOneButton, String title, String infoText, String functionText) {
        ShowInfoDialog instance = new ShowInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putString(BUNDLE_INFO_KEY, infoText);
        bundle.putString(BUNDLE_FUNCTION_KEY, functionText);
        bundle.putBoolean(BUNDLE_BUTTON_TYPE_KEY, isOneButton);
        bundle.putInt(BUNDLE_ANIMATION_KEY, animationStyle);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_Fade;
    }

    @Override
    protected View setRootView() {
        return mShowInfoLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog the fragment is marked as not showing one. This happens before super so
        // the base onActivityCreated sees that setting. Otherwise the stored animation style is
        // applied to the dialog window.
        if (getDialog() == null) {
            setShowsDialog(false);
        } else {
            getDialog().getWindow().getAttributes().windowAnimations = animationStyle;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read without defaults, so a key missing from the arguments gives null here instead
            // of the empty-string field default.
            title = getArguments().getString(BUNDLE_TITLE_KEY);
            infoText = getArguments().getString(BUNDLE_INFO_KEY);
            functionText = getArguments().getString(BUNDLE_FUNCTION_KEY);
            isOneButton = getArguments().getBoolean(BUNDLE_BUTTON_TYPE_KEY);
            animationStyle = getArguments().getInt(BUNDLE_ANIMATION_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built for the chosen button mode. In one-button mode only the confirm
        // button gets a click subscription.
        mShowInfoLayout = new ShowInfoLayout(getContext(), isOneButton);
        titleText = mShowInfoLayout.titleView;
        contentText = mShowInfoLayout.messageView;
        cancelBtn = mShowInfoLayout.cancelButton;
        okBtn = mShowInfoLayout.confirmButton;
        titleText.setText(title);
        contentText.setText(infoText);
        okBtn.setText(functionText);
        if (!isOneButton) {
            Subscription subscribe = setViewClick(cancelBtn).subscribe(new Observer() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    // This calls the empty onCompleted above and does not end the subscription, so
                    // later clicks still arrive.
                    onCompleted();
                    // The listener runs before the dismiss, so it sees the dialog still attached.
                    // The dismiss allows state loss, so it can run even after the host has saved
                    // its state.
                    if (mShowInfoDialogFunctionClick != null) {
                        mShowInfoDialogFunctionClick.onCancelClick();
                    }
                    if (isEnableClose) dismissAllowingStateLoss();
                }
            });
            compositeSubscription.add(subscribe);
        }
        Subscription subscribe = setViewClick(okBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                if (mShowInfoDialogFunctionClick != null) {
                    mShowInfoDialogFunctionClick.onConfirmClick();
                }
                if (isEnableClose) dismissAllowingStateLoss();
                onCompleted();
            }
        });
        compositeSubscription.add(subscribe);
        return mShowInfoLayout;
    }

    /**
     * The listener is read at click time, so it can be set any time before a button is pressed.
     * With null, buttons only dismiss.
     */
    public void setFunctionClickListener(FunctionClickListener functionClickListener) {
        mShowInfoDialogFunctionClick = functionClickListener;
    }

    /**
     * Call with false to keep the dialog open after either button and leave closing to the
     * listener.
     */
    public void setEnableDisMissShowInfoDialog(boolean enableClose) {
        isEnableClose = enableClose;
    }

    /**
     * Nulls the texts and releases the layout once its view is torn down. The click subscriptions
     * are held in the inherited compositeSubscription.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        title = null;
        infoText = null;
        functionText = null;
        if (mShowInfoLayout != null) {
            mShowInfoLayout.release();
        }
        mShowInfoLayout = null;
        ViewUtils.clearViews(titleText, contentText, cancelBtn, okBtn);
    }

    public interface FunctionClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

}
