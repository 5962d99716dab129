/*
 * Dagger members injector for MVPBaseDialogFragment. It first lets the DialogFragment injector
 * fill the base-class members, then sets the presenter field from the presenter provider. The
 * static create factory just calls the constructor, which checks both collaborators for null only
 * by assert statements, so those checks run only when assertions are enabled.
 */
package com.belnonia.changka.ui.fragment;

import android.support.v4.app.DialogFragment;

import com.belnonia.changka.presenter.base.PresenterLifecycle;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DialogFragmentMembersInjector<T extends PresenterLifecycle>
    implements MembersInjector<MVPBaseDialogFragment<T>> {
  private final MembersInjector<DialogFragment> parentInjector;
  private final Provider<T> presenterProvider;

  public DialogFragmentMembersInjector(
      MembersInjector<DialogFragment> parentInjector, Provider<T> presenterProvider) {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(MVPBaseDialogFragment<T> instance) {
    // A null instance is rejected with a NullPointerException before either injector is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent injection runs first so DialogFragment-level members are in place before the
    // presenter is assigned.
    parentInjector.injectMembers(instance);
    // Assigned directly, so the presenter field must stay visible to this package; each call takes
    // whatever the provider returns at that moment.
    instance.presenter = presenterProvider.get();
  }

  public static <T extends PresenterLifecycle> MembersInjector<MVPBaseDialogFragment<T>> create(
      MembersInjector<DialogFragment> parentInjector, Provider<T> presenterProvider) {
    return new DialogFragmentMembersInjector<T>(parentInjector, presenterProvider);
  }
}
