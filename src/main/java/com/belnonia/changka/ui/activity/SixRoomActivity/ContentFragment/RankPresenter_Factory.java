/*
 * Builds a RankPresenter for Dagger: get takes the current Activity from its provider, constructs
 * the presenter with it, and then applies member injection to the new instance before returning
 * it.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity.ContentFragment;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RankPresenter_Factory implements Factory<RankPresenter> {
    private final MembersInjector<RankPresenter> membersInjector;
    private final Provider<Activity> activityProvider;

    public RankPresenter_Factory(MembersInjector<RankPresenter> membersInjector, Provider<Activity> activityProvider) {
        // These checks run only when Java assertions are enabled; otherwise a null argument
        // surfaces later, when get uses it.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public RankPresenter get() {
        RankPresenter instance = new RankPresenter(activityProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<RankPresenter> create(MembersInjector<RankPresenter> membersInjector, Provider<Activity> activityProvider) {
        return new RankPresenter_Factory(membersInjector, activityProvider);
    }
}
