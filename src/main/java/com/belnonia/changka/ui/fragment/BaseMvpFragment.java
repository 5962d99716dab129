/*
 * Base for fragments whose layout and presenter come from the subclass: getLayoutId supplies the
 * layout, setupActivityComponent receives the application NetworkProvider and a FragmentModule for
 * this fragment, and initEventAndData runs once the activity is created. Views are bound with
 * ButterKnife in onViewCreated and unbound in onDestroyView.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;

/**
 * mPresenter is injected in setupActivityComponent, attached in onViewCreated and detached in
 * onDestroyView.
 */
public abstract class BaseMvpFragment<T extends Presenter> extends Fragment implements MvpView {

    protected T mPresenter;
    protected Activity mContext;

    protected View view;
    private Unbinder mUnbinder;

    protected abstract int getLayoutId();
    protected abstract void initEventAndData(Bundle savedInstanceState);
    protected abstract void setupActivityComponent(NetworkProvider appComponent, FragmentModule fragmentModule);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(getLayoutId(), container, false);
        // setupActivityComponent runs before onViewCreated and must assign mPresenter, since
        // onViewCreated calls attachView on it without a null check.
        setupActivityComponent(ChangKaApplication.getComponent(), new FragmentModule(this));
        mContext = getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);
        // Binding happens after attachView and before onActivityCreated, so initEventAndData can
        // use the bound fields.
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on each view creation, after the ButterKnife binding.
        initEventAndData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mPresenter != null){
            mPresenter.detachView();
        }
        if(mUnbinder != null){
            mUnbinder.unbind();
            // Nulling the Unbinder lets a later onDestroyView skip the unbind.
            mUnbinder = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is already detached in onDestroyView; this is a final safeguard.
        if(mPresenter != null){
            mPresenter.detachView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
