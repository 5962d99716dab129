/*
 * Gives plain fragments the same presenter lifecycle as the dialog variant. onCreateView creates a
 * subscription container, lets the subclass inject dependencies and set presenter, stores the
 * subclass's root view and attaches the presenter. onDestroyView clears subscriptions before
 * detaching the presenter, and error codes are forwarded to a BaseActivity host.
 */
package com.belnonia.changka.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.ui.activity.BaseActivity;

import rx.subscriptions.CompositeSubscription;

/**
 * 将Fragment抽象出来的MVP基类
 */
public abstract class MVPBaseFragment<T extends PresenterLifecycle> extends Fragment
{

    protected T presenter;

    protected CompositeSubscription compositeSubscription;

    protected abstract View setRootView(LayoutInflater inflater, ViewGroup container, Context context);
    /**
     * Private, and set only through the private setRootView overload with the subclass's returned
     * view.
     */
    private   View mRootView;

    protected abstract void setupFragmentComponent(NetworkProvider networkProvider, FragmentModule fragmentModule);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        compositeSubscription = new CompositeSubscription();

        // presenter must be non-null after this call, because attachView is called on it right
        // afterwards.
        setupFragmentComponent(ChangKaApplication.getComponent(), new FragmentModule(this));
        setRootView(setRootView(inflater, container, getActivity()));
        presenter.attachView(this);
        return mRootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mRootView = null;

        if (compositeSubscription != null)
        {
            compositeSubscription.clear();
        }
        // Null until the next onCreateView, so subclasses must not add subscriptions once the view
        // is gone.
        compositeSubscription = null;

        if (presenter != null)
        {
            presenter.detachView();
        }
        presenter = null;
    }

    //错误处理
    protected void handErrorCode(int type, String msg)
    {
        FragmentActivity activity = getActivity();
        // Errors reach only hosts that are a BaseActivity; with any other host, or none, the call
        // does nothing.
        if (activity != null && activity instanceof BaseActivity)
        {
            ((BaseActivity) activity).handErrorCode(mRootView, type, msg);
        }

    }

    private void setRootView(View rootView)
    {
        mRootView = rootView;
    }

}
