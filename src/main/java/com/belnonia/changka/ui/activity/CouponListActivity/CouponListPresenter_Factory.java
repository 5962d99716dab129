/*
 * Supplies CouponListPresenter instances for injection. get constructs one with the Activity from
 * contextProvider, then runs the members injector on it, so field injection happens after
 * construction and before the presenter is returned. Both constructor arguments are checked with
 * assert, which only fires when assertions are enabled.
 */
package com.belnonia.changka.ui.activity.CouponListActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CouponListPresenter_Factory implements Factory<CouponListPresenter> {
    private final MembersInjector<CouponListPresenter> couponListPresenterMembersInjector;
    private final Provider<Activity> contextProvider;

    public CouponListPresenter_Factory(MembersInjector<CouponListPresenter> couponListPresenterMembersInjector,
                                       Provider<Activity> contextProvider) {
        assert couponListPresenterMembersInjector != null;
        this.couponListPresenterMembersInjector = couponListPresenterMembersInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public CouponListPresenter get() {
        CouponListPresenter presenter = new CouponListPresenter(contextProvider.get());
        couponListPresenterMembersInjector.injectMembers(presenter);
        return presenter;
    }

    public static Factory<CouponListPresenter> create(MembersInjector<CouponListPresenter> couponListPresenterMembersInjector,
                                                      Provider<Activity> contextProvider) {
        return new CouponListPresenter_Factory(couponListPresenterMembersInjector, contextProvider);
    }
}
