/*
 * View contract for the add-MV screen; it adds nothing to MvpView.
 */
package com.belnonia.changka.ui.activity.RecordingAddMvActivity;

import com.belnonia.changka.ui.mvp.MvpView;

public interface RecordingAddMvView extends MvpView{
}
