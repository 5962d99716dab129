/*
 * Pairs a view that only needs a refreshComplete callback with a presenter that adds no methods.
 */
package com.belnonia.changka.ui.activity.SongSearchActivity;

import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;

public interface SongSearchContract {

    interface SearchResultView extends MvpView {
        void refreshComplete();
    }

    interface SearchPresenter extends Presenter<SearchResultView> {
    }
}
