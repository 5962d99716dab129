/*
 * Builds the object graph that supplies presenters to twelve fragment and dialog-fragment types,
 * one inject overload per type. The Builder collects a FragmentModule and a NetworkProvider, and
 * the private constructor runs initialize once. initialize wires providers into members injectors
 * in dependency order, and each inject method then hands the fragment to the chain prepared for
 * its type. Each chain is a presenter provider, a base-class injector built from that provider,
 * and an injector typed for the concrete fragment that delegates to it. One Activity instance is
 * shared by every presenter this component builds, while Retrofit is fetched from the
 * NetworkProvider each time a presenter that needs it is created.
 */
package com.belnonia.changka.di.component;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.belnonia.changka.di.module.FragmentModule;
import com.belnonia.changka.di.module.FragmentModule_ProvideActivityFactory;
import com.belnonia.changka.di.module.FragmentModule_ProvideFragmentFactory;
import com.belnonia.changka.ui.activity.SixRoomActivity.ContentFragment.RankFragment;
import com.belnonia.changka.ui.activity.SixRoomActivity.ContentFragment.RankPresenter;
import com.belnonia.changka.ui.activity.SixRoomActivity.ContentFragment.RankPresenter_Factory;
import com.belnonia.changka.ui.fragment.BaseMvpFragment;
import com.belnonia.changka.ui.fragment.BaseMvpFragmentInjector;
import com.belnonia.changka.ui.fragment.BindCashOutDialogFragment.BindCashOutDialogFragment;
import com.belnonia.changka.ui.fragment.BindCashOutDialogFragment.BindCashOutPresenterImpl;
import com.belnonia.changka.ui.fragment.BindCashOutDialogFragment.BindCashOutPresenter_Factory;
import com.belnonia.changka.ui.fragment.CashOutCheckInfoDialogFragment.CashOutCheckInfoDialogFragment;
import com.belnonia.changka.ui.fragment.CashOutCheckInfoDialogFragment.CashOutCheckInfoPresenter;
import com.belnonia.changka.ui.fragment.CashOutCheckInfoDialogFragment.CashOutCheckInfoPresenter_Factory;
import com.belnonia.changka.ui.fragment.FindContentFragment.FindContentFragment;
import com.belnonia.changka.ui.fragment.FindContentFragment.FindContentPresenter;
import com.belnonia.changka.ui.fragment.FindContentFragment.FindContentPresenterFactory;
import com.belnonia.changka.ui.fragment.FindFragment.FindFragment;
import com.belnonia.changka.ui.fragment.FindFragment.FindFragmentPresenter;
import com.belnonia.changka.ui.fragment.FindFragment.FindFragmentPresenter_Factory;
import com.belnonia.changka.ui.fragment.GiftDialogFragment.GiftDialogFragment;
import com.belnonia.changka.ui.fragment.GiftDialogFragment.GiftDialogPresenter;
import com.belnonia.changka.ui.fragment.GiftDialogFragment.GiftDialogPresenter_Factory;
import com.belnonia.changka.ui.fragment.MVPBaseDialogFragment;
import com.belnonia.changka.ui.fragment.DialogFragmentMembersInjector;
import com.belnonia.changka.ui.fragment.MVPBaseFragment;
import com.belnonia.changka.ui.fragment.FragmentMembersInjector;
import com.belnonia.changka.ui.fragment.NewHeroRankFragment.NewHeroRankFragment;
import com.belnonia.changka.ui.fragment.NewHeroRankFragment.NewHeroRankPresenterImpl;
import com.belnonia.changka.ui.fragment.NewHeroRankFragment.NewHeroRankPresenterFactory;
import com.belnonia.changka.ui.fragment.ShareDialogFragment.ShareDialogFragment;
import com.belnonia.changka.ui.fragment.ShareDialogFragment.SharePresenter;
import com.belnonia.changka.ui.fragment.ShareDialogFragment.SharePresenter_Factory;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.LiveAudienceDialogFragment.LiveAudienceDialogFragment;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.LiveAudienceDialogFragment.LiveAudiencePresenter;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.LiveAudienceDialogFragment.LiveAudiencePresenter_Factory;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.OrderSongDetailFragment.OrderSongDetailDialogFragment;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.OrderSongDetailFragment.OrderSongDetailPresenter;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.OrderSongDetailFragment.OrderSongDetailPresenter_Factory;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearOrderSongDialogFragment.VGearLiveOrderSongDialogFragment;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearOrderSongDialogFragment.VGearOrderSongPresenter;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearOrderSongDialogFragment.VGearOrderSongPresenterFactory;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearPortraitViewFragment.PortraitPresenterFactory;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearPortraitViewFragment.VGearPortraitPresenter;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearPortraitViewFragment.VGearPortraitViewFragment;
import com.belnonia.changka.ui.mvp.FragmentPresenterInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Implements FragmentComponent, and instances come only from Builder.build because the constructor
 * is private.
 */
