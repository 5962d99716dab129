/*
 * Requests pre-upload info and updates the user's profile, reporting each result to a
 * UserUpdateView. Both requests run on an io thread and deliver on the Android main thread. Each
 * sends the same arguments again when the server answers 1007, with separate counters allowing up
 * to three retries each. A counter goes back to 0 on success, on any other error code, on onError
 * and when the retries run out. releaseView clears the subscriptions and then nulls the view, and
 * each callback checks for a null view before using it.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.PreUploadInfoResponseModel;
import com.belnonia.changka.model.UpdateUserDataResponseModel;
import com.belnonia.changka.network.AlbumApiProvider;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.ui.activity.UserUpdateView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserUpdatePresenterImpl extends BasePresenterImpl {
    private UserUpdateView view = null;
    /**
     * uploadRetryCount belongs to loadPreUploadInfo and userUpdateRetryCount to updateUserData, so
     * retries of one never limit the other.
     */
    private int uploadRetryCount = 0;
    private int userUpdateRetryCount = 0;

    public UserUpdatePresenterImpl(UserUpdateView view) {
        this.view = view;
    }

    // 获取预上传信息
    public void loadPreUploadInfo(int type, String code) {
        Subscription subscription = new AlbumApiProvider().getBannerService()
                .requestPreUploadInfo(type, code, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PreUploadInfoResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getUploadInfoError(-1, e.getMessage());
                        }
                        // Reset even when no view is attached, so the next call again starts with
                        // three retries available.
                        uploadRetryCount = 0;
                    }

                    @Override
                    public void onNext(PreUploadInfoResponseModel preUploadInfoResponseModel) {
                        if (preUploadInfoResponseModel.isSuccess()) {
                            if (view != null) {
                                view.getUploadInfoSuccess(preUploadInfoResponseModel.data);
                            }
                            uploadRetryCount = 0;
                        } else if (preUploadInfoResponseModel.returnCode == 1007) {
                            // Starting from 0, the first three 1007 replies in a row each send the
                            // request again and raise the count to 1, 2 and 3. The fourth, seen
                            // with count 3, goes to getUploadInfoError and resets the counter.
                            if (uploadRetryCount < 3) {
                                loadPreUploadInfo(type, code);
                                uploadRetryCount++;
                            } else {
                                if (view != null) {
                                    view.getUploadInfoError(preUploadInfoResponseModel.returnCode, preUploadInfoResponseModel.message);
                                }
                                uploadRetryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                view.getUploadInfoError(preUploadInfoResponseModel.returnCode, preUploadInfoResponseModel.message);
                            }
                            uploadRetryCount = 0;
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * The six profile fields are sent as given, with two more arguments fixed to null; on success
     * the view receives the user returned by the server.
     */
    public void updateUserData(String
                                       userName, String signature, String birthday, int gender, String provinceId, String headImg) {
        HomeApiProvider homeApiProvider = new HomeApiProvider();
        //添加订阅
        Subscription subscription = homeApiProvider.getUserSocialApi()
                .updateUserProfile(userName, signature, birthday, gender, provinceId, headImg, null, null, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateUserDataResponseModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.userUpdateError(-1, e.getMessage());
                        }
                        userUpdateRetryCount = 0;
                    }

                    @Override
                    public void onNext(UpdateUserDataResponseModel updateUserDataResponseModel) {
                        if (updateUserDataResponseModel.isSuccess()) {
                            if (view != null) {
                                view.userUpdateSuccess(updateUserDataResponseModel.user);
                            }
                            userUpdateRetryCount = 0;
                        } else if (updateUserDataResponseModel.returnCode == 1007) {
                            if (userUpdateRetryCount < 3) {
                                // A retry sends the same six field values again, because the
                                // callback captured them from this call.
                                updateUserData(userName, signature, birthday, gender, provinceId, headImg);
                                userUpdateRetryCount++;
                            } else {
                                if (view != null) {
                                    view.userUpdateError(updateUserDataResponseModel.returnCode, updateUserDataResponseModel.message);
                                }
                                userUpdateRetryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                view.userUpdateError(updateUserDataResponseModel.returnCode, updateUserDataResponseModel.message);
                            }
                            userUpdateRetryCount = 0;
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    public void releaseView() {
        clearSubscriptions();
        view = null;
    }
}
