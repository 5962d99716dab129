/*
 * Loads pages of PK entries, searches them by keyword and sends a like for one side, reporting
 * each outcome to a PkListView. Every request goes to a remote service on the io scheduler, is
 * observed on the Android main thread, and is registered through the inherited addSubscription.
 * The three operations share one pattern. Success goes to the view's success callback. Return code
 * 1007 sends the identical request again, up to three times. Any other failure, or a fourth 1007
 * in a row, goes to the view's error callback.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.GivePkLikeResponse;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PkModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.activity.PkListView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PkPresenter2 extends BasePresenterImpl{

    /**
     * Receives every result; each callback checks it for null first, so results that arrive with
     * no view are dropped.
     */
    private PkListView view;

    /**
     * Counts re-requests made by loadPkList after return code 1007. It is shared by every
     * in-flight list load and goes back to 0 whenever a list request ends in success or a reported
     * error.
     */
    private int listRetryCount = 0;
    /**
     * Separate budgets for searchSpecificPk and giveLike, so retries of one operation never use up
     * another's.
     */
    private int searchRetryCount = 0;
    private int likeRetryCount = 0;

    public PkPresenter2(PkListView view) {
        this.view = view;
    }


    /**
     * Requests one page of the PK index for id; page and pageSize pass unchanged to fetchPkIndex,
     * and the inherited appId, clientVersion, accountToken and platform go with them.
     */
    public void loadPkList(final Long id,
                          final int page, final int pageSize){
        // Observing on the main thread lets the view callbacks below touch UI directly.
        Subscription subscription = new UserApiProvider().getSearchService()
                .fetchPkIndex(id, page, pageSize,
                        appId,
                        clientVersion,
                        accountToken,
                        platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<PkModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parsing failure carries no server code, so -1 is reported
                        // with the exception message.
                        e.printStackTrace();
                        if(view != null){
                            view.getPKListError(-1, e.getMessage());
                        }
                        listRetryCount = 0;
                    }

                    @Override
                    public void onNext(PageResponseModel<PkModel> responseModel) {
                        if(responseModel.isSuccess()){
                            if(view != null){
                                view.getPKListSuccess(responseModel.page);
                            }
                            listRetryCount = 0;
                        }
                        else if(responseModel.returnCode == 1007) {
                            // With the counter starting at 0, a 1007 at counts 0, 1 and 2
                            // re-requests and raises it to 3. A fourth 1007 sees 3, reports the
                            // error with that code and resets to 0, so at most four requests are
                            // made.
                            if (listRetryCount < 3){
                                // The counter is raised after the new request is issued. This
                                // still happens before that request's response is handled, because
                                // the response is delivered later on the main thread, after this
                                // onNext returns.
                                loadPkList(id, page, pageSize);
                                listRetryCount++;
                            }
                            else {
                                if(view != null){
                                    view.getPKListError(responseModel.returnCode, responseModel.message);
                                }
                                listRetryCount = 0;
                            }
                        }
                        else{
                            if(view != null){
                                view.getPKListError(responseModel.returnCode, responseModel.message);
                            }
                            listRetryCount = 0;
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Same flow as loadPkList, but it sends keyword to searchPk and reports through the
     * searchSpecificPk callbacks, counting retries in searchRetryCount.
     */
    public void searchSpecificPk(final String keyword,
                                 final int page, final int pageSize){
        Subscription subscription = new UserApiProvider().getSearchService()
                .searchPk(keyword, page, pageSize,
                        appId,
                        clientVersion,
                        accountToken,
                        platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<PkModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // This handler prints no stack trace; the view still gets -1 and the
                        // message.
                        if(view != null){
                            view.searchSpecificPkError(-1, e.getMessage());
                        }
                        searchRetryCount = 0;
                    }

                    @Override
                    public void onNext(PageResponseModel<PkModel> responseModel) {
                        if(responseModel.isSuccess()){
                            if(view != null){
                                view.searchSpecificPkSuccess(responseModel.page);
                            }
                            searchRetryCount = 0;
                        }
                        else if(responseModel.returnCode == 1007){
                            // Same budget as the list load: counts 0, 1 and 2 re-send the search,
                            // and the fourth consecutive 1007 is reported.
                            if (searchRetryCount < 3){
                                searchSpecificPk(keyword, page, pageSize);
                                searchRetryCount++;
                            }
                            else {
                                if(view != null){
                                    view.searchSpecificPkError(responseModel.returnCode, responseModel.message);
                                }
                                searchRetryCount = 0;
                            }
                        }
                        else{
                            if(view != null){
                                view.searchSpecificPkError(responseModel.returnCode, responseModel.message);
                            }
                            searchRetryCount = 0;
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Sends a like for one side of pkId through supportPk. isLeftChoose and position are not sent
     * to the server; they are handed back to giveLikeSuccess so the view knows which side and
     * which list row to update.
     */
    public void giveLike(final String pkId,
                         final String opponentId,
                         final boolean isLeftChoose,
                         final int position){
        Subscription subscription
                = new UserApiProvider().getRankService()
                .supportPk(pkId, opponentId,
                        appId,
                        clientVersion,
                        accountToken,
                        platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GivePkLikeResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null){
                            view.giveLikeError(-1, e.getMessage());
                        }
                        likeRetryCount = 0;
                    }

                    @Override
                    public void onNext(GivePkLikeResponse responseModel) {
                        if(responseModel.isSuccess()){
                            if(view != null){
                                view.giveLikeSuccess(isLeftChoose, responseModel, position);
                            }
                            likeRetryCount = 0;
                        }
                        else if(responseModel.returnCode == 1007){
                            // Each retry carries the same isLeftChoose and position, so the
                            // eventual success still refers to the original row.
                            if (likeRetryCount < 3){
                                giveLike(pkId, opponentId, isLeftChoose, position);
                                likeRetryCount++;
                            }
                            else {
                                if(view != null){
                                    view.giveLikeError(responseModel.returnCode, responseModel.message);
                                }
                                likeRetryCount = 0;
                            }
                        }
                        else{
                            if(view != null){
                                view.giveLikeError(responseModel.returnCode, responseModel.message);
                            }
                            likeRetryCount = 0;
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }
}
