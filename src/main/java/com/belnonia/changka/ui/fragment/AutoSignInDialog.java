/*
 * Shows a fade-animated dialog built from AutoSignInLayout, with the auto sign-in message and one
 * confirm button. When the view is created it computes a time one day ahead; pressing the button
 * stores that time through AppPrefs setUserSignInNextTime and dismisses the dialog. The click
 * subscription goes into the base class's compositeSubscription, so it is cleared with the view.
 */
package com.belnonia.changka.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.ui.layout.AutoSignInLayout;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import java.util.Calendar;

import rx.Observer;
import rx.Subscription;

public class AutoSignInDialog extends BaseDialogFragment{

    private AutoSignInLayout mAutoSignInLayout;
    private FreeTextView contentText;
    private FreeTextButton okBtn;
    private AppPrefs appPreference;
    /**
     * Milliseconds time one day after onCreateView ran, not after the click. Example: view made at
     * 09:00 and button pressed at 09:05 stores 09:00 on the next day.
     */
    private long nextShowTime = 0 ;
    private Calendar calendar;

    public static AutoSignInDialog newInstance(){
        return new AutoSignInDialog();
    }

    @Override
    protected int setTheme() {
        return R.style.Dialog_Animation_Fade;
    }

    @Override
    protected View setRootView() {
        return mAutoSignInLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first so the base class records the root view; then the fade animation is set
        // on the dialog's window.
        super.onActivityCreated(savedInstanceState);
        //openAnimation
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_Fade;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAutoSignInLayout = new AutoSignInLayout(getActivity());

        appPreference = new AppPrefs();

        //設置稍後時間
        calendar = Calendar.getInstance();
        // Calendar.add rolls over into the next month or year, so the last day of December becomes
        // the first of January.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        nextShowTime = calendar.getTimeInMillis();

        //set text
        contentText = mAutoSignInLayout.messageView;
        contentText.setText(getResources().getString(R.string.auto_sign_in_content));

        //set Button
        okBtn = mAutoSignInLayout.confirmButton;

        // setViewClick throttles clicks, so a double tap within 500 ms stores the time and
        // dismisses only once.
        Subscription mSubscription = setViewClick(okBtn)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // appPreference is nulled in onDestroyView; the check keeps a late click
                        // event from failing.
                        if(appPreference != null) {
                            appPreference.setUserSignInNextTime(nextShowTime);
                        }
                        dismiss();

                        onCompleted();
                    }
                });
        compositeSubscription.add(mSubscription);

        return mAutoSignInLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mAutoSignInLayout != null){
            mAutoSignInLayout.recycle();
        }
        mAutoSignInLayout = null;

        ViewUtils.recycle(contentText, okBtn);
        appPreference = null;
        calendar = null;
    }
}
