/*
 * Loads the PK works for a music id and turns each reply into display rows that start with a
 * header. The flatMap step builds the rows upstream of the main thread. The header carries the
 * total count and is followed by the page's elements, numbered from 1. A failed reply yields only
 * the header, with a count of 0. On the main thread the public pkList is replaced with those rows,
 * and the same rows are passed to the view. release cancels subscriptions and drops the view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PkModel;
import com.belnonia.changka.presenter.TimedPresenter;
import com.belnonia.changka.ui.fragment.PkListView;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PkListPresenterImpl extends BasePresenterImpl implements TimedPresenter {

    private PkListView view;

    public PkListPresenterImpl(PkListView view){
        this.view = view;
    }

    /**
     * Public copy of the last rows shown, header included. It is emptied when a load starts and
     * refilled on the main thread in handleList.
     */
    public ArrayList<PkModel> pkList = new ArrayList<>();

    @Override
    public void loadPkWorks(final long musicId, final int page, final int size) {

        // The list is emptied as soon as a load begins, so it stays empty until the reply arrives.
        if(pkList.size() != 0 && pkList != null)
        {
            pkList.clear();
        }

        addSubscription(new UserApiProvider().getFollowService().queryPkWorks(musicId, null, page, size,
                appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io())
                .flatMap(new Func1() {
                    @Override
                    public Observable<ArrayList<PkModel>> call(Object o) {
                        return buildPkList((PageResponseModel<PkModel>)o);
                    }
                    public Observable<ArrayList<PkModel>> buildPkList(PageResponseModel<PkModel> response){
                        ArrayList<PkModel> rows = new ArrayList<>();
                        // A header row is added on both the success and the failure path, so the
                        // emitted list is never empty.
                        PkModel header = new PkModel();
                        header.isHeader = true;

                        if(response.isSuccess()) {
                            // With a page whose totalCount is 25, the text and totalCount both
                            // hold 25. A missing page gives 0 for both.
                            header.infoText = String.format("PK列表 (%d)", response.page != null ? response.page.totalCount : 0);
                            header.totalCount = response.page != null ? response.page.totalCount : 0;
                            rows.add(header);

                            if(response.page != null && response.page.elements != null)
                            {
                                for (int i = 0; i < response.page.elements.size(); i++) {
                                    PkModel data = response.page.elements.get(i);
                                    // Numbering restarts at 1 for each page. For example, a page
                                    // of 10 elements is numbered 1 to 10 whatever page was
                                    // requested.
                                    data.numberIndex = i + 1;
                                    rows.add(data);
                                }
                            }
                        }
                        else
                        {
                            header.infoText = String.format("PK列表 (%d)", 0);
                            header.totalCount = 0;
                            rows.add(header);
                        }
                        // Emits a new list; pkList is updated from it on the main thread.
                        return Observable.just(rows);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The list is not restored here, so after a failed load pkList remains
                        // empty from the clear at the start.
                        e.printStackTrace();
                        if(view != null)
                        view.getPKListError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleList((ArrayList<PkModel>)o);
                    }

                    public void handleList(ArrayList<PkModel> list){
                        // The rows replace the old ones rather than being appended, so pkList only
                        // holds the most recent page.
                        pkList.clear();
                        pkList.addAll(list);
                        if(view != null) {

                            view.getPKListSuccess(list);
                        }
                        onCompleted();
                    }
                }));
    }

    @Override
    public void release() {
        clearSubscriptions();
        view = null;
    }
}