public final class DaggerFragmentComponent implements FragmentComponent {
  /**
   * Wrapped in ScopedProvider, so the first get() caches the Activity, and every presenter made by
   * this component instance receives that same object.
   */
  private Provider<Activity> provideActivityProvider;

  /**
   * Each fragment type has a trio of fields: a presenter provider, an injector for the generic
   * base class, and an injector for the concrete fragment that delegates to it. BindCashOut is the
   * first trio.
   */
  private Provider<BindCashOutPresenterImpl> bindCashOutPresenterProvider;

  private MembersInjector<MVPBaseDialogFragment<BindCashOutPresenterImpl>>
      bindCashOutPresenterSupperClassMembersInjector;

  private MembersInjector<BindCashOutDialogFragment> bindCashOutDialogFragmentMembersInjector;

  private Provider<CashOutCheckInfoPresenter> cashOutCheckInfoPresenterProvider;

  private MembersInjector<MVPBaseDialogFragment<CashOutCheckInfoPresenter>>
      cashOutCheckInfoPresenterSupperClassMembersInjector;

  private MembersInjector<CashOutCheckInfoDialogFragment> cashOutCheckInfoDialogFragmentMembersInjector;

  /**
   * Not scoped, so each get() goes back to the module's factory. Only the three
   * FragmentPresenterInjector chains read it.
   */
  private Provider<Fragment> provideFragmentProvider;

  /**
   * Filled by an anonymous Factory in initialize that asks the NetworkProvider on every get(),
   * with no caching.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * Passed to the FindFragmentPresenter factory, so members are injected into each presenter after
   * it is constructed.
   */
  private MembersInjector<FindFragmentPresenter> findFragmentPresenterMembersInjector;

  private Provider<FindFragmentPresenter> findFragmentProvider;

  private MembersInjector<BaseMvpFragment<FindFragmentPresenter>>
      findFragmentPresenterSupperClassMembersInjector;

  private MembersInjector<FindFragment> findFragmentMembersInjector;

  private MembersInjector<FindContentPresenter> findContentPresenterMembersInjector;

  private Provider<FindContentPresenter> findContentPresenterFactoryProvider;

  private MembersInjector<BaseMvpFragment<FindContentPresenter>>
      findContentPresenterSupperClassMembersInjector;

  private MembersInjector<FindContentFragment> findContentFragmentMembersInjector;

  private MembersInjector<NewHeroRankPresenterImpl> newHeroRankPresenterMembersInjector;

  private Provider<NewHeroRankPresenterImpl> newHeroRankPresenterFactoryProvider;

  private MembersInjector<BaseMvpFragment<NewHeroRankPresenterImpl>>
      newHeroRankPresenterSupperClassMembersInjector;

  private MembersInjector<NewHeroRankFragment> newHeroRankFragmentMembersInjector;

  private Provider<VGearPortraitPresenter> portraitPresenterFactoryProvider;

  private MembersInjector<MVPBaseFragment<VGearPortraitPresenter>>
      vGearPortraitPresenterSupperClassMembersInjector;

  private MembersInjector<VGearPortraitViewFragment> vGearPortraitViewFragmentMembersInjector;

  private Provider<VGearOrderSongPresenter> vGearOrderSongPresenterFactoryProvider;

  /**
   * The unnumbered field serves VGearOrderSongPresenter. Suffixes 1 to 4 below serve
   * OrderSongDetail, Gift, LiveAudience and Share, in that order.
   */
  private MembersInjector<MVPBaseDialogFragment<VGearOrderSongPresenter>>
      mVPBaseDialogFragmentMembersInjector;

