/*
 * Declares the calls the truncation view must offer; its presenter interface adds nothing beyond
 * Presenter bound to that view.
 */
package com.belnonia.changka.ui.activity.TruncationActivity;

import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;

public interface TruncationContract {
    interface TruncationView extends MvpView {
        void getScrollView();
        void setEnd(float y);
    }

    interface TruncationPresenter extends Presenter<TruncationView> {
    }
}
