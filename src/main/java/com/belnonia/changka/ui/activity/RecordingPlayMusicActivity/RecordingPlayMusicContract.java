/*
 * Groups the preview screen's contracts: the view adds only startDialog, and the presenter
 * contract adds nothing to Presenter.
 */
package com.belnonia.changka.ui.activity.RecordingPlayMusicActivity;

import com.belnonia.changka.ui.mvp.Presenter;
import com.belnonia.changka.ui.mvp.MvpView;

public interface RecordingPlayMusicContract {
    public interface RecordingPlayMusicPresenterContract extends Presenter<RecordingPlayMusicView> {

    }

    public interface RecordingPlayMusicView extends MvpView {
        void startDialog();
    }
}