  private MembersInjector<VGearLiveOrderSongDialogFragment> vGearLiveOrderSongDialogFragmentMembersInjector;

  private Provider<OrderSongDetailPresenter> orderSongDetailPresenterFactoryProvider;

  private MembersInjector<MVPBaseDialogFragment<OrderSongDetailPresenter>>
      mVPBaseDialogFragmentMembersInjector1;

  private MembersInjector<OrderSongDetailDialogFragment> orderSongDetailDialogFragmentMembersInjector;

  private Provider<GiftDialogPresenter> giftDialogPresenterFactoryProvider;

  private MembersInjector<MVPBaseDialogFragment<GiftDialogPresenter>>
      mVPBaseDialogFragmentMembersInjector2;

  private MembersInjector<GiftDialogFragment> giftDialogFragmentMembersInjector;

  private Provider<LiveAudiencePresenter> liveAudiencePresenterFactoryProvider;

  private MembersInjector<MVPBaseDialogFragment<LiveAudiencePresenter>>
      mVPBaseDialogFragmentMembersInjector3;

  private MembersInjector<LiveAudienceDialogFragment> liveAudienceDialogFragmentMembersInjector;

  private Provider<SharePresenter> sharePresenterFactoryProvider;

  private MembersInjector<MVPBaseDialogFragment<SharePresenter>>
      mVPBaseDialogFragmentMembersInjector4;

  private MembersInjector<ShareDialogFragment> shareDialogFragmentMembersInjector;

  private Provider<RankPresenter> rankPresenterFactoryProvider;

  /**
   * RankFragment's base-class injector. The other MVPBaseFragment injector is
   * vGearPortraitPresenterSupperClassMembersInjector, so this one carries suffix 1 without an
   * unnumbered twin.
   */
  private MembersInjector<MVPBaseFragment<RankPresenter>> mVPBaseFragmentMembersInjector1;

  private MembersInjector<RankFragment> rankFragmentMembersInjector;

  // Hold members injectors of types that are not visible from this package.
  private final com.belnonia.changka.ui.fragment.FindFragment.PresenterHolder
      findFragmentPackageProxy =
          new com.belnonia.changka.ui.fragment.FindFragment.PresenterHolder();

  /**
   * Instance field initializers run before the constructor body, so these proxies already exist
   * when initialize writes into them.
   */
  private final com.belnonia.changka.ui.fragment.FindContentFragment.PresenterMembersHolder
      findContentFragmentPackageProxy =
          new com.belnonia.changka.ui.fragment.FindContentFragment.PresenterMembersHolder();

  /**
   * Its injector field is named presenterProvider, as on the FindFragment proxy, unlike the
   * FindContent proxy's presenterInjector.
   */
  private final com.belnonia.changka.ui.fragment.NewHeroRankFragment.PresenterHolder
      newHeroRankFragmentPackageProxy =
          new com.belnonia.changka.ui.fragment.NewHeroRankFragment.PresenterHolder();

  /**
   * Reached only from Builder.build, which has already checked both dependencies. The assert has
   * no effect unless assertions are enabled at runtime.
   */
  private DaggerFragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point: set fragmentModule and appComponent, then call build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call captures the current value of the fields passed to it, so a
   * provider must be assigned before any line that hands it on. Moving the Retrofit provider below
   * the FindFragment presenter factory, for example, would give that factory a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // It has no dependencies, so it comes first. The three proxy injectors read it later.
    this.provideFragmentProvider =
        FragmentModule_ProvideFragmentFactory.create(builder.fragmentModule);

    // Must precede every presenter factory, because all of them take it.
    this.provideActivityProvider =
        ScopedProvider.create(
            FragmentModule_ProvideActivityFactory.create(builder.fragmentModule));

    // Dialog presenters get a no-op members injector, so only constructor arguments, here the
    // Activity, reach them.
    this.bindCashOutPresenterProvider =
        BindCashOutPresenter_Factory.create(
            MembersInjectors.<BindCashOutPresenterImpl>noOp(), provideActivityProvider);

    // Sets the presenter field declared on MVPBaseDialogFragment, pulling a new
    // BindCashOutPresenterImpl from the provider on each injection.
    this.bindCashOutPresenterSupperClassMembersInjector =
        DialogFragmentMembersInjector.create(
            MembersInjectors.noOp(),
            bindCashOutPresenterProvider);

