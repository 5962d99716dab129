/*
 * Builds a BindCashOutPresenterImpl from the supplied Activity and then runs the members injector
 * on it, so injected fields are set only after the constructor has finished. create wraps the two
 * inputs in a new factory; the constructor's asserts reject null inputs only when Java assertions
 * are enabled.
 */
package com.belnonia.changka.ui.fragment.BindCashOutDialogFragment;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class BindCashOutPresenter_Factory implements Factory<BindCashOutPresenterImpl> {
    private final MembersInjector<BindCashOutPresenterImpl> membersInjector;
    private final Provider<Activity> activityProvider;

    public BindCashOutPresenter_Factory(MembersInjector<BindCashOutPresenterImpl> membersInjector, Provider<Activity> activityProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public BindCashOutPresenterImpl get() {
        BindCashOutPresenterImpl instance =
                new BindCashOutPresenterImpl(activityProvider.get());
        // Field injection happens here, after construction, so the constructor cannot rely on
        // injected members.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<BindCashOutPresenterImpl> create(MembersInjector<BindCashOutPresenterImpl> membersInjector, Provider<Activity> activityProvider) {
        return new BindCashOutPresenter_Factory(membersInjector, activityProvider);
    }
}
