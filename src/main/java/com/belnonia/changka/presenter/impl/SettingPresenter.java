/*
 * Loads a setting by key, updates two search flags and logs out for an AppSettingCallback. Each
 * request is subscribed on Schedulers.io() and answered on the Android main thread. Each method
 * keeps its own retry counter and calls itself again with the same arguments when the reply
 * carries return code 1007, up to three retries. changeSearchStatus differs in its failure path:
 * before reporting, it flips one of the two flags according to statusType, and the view receives
 * the flipped pair. releaseView clears subscriptions and then the view, and each view callback is
 * null-checked.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.AppSettingResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.network.GiftApiProvider;
import com.belnonia.changka.network.VideoApiProvider;
import com.belnonia.changka.ui.fragment.AppSettingCallback;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingPresenter extends BasePresenterImpl {

    /**
     * Final fields with constant initializers are constant variables, so these can be case labels
     * in changeSearchStatus; statusOff (0) selects searchUser to flip and statusOn (1) selects
     * searchWork.
     */
    public final int statusOff = 0;
    public final int statusOn = 1;

    private AppSettingCallback view;
    /**
     * One retry counter per request method, reset to 0 on success, on any failure reported to the
     * view and on a stream error.
     */
    private int settingRetries = 0;
    private int searchStatusRetries = 0;
    private int logoutRetries = 0;

    public SettingPresenter(AppSettingCallback view) {
        this.view = view;
    }

    /**
     * keyName is sent as the first argument to fetchUserSettings and reused for each retry; on
     * success the whole response model goes to the view.
     */
    public void loadAppSetting(String keyName) {
        addSubscription(new GiftApiProvider().getSettingsApi().fetchUserSettings(keyName,
                appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppSettingResponseModel>() {
                    @Override
                    public void onNext(AppSettingResponseModel responseModel) {
                        handleAppSetting(responseModel);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null)
                            view.getAppSettingError(-1, e.getMessage());
                        settingRetries = 0;
                    }

                    public void handleAppSetting(AppSettingResponseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null)
                                view.getAppSettingSuccess(responseModel);
                            settingRetries = 0;
                        } else {
                            if (responseModel.returnCode == 1007) {
                                // Worked trace: counter values 0, 1 and 2 each trigger a retry and
                                // an increment; the 1007 reply seen at 3 is reported and resets
                                // the counter, for at most four requests.
                                if (settingRetries < 3) {
                                    loadAppSetting(keyName);
                                    settingRetries++;
                                } else {
                                    if (view != null)
                                        view.getAppSettingError(responseModel.returnCode, responseModel.message);
                                    settingRetries = 0;
                                }
                            } else {
                                if (view != null)
                                    view.getAppSettingError(responseModel.returnCode, responseModel.message);
                                settingRetries = 0;
                            }
                        }
                        onCompleted();
                    }
                }));
    }


    /**
     * Sends both flags as given; on success the view receives them unchanged, and on every failure
     * path it receives them with one flipped according to statusType.
     */
    public void changeSearchStatus(final boolean aUpdateSearchWork, final boolean aUpdateSearchUser, final int statusType) {
        addSubscription(new GiftApiProvider().getSettingsApi().updateSearchSettings(aUpdateSearchWork,
                aUpdateSearchUser, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onNext(ResponseBaseModel responseModel) {
                        handleSearchStatus(responseModel);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // hand back the switch that was changed flipped to its previous state
                        boolean searchWork = aUpdateSearchWork;
                        boolean searchUser = aUpdateSearchUser;
                        // Worked example: work true, user false and statusType statusOn give
                        // searchWork false and searchUser false, while statusOff gives true and
                        // true; any statusType other than 0 or 1 leaves both flags as sent.
                        switch (statusType) {
                            case statusOff:
                                searchUser = searchUser ? false : true;
                                break;
                            case statusOn:
                                searchWork = searchWork ? false : true;
                                break;
                        }
                        if (view != null)
                            view.changeSearchStatusError(-1, e.getMessage(), searchWork, searchUser);
                        searchStatusRetries = 0;
                    }

                    public void handleSearchStatus(ResponseBaseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null)
                                view.changeSearchStatusSuccess(aUpdateSearchWork, aUpdateSearchUser);
                            searchStatusRetries = 0;
                        } else {
                            if (responseModel.returnCode == 1007) {
                                if (searchStatusRetries < 3) {
                                    // The retry passes the same two flags and statusType, so
                                    // whichever failure is finally reported flips the same flag.
                                    changeSearchStatus(aUpdateSearchWork, aUpdateSearchUser, statusType);
                                    searchStatusRetries++;
                                } else {
                                    // Same flip as in onError, applied once the three retries are
                                    // used up.
                                    boolean searchWork = aUpdateSearchWork;
                                    boolean searchUser = aUpdateSearchUser;
                                    switch (statusType) {
                                        case statusOff:
                                            searchUser = searchUser ? false : true;
                                            break;
                                        case statusOn:
                                            searchWork = searchWork ? false : true;
                                            break;
                                    }
                                    if (view != null)
                                        view.changeSearchStatusError(responseModel.returnCode, responseModel.message, searchWork, searchUser);
                                    searchStatusRetries = 0;
                                }
                            } else {
                                // Failure codes other than 1007 flip the flag the same way and are
                                // never retried.
                                boolean searchWork = aUpdateSearchWork;
                                boolean searchUser = aUpdateSearchUser;
                                switch (statusType) {
                                    case statusOff:
                                        searchUser = searchUser ? false : true;
                                        break;
                                    case statusOn:
                                        searchWork = searchWork ? false : true;
                                        break;
                                }
                                if (view != null)
                                    view.changeSearchStatusError(responseModel.returnCode, responseModel.message, searchWork, searchUser);
                                searchStatusRetries = 0;
                            }
                        }
                        onCompleted();
                    }
                }));
    }

    public void logout() {
        // appId, clientVersion, accountToken and platform are read when each request is built, so
        // a retry sends the values current at that moment.
        addSubscription(new VideoApiProvider().getLoginApi().logout(appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onNext(ResponseBaseModel responseModel) {
                        handleLogout(responseModel);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null)
                            view.logoutError(-1, e.getMessage());
                        logoutRetries = 0;
                    }

                    // Success calls logoutSuccess with no data; failure codes are handled as in
                    // loadAppSetting, counted on logoutRetries.
                    public void handleLogout(ResponseBaseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null)
                                view.logoutSuccess();
                            logoutRetries = 0;
                        } else {
                            if (responseModel.returnCode == 1007) {
                                if (logoutRetries < 3) {
                                    logout();
                                    logoutRetries++;
                                } else {
                                    if (view != null)
                                        view.logoutError(responseModel.returnCode, responseModel.message);
                                    logoutRetries = 0;
                                }
                            } else {
                                if (view != null)
                                    view.logoutError(responseModel.returnCode, responseModel.message);
                                logoutRetries = 0;
                            }
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * Clears subscriptions before dropping the view, the reverse of the order in
     * LoginPresenter.releaseView.
     */
    public void releaseView() {
        clearSubscriptions();
        view = null;
    }
}
