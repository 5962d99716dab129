/*
 * Drives the home screen: loads banner ads, loads pages of recommended works and sends like or
 * unlike requests for a work, reporting each result to a BannerRecommendView on the main thread.
 * Requests run on the io scheduler and are registered with addSubscription so hideLoading can
 * cancel them, detach the view and drop the recommend playlist cached under listKey. A reply with
 * returnCode 1007 is retried by re-issuing the same request, counted in a retry field per request
 * kind; other failures, or a fourth 1007 in a row, go to the view's error method.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.RecommendModel;
import com.belnonia.changka.model.ResponseADModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.api.AdApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.presenter.ListView2;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.fragment.BannerRecommendView;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 主页相关Presenter的实现（轮播效果、推荐作品列表、点赞）
 */

public class HomePresenterImpl extends BasePresenterImpl implements ListView2 {
    // 当前list的唯一标示
    private String listKey;

    /**
     * Null after hideLoading; the failure branches return early when it is null, so no retry is
     * issued for a detached view.
     */
    private BannerRecommendView view;

    /**
     * One counter per request kind, so banner retries never use up the recommend or like budget.
     * Each counts consecutive 1007 replies and is reset to 0 on success, on any other failure, on
     * a transport error and when the limit is reached.
     */
    private int bannerRetryCount;
    private int recommendRetryCount;
    private int likeRetryCount;


    public HomePresenterImpl(String listKey, BannerRecommendView view) {
        this.listKey = "";
        bannerRetryCount = 0;
        recommendRetryCount = 0;
        likeRetryCount = 0;
        this.listKey = listKey;
        this.view = view;
    }

