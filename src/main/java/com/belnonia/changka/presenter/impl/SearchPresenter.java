/*
 * Runs three song searches for a SearchResultCallback, all through searchMusic, differing only in
 * which of three query slots carries the caller's text. Each request runs on Schedulers.io() and
 * its reply is handled on the Android main thread. On success page.elements goes to the view, and
 * on failure a code and message go to getSearchResultError. Return code 1007 makes the method call
 * itself again with the same text, page and size, up to three retries counted on that method's own
 * field. release clears subscriptions and the view, and every view call is null-checked for
 * replies that arrive afterwards.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.SearchMusicResponseModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.presenter.ChorusPresenter;
import com.belnonia.changka.ui.fragment.SearchResultCallback;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchPresenter extends BasePresenterImpl implements ChorusPresenter {

    /**
     * Cleared by release; every view callback below tests it first.
     */
    private SearchResultCallback view;
    /**
     * Counts searchSongs retries after return code 1007. It is reset to 0 on success, on any other
     * failure, on a network error and once the budget is spent. It belongs to the presenter, so
     * overlapping searchSongs calls share one budget.
     */
    private int searchRetries = 0;
    /**
     * Retry counters for searchSongsBySinger and searchByCategory, each reset in the same cases as
     * searchRetries.
     */
    private int userSearchRetries = 0;
    private int tagSearchRetries = 0;

    public SearchPresenter(SearchResultCallback view) {
        this.view = view;
    }

    /**
     * Calls clearSubscriptions before dropping the view.
     */
    @Override
    public void release() {
        clearSubscriptions();
        view = null;
    }

    /**
     * page and size are sent unchanged and are reused as they are for any retry.
     */
    @Override
    public void searchSongs(String keyWords, int page, int size) {
        // The keywords go in the first query slot and the other two slots are sent empty. searchSongsBySinger
        // puts its text in the third slot and searchByCategory puts its tags in the second.
        addSubscription(new UserApiProvider().getFollowService().searchMusic(keyWords, "", "", page, size, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchMusicResponseModel>() {

                    @Override
                    public void onNext(SearchMusicResponseModel model) {
                        handleSearchResult(model);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error reaches the view as code -1 with the exception message
                        // and is not retried.
                        e.printStackTrace();
                        if (view != null)
                            view.getSearchResultError(-1, e.getMessage());
                        searchRetries = 0;
                    }

                    // On success the view gets responseModel.page.elements, so a successful reply
                    // must carry a non-null page.
                    public void handleSearchResult(SearchMusicResponseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getSearchResultSuccess(responseModel.page.elements);
                            }
                            searchRetries = 0;
                        } else {
                            if (responseModel.returnCode == 1007) {
                                // Worked trace: counter values 0, 1 and 2 each send another
                                // request and step the counter up; a 1007 reply seen at 3 goes to
                                // the view and resets the counter, so at most four requests reach
                                // the server.
                                if (searchRetries < 3) {
                                    // This only subscribes a new request whose reply comes later
                                    // on the main thread, so searchRetries++ below has run by the
                                    // time that reply is handled.
                                    searchSongs(keyWords, page, size);
                                    searchRetries++;
                                } else {
                                    if (view != null)
                                        view.getSearchResultError(responseModel.returnCode, responseModel.message);
                                    searchRetries = 0;
                                }
                            } else {
                                // Any failure code other than 1007 is reported at once with the
                                // server's returnCode and message.
                                if (view != null)
                                    view.getSearchResultError(responseModel.returnCode, responseModel.message);
                                searchRetries = 0;
                            }
                        }
                    }
                })
        );
    }

    @Override
    public void searchSongsBySinger(String keyWords, int page, int size) {
        // Same request as searchSongs, but the keywords go in the third slot.
        addSubscription(new UserApiProvider().getFollowService().searchMusic("", "", keyWords, page, size, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchMusicResponseModel>() {
                    @Override
                    public void onNext(SearchMusicResponseModel model) {
                        handleSearchResult(model);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null)
                            view.getSearchResultError(-1, e.getMessage());
                        // Resetting here gives the next singer search a full budget even after a
                        // stream error.
                        userSearchRetries = 0;
                    }

                    public void handleSearchResult(SearchMusicResponseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getSearchResultSuccess(responseModel.page.elements);
                            }
                            userSearchRetries = 0;
                        } else {
                            if (responseModel.returnCode == 1007) {
                                // Same budget of three retries as searchSongs, counted on
                                // userSearchRetries.
                                if (userSearchRetries < 3) {
                                    searchSongsBySinger(keyWords, page, size);
                                    userSearchRetries++;
                                } else {
                                    if (view != null)
                                        view.getSearchResultError(responseModel.returnCode, responseModel.message);
                                    userSearchRetries = 0;
                                }
                            } else {
                                if (view != null)
                                    view.getSearchResultError(responseModel.returnCode, responseModel.message);
                                userSearchRetries = 0;
                            }
                        }
                    }
                })
        );
    }

    @Override
    public void searchByCategory(String tags, int page, int size) {
        // Same request as searchSongs, but the tags go in the second slot.
        addSubscription(new UserApiProvider().getFollowService().searchMusic("", tags, "", page, size, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchMusicResponseModel>() {
                    @Override
                    public void onNext(SearchMusicResponseModel model) {
                        handleSearchResult(model);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null)
                            view.getSearchResultError(-1, e.getMessage());
                        tagSearchRetries = 0;
                    }

                    public void handleSearchResult(SearchMusicResponseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getSearchResultSuccess(responseModel.page.elements);
                            }
                            tagSearchRetries = 0;
                        } else {
                            if (responseModel.returnCode == 1007) {
                                // Counting on tagSearchRetries keeps category searches from using
                                // up the keyword or singer budgets.
                                if (tagSearchRetries < 3) {
                                    searchByCategory(tags, page, size);
                                    tagSearchRetries++;
                                } else {
                                    if (view != null)
                                        view.getSearchResultError(responseModel.returnCode, responseModel.message);
                                    tagSearchRetries = 0;
                                }
                            } else {
                                if (view != null)
                                    view.getSearchResultError(responseModel.returnCode, responseModel.message);
                                tagSearchRetries = 0;
                            }
                        }
                    }
                })
        );
    }
}
