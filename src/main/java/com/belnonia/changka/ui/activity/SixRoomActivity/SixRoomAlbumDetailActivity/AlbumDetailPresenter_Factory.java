/*
 * Builds a new AlbumDetailPresenter on every get() call. It constructs the presenter with the
 * Activity from its provider, then runs the members injector over that instance before returning
 * it, so field injection always follows construction.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlbumDetailPresenter_Factory implements Factory<AlbumDetailPresenter> {

    private final MembersInjector<AlbumDetailPresenter> membersInjector;
    private final Provider<Activity> activityProvider;

    public AlbumDetailPresenter_Factory(MembersInjector<AlbumDetailPresenter> membersInjector, Provider<Activity> activityProvider) {
        // These asserts only run when assertions are enabled. Otherwise a null dependency surfaces
        // later, when get() uses it.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public AlbumDetailPresenter get() {
        AlbumDetailPresenter instance = new AlbumDetailPresenter(activityProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Static entry point that wraps the two dependencies in a new factory.
     */
    public static Factory<AlbumDetailPresenter> create(MembersInjector<AlbumDetailPresenter> membersInjector, Provider<Activity> activityProvider) {
        return new AlbumDetailPresenter_Factory(membersInjector, activityProvider);
    }
}