    // delegatingTo only re-types the base-class injector for the concrete fragment and adds no
    // injection of its own.
    this.bindCashOutDialogFragmentMembersInjector =
        MembersInjectors.delegatingTo(bindCashOutPresenterSupperClassMembersInjector);

    // Same pattern as BindCashOut, with its own trio of fields.
    this.cashOutCheckInfoPresenterProvider =
        CashOutCheckInfoPresenter_Factory.create(
            MembersInjectors.<CashOutCheckInfoPresenter>noOp(), provideActivityProvider);

    this.cashOutCheckInfoPresenterSupperClassMembersInjector =
        DialogFragmentMembersInjector.create(
            MembersInjectors.noOp(),
            cashOutCheckInfoPresenterProvider);

    this.cashOutCheckInfoDialogFragmentMembersInjector =
        MembersInjectors.delegatingTo(cashOutCheckInfoPresenterSupperClassMembersInjector);

    // Defined before its first consumer, the FindFragment presenter factory. The null check runs
    // on each get(), so a null from getSecondRetrofit surfaces as a NullPointerException when a
    // Find or NewHeroRank presenter is built during inject, not at build().
    this.provideRetrofitProvider =
        new Factory<Retrofit>() {
          @Override
          public Retrofit get() {
            // Reads appComponent through the captured builder, so the Builder stays reachable for
            // as long as this provider does.
            Retrofit retrofit = builder.appComponent.getSecondRetrofit();
            if (retrofit == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return retrofit;
          }
        };

    // The injector lives on the proxy in the presenter's package because its type is not visible
    // here. It must be assigned before the next line reads it back. Unlike the dialog presenters,
    // the three presenters built through a proxy get BasePresenter members from the fragment
    // provider after construction, and take Retrofit and the scoped Activity as well.
    this.findFragmentPackageProxy.presenterProvider =
        FragmentPresenterInjector.create(provideFragmentProvider);

    // Re-types the proxy's injector for FindFragmentPresenter, which becomes the factory's first
    // argument.
    this.findFragmentPresenterMembersInjector =
        MembersInjectors.delegatingTo(findFragmentPackageProxy.presenterProvider);

    // FindFragmentPresenter_Factory supplies FindFragmentPresenter instances, as the field type shows.
    this.findFragmentProvider =
        FindFragmentPresenter_Factory.create(
            findFragmentPresenterMembersInjector,
            provideRetrofitProvider,
            provideActivityProvider);

    // Uses BaseMvpFragmentInjector because FindFragment's base is BaseMvpFragment, not
    // MVPBaseFragment or MVPBaseDialogFragment.
    this.findFragmentPresenterSupperClassMembersInjector =
        BaseMvpFragmentInjector.create(
            MembersInjectors.noOp(), findFragmentProvider);

    this.findFragmentMembersInjector =
        MembersInjectors.delegatingTo(findFragmentPresenterSupperClassMembersInjector);

    // This proxy's field is presenterInjector. The other two proxies name theirs
    // presenterProvider.
    this.findContentFragmentPackageProxy.presenterInjector =
        FragmentPresenterInjector.create(provideFragmentProvider);

    this.findContentPresenterMembersInjector =
        MembersInjectors.delegatingTo(findContentFragmentPackageProxy.presenterInjector);

    // Takes the same three arguments as the FindFragment factory: the presenter injector, Retrofit
    // and the scoped Activity.
    this.findContentPresenterFactoryProvider =
        FindContentPresenterFactory.create(
            findContentPresenterMembersInjector,
            provideRetrofitProvider,
            provideActivityProvider);

    this.findContentPresenterSupperClassMembersInjector =
        BaseMvpFragmentInjector.create(
            MembersInjectors.noOp(),
            findContentPresenterFactoryProvider);

    this.findContentFragmentMembersInjector =
        MembersInjectors.delegatingTo(findContentPresenterSupperClassMembersInjector);

    // This is the third and last proxy chain. After it, no provider uses Retrofit or the Fragment
    // provider.
    this.newHeroRankFragmentPackageProxy.presenterProvider =
        FragmentPresenterInjector.create(provideFragmentProvider);

    this.newHeroRankPresenterMembersInjector =
        MembersInjectors.delegatingTo(newHeroRankFragmentPackageProxy.presenterProvider);

    this.newHeroRankPresenterFactoryProvider =
        NewHeroRankPresenterFactory.create(
            newHeroRankPresenterMembersInjector,
            provideRetrofitProvider,
            provideActivityProvider);

    this.newHeroRankPresenterSupperClassMembersInjector =
        BaseMvpFragmentInjector.create(
            MembersInjectors.noOp(),
            newHeroRankPresenterFactoryProvider);

    this.newHeroRankFragmentMembersInjector =
        MembersInjectors.delegatingTo(newHeroRankPresenterSupperClassMembersInjector);

    // The portrait presenter takes only the Activity. Its fragment's base is MVPBaseFragment, so
    // FragmentMembersInjector is used below rather than a dialog injector.
    this.portraitPresenterFactoryProvider =
        PortraitPresenterFactory.create(
            MembersInjectors.<VGearPortraitPresenter>noOp(), provideActivityProvider);

    this.vGearPortraitPresenterSupperClassMembersInjector =
        FragmentMembersInjector.create(
            MembersInjectors.noOp(),
            portraitPresenterFactoryProvider);

    this.vGearPortraitViewFragmentMembersInjector =
        MembersInjectors.delegatingTo(vGearPortraitPresenterSupperClassMembersInjector);

    // From here through Share, each dialog chain repeats the BindCashOut pattern, using the
    // numbered mVPBase injectors in the order stated on their fields.
    this.vGearOrderSongPresenterFactoryProvider =
        VGearOrderSongPresenterFactory.create(
            MembersInjectors.<VGearOrderSongPresenter>noOp(), provideActivityProvider);

    this.mVPBaseDialogFragmentMembersInjector =
        DialogFragmentMembersInjector.create(
            MembersInjectors.noOp(),
            vGearOrderSongPresenterFactoryProvider);

    this.vGearLiveOrderSongDialogFragmentMembersInjector =
        MembersInjectors.delegatingTo(mVPBaseDialogFragmentMembersInjector);

    this.orderSongDetailPresenterFactoryProvider =
        OrderSongDetailPresenter_Factory.create(
            MembersInjectors.<OrderSongDetailPresenter>noOp(), provideActivityProvider);

    this.mVPBaseDialogFragmentMembersInjector1 =
        DialogFragmentMembersInjector.create(
            MembersInjectors.noOp(),
            orderSongDetailPresenterFactoryProvider);

    this.orderSongDetailDialogFragmentMembersInjector =
        MembersInjectors.delegatingTo(mVPBaseDialogFragmentMembersInjector1);

    this.giftDialogPresenterFactoryProvider =
        GiftDialogPresenter_Factory.create(
            MembersInjectors.<GiftDialogPresenter>noOp(), provideActivityProvider);

    this.mVPBaseDialogFragmentMembersInjector2 =
        DialogFragmentMembersInjector.create(
            MembersInjectors.noOp(),
            giftDialogPresenterFactoryProvider);

    this.giftDialogFragmentMembersInjector =
        MembersInjectors.delegatingTo(mVPBaseDialogFragmentMembersInjector2);

    this.liveAudiencePresenterFactoryProvider =
        LiveAudiencePresenter_Factory.create(
            MembersInjectors.<LiveAudiencePresenter>noOp(), provideActivityProvider);

    this.mVPBaseDialogFragmentMembersInjector3 =
        DialogFragmentMembersInjector.create(
            MembersInjectors.noOp(),
            liveAudiencePresenterFactoryProvider);

    this.liveAudienceDialogFragmentMembersInjector =
        MembersInjectors.delegatingTo(mVPBaseDialogFragmentMembersInjector3);

    this.sharePresenterFactoryProvider =
        SharePresenter_Factory.create(
            MembersInjectors.<SharePresenter>noOp(), provideActivityProvider);

    this.mVPBaseDialogFragmentMembersInjector4 =
        DialogFragmentMembersInjector.create(
            MembersInjectors.noOp(),
            sharePresenterFactoryProvider);

    this.shareDialogFragmentMembersInjector =
        MembersInjectors.delegatingTo(mVPBaseDialogFragmentMembersInjector4);

    // Last chain. RankPresenter gets only the Activity, and RankFragment's base is
    // MVPBaseFragment, like the portrait fragment's.
    this.rankPresenterFactoryProvider =
        RankPresenter_Factory.create(
            MembersInjectors.<RankPresenter>noOp(), provideActivityProvider);

    this.mVPBaseFragmentMembersInjector1 =
        FragmentMembersInjector.create(
            MembersInjectors.noOp(), rankPresenterFactoryProvider);

    this.rankFragmentMembersInjector =
        MembersInjectors.delegatingTo(mVPBaseFragmentMembersInjector1);
  }

