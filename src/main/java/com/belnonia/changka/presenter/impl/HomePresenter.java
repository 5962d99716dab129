/*
 * Backs the home screen with three independent server calls: the logged-in user's info, the latest
 * app version and the gift list, each reported to HomeView through a pair of success and error
 * methods. The user-info and version calls are subscribed on the computation scheduler and the
 * gift list on io, and every result arrives on the Android main thread. Each call keeps its own
 * retry counter: a 1007 reply reissues the same call up to three times before the error is passed
 * on, and the version check also retries a 999 reply up to three times on a separate counter. The
 * gift list is also stored as a marshalled file named giftData.bin under the users directory,
 * deleted at the start of every load.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.GiftListModel;
import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.model.ResponseVersionInfoModel;
import com.belnonia.changka.network.CommonApiProvider;
import com.belnonia.changka.network.GiftApiProvider;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.ui.activity.HomeView;
import com.belnonia.changka.utils.storage.ParcelFileUtils;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * home presenter
 */

public class HomePresenter extends BasePresenterImpl {

    /**
     * Null after detachView; each callback checks it, so replies after detach are ignored.
     */
    private HomeView view;

    // 获取版本信息时返回 1007 的重试数量
    private int appVersionRetryCount = 0;
    // 获取版本信息时返回 999 的重试数量
    private int appVersionMaintenanceRetryCount = 0;
    //获取礼物列表重试数量
    private int giftListRetryCount = 0;
    //查询用户信息重试数量
    private int userInfoRetryCount = 0;

    public HomePresenter(HomeView view) {
        this.view = view;
    }

    public void getUserInfo(final String userId) {
        HomeApiProvider apiProvider = new HomeApiProvider();
        // This request passes userId where the other calls here pass accountToken.
        addSubscription(apiProvider.getUserSocialApi().fetchLoginUserInfo(appId, clientVersion, userId, platform)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getUserInfoFail(-1, e.getMessage());
                        }
                        // A transport error ends any retry run, so the next call gets three fresh
                        // retries.
                        userInfoRetryCount = 0;
                    }

                    @Override
                    public void onNext(LoginModel loginModel) {
                        handleResponse(loginModel);
                    }

