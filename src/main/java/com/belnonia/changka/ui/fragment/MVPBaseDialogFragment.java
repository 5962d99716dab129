/*
 * Base class for dialog fragments that pair with a presenter. onCreateView runs a fixed sequence:
 * it grabs the activity, creates a fresh subscription container, lets the subclass inject
 * dependencies (which must set presenter), stores the subclass's root view, and then attaches the
 * presenter. onDestroyView reverses this by detaching the presenter and clearing subscriptions.
 * Helpers forward error codes to the host activity, throttle clicks, scale text sizes to the
 * screen width and hide the soft keyboard.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.ui.activity.BaseActivity;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public abstract class MVPBaseDialogFragment<T extends PresenterLifecycle> extends DialogFragment
{
    /**
     * Replaced with a new container in every onCreateView and set to null in onDestroyView, so it
     * is usable only while a view exists.
     */
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    protected Activity activity;
    protected T        presenter;
    protected View     mRootView;

    //设置Dialog的主题
    protected abstract int setTheme();

    protected abstract View setRootView(LayoutInflater inflater, ViewGroup container, Context context);

    protected abstract void setupFragmentComponent(NetworkProvider appComponent, FragmentModule fragmentModule);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why the theme is applied in
        // onCreate rather than later.
        setDialogStyle(setTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        activity = getActivity();
        compositeSubscription = new CompositeSubscription();
        // Subclasses must assign presenter here; attachView two lines below would throw a
        // NullPointerException otherwise.
        setupFragmentComponent(ChangKaApplication.getComponent(), new FragmentModule(this));
        setRootView(setRootView(inflater, container, getActivity()));
        presenter.attachView(this);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        //是否显示dialog
        if (getDialog() == null)
        {
            // With no dialog present, the fragment is switched to behave as an ordinary embedded
            // fragment before the superclass handles the view.
            setShowsDialog(false);
        }
        else
        {
            // The same style id returned by setTheme is reused as the dialog window's animation
            // style.
            getDialog().getWindow().getAttributes().windowAnimations = setTheme();
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mRootView = null;

        if (presenter != null)
        {
            // The presenter is detached before the reference is dropped, so it stops calling back
            // into a destroyed view.
            presenter.detachView();
        }
        presenter = null;

        if (compositeSubscription != null)
        {
            compositeSubscription.clear();
        }
        compositeSubscription = null;
    }

    //错误处理
    protected void handErrorCode(int type, String msg)
    {
        // Errors are forwarded only while the host activity is alive; MVPBaseActivity is tested
        // before BaseActivity, so an activity of that type uses its own handler.
        if (activity != null && !activity.isFinishing())
        {
            if (activity instanceof MVPBaseActivity)
            {
                ((MVPBaseActivity) activity).handErrorCode(mRootView, type, msg);
            }
            else if (activity instanceof BaseActivity)
            {
                ((BaseActivity) activity).handErrorCode(mRootView, type, msg);
            }

        }
    }

    //处理点击事件,防止多次点击
    protected Observable setViewClick(View view)
    {
        // Only the first click in each 500 ms window is emitted; later clicks inside the window
        // are dropped.
        return RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    //为了适配各个长度的size dp
    protected float getTextSizeFitSp(float px)
    {
        // For example, a 1080 px wide screen with px 20 gives 1080 × 30 / 640 = 50.625 px before
        // conversion.
        return px2sp(getResources().getDisplayMetrics().widthPixels * (px * 1.5f) / 640);
    }

    //根据手机的分辨率从 px(像素) 的单位 转成为 sp，再缩小1.3倍
    protected float px2sp(float pxValue)
    {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        // Continuing the example, with scaledDensity 3 the result is 50.625 / 3 / 1.3 ≈ 12.98 sp.
        return (pxValue / scale / 1.3f);
    }

    protected void hideInputSoft(EditText editText)
    {
        if (getActivity() != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token of the given EditText identifies which window's keyboard is hidden.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void setDialogStyle(int theme)
    {
        setStyle(DialogFragment.STYLE_NORMAL, theme);
    }

    private void setRootView(View layout)
    {
        mRootView = layout;
    }
}