  @Override
  public void inject(BindCashOutDialogFragment bindCashOutDialogFragment) {
    // The presenter providers are not wrapped in ScopedProvider, so each inject call asks the
    // factory again for a presenter.
    bindCashOutDialogFragmentMembersInjector.injectMembers(bindCashOutDialogFragment);
  }

  @Override
  public void inject(CashOutCheckInfoDialogFragment cashOutCheckInfoDialogFragment) {
    cashOutCheckInfoDialogFragmentMembersInjector.injectMembers(cashOutCheckInfoDialogFragment);
  }

  @Override
  public void inject(FindFragment findFragment) {
    // Building this presenter calls getSecondRetrofit, so a null Retrofit throws from here.
    findFragmentMembersInjector.injectMembers(findFragment);
  }

  @Override
  public void inject(FindContentFragment findContentFragment) {
    findContentFragmentMembersInjector.injectMembers(findContentFragment);
  }

  @Override
  public void inject(NewHeroRankFragment newHeroRankFragment) {
    // Like FindFragment, this needs Retrofit and the Fragment provider, so both the
    // NetworkProvider and the module are used during this call.
    newHeroRankFragmentMembersInjector.injectMembers(newHeroRankFragment);
  }

  @Override
  public void inject(VGearPortraitViewFragment vGearPortraitViewFragment) {
    // Only the Activity is involved here, so this call never touches the NetworkProvider.
    vGearPortraitViewFragmentMembersInjector.injectMembers(vGearPortraitViewFragment);
  }

