/*
 * Loads pages of notifications and deletes single notifications through the notification API,
 * reporting each outcome to a SystemMessageCallback on the main thread. Both operations follow one
 * pattern. Success goes to the view. Return code 1007 re-sends the same request up to three times.
 * Any other failure, or a fourth 1007 in a row, goes to the view's error callback with the
 * server's code and message, while transport failures report code -1. Each operation keeps its own
 * retry counter, so list loads and deletes never share a budget.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.NotificationModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.network.AlbumApiProvider;
import com.belnonia.changka.ui.fragment.SystemMessageCallback;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SystemMessagePresenter extends BasePresenterImpl {

    private SystemMessageCallback view;

    /**
     * Retry count for list loads; like deleteRetryCount below, it returns to 0 whenever its
     * request ends in success or a reported error.
     */
    private int listRetryCount = 0;
    private int deleteRetryCount = 0;

    public SystemMessagePresenter(SystemMessageCallback view) {
        this.view = view;
    }

    /**
     * id and the paging values go straight to fetchNotifications, and the page object from a
     * successful response is handed to the view whole.
     */
    public void loadSystemMessages(final Long id, final int page, final int pageSize) {
        Subscription subscription = new AlbumApiProvider().getNotificationApi()
                .fetchNotifications(id, page, pageSize,
                        appId,
                        clientVersion,
                        accountToken,
                        platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<NotificationModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stack trace is printed, then the view gets -1 because no server code
                        // exists for a transport failure.
                        e.printStackTrace();
                        if(view != null){
                            view.getSystemMessageError(-1, e.getMessage());
                        }
                        listRetryCount = 0;
                    }

                    @Override
                    public void onNext(PageResponseModel<NotificationModel> responseModel) {
                        if(responseModel.isSuccess()){
                            if(view != null){
                                view.getSystemMessageSuccess(responseModel.page);
                            }
                            listRetryCount = 0;
                        }
                        //retry
                        else if(responseModel.returnCode == 1007){
                            // With listRetryCount at 0 the first 1007 re-requests and makes it 1;
                            // after the third retry it is 3, so the next 1007 is reported and the
                            // count resets.
                            if (listRetryCount < 3){
                                loadSystemMessages(id, page, pageSize);
                                listRetryCount++;
                            }
                            else {
                                if(view != null){
                                    view.getSystemMessageError(responseModel.returnCode, responseModel.message);
                                }
                                listRetryCount = 0;
                            }
                        }
                        else {
                            if(view != null){
                                view.getSystemMessageError(responseModel.returnCode, responseModel.message);
                            }
                            listRetryCount = 0;
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * noticeId identifies the notification on the server; index is only passed back to
     * deletedSystemMessageSuccess so the view can remove the matching row.
     */
    public void deleteSystemMessage(final String noticeId, final int index) {
        Subscription subscription = new AlbumApiProvider().getNotificationApi()
                .deleteNotification(noticeId,
                        appId,
                        clientVersion,
                        accountToken,
                        platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null){
                            view.deletedSystemMessageError(-1, e.getMessage());
                        }
                        deleteRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseModel) {
                        if(responseModel.isSuccess()){
                            if(view != null){
                                view.deletedSystemMessageSuccess(index);
                            }
                            deleteRetryCount = 0;
                        }
                        //retry
                        else if(responseModel.returnCode == 1007){
                            // A retried delete reuses noticeId and index, so a success after
                            // retries still removes the same row.
                            if (deleteRetryCount < 3){
                                deleteSystemMessage(noticeId, index);
                                deleteRetryCount++;
                            }
                            else {
                                if(view != null){
                                    view.deletedSystemMessageError(responseModel.returnCode, responseModel.message);
                                }
                                deleteRetryCount = 0;
                            }
                        }
                        else {
                            if(view != null){
                                view.deletedSystemMessageError(responseModel.returnCode, responseModel.message);
                            }
                            deleteRetryCount = 0;
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }
}
