/*
 * Shows a dialog with a title, a text field and confirm/cancel buttons, and passes the entered
 * text to a listener. newInstance stores the title in the arguments, onCreate reads it back, and
 * onCreateView builds an EditInfoLayout in code and wires the two buttons through setViewClick.
 * setEditInfoDialogListener must be called before the user confirms for the text to be delivered.
 * onDestroyView recycles the layout and its child views.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.layout.EditInfoLayout;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import rx.Observer;
import rx.Subscription;

public class EditInfoDialog extends BaseDialogFragment {

    private EditInfoLayout mEditInfoLayout;

    private FreeTextView titleText;

    private FreeEditText contentEdit;

    private FreeTextButton okBtn, cancelBtn;

    private static final String BUNDLE_KEY_TITLE = "bundleTitleKey";

    /**
     * Starts empty; onCreate replaces it with the argument, and Bundle.getString yields null if
     * the key is absent.
     */
    private String mTitle = "";

    private EditInfoListener mEditInfoDialogListener;

    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_Fade;
    }

    @Override
    protected View setRootView() {
        return mEditInfoLayout;
    }


    public static EditInfoDialog newInstance(String title) {
        EditInfoDialog fragment = new EditInfoDialog();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTitle = args.getString(BUNDLE_KEY_TITLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the same fade style as setTheme to the dialog window's animations.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_Fade;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Built in code rather than inflated; the child views are read from its public fields.
        mEditInfoLayout = new EditInfoLayout(getContext());

        titleText = mEditInfoLayout.titleText;
        titleText.setText(mTitle);

        contentEdit = mEditInfoLayout.inputEdit;
        okBtn = mEditInfoLayout.confirmButton;
        cancelBtn = mEditInfoLayout.cancelButton;

        Subscription cancelSubscription = setViewClick(cancelBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
            @Override
            public void onNext(Object object) {
                dismiss();
                // This observer's onCompleted is empty, so the call has no effect beyond the
                // dismiss.
                onCompleted();
            }
        });
        compositeSubscription.add(cancelSubscription);

        Subscription confirmSubscription = setViewClick(okBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
            @Override
            public void onNext(Object object) {
                // Without a listener, confirm only closes the dialog and the typed text is
                // dropped.
                if (contentEdit != null && mEditInfoDialogListener != null) {
                    String textResults = contentEdit.getText().toString();
                    mEditInfoDialogListener.onTextConfirmed(textResults);
                    dismiss();
                    onCompleted();
                }else {
                    dismiss();
                }
            }
        });
        compositeSubscription.add(confirmSubscription);

        return mEditInfoLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mEditInfoLayout != null) {
            mEditInfoLayout.recycle();
        }
        mEditInfoLayout = null;

        // Recycles the child views after the layout itself; the fields still point at them
        // afterward.
        ViewUtils.recycleViews(titleText, contentEdit, okBtn, cancelBtn);
    }

    /**
     * The listener is not stored in the arguments, so it is lost if the framework recreates the
     * fragment.
     */
    public void setEditInfoDialogListener(EditInfoListener mEditInfoDialogListener) {
        this.mEditInfoDialogListener = mEditInfoDialogListener;
    }

    public interface EditInfoListener {
        void onTextConfirmed(String text);
    }

}
