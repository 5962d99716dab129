/*
 * Fetches one page of comment messages and passes either the page's elements or an error code and
 * message to a CommentMessageView. Each loadPage call runs the request on the IO scheduler and
 * handles the reply on the Android main thread. It registers the subscription through
 * addSubscription so that release can cancel it. The retry counter is one field shared by every
 * request this presenter has in flight. After release the view is null and later replies are
 * dropped.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.network.AlbumApiProvider;
import com.belnonia.changka.model.CommentMessageModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.presenter.PagedPresenter;
import com.belnonia.changka.ui.fragment.CommentMessageView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentMessagePresenterImpl extends BasePresenterImpl implements PagedPresenter {

    private CommentMessageView view;
    /**
     * Counts reissues for return code 1007 across all loadPage calls. It is reset to 0 on success,
     * on any other error code, on a transport failure and once the limit is reached.
     */
    private int retryCount = 0;

    public CommentMessagePresenterImpl(CommentMessageView view){
        this.view = view;
    }

    /**
     * Requests one page. Return code 1007 reissues the same request with the same myFollow, page
     * and size, at most three times, before the error goes to the view.
     */
    @Override
    public void loadPage(final boolean myFollow, final int page, final int size) {
        addSubscription(new AlbumApiProvider().getNotificationApi().fetchCommentMessages(page, size, myFollow, appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A transport failure ends the retry sequence, so the next request starts
                        // counting from 0.
                        retryCount = 0;
                        if(view != null)
                        view.getCommentMessageListError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((PageResponseModel<CommentMessageModel>)o);
                    }

                    public void handleResponse(PageResponseModel<CommentMessageModel> response){
                        // After release the reply is discarded and retryCount is left as it is.
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        if (response.isSuccess()) {
                            // response.page is read without a null check, so a successful reply
                            // must carry a page.
                            view.getCommentMessageListSuccess(response.page.elements);
                            retryCount = 0;
                        } else if(response.returnCode == 1007){
                            if(retryCount < 3) {
                                // The new request only answers later on the main thread, so the
                                // increment below has already happened when its reply arrives.
                                // Counts 0, 1 and 2 each allow a reissue; at 3 the error goes to
                                // the view.
                                loadPage(myFollow, page, size);
                                retryCount++;
                            } else {
                                view.getCommentMessageListError(response.returnCode, response.message);
                                retryCount = 0;
                            }
                        } else {
                            view.getCommentMessageListError(response.returnCode, response.message);
                            retryCount = 0;
                        }
                        onCompleted();
                    }
                }));
    }


    @Override
    public void release() {
        // Subscriptions are cancelled before the view is dropped, so no queued reply reaches a
        // detached view through this presenter.
        clearSubscriptions();
        view = null;
    }
}
