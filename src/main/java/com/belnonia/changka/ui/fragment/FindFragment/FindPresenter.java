/*
 * Marker presenter contract that binds FindView and adds no methods.
 */
package com.belnonia.changka.ui.fragment.FindFragment;

import com.belnonia.changka.ui.mvp.Presenter;

interface FindPresenter extends Presenter<FindView> {
}
