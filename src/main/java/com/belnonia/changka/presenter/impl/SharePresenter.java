/*
 * Records the sharing of a work with the server for a ShareCallback. share sends workId and
 * socialPlatform on Schedulers.io(), handles the reply on the main thread, and calls itself again
 * up to three times when the reply carries return code 1007. Other failure codes and stream errors
 * go to shareError, with -1 for stream errors, and shareRetries returns to 0 after each final
 * outcome.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.fragment.ShareCallback;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Share
 */

public class SharePresenter extends BasePresenterImpl {

    private ShareCallback view;
    private int shareRetries = 0;

    public SharePresenter(ShareCallback view) {
        this.view = view;
    }

    /**
     * socialPlatform is a separate argument from the inherited platform field, and both are sent
     * with the request.
     */
    public void share(String workId, int socialPlatform) {
        addSubscription(new UserApiProvider().getTopicService().shareWork(workId, socialPlatform,
                appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null)
                            view.shareError(-1, e.getMessage());
                        shareRetries = 0;
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseBaseModel) {
                        handleShare(responseBaseModel);
                    }

                    public void handleShare(ResponseBaseModel responseBaseModel) {
                        if (responseBaseModel.isSuccess()) {
                            if (view != null)
                                view.shareSuccess();
                            shareRetries = 0;
                        } else {
                            if (responseBaseModel.returnCode == 1007) {
                                // At counter values 0, 1 and 2 a new share request is sent and the
                                // counter stepped up; a 1007 reply seen at 3 goes to shareError
                                // and resets it, for at most four requests.
                                if (shareRetries < 3) {
                                    share(workId, socialPlatform);
                                    shareRetries++;
                                } else {
                                    if (view != null)
                                        view.shareError(responseBaseModel.returnCode, responseBaseModel.message);
                                    shareRetries = 0;
                                }
                            } else {
                                if (view != null)
                                    view.shareError(responseBaseModel.returnCode, responseBaseModel.message);
                                shareRetries = 0;
                            }
                        }
                        onCompleted();
                    }
                })
        );
    }
}
