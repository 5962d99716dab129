/*
 * Dagger members injector for MVPBaseFragment, the support Fragment counterpart of
 * DialogFragmentMembersInjector. Injection delegates the Fragment's own members to the parent
 * injector, then fills the presenter field from the provider. The constructor guards its two
 * arguments only with assert statements, and create is a plain factory over it.
 */
package com.belnonia.changka.ui.fragment;

import android.support.v4.app.Fragment;

import com.belnonia.changka.presenter.base.PresenterLifecycle;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FragmentMembersInjector<T extends PresenterLifecycle>
    implements MembersInjector<MVPBaseFragment<T>> {
  private final MembersInjector<Fragment> parentInjector;
  private final Provider<T> presenterProvider;

  public FragmentMembersInjector(
      MembersInjector<Fragment> parentInjector, Provider<T> presenterProvider) {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(MVPBaseFragment<T> instance) {
    if (instance == null) {
      // Rejects a null instance with a NullPointerException before any injection happens.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs before the presenter assignment so base Fragment members are injected first.
    parentInjector.injectMembers(instance);
    // Direct field write: presenter must not be private, and it gets whatever the provider yields
    // per call.
    instance.presenter = presenterProvider.get();
  }

  public static <T extends PresenterLifecycle> MembersInjector<MVPBaseFragment<T>> create(
      MembersInjector<Fragment> parentInjector, Provider<T> presenterProvider) {
    return new FragmentMembersInjector<T>(parentInjector, presenterProvider);
  }
}
