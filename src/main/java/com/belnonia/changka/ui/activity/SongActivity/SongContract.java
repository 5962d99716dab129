package com.belnonia.changka.ui.activity.SongActivity;

import com.belnonia.changka.ui.base.BasePresenter;
import com.belnonia.changka.ui.base.BaseView;

public interface SongContract {
    interface SongViewContract extends BaseView {
        /**
         * Lets the presenter end the refresh and load-more state when a request completes.
         */
        void refreshComplete();
    }
    interface SongPresenterContract extends BasePresenter {
    }
}
