/*
 * Loads one page of recent audience entries through the chat message API and hands the page model
 * or an error to a RecentAudienceCallback on the main thread. page and pageSize are passed
 * straight through and captured for retries. Return code 1007 triggers up to three repeated
 * requests for the same page, counted in recentAudienceRetries. Success, other codes, thrown
 * errors and an exhausted count reset that counter, and destroy() drops the callback before
 * clearing subscriptions.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.RecentAudienceModel;
import com.belnonia.changka.network.ChatApiProvider;
import com.belnonia.changka.ui.fragment.RecentAudienceCallback;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecentAudiencePresenter extends BasePresenterImpl {
    private RecentAudienceCallback recentAudienceView;
    /**
     * This counter is shared by every call of getRecentAudienceList, whatever page is requested.
     */
    private int recentAudienceRetries = 0;

    public RecentAudiencePresenter(RecentAudienceCallback recentAudienceView) {
        this.recentAudienceView = recentAudienceView;
    }

    public void getRecentAudienceList(final int page, final int pageSize) {
        // This request uses ChatApiProvider rather than the UserApiProvider used for comments and
        // ratings.
        ChatApiProvider commProvider = new ChatApiProvider();
        // This request is passed to addSubscription so that destroy() cancels it. The null checks
        // on the view keep a reply that arrives after destroy() from reaching it.
        addSubscription(commProvider.getMessageApi().fetchListenMessages(page, pageSize, appId, clientVersion,
                accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<RecentAudienceModel>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // This path resets recentAudienceRetries, so a count left by earlier
                        // 1007 replies does not carry over to the next request.
                        e.printStackTrace();
                        recentAudienceRetries = 0;
                        if (null != recentAudienceView)
                            recentAudienceView.getRecentAudienceListError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(PageResponseModel<RecentAudienceModel> responseModel) {
                        this.handleResponse(responseModel);
                    }

                    public void handleResponse(PageResponseModel<RecentAudienceModel> model) {
                        if (model.isSuccess()) {
                            if (null != recentAudienceView)
                                recentAudienceView.getRecentAudienceListSuccess(model);
                            recentAudienceRetries = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                //要重试的操作
                                if (recentAudienceRetries < 3) {
                                    // The new request adds its own subscription before the count
                                    // is raised. Its reply waits on the main thread until this
                                    // handler returns.
                                    getRecentAudienceList(page, pageSize);
                                    recentAudienceRetries++;
                                } else {
                                    if (null != recentAudienceView)
                                        recentAudienceView.getRecentAudienceListError(model.returnCode, model.message);
                                    recentAudienceRetries = 0;
                                }
                            } else {
                                if (null != recentAudienceView)
                                    recentAudienceView.getRecentAudienceListError(model.returnCode, model.message);
                                recentAudienceRetries = 0;
                            }
                        }
                    }
                }));
    }

    public void destroy() {
        // Because the view is nulled before the subscriptions are cleared, a callback already
        // queued on the main thread finds null and skips the view.
        this.recentAudienceView = null;
        this.clearSubscriptions();
    }
}
