/*
 * Loads pages of PK lists of three kinds selected by an int type, and sends likes, reporting
 * results to a SubPkListLikeView on the main thread. createPkObservable maps the type to an
 * endpoint, loadSubPkList subscribes to it, and resetRetryCount clears that type's counter once a
 * request ends. Return code 1007 triggers re-requests, with a budget of three for each of types 0,
 * 1 and 2 and three for likes. Other failures go straight to the view's error callbacks.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.GivePkLikeResponse;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PkModel;
import com.belnonia.changka.network.SongApiProvider;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.activity.SubPkListLikeView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubPkPresenter extends BasePresenterImpl{

    private SubPkListLikeView view;

    /**
     * One retry counter per list type (0, 1 and 2), so retries for one type never drain another
     * type's budget.
     */
    private int retryCountFirst = 0;
    private int retryCountSecond = 0;
    private int retryCountThird = 0;
    private int likeRetryCount = 0;

    public SubPkPresenter(SubPkListLikeView view) {
        this.view = view;
    }

    /**
     * type chooses the endpoint through createPkObservable. id is used only for types 0 and 1.
     */
    public void loadSubPkList(final int type,
                              final Long id,
                              final int page, final int pageSize){
        Observable<PageResponseModel<PkModel>> pkObservable = createPkObservable(type, id, page, pageSize);
        Subscription subscription = pkObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<PkModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null){
                            view.getSubPkListError(-1, e.getMessage());
                        }
                        // Passing type resets only that type's counter.
                        resetRetryCount(type);
                    }

                    @Override
                    public void onNext(PageResponseModel<PkModel> responseModel) {
                        if(responseModel.isSuccess()){
                            if(view != null){
                                view.getSubPkListSuccess(responseModel.page);
                            }
                            resetRetryCount(type);
                        }
                        else if(responseModel.returnCode == 1007) {
                            // For type 0, retryCountFirst at 0, 1 or 2 re-requests and raises it;
                            // at 3 the code falls through to the error branch. Types 1 and 2
                            // follow the same rule with their own counters.
                            if(type == 0 && retryCountFirst < 3){
                                loadSubPkList(type, id, page, pageSize);
                                retryCountFirst++;
                            }
                            else if(type == 1 && retryCountSecond < 3){
                                loadSubPkList(type, id, page, pageSize);
                                retryCountSecond++;
                            }
                            else if(type == 2 && retryCountThird < 3){
                                loadSubPkList(type, id, page, pageSize);
                                retryCountThird++;
                            }
                            else {
                                // Reached when the type's budget is used up. It is also reached on
                                // any 1007 for a type other than 0, 1 or 2, which gets no retries
                                // at all.
                                if(view != null){
                                    view.getSubPkListError(responseModel.returnCode, responseModel.message);
                                }
                                resetRetryCount(type);
                            }
                        }
                        else{
                            if(view != null){
                                view.getSubPkListError(responseModel.returnCode, responseModel.message);
                            }
                            resetRetryCount(type);
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Zeroes the counter for the given type. Values outside 0 to 2 have no counter and are
     * ignored.
     */
    private void resetRetryCount(int type){
        switch (type){
            case 0:
                retryCountFirst = 0;
                break;
            case 1:
                retryCountSecond = 0;
                break;
            case 2:
                retryCountThird = 0;
                break;
            default:
                break;
        }
    }

    /**
     * isUserChoose and position are not sent to supportPk; they are returned through
     * giveLikeSuccess so the view can update the right side and row.
     */
    public void giveLike(final String pkId,
                         final String opponentId,
                         final boolean isUserChoose, final int position){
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
                                view.giveLikeSuccess(isUserChoose, responseModel, position);
                            }
                            likeRetryCount = 0;
                        }
                        else if(responseModel.returnCode == 1007) {
                            // A like gets at most three re-sends after 1007. The fourth 1007 in a
                            // row is reported and the counter resets.
                            if (likeRetryCount < 3){
                                giveLike(pkId, opponentId, isUserChoose, position);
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

    /**
     * Cancels registered subscriptions and drops the view; later callbacks then skip the view
     * through their null checks.
     */
    public void detachView() {
        clearSubscriptions();
        this.view = null;
    }

    /**
     * Type 1 calls fetchHotPk and type 0 calls fetchNewPk, both by id. Every other type, including
     * 2, calls fetchPkRankList, which takes no id. index is the page number handed in by
     * loadSubPkList, and new providers are built on each call.
     */
    private Observable<PageResponseModel<PkModel>> createPkObservable(int type, Long id, int index, int pageSize){
        UserApiProvider userApiProvider = new UserApiProvider();
        SongApiProvider songApi = new SongApiProvider();
        return type == 1? userApiProvider.getSearchService().fetchHotPk(id, index, pageSize, appId, clientVersion,
                accountToken, platform) :
                type == 0? userApiProvider.getSearchService().fetchNewPk(id, index, pageSize, appId, clientVersion,
                accountToken, platform) :
                        songApi.getPlaylistService().fetchPkRankList(index, pageSize, appId, clientVersion,
                                accountToken, platform);
    }
}
