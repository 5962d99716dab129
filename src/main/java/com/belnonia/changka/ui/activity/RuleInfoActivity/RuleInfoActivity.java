/*
 * Shows a contest's rules and lets the user start signing up. onCreate reads the contest id from
 * the intent, binds the views and registers with ObserverManager. It then places a hidden
 * RuleInfoView inside the scroll view before asking RuleInfoPresenter for the contest details.
 * queryInfoSuccess stores the ActiveInfoModel, fills in the title and intro text and reveals the
 * rules. queryInfoError, like a missing id, shows a dialog whose buttons close the screen. The
 * sign-up buttons read the stored model, and notifyChange updates its isApply flag when a sign-up
 * result arrives, so a later tap reports the user as already signed up.
 */
package com.belnonia.changka.ui.activity.RuleInfoActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.model.ActiveInfoModel;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
import com.belnonia.changka.ui.activity.SignInfoActivity.SignInfoActivity;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.view.SingEventView.RuleInfoView;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeTextView;

import rx.Observer;
import rx.Subscription;

/**
 * 比赛规则
 */
public class RuleInfoActivity extends MVPBaseActivity<RuleInfoPresenter> implements RuleInfoContract.RuleInfoView2, ObserverManager.IObserver {

    @BindView(R.id.rootView)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.leftBtn)
    Button leftBtn;
    @BindView(R.id.leftText)
    TextView leftText;
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Holds the rule text and both sign-up buttons. contentText, signOnlineBtn and signBothBtn are
     * taken from it rather than bound from the layout.
     */
    private RuleInfoView ruleInfoView;

    private FreeTextView contentText; //比赛内容
    private Button signOnlineBtn; //线上参加
    private Button signBothBtn; //线上线下

    /**
     * Null until queryInfoSuccess runs; the button handlers treat null as no usable contest.
     */
    private ActiveInfoModel activeInfoModel;
    /**
     * Starts empty, so a launch without extras falls through to the error dialog in onCreate.
     */
    private String activityId = ""; //赛事id

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected void setupActivityComponent(NetworkProvider networkProvider,
                                          ActivityModule activityModule) {
        DaggerActivityComponent
                .builder()
                .appComponent(networkProvider)
                .activityModule(activityModule)
                .build()
                .injectRuleInfo(this);

    }

    /**
     * Starts this screen with the contest id stored under BUNDLE_ACTIVITY_ID_KEY, the same key
     * onCreate reads back.
     */
    public static void startRuleInfoActivity(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, RuleInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_ACTIVITY_ID_KEY, id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // If the extras exist but lack the key, getString returns null. The TextUtils.isEmpty
        // check further down treats null and empty alike.
        if (intent != null && intent.getExtras() != null) {
            activityId = intent.getExtras().getString(BUNDLE_ACTIVITY_ID_KEY);
        }


        setContentView(R.layout.activity_sign_info);
        // Binding has to come after setContentView, because the views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        // Registered under OBSERVER_KEY so that notifyChange receives sign-up results; onDestroy
        // removes it with the same key.
        ObserverManager.getInstance().addObserver(OBSERVER_KEY, this);

        //初始化view
        progressBar.setVisibility(View.VISIBLE);
        // Tints the spinner's indeterminate drawable with the yellow text color using MULTIPLY
        // blending.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.text_yellow), PorterDuff.Mode.MULTIPLY);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);

        leftText.setVisibility(View.VISIBLE);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);

        leftText.setText(getResources().getString(R.string.back));
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        ruleInfoView = new RuleInfoView(this);
        // Kept hidden until queryInfoSuccess, so empty rules are not shown while loading.
        ruleInfoView.setVisibility(View.GONE);


        contentText = ruleInfoView.ruleText;

        signOnlineBtn = ruleInfoView.firstButton;
        // Each emitted click picks one of three outcomes. A missing model or an empty aid shows an
        // info-unavailable dialog. An isApply of true shows an already-signed-up dialog. Otherwise
        // SignInfoActivity opens with the model.
        Subscription subscription = setViewClick(signOnlineBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object object) {
                if (activeInfoModel == null || TextUtils.isEmpty(activeInfoModel.aid)) {
                    //不合法
                    ShowInfoDialog dialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getString(R.string.app_tip), "无法取得比赛资讯", getString(R.string.confirm));
                    dialog.show(getSupportFragmentManager(), "");
                    onCompleted();
                } else {
                    if (activeInfoModel.isApply) {
                        //已报名
                        ShowInfoDialog dialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getString(R.string.app_tip), "亲，您已完成报名", getString(R.string.confirm));
                        dialog.show(getSupportFragmentManager(), "");
                        onCompleted();
                    } else {
                        //可以报名
                        SignInfoActivity.startSignInfoActivity(RuleInfoActivity.this, activeInfoModel, false, null);
                        onCompleted();
                    }
                }
            }
        });

        // Added to the base class's compositeSubscription instead of being held in a field.
        compositeSubscription.add(subscription);


        signBothBtn = ruleInfoView.secondButton;
        subscription = setViewClick(signBothBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object object) {
                // Same three-way check as the first button.
                if (activeInfoModel == null || TextUtils.isEmpty(activeInfoModel.aid)) {
                    //不合法
                    ShowInfoDialog dialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getString(R.string.app_tip), "无法取得比赛资讯", getString(R.string.confirm));
                    dialog.show(getSupportFragmentManager(), "");
                    onCompleted();
                } else {
                    if (activeInfoModel.isApply) {
                        //已报名
                        ShowInfoDialog dialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getString(R.string.app_tip), "亲，您已完成报名", getString(R.string.confirm));
                        dialog.show(getSupportFragmentManager(), "");
                        onCompleted();
                    } else {
                        //可以报名
                        SignInfoActivity.startSignInfoActivity(RuleInfoActivity.this, activeInfoModel, true, null);
                        onCompleted();
                    }
                }
            }
        });

        compositeSubscription.add(subscription);

        // A ScrollView accepts a single direct child, so ruleInfoView must be the only view added
        // to it.
        scrollView.addView(ruleInfoView);

        // Only a non-empty id triggers the query. Otherwise the dialog closes the screen whichever
        // button is pressed.
        if (!TextUtils.isEmpty(activityId)) {
            presenter.queryInfo(activityId);
        } else {
            ShowInfoDialog dialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getString(R.string.app_tip), "无法取得比赛资讯", getString(R.string.confirm));
            dialog.show(getSupportFragmentManager(), "");
            dialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                @Override
                public void onConfirmClick() {
                    finish();
                }

                @Override
                public void onCancelClick() {
                    finish();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed with the same key used at registration in onCreate.
        ObserverManager.getInstance().removeObserver(OBSERVER_KEY);
        ViewUtils.releaseViews(coordinatorLayout, leftBtn, leftText, titleText, scrollView, progressBar);
        // ruleInfoView is released and then nulled, which also makes queryInfoSuccess skip it if a
        // result arrives afterwards.
        if (ruleInfoView != null) {
            ruleInfoView.release();
        }
        ruleInfoView = null;

        ViewUtils.releaseViews(contentText, signOnlineBtn, signBothBtn);
        activityId = null;
        activeInfoModel = null;
    }

    /**
     * 查询赛事信息成功
     */
    @Override
    public void queryInfoSuccess(ActiveInfoModel activeInfoModel) {
        // The model is stored before any view update, so the sign-up buttons see it regardless of
        // which views are still present.
        this.activeInfoModel = activeInfoModel;

        if (contentText != null) {
            // Assumes activeInfoModel and its fillData are non-null; only the views are
            // null-checked.
            contentText.setText(activeInfoModel.fillData.getIntroContent());
        }

        if (titleText != null) {
            titleText.setText(activeInfoModel.name);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (ruleInfoView != null) {
            ruleInfoView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 查询赛事信息失败
     */
    @Override
    public void queryInfoError(int code, String msg) {
        //不合法
        ShowInfoDialog dialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getString(R.string.app_tip), "无法取得比赛资讯", getString(R.string.confirm));
        dialog.show(getSupportFragmentManager(), "");

        // Both confirm and cancel finish the screen, since without contest data there is nothing
        // to show.
        dialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
            @Override
            public void onConfirmClick() {
                finish();
            }

            @Override
            public void onCancelClick() {
                finish();
            }
        });
        // Hides the spinner whether or not the dialog has been dismissed.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Key shared by registration, removal and the filter in notifyChange.
     */
    public static final String OBSERVER_KEY = "ruleInfoActivityObserverKey"; //观察者的key

    /**
     * Value expected under BUNDLE_UPDATE_TYPE for a sign-up result.
     */
    public static final int UPDATE_TYPE_SIGN_UP = 0; //更新报名

    public static final String BUNDLE_UPDATE_TYPE = "bundleUpdateType"; //数据更新类型
    public static final String BUNDLE_ACTIVITY_ID_KEY = "bundleActivityIdKey"; //比赛id key
    /**
     * Key of the boolean sign-up outcome; a missing entry reads as false.
     */
    public static final String BUNDLE_SIGN_UP_SUCCESS_KEY = "bundleSingUpSuccessKey"; //报名状态

    @Override
    public void notifyChange(String key, Object object, Object data) {
        // Continues only when key is this same OBSERVER_KEY reference, since != compares identity,
        // and only when data is present.
        if (TextUtils.isEmpty(OBSERVER_KEY) || key != OBSERVER_KEY) {
            return;
        }
        if (data == null) {
            return;
        }

        // data must be a Bundle; any other type fails this cast with ClassCastException.
        Bundle bundle = (Bundle) data;
        // The -1 default means a Bundle without a type matches no case and is ignored.
        int type = bundle.getInt(BUNDLE_UPDATE_TYPE, -1);

        switch (type) {
            case UPDATE_TYPE_SIGN_UP: {
                //更新报名
                boolean success = bundle.getBoolean(BUNDLE_SIGN_UP_SUCCESS_KEY);
                if (activeInfoModel != null) {
                    // Only the model changes, not the screen. The new value takes effect on the
                    // next sign-up tap; for example, true makes that tap show the
                    // already-signed-up dialog. If no contest has loaded yet, the result is
                    // dropped.
                    activeInfoModel.isApply = success;
                }
                break;
            }
        }
    }
}
