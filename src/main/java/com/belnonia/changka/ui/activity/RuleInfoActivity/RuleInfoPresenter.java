/*
 * Loads contest details for the rules screen. queryInfo builds an ActiveApi service for
 * ServerConfig.activeControllerUrl and requests the summary for the given id, along with appId,
 * clientVersion, accountToken and platform. The request runs on the io scheduler, and results are
 * delivered on the Android main thread. A successful model goes to queryInfoSuccess, while an
 * unsuccessful model or a thrown error goes to queryInfoError. Nothing is delivered when no view
 * is attached. The subscription is handed to addSubscription.
 */
package com.belnonia.changka.ui.activity.RuleInfoActivity;

import android.app.Activity;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ActiveInfoModel;
import com.belnonia.changka.api.ActiveApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RuleInfoPresenter extends ViewBoundPresenter<RuleInfoContract.RuleInfoView2> implements RuleInfoContract.RuleInfoPresenterContract {


    public RuleInfoPresenter(Activity activity) {
        super(activity);
    }

    /**
     * 查询赛事信息
     */
    public void queryInfo(String activityId) {
        // A new service is created on every call rather than cached.
        ActiveApi api = new ServiceProvider().createService(ActiveApi.class, ServerConfig.activeControllerUrl);
        Subscription subscription = api.fetchActiveSummary(activityId, appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (view != null) {
                    // Errors report code -1 with the exception's message.
                    view.queryInfoError(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(Object object) {
                // Assumes every emitted item is an ActiveInfoModel; anything else fails the cast.
                ActiveInfoModel infoModel = (ActiveInfoModel) object;
                handleResult(infoModel);
            }

            public void handleResult(ActiveInfoModel infoModel) {
                // When the view is detached, the result is dropped.
                if (view == null) {
                    onCompleted();
                } else {
                    // isSuccess decides the route; a failed model passes its own returnCode and
                    // message.
                    if (infoModel.isSuccess()) {
                        view.queryInfoSuccess(infoModel);
                    } else {
                        view.queryInfoError(infoModel.returnCode, infoModel.message);
                    }
                    onCompleted();
                }
            }
        });
        addSubscription(subscription);
    }
}
