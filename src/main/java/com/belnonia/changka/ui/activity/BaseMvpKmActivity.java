/*
 * Follows the same lifecycle as BaseMvpActivity but has no dependency-injection hook. It sets the
 * layout, binds views, registers with ActivityStack and PlayerService, attaches the presenter and
 * calls initData, and onDestroy undoes all of this.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.belnonia.changka.R;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;
import com.belnonia.changka.utils.activity.ActivityStack;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseMvpKmActivity<T extends Presenter> extends AppCompatActivity implements MvpView {


    public ActivityStack activityManager;
    /**
     * No base step assigns this field. A subclass must set it before onCreate reaches attachView,
     * for example in a field initializer or in getLayout.
     */
    protected T mPresenter;

    protected abstract void getLayout();

    protected abstract void initData();

    protected Activity mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must call setContentView, because ButterKnife.bind runs next and needs the views.
        getLayout();
        ButterKnife.bind(this);
        activityManager = ActivityStack.getInstance();
        activityManager.push(this);
        PlayerService.addActivity(this);
        mContext = this;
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
     * The layout needs a leftBtn view. Pressing it finishes the top activity on ActivityStack.
     */
    @OnClick(R.id.leftBtn)
    protected void back(){
        activityManager.finishTop();
    }

}
