/*
 * Dagger factory for the presenter. get builds a new presenter from the Activity in
 * activityProvider and then runs the members injector on it, so injected fields are set only after
 * the constructor has run.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearOrderSongDialogFragment;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class VGearOrderSongPresenterFactory implements Factory<VGearOrderSongPresenter> {

    @Override
    public VGearOrderSongPresenter get()
    {
        return newInstance();

    }

    public static Factory<VGearOrderSongPresenter> create(MembersInjector<VGearOrderSongPresenter> vGearOrderSongPresenterMembersInjector, Provider<Activity> activityProvider)
    {
        return new VGearOrderSongPresenterFactory(vGearOrderSongPresenterMembersInjector, activityProvider);
    }




private final MembersInjector<VGearOrderSongPresenter> membersInjector;



private final Provider<Activity> activityProvider;



public VGearOrderSongPresenterFactory(MembersInjector<VGearOrderSongPresenter> vGearOrderSongPresenterMembersInjector, Provider<Activity> activityProvider)
{
        // The asserts run only when assertions are enabled. Otherwise a null argument fails later,
        // in newInstance.
        assert vGearOrderSongPresenterMembersInjector != null;
        this.membersInjector=vGearOrderSongPresenterMembersInjector;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
        }

/**
 * Each call creates a new presenter; none is cached.
 */
public VGearOrderSongPresenter newInstance() {
        VGearOrderSongPresenter instance=new VGearOrderSongPresenter(activityProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
        }}
