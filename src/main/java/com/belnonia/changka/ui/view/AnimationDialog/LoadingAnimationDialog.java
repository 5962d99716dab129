/*
 * Shows a modal, indeterminate progress dialog whose content is a ProgressDialogLayout. The
 * layout's icon spins while the dialog is visible, and its cancel button notifies an optional
 * CancelListener and then dismisses the dialog. onCreate builds the views and feeds throttled
 * cancel clicks into a CompositeSubscription, show starts the rotation, and release tears it all
 * down. The spinner exists only after the first show has run onCreate.
 */
package com.belnonia.changka.ui.view.AnimationDialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.evlavan.views.FreeTextButton;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LoadingAnimationDialog extends ProgressDialog {
    private Context context;

    private ProgressDialogLayout layout;
    private ImageView spinner;
    private FreeTextButton cancelButton;

    /**
     * Holds the cancel-button click subscription so release can unsubscribe it in one call.
     */
    protected CompositeSubscription subscriptions;
    private RotateAnimation rotateAnimation;
    private LoadingAnimationDialog.CancelListener cancelListener;

    public LoadingAnimationDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Because the dialog is not cancelable, the back key and touches outside it do not close it,
     * so the cancel button or a dismiss call is the way out.
     */
    public static LoadingAnimationDialog create(Context context) {
        LoadingAnimationDialog dialog = new LoadingAnimationDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subscriptions = new CompositeSubscription();
        layout = new ProgressDialogLayout(context);
        setContentView(layout);

        spinner = layout.icon;
        spinner.setBackgroundResource(R.drawable.progress_animation);

        cancelButton = layout.cancelButton;
        // throttleFirst passes the first click and drops any more clicks for the next 500 ms, so a
        // double tap runs the listener and dismiss only once.
        Subscription clickSubscription = throttledClicks(cancelButton)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        handleCancel(aVoid);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // The listener is called before the dialog is dismissed, and the null check
                    // lets the dialog work without one.
                    public void handleCancel(Void aVoid) {
                        if(cancelListener != null) {
                            cancelListener.onCancelButtonClick();
                        }
                        LoadingAnimationDialog.this.dismiss();
                        onCompleted();
                    }
                });

        subscriptions.add(clickSubscription);
    }


    @Override
    public void show() {
        // super.show comes first because on the first call it runs onCreate, which is what assigns
        // spinner.
        super.show();

        // Pivots of 0.5 relative to itself turn the icon around its own centre, and a linear
        // interpolator with infinite repeats and 1000 ms gives one steady turn per second.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);

        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);

        spinner.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public Observable<Void> throttledClicks(final View view) {
        return RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Cancels the rotation and clears the subscriptions, which unsubscribes the click observer so
     * later clicks no longer reach the listener, then nulls the fields.
     */
    public void release() {
        context = null;

        if (layout != null)
            layout.release();
        layout = null;
        ViewUtils.recycle(spinner);
        ViewUtils.recycle(cancelButton);
        ViewUtils.recycle(cancelButton);
        if (rotateAnimation != null)
            rotateAnimation.cancel();
        rotateAnimation = null;

        if (subscriptions != null) {
            subscriptions.clear();
        }
        subscriptions = null;
        cancelListener = null;
    }

    public interface CancelListener {
        void onCancelButtonClick();
    }
}
