/*
 * Creates SharePresenter instances for injection. get() builds one with the Activity from
 * activityProvider, then passes it to membersInjector, so injected members are set only after the
 * constructor has run and cannot be used inside it. Both dependencies are checked with assert,
 * which fires only when assertions are enabled.
 */
package com.belnonia.changka.ui.fragment.ShareDialogFragment;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharePresenter_Factory implements Factory<SharePresenter> {

    private final MembersInjector<SharePresenter> membersInjector;
    private final Provider<Activity> activityProvider;

    public SharePresenter_Factory(MembersInjector<SharePresenter> membersInjector, Provider<Activity> activityProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public SharePresenter get() {
        SharePresenter instance = new SharePresenter(activityProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<SharePresenter> create(MembersInjector<SharePresenter> membersInjector, Provider<Activity> activityProvider) {
        return new SharePresenter_Factory(membersInjector, activityProvider);
    }

}
