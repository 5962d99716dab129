/*
 * Base for MVP screens. onCreate sets the layout, binds views with ButterKnife, registers with
 * ActivityStack and PlayerService, lets the subclass inject its dependencies, attaches the
 * presenter and then calls initData. onDestroy removes the registrations and detaches the
 * presenter, and the leftBtn view closes the top activity.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;
import com.belnonia.changka.utils.activity.ActivityStack;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseMvpActivity<T extends Presenter> extends AppCompatActivity implements MvpView {


    protected Activity mContext;
    public ActivityStack activityManager;
    protected T mPresenter;

    /**
     * Must call setContentView, because ButterKnife.bind runs right after and needs the views to
     * exist.
     */
    protected abstract void getLayout();

    protected abstract void initData();


    /**
     * Must assign mPresenter. attachView is called on it straight afterwards and throws if it is
     * still null.
     */
    protected abstract void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayout();
        ButterKnife.bind(this);
        activityManager = ActivityStack.getInstance();
        activityManager.push(this);
        PlayerService.addActivity(this);
        mContext = this;
        setupActivityComponent(ChangKaApplication.getComponent(),new ActivityModule(this));
        // initData runs only after the presenter is attached, so it may call the presenter.
        mPresenter.attachView(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerService.removeActivity(this);
        ActivityStack.pop(this);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Every subclass layout needs a view with id leftBtn, because the binding looks it up as a
     * required view.
     */
    @OnClick(R.id.leftBtn)
    protected void back(){
        activityManager.finishTop();
    }

}
