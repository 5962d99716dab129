/*
 * Fetches the songs for an event id and passes the reply's musics list to a SingEventSongView on
 * the main thread. A reply with return code 1007 sends a new request for the same id while
 * retryCount is below three. Success, other codes and the final 1007 are reported and reset the
 * count, and network errors are reported with code -1. detachView nulls the view, so later replies
 * are dropped without a resend, and clears subscriptions.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.ResponseSingEventSongListModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.activity.SingEventSongView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SingEventSongListPresenter extends BasePresenterImpl {

    //Data Members
    private SingEventSongView songListView;
    private int retryCount = 0;

    //Constructor
    public SingEventSongListPresenter(SingEventSongView songListView) {
        this.songListView = songListView;
    }

    /**
     * eventId is final so a 1007 reply can resend it unchanged to fetchMusicByIds.
     */
    public void loadSingEventSongList(final String eventId) {
        Subscription subscription = new UserApiProvider().getFollowService()
                .fetchMusicByIds(eventId,
                        appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseSingEventSongListModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        retryCount = 0;
                        if (songListView != null) {
                            songListView.getSingEventSongListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseSingEventSongListModel model) {
                        handleSongListResponse(model);
                    }

                    private void handleSongListResponse(ResponseSingEventSongListModel model) {
                        // A detached view stops the chain: no resend, no report, and retryCount is
                        // left as it was.
                        if (songListView == null) {
                            onCompleted();
                            return;
                        }
                        if (model.isSuccess()) {
                            // The count is cleared before the view callback, so a new load started
                            // from inside that callback begins at zero.
                            retryCount = 0;
                            songListView.getSingEventSongListSuccess(model.musics);
                        } else {
                            if (model.returnCode == 1007) {
                                // At count 2 a third resend is made and the count becomes 3. If
                                // that reply is also 1007, the error goes to the view and the
                                // count returns to 0.
                                if (retryCount < 3) {
                                    loadSingEventSongList(eventId);
                                    retryCount += 1;
                                } else {
                                    songListView.getSingEventSongListError(model.returnCode, model.message);
                                    retryCount = 0;
                                }
                            } else {
                                songListView.getSingEventSongListError(model.returnCode, model.message);
                                retryCount = 0;
                            }
                        }
                    }
                });
        addSubscription(subscription);
    }

    public void detachView() {
        this.songListView = null;
        clearSubscriptions();
    }
}
