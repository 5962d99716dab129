/*
 * Builds a CashOutCheckInfoPresenter for Dagger: the constructor gets the activity from its
 * provider, then the members injector fills the injected fields.
 */
package com.belnonia.changka.ui.fragment.CashOutCheckInfoDialogFragment;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CashOutCheckInfoPresenter_Factory implements Factory {
    private final MembersInjector<CashOutCheckInfoPresenter> membersInjector;
    private final Provider<Activity> activityProvider;

    public CashOutCheckInfoPresenter_Factory(
            MembersInjector<CashOutCheckInfoPresenter> membersInjector, Provider<Activity> activityProvider) {
        // Java assertions run only when assertions are enabled, so by default null arguments are
        // stored without a check.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public Object get() {
        return createInstance();
    }

    public CashOutCheckInfoPresenter createInstance() {
        CashOutCheckInfoPresenter instance = new CashOutCheckInfoPresenter(activityProvider.get());
        // Field injection runs after construction, so injected members are not yet set inside the
        // constructor.
        membersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Static entry point that wraps the two providers in a new factory; get and createInstance
     * build a new presenter on every call.
     */
    public static Factory<CashOutCheckInfoPresenter> create(
            MembersInjector<CashOutCheckInfoPresenter> membersInjector, Provider<Activity> activityProvider) {
        return new CashOutCheckInfoPresenter_Factory(membersInjector, activityProvider);
    }
}
