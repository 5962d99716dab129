/*
 * Dagger factory that builds the presenter. get creates it with the Activity from the provider and
 * then runs member injection, so injected fields are set only after the constructor returns. The
 * asserts check the arguments only when Java assertions are enabled.
 */
package com.belnonia.changka.ui.activity.ShowCashOutInfoActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShowCashOutInfoPresenterFactory implements Factory<ShowCashOutInfoPresenter> {
	private final MembersInjector<ShowCashOutInfoPresenter> membersInjector;
	private final Provider<Activity> activityProvider;
	
	public ShowCashOutInfoPresenterFactory(MembersInjector<ShowCashOutInfoPresenter> membersInjector, Provider<Activity> activityProvider) {
		assert membersInjector != null;
		this.membersInjector = membersInjector;
		assert activityProvider != null;
		this.activityProvider = activityProvider;
	}
	
	@Override
	public ShowCashOutInfoPresenter get() {
		ShowCashOutInfoPresenter instance = new ShowCashOutInfoPresenter(activityProvider.get());
		membersInjector.injectMembers(instance);
		return instance;
	}
	
	/**
	 * Static entry point that creates the factory from its two dependencies.
	 */
	public static Factory<ShowCashOutInfoPresenter> create(MembersInjector<ShowCashOutInfoPresenter> membersInjector, Provider<Activity> activityProvider) {
		return new ShowCashOutInfoPresenterFactory(membersInjector, activityProvider);
	}
}
