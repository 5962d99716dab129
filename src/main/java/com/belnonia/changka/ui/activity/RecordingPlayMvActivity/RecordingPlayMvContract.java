/*
 * Declares the callbacks the presenter may make on the MV preview screen: showing a failure dialog
 * and displaying the total duration.
 */
package com.belnonia.changka.ui.activity.RecordingPlayMvActivity;

import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;

public interface RecordingPlayMvContract {
    interface RecordingPlayMvPresenterContract extends Presenter<RecordingPlayMvView> {
    }

    interface RecordingPlayMvView extends MvpView {
        void showDialog();

        /**
         * all is in milliseconds; the activity shows it as mm:ss.
         */
        void setAllTime(long all);
    }


}
