/*
 * Holds a members injector for BasePresenter of FindView as a public, mutable field.
 */
package com.belnonia.changka.ui.fragment.FindFragment;

import com.belnonia.changka.ui.mvp.BasePresenter;

import dagger.MembersInjector;

public final class PresenterHolder {
    public MembersInjector<BasePresenter<FindView>> presenterProvider;

}
