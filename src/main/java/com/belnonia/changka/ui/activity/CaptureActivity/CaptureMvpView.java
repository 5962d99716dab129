/*
 * Presenter contract over MvpView, implemented by CaptureProfilePresenter, adding no methods.
 */
package com.belnonia.changka.ui.activity.CaptureActivity;

import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;

public interface CaptureMvpView extends Presenter<MvpView> {
}
