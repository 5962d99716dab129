/*
 * Fills an MVPBaseActivity in two steps. First the given AppCompatActivity injector fills the
 * inherited members, then the presenter field is set from presenterProvider.get(). The presenter
 * type is bounded by PresenterLifecycle. The static create method only calls the constructor. A
 * null instance throws NullPointerException before either step runs.
 */
package com.belnonia.changka.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.belnonia.changka.presenter.base.PresenterLifecycle;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MVPBaseActivityMembersInjector<T extends PresenterLifecycle>
    implements MembersInjector<MVPBaseActivity<T>> {
  private final MembersInjector<AppCompatActivity> membersInjector;
  private final Provider<T> presenterProvider;

  public MVPBaseActivityMembersInjector(MembersInjector<AppCompatActivity> membersInjector, Provider<T> presenterProvider){
    // These asserts run only when Java assertions are enabled; without them, null arguments are
    // stored unchecked.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(MVPBaseActivity<T> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected before the presenter field is assigned.
    membersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static <T extends PresenterLifecycle> MembersInjector<MVPBaseActivity<T>> create(
      MembersInjector<AppCompatActivity> membersInjector, Provider<T> presenterProvider) {
    return new MVPBaseActivityMembersInjector<T>(membersInjector, presenterProvider);
  }
}
