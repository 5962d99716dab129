/*
 * Binds the singer screen's view, whose only extra callback is refreshComplete, to a presenter
 * interface typed on that view.
 */
package com.belnonia.changka.ui.activity.SingerActivity;

import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;

/**
 * 歌手Contact
 *
 */

public interface SingerContract {

    interface SingerListView extends Presenter<SingerView> {

    }

    interface SingerView extends MvpView {
        void refreshComplete();
    }

}
