/*
 * Loads the user's ordered songs page by page and deletes single orders, reporting each outcome to
 * an OrderSongView. Both operations run the request on the IO scheduler, handle the reply on the
 * Android main thread and register the subscription so detach can cancel it. Each operation has
 * its own counter for return code 1007, which allows up to three reissues of the same request
 * before the error is reported. The counters are fields, so concurrent calls of the same kind
 * share one count. Every view call is guarded because detach nulls the view while replies may
 * still be pending.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.ui.fragment.OrderSongView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderSongPresenterImpl extends BasePresenterImpl {

    /**
     * Reissue count for loadOrderSongs. It is reset to 0 at every final outcome, whether or not a
     * view is attached.
     */
    private int retryCount = 0;
    /**
     * A separate count for deleteOrderSong, so a failing delete does not use up the list's three
     * reissues.
     */
    private int deleteRetryCount = 0;
    private OrderSongView view;

    public OrderSongPresenterImpl(OrderSongView view){
        this.view = view;
    }

    /**
     * page and size go to the server unchanged and are reused as given when the request is
     * reissued.
     */
    public void loadOrderSongs(final int page, final int size){
        addSubscription(new HomeApiProvider().getEventService().fetchUserMusicList(page, size, appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null)
                        view.getOrderSongListError(-1, e.getMessage());
                        // The counter is reset even with no view, so a later load starts fresh.
                        retryCount = 0;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((PageResponseModel<MusicInfoModel>)o);
                    }

                    public void handleResponse(PageResponseModel<MusicInfoModel> response){
                        if(response.isSuccess()){
                            if(view != null)
                                view.getOrderSongListSuccess(response.page.elements);
                            retryCount = 0;
                        } else if(response.returnCode == 1007){
                            if(retryCount < 3) {
                                // This reissues the identical request, and the counter rises
                                // before its reply can reach the main thread. Counts 0, 1 and 2
                                // reissue; the fourth 1007 in a row goes to the view.
                                loadOrderSongs(page, size);
                                retryCount++;
                            } else {
                                if(view != null)
                                    view.getOrderSongListError(response.returnCode, response.message);
                                retryCount = 0;
                            }
                        } else {
                            if(view != null)
                                view.getOrderSongListError(response.returnCode, response.message);
                            retryCount = 0;
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * position is not sent to the server. It is carried through to deletedOrderSongSuccess so the
     * view can locate the removed row.
     */
    public void deleteOrderSong(final long orderId, final int position){
        addSubscription(new HomeApiProvider().getEventService().deleteMusic(orderId, appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null)
                        view.deletedOrderSongError(-1, e.getMessage());
                        deleteRetryCount = 0;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleDeleteResponse((ResponseBaseModel)o);
                    }

                    public void handleDeleteResponse(ResponseBaseModel response){
                        if(response.isSuccess()){
                            if(view != null)
                                view.deletedOrderSongSuccess(position);
                            deleteRetryCount = 0;
                        } else if(response.returnCode == 1007) {
                            if (deleteRetryCount < 3) {
                                // This follows the same pattern as the list retry, but with
                                // deleteRetryCount and the same orderId and position.
                                deleteOrderSong(orderId, position);
                                deleteRetryCount++;
                            } else {
                                if(view != null)
                                    view.deletedOrderSongError(response.returnCode, response.message);
                                deleteRetryCount = 0;
                            }
                        } else {
                            if(view != null)
                                view.deletedOrderSongError(response.returnCode, response.message);
                            deleteRetryCount = 0;
                        }
                    }
                }));
    }

    /**
     * After this, callbacks that still run find the view null and only update the counters.
     */
    public void detach(){
        this.view = null;

        clearSubscriptions();
    }
}
