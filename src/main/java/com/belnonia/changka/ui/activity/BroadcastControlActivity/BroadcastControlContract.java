/*
 * Pairs the broadcast screen's callbacks, which carry bind text, bind code and service-button
 * state, with the two presenter requests: sending a control type and binding a room from a scanned
 * code.
 */
package com.belnonia.changka.ui.activity.BroadcastControlActivity;

import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;

public interface BroadcastControlContract {

    interface View extends MvpView {

        void setBind(String appid);

        void setBindCod(String bindCod);

        void setHujiao(boolean request);
    }


    interface PresenterContract extends Presenter<View> {

        void requestHujiao(String type);

        void bindRoom(String broadcastcode);

    }

}
