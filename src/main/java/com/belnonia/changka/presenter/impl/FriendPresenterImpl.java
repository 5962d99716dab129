/*
 * Loads a friend's profile and follows or unfollows that user, reporting each outcome to a
 * FriendProfileView. Each public method sends one request from a new HomeApiProvider on an IO
 * thread and handles the reply on the main thread. Replies go through an inner handleResult. It
 * reports success, repeats the same call on return code 1007 up to three times, or reports the
 * failure. The subscription is registered with addSubscription.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.UserProfileModel;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.ui.activity.FriendProfileView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FriendPresenterImpl extends BasePresenterImpl {
    /**
     * Retry counters for the profile load and for the two relation changes. Each allows three
     * repeats on return code 1007 and is reset to 0 when a sequence ends in success, another code,
     * or a thrown error.
     */
    private int unlikeFriendRetries = 0;
    private int likeFriendRetries = 0;
    private int friendProfileRetries = 0;
    private int spareRetries = 0;
    private int extraRetries = 0;

    /**
     * Every callback checks this for null before calling it; nothing in this class reassigns it
     * after construction.
     */
    private FriendProfileView friendProfileView;

    public FriendPresenterImpl(FriendProfileView friendProfileView) {
        this.friendProfileView = friendProfileView;
    }

    /**
     * get friend profile
     *
     * @param uid
     */
    public void loadFriendProfile(final String uid) {
        // Queries the user social API's fetchUserHomePage for uid. On success, the whole
        // UserProfileModel reply is given to the view rather than a page extracted from it.
        addSubscription(new HomeApiProvider().getUserSocialApi()
                .fetchUserHomePage(uid, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserProfileModel>() {
                    @Override
                    public void onNext(UserProfileModel result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Thrown errors are reported with code -1 and are never retried.
                        e.printStackTrace();
                        if (friendProfileView != null)
                            friendProfileView.getFriendProfileError(-1, e.getMessage());
                        friendProfileRetries = 0;
                    }

                    public void handleResult(UserProfileModel result) {
                        if (result.isSuccess()) {
                            if (friendProfileView != null)
                                friendProfileView.getFriendProfileSuccess(result);
                            friendProfileRetries = 0;
                        } else if (result.returnCode == 1007) {
                            // Trace: three 1007 replies in a row each call loadFriendProfile(uid)
                            // again, raising the counter to 1, 2 and 3. A fourth 1007 is reported
                            // and the counter returns to 0.
                            if (friendProfileRetries < 3) {//执行重试操作
                                loadFriendProfile(uid);
                                friendProfileRetries++;
                            } else {
                                if (friendProfileView != null)
                                    friendProfileView.getFriendProfileError(result.returnCode, result.message);
                                friendProfileRetries = 0;
                            }
                        } else {
                            if (friendProfileView != null)
                                friendProfileView.getFriendProfileError(result.returnCode, result.message);
                            friendProfileRetries = 0;
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * like friend
     *
     * @param uid
     */
    public void likeFriend(final String uid) {
        // Sends followUser for uid through the lyric service. Success calls likeFriendSuccess with
        // no arguments, so the view must already know which user was meant.
        addSubscription(new HomeApiProvider().getLyricService()
                .followUser(uid, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onNext(ResponseBaseModel result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Follow and unfollow share changeRelationError; -1 marks a thrown error
                        // rather than a server return code.
                        if (friendProfileView != null)
                            friendProfileView.changeRelationError(-1, e.getMessage());
                        likeFriendRetries = 0;
                    }

                    public void handleResult(ResponseBaseModel result) {
                        if (result.isSuccess()) {
                            if (friendProfileView != null)
                                friendProfileView.likeFriendSuccess();
                            likeFriendRetries = 0;
                        } else if (result.returnCode == 1007) {
                            if (likeFriendRetries < 3) {//执行重试操作
                                // Repeats the follow with the same uid; the counter is raised
                                // after the new request is issued.
                                likeFriend(uid);
                                likeFriendRetries++;
                            } else {
                                if (friendProfileView != null)
                                    friendProfileView.changeRelationError(result.returnCode, result.message);
                                likeFriendRetries = 0;
                            }
                        } else {
                            if (friendProfileView != null)
                                friendProfileView.changeRelationError(result.returnCode, result.message);
                            likeFriendRetries = 0;
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * unlike friend
     *
     * @param uid
     */
    public void unlikeFriend(final String uid) {
        // The counterpart of likeFriend using unfollowUser, with its own counter, so follow and
        // unfollow retries never share a count.
        addSubscription(new HomeApiProvider().getLyricService()
                .unfollowUser(uid, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onNext(ResponseBaseModel result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (friendProfileView != null)
                            friendProfileView.changeRelationError(-1, e.getMessage());
                        unlikeFriendRetries = 0;
                    }

                    public void handleResult(ResponseBaseModel result) {
                        if (result.isSuccess()) {
                            if (friendProfileView != null)
                                friendProfileView.unlikeFriendSuccess();
                            unlikeFriendRetries = 0;
                        } else if (result.returnCode == 1007) {
                            if (unlikeFriendRetries < 3) {//执行重试操作
                                // At most three repeats; a fourth consecutive 1007 is passed to
                                // changeRelationError and the count is reset.
                                unlikeFriend(uid);
                                unlikeFriendRetries++;
                            } else {
                                if (friendProfileView != null)
                                    friendProfileView.changeRelationError(result.returnCode, result.message);
                                unlikeFriendRetries = 0;
                            }
                        } else {
                            if (friendProfileView != null)
                                friendProfileView.changeRelationError(result.returnCode, result.message);
                            unlikeFriendRetries = 0;
                        }
                        onCompleted();
                    }
                }));
    }
}