  @Override
  public void inject(VGearLiveOrderSongDialogFragment vGearLiveOrderSongDialogFragment) {
    vGearLiveOrderSongDialogFragmentMembersInjector.injectMembers(vGearLiveOrderSongDialogFragment);
  }

  @Override
  public void inject(OrderSongDetailDialogFragment orderSongDetailDialogFragment) {
    orderSongDetailDialogFragmentMembersInjector.injectMembers(orderSongDetailDialogFragment);
  }

  @Override
  public void inject(GiftDialogFragment giftDialogFragment) {
    giftDialogFragmentMembersInjector.injectMembers(giftDialogFragment);
  }

  @Override
  public void inject(LiveAudienceDialogFragment liveAudienceDialogFragment) {
    liveAudienceDialogFragmentMembersInjector.injectMembers(liveAudienceDialogFragment);
  }

  @Override
  public void inject(ShareDialogFragment shareDialogFragment) {
    shareDialogFragmentMembersInjector.injectMembers(shareDialogFragment);
  }

  @Override
  public void inject(RankFragment rankFragment) {
    // Last of the twelve overrides, each of which matches one FragmentComponent method.
    rankFragmentMembersInjector.injectMembers(rankFragment);
  }

  /**
   * Both setters must be called before build(), in either order. Calling a setter again replaces
   * the earlier value.
   */
  public static final class Builder {
    private FragmentModule fragmentModule;

    private NetworkProvider appComponent;

    private Builder() {}

    /**
     * Checks presence only. Each call returns a new component with its own Activity scope, sharing
     * the same module and NetworkProvider objects.
     */
    public FragmentComponent build() {
      if (fragmentModule == null) {
        throw new IllegalStateException("fragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerFragmentComponent(this);
    }

    /**
     * Rejects null immediately, so build() can fail only when a setter was never called.
     */
    public Builder fragmentModule(FragmentModule fragmentModule) {
      if (fragmentModule == null) {
        throw new NullPointerException("fragmentModule");
      }
      this.fragmentModule = fragmentModule;
      return this;
    }

    /**
     * Only getSecondRetrofit() (the controller paths the Find and rank presenters call) is used
     * from this object, and only when a presenter that needs Retrofit is created.
     */
    public Builder appComponent(NetworkProvider appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}
