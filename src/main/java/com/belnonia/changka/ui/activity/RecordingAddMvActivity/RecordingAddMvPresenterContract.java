/*
 * Presenter contract for the add-MV screen, bound to RecordingAddMvView, with nothing added.
 */
package com.belnonia.changka.ui.activity.RecordingAddMvActivity;

import com.belnonia.changka.ui.mvp.Presenter;

public interface RecordingAddMvPresenterContract extends Presenter<RecordingAddMvView> {
}
