/*
 * Builds a LiveAudiencePresenter for Dagger. get() constructs it with the activity from the
 * provider and then runs the members injector on the new instance, so member injection always
 * follows construction. create() wraps both dependencies, and its asserts reject null only when
 * Java assertions are enabled.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.LiveAudienceDialogFragment;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveAudiencePresenter_Factory implements Factory<LiveAudiencePresenter> {
    private final MembersInjector<LiveAudiencePresenter> presenterMembersInjector;
    private final Provider<Activity> activityProvider;

    public LiveAudiencePresenter_Factory(MembersInjector<LiveAudiencePresenter> presenterMembersInjector, Provider<Activity> activityProvider) {
        assert presenterMembersInjector != null;
        this.presenterMembersInjector = presenterMembersInjector;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public LiveAudiencePresenter get() {
        LiveAudiencePresenter instance = new LiveAudiencePresenter(activityProvider.get());
        presenterMembersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<LiveAudiencePresenter> create(MembersInjector<LiveAudiencePresenter> presenterMembersInjector, Provider<Activity> activityProvider) {
        return new LiveAudiencePresenter_Factory(presenterMembersInjector, activityProvider);
    }

}
