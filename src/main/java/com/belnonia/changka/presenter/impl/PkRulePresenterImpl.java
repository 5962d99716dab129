/*
 * Fetches the PK rule content when the presenter is created and passes it, or an error, to a
 * PkRuleView. onCreate runs the request on the IO scheduler and handles the reply on the main
 * thread. On return code 1007 it calls itself again, up to three times, before reporting the
 * error. onDestroy clears the view and then cancels the subscriptions.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.model.NormalResponseModel;
import com.belnonia.changka.presenter.LifecyclePresenter;
import com.belnonia.changka.ui.fragment.PkRuleView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PkRulePresenterImpl extends BasePresenterImpl implements LifecyclePresenter {

    private PkRuleView view;
    /**
     * Reissue count shared by every onCreate request. It is reset to 0 at every final outcome.
     */
    private int retryCount = 0;

    public PkRulePresenterImpl(PkRuleView view){
        this.view = view;
    }

    @Override
    public void onCreate() {
        addSubscription(new UserApiProvider().getSearchService().fetchPkRule(appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null)
                        view.getPKRuleError(-1, e.getMessage());
                        retryCount = 0;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleRule((NormalResponseModel)o);
                    }

                    public void handleRule(NormalResponseModel response){
                        if(response.isSuccess()){
                            if(view != null)
                                view.getPKRuleSuccess (response.content);
                            retryCount = 0;
                        } else if(response.returnCode == 1007){
                            if(retryCount < 3) {
                                // Reissuing goes through onCreate, so each retry adds another
                                // subscription to the set that onDestroy clears. Counts 0, 1 and 2
                                // allow three reissues.
                                onCreate();
                                retryCount++;
                            } else {
                                if(view != null)
                                    view.getPKRuleError(response.returnCode, response.message);
                                retryCount = 0;
                            }
                        } else {
                            if(view != null)
                                view.getPKRuleError(response.returnCode, response.message);
                            retryCount = 0;
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        // Any reply handled after this finds no view and only updates the counter.
        view = null;
        clearSubscriptions();
    }
}