                    private void handleResponse(LoginModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getUserInfoSuccess(responseModel);
                            }
                            userInfoRetryCount = 0;
                        } else if (responseModel.returnCode == 1007) {
                            // 返回 1007 时最多重试 3 次
                            if (userInfoRetryCount < 3) {
                                // The counter is raised after the new request is issued; replies
                                // are handled on the main thread, so the next reply sees the
                                // raised value. Four 1007 replies in a row see counts 0, 1, 2 and
                                // 3, and only the fourth reaches the view.
                                getUserInfo(userId);
                                userInfoRetryCount++;
                            } else {
                                if (view != null) {
                                    view.getUserInfoFail(responseModel.returnCode, responseModel.message);
                                }
                                userInfoRetryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                view.getUserInfoFail(responseModel.returnCode, responseModel.message);
                            }
                            userInfoRetryCount = 0;
                        }
                    }
                }));
    }

    /**
     * 检测应用版本信息
     */
    public void checkAppVersion() {
        GiftApiProvider apiProvider = new GiftApiProvider();
        // Runs on the computation scheduler like getUserInfo; only the 1007 counter is reset on a
        // transport error.
        addSubscription(apiProvider.getPayService().fetchLastVersionInfo(appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseVersionInfoModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getAppVerError(-1, e.getMessage());
                        }
                        appVersionRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseVersionInfoModel responseVersionInfoModel) {
                        handleResponse(responseVersionInfoModel);
                    }

                    private void handleResponse(ResponseVersionInfoModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getAppVerSuccess(responseModel);
                            }
                            // Success clears both counters, so a run that mixed 1007 and 999
                            // replies starts afresh next time.
                            appVersionRetryCount = 0;
                            appVersionMaintenanceRetryCount = 0;
                        } else if (responseModel.returnCode == 1007) {
                            // The 1007 and 999 counters are independent: replies of 1007, 999 and
                            // 1007 leave them at 2 and 1, and each code may still be retried until
                            // its own count reaches 3.
                            if (appVersionRetryCount < 3) {
                                checkAppVersion();
                                appVersionRetryCount++;
                            } else {
                                if (view != null) {
                                    view.getAppVerError(responseModel.returnCode, responseModel.message);
                                }
                                // Giving up resets only the 1007 counter; the 999 counter keeps
                                // its value until a success, an unrelated error or its own
                                // give-up.
                                appVersionRetryCount = 0;
                            }
                        } else if (responseModel.returnCode == 999) {
                            if (appVersionMaintenanceRetryCount < 3) {
                                // Same pattern for 999 on appVersionMaintenanceRetryCount: four
                                // 999 replies in a row see counts 0 to 3, and the fourth is
                                // reported.
                                checkAppVersion();
                                appVersionMaintenanceRetryCount++;
                            } else {
                                if (view != null) {
                                    view.getAppVerError(responseModel.returnCode, responseModel.message);
                                }
                                appVersionMaintenanceRetryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                view.getAppVerError(responseModel.returnCode, responseModel.message);
                            }
                            // Any other code is reported at once and both counters are cleared.
                            appVersionRetryCount = 0;
                            appVersionMaintenanceRetryCount = 0;
                        }
                        this.onCompleted();
                    }
                }));
    }

    /**
     * 加载礼物列表
     */
    public void loadGiftList(final String listVersion) {
        //先删除旧文件
        File oldGiftFile = new File(ServerConfig.getUsersDir() + File.separator + "giftData.bin");
        // Deleting before the request means a failed or unsuccessful fetch leaves no cache file;
        // the file is written again only from a successful reply. A retry runs this whole method
        // again, so the deletion repeats each time.
        if (oldGiftFile.exists()) {
            oldGiftFile.delete();
        }
        CommonApiProvider apiProvider = new CommonApiProvider();
        addSubscription(apiProvider.getGiftApi().fetchGiftList(1, appId, clientVersion, listVersion, platform)
                .flatMap(new Func1<GiftListModel, Observable<GiftListModel>>() {
                    @Override
                    public Observable<GiftListModel> call(GiftListModel giftListModel) {
                        return cacheGiftList(giftListModel);
                    }

                    private Observable<GiftListModel> cacheGiftList(GiftListModel giftListModel) {
                        if (giftListModel.isSuccess()) {
                            if (giftListModel != null && giftListModel.gifts != null) {
                                // Written to the same path deleted above, and only when the reply
                                // succeeded and carries a gift list; the model is passed on
                                // unchanged whether or not it was written.
                                ParcelFileUtils.writeBytes(ServerConfig.getUsersDir(), "giftData.bin",
                                        ParcelFileUtils.marshall(giftListModel));
                            }
                            return Observable.just(giftListModel);
                        } else {
                            return Observable.just(giftListModel);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GiftListModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getGiftListError(-1, e.getMessage());
                        }
                        giftListRetryCount = 0;
                    }

                    @Override
                    public void onNext(GiftListModel responseModel) {
                        handleResponse(responseModel);
                    }

                    private void handleResponse(GiftListModel responseModel) {
                        if (responseModel == null || !responseModel.isSuccess()) {
                            if (responseModel.returnCode == 1007) {
                                // A retry sends the same listVersion again; four 1007 replies in a
                                // row see counts 0 to 3, and only the fourth reaches the view.
                                if (giftListRetryCount < 3) {
                                    loadGiftList(listVersion);
                                    giftListRetryCount++;
                                } else {
                                    if (view != null) {
                                        view.getGiftListError(responseModel.returnCode, responseModel.message);
                                    }
                                    giftListRetryCount = 0;
                                }
                            } else {
                                if (view != null) {
                                    view.getGiftListError(responseModel.returnCode, responseModel.message);
                                }
                                giftListRetryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                // Only the gift list is passed to the view, not the whole reply.
                                view.getGiftListSuccess(responseModel.gifts);
                            }
                            giftListRetryCount = 0;
                        }
                    }
                }));
    }

    public void detachView() {
        // Clears the subscriptions before dropping the view, so pending requests are cleared while
        // the view reference is still held.
        clearSubscriptions();
        view = null;
    }

}
