/*
 * A plain holder with one public field, a members injector for BasePresenter bound to View2.
 */
package com.belnonia.changka.ui.fragment.FindContentFragment;

import com.belnonia.changka.ui.mvp.BasePresenter;

public final class PresenterMembersHolder {
    public PresenterMembersHolder() {
        super();
    }

    public dagger.MembersInjector<BasePresenter<FindContentContract.View2>> presenterInjector;
}
