package com.belnonia.changka.ui.activity.MingXingActivity;

import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;

/**
 * MingXing的契约类
 */
public interface MingXingContract {

    /**
     * Implemented by MingXingActivity. refreshComplete ends the spring view's refresh and load
     * state.
     */
    interface MingXingView extends MvpView {
        /**
         * 刷新完成
         * @param loaded false when the request failed, so the offset stays where it was
         */
        void refreshComplete(boolean loaded);
    }

    interface MingXingPresenterContract extends Presenter<MingXingView> {
    }
}
