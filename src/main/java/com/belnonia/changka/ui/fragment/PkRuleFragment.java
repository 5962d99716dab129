/*
 * Shows PK rule text in a full-screen dialog. Its view is a PkRuleLayout built in code, not
 * inflated. onCreateView builds the layout, makes the close button dismiss the dialog, and starts
 * a PkRulePresenterImpl that reports back through the PkRuleView callbacks. On success the text
 * goes into the content view; on failure it is only logged. onDestroyView tears down in a fixed
 * order: it clears the subscriptions, releases the layout and recycles the views, then destroys
 * the presenter and drops it.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnonia.changka.R;
import com.belnonia.changka.presenter.LifecyclePresenter;
import com.belnonia.changka.presenter.impl.PkRulePresenterImpl;
import com.belnonia.changka.ui.layout.PkRuleLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeTextView;

import rx.Observer;
import rx.Subscription;

public class PkRuleFragment extends BaseDialogFragment implements PkRuleView {

    private LifecyclePresenter pkRulePresenter;
    private PkRuleLayout mContentView;

    private Button closeBtn;
    private FreeTextView contentText;

    public static PkRuleFragment newInstance() {
        return new PkRuleFragment();
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        // Returns null until onCreateView has built the layout.
        return mContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pkRulePresenter = new PkRulePresenterImpl(this);
        mContentView = new PkRuleLayout(getActivity());
        closeBtn = mContentView.closeButton;

        // The close subscription goes into compositeSubscription so onDestroyView can clear it,
        // which stops clicks from reaching a dialog whose view is gone.
        Subscription leftBtnSub = setViewClick(closeBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                PkRuleFragment.this.dismiss();
                // Only calls this observer's own empty onCompleted, so the subscription itself
                // stays active until it is cleared.
                this.onCompleted();
            }
        });
        compositeSubscription.add(leftBtnSub);

        // Assigned before the presenter starts, so a result delivered during
        // pkRulePresenter.onCreate() already has a view to write into.
        contentText = mContentView.contentText;

        if (pkRulePresenter != null) {
            pkRulePresenter.onCreate();
        }
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before the presenter is destroyed, so no click handler runs while teardown is in
        // progress.
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }

        if (mContentView != null) {
            mContentView.release();
        }
        ViewUtils.recycle(mContentView);
        ViewUtils.recycle(closeBtn);
        ViewUtils.recycle(contentText);

        if (pkRulePresenter != null) {
            pkRulePresenter.onDestroy();
        }
        pkRulePresenter = null;
    }

    @Override
    public void getPKRuleSuccess(String s) {
        // Does nothing if no content view has been set.
        if (contentText != null) {
            contentText.setText(s);
        }
    }

    @Override
    public void getPKRuleError(int errorCode, String errorMsg) {
        DebugLog.debug("GET PK RULE ERROR : %s ", errorMsg);
    }
}