    @Override
    public void showLoading() {
        ServiceProvider provider = new ServiceProvider();
        // Banner ads come from AdApi at the home controller address rather than from the
        // UserApiProvider services used below.
        AdApi adApi = (AdApi) provider.createService(AdApi.class, ServerConfig.homeControllerUrl);
        Subscription subscription = adApi.fetchAdList(appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseADModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        if (view != null) {
                            view.getBannerDataError(-1, e.getMessage());
                        }

                        // A transport error ends the retry run, so the next showLoading call
                        // starts with a fresh budget of three.
                        bannerRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseADModel responseADModel) {
                        handleBannerList(responseADModel);
                    }

                    private void handleBannerList(ResponseADModel responseADModel) {
                        if (responseADModel.isSuccess()) {
                            if (view != null) {
                                view.getBannerData(responseADModel.adList);
                            }

                            bannerRetryCount = 0;
                        } else {
                            // With no view there is nothing to report to, so the reply is dropped
                            // without a retry.
                            if (view == null) {
                                onCompleted();
                                return;
                            }

                            // Example: replies 1007, 1007, 1007 re-issue showLoading three times
                            // with the counter going 1, 2, 3; a fourth 1007 sees 3, reports the
                            // error and resets to 0, so at most four requests are made.
                            if (responseADModel.returnCode == 1007) {
                                if (bannerRetryCount < 3) {
                                    showLoading();
                                    // The counter is bumped after the new request is issued; that
                                    // request's reply is delivered later on the main thread, so
                                    // the increment is already in place when it is handled.
                                    ++bannerRetryCount;
                                } else {
                                    view.getBannerDataError(responseADModel.returnCode, responseADModel.message);
                                    bannerRetryCount = 0;
                                }
                            } else {
                                view.getBannerDataError(responseADModel.returnCode, responseADModel.message);
                                bannerRetryCount = 0;
                            }
                        }

                        onCompleted();
                    }
                });

        addSubscription(subscription);
    }

    @Override
    public void showPage(final int pageNum, final int pageSize) {
        UserApiProvider provider = new UserApiProvider();
        Subscription subscription = provider.getNoticeService().fetchHomeData(pageNum, pageSize, appId, clientVersion, accountToken, platform)
                .doOnNext(new Action1<PageResponseModel<RecommendModel>>() {
                    @Override
                    public void call(PageResponseModel<RecommendModel> recommendPageResponseModel) {
                        cacheRecommendList(recommendPageResponseModel);
                    }

                    private void cacheRecommendList(PageResponseModel<RecommendModel> recommendPageResponseModel) {
                        // Failed replies leave the cached playlist untouched.
                        if (recommendPageResponseModel.isSuccess()) {
                            ArrayList<Music> music = new ArrayList<>();
                            // A successful reply with a null page or element list still calls
                            // cachePlaylist, with an empty list.
                            if (recommendPageResponseModel.page != null && recommendPageResponseModel.page.elements != null) {
                                for (RecommendModel model : recommendPageResponseModel.page.elements) {
                                    Music song = new Music();
                                    song.workId = model.wid;
                                    music.add(song);
                                }
                            }
                            // pageNum 0 marks the first page; any other value is passed as a later
                            // page of the same listKey playlist.
                            boolean refresh = pageNum == 0;

                            MusicPlaylistManager.getInstance().cachePlaylist(refresh, listKey, music);
                            music.clear();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<RecommendModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        if (view != null) {
                            view.getRecommendListError(-1, e.getMessage());
                        }

                        recommendRetryCount = 0;
                    }

                    @Override
                    public void onNext(PageResponseModel<RecommendModel> recommendPageResponseModel) {
                        handleRecommendPage(recommendPageResponseModel);
                    }

                    private void handleRecommendPage(PageResponseModel<RecommendModel> recommendPageResponseModel) {
                        if (recommendPageResponseModel.isSuccess()) {
                            if (view != null) {
                                // A successful reply without a page hands the view null rather
                                // than an empty list.
                                view.getRecommendListSuccess(recommendPageResponseModel.page != null ? recommendPageResponseModel.page.elements : null);
                            }
                            recommendRetryCount = 0;
                        } else {
                            if (view == null) {
                                onCompleted();
                                return;
                            }

                            if (recommendPageResponseModel.returnCode == 1007) {
                                if (recommendRetryCount < 3) {
                                    // A retry asks again for the same pageNum and pageSize, so
                                    // that page is cached again when it succeeds.
                                    showPage(pageNum, pageSize);
                                    ++recommendRetryCount;
                                } else {
                                    view.getRecommendListError(recommendPageResponseModel.returnCode, recommendPageResponseModel.message);
                                    recommendRetryCount = 0;
                                }
                            } else {
                                view.getRecommendListError(recommendPageResponseModel.returnCode, recommendPageResponseModel.message);
                                recommendRetryCount = 0;
                            }
                        }

                        onCompleted();
                    }
                });

        addSubscription(subscription);
    }

    @Override
    public void showResult(final boolean like, final String objectId, final int position) {
        Subscription subscription = createLikeObservable(like, objectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        if (view != null) {
                            view.changeLikeStatusError(-1, e.getMessage());
                        }

                        likeRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseBaseModel) {
                        handleLikeResult(responseBaseModel);
                    }

                    private void handleLikeResult(ResponseBaseModel responseBaseModel) {
                        if (responseBaseModel.isSuccess()) {
                            if (view != null) {
                                view.changeLikeStatusSuccess(like, position);
                            }

                            likeRetryCount = 0;
                        } else {
                            if (view == null) {
                                onCompleted();
                                return;
                            }

                            if (responseBaseModel.returnCode == 1007) {
                                if (likeRetryCount < 3) {
                                    // A retry repeats the same like or unlike for the same
                                    // objectId and position.
                                    showResult(like, objectId, position);
                                    ++likeRetryCount;
                                } else {
                                    view.changeLikeStatusError(responseBaseModel.returnCode, responseBaseModel.message);
                                    likeRetryCount = 0;
                                }
                            } else {
                                view.changeLikeStatusError(responseBaseModel.returnCode, responseBaseModel.message);
                                likeRetryCount = 0;
                            }
                        }

                        onCompleted();
                    }
                });

        addSubscription(subscription);
    }

    /**
     * Chooses the praise endpoint when like is true and the unpraise endpoint otherwise; both give
     * the same response type, so one observer handles either.
     */
    private Observable<ResponseBaseModel> createLikeObservable(boolean like, String workId) {
        UserApiProvider provider = new UserApiProvider();
        Observable<ResponseBaseModel> observable;
        if (like) {
            observable = provider.getTopicService().praiseWork(workId, appId, clientVersion, accountToken, platform);
        } else {
            observable = provider.getTopicService().unpraiseWork(workId, appId, clientVersion, accountToken, platform);
        }

        return observable;
    }


    @Override
    public void hideLoading() {
        // Cancels all registered requests, then detaches the view and removes the recommend
        // playlist.
        clearSubscriptions();
        view = null;
        MusicPlaylistManager.getInstance().removePlaylist(listKey);
    }
}
