/*
 * Fills a BaseMvpActivity in two steps. First the given AppCompatActivity injector fills the
 * inherited members, then mPresenter is set to the value of presenterProvider.get(). The static
 * create method only calls the constructor. A null instance throws NullPointerException before
 * either step runs.
 */
package com.belnonia.changka.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.belnonia.changka.ui.mvp.Presenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseMvpActivityMembersInjector<T extends Presenter>
    implements MembersInjector<BaseMvpActivity<T>> {
  private final MembersInjector<AppCompatActivity> membersInjector;
  private final Provider<T> presenterProvider;

  public BaseMvpActivityMembersInjector(MembersInjector<AppCompatActivity> membersInjector, Provider<T> presenterProvider){
    // These asserts run only when Java assertions are enabled; otherwise null arguments are stored
    // unchecked.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(BaseMvpActivity<T> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected before the presenter field is set.
    membersInjector.injectMembers(instance);
    instance.mPresenter = presenterProvider.get();
  }

  public static <T extends Presenter> MembersInjector<BaseMvpActivity<T>> create(
      MembersInjector<AppCompatActivity> membersInjector, Provider<T> presenterProvider) {
    return new BaseMvpActivityMembersInjector<T>(membersInjector, presenterProvider);
  }
}
