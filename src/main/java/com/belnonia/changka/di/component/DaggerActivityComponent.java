/*
 * Builds one graph of providers per component and exposes one inject method per screen, which puts
 * that screen's presenter into an activity that already exists. The constructor fills every field
 * in two passes. A field must be assigned before any later line hands it to a factory, because
 * each factory receives the field's value at that moment. Every presenter draws on a single scoped
 * Activity. Screens whose base is BaseMvpActivity also take an OkHttpClient and one of two
 * Retrofit instances, fetched from the parent NetworkProvider on each request. Screens whose base
 * is MVPBaseActivity take the activity provider alone.
 */
package com.belnonia.changka.di.component;

import android.app.Activity;

import com.belnonia.changka.di.module.ActivityContextModule;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.ui.activity.BaseMvpActivity;
import com.belnonia.changka.ui.activity.BaseMvpActivityMembersInjector;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlActivity;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlPresenter;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlPresenterFactory;
import com.belnonia.changka.ui.activity.CaptureActivity.CaptureActivity;
import com.belnonia.changka.ui.activity.CaptureActivity.CaptureProfilePresenter;
import com.belnonia.changka.ui.activity.CaptureActivity.CaptureProfilePresenterFactory;
import com.belnonia.changka.ui.activity.CashOutHistoryActivity.CashOutHistoryActivity;
import com.belnonia.changka.ui.activity.CashOutHistoryActivity.CashOutHistoryPresenter;
import com.belnonia.changka.ui.activity.CashOutHistoryActivity.CashOutHistoryPresenterFactory;
import com.belnonia.changka.ui.activity.CouponDetailActivity.CouponDetailActivity;
import com.belnonia.changka.ui.activity.CouponDetailActivity.CouponDetailPresenter;
import com.belnonia.changka.ui.activity.CouponDetailActivity.CouponDetailPresenterFactory;
import com.belnonia.changka.ui.activity.CouponListActivity.CouponListActivity;
import com.belnonia.changka.ui.activity.CouponListActivity.CouponListPresenter;
import com.belnonia.changka.ui.activity.CouponListActivity.CouponListPresenter_Factory;
import com.belnonia.changka.ui.activity.HeroRankListActivity.HeroRankListActivity;
import com.belnonia.changka.ui.activity.HeroRankListActivity.HeroRankListPresenter;
import com.belnonia.changka.ui.activity.HeroRankListActivity.HeroRankListPresenter_Factory;
import com.belnonia.changka.ui.activity.LanguageActivity.LanguageActivity;
import com.belnonia.changka.ui.activity.LanguageActivity.LanguagePresenter;
import com.belnonia.changka.ui.activity.LanguageActivity.LanguagePresenter_Factory;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
import com.belnonia.changka.ui.activity.MVPBaseActivityMembersInjector;
import com.belnonia.changka.ui.activity.MingXingActivity.MingXingActivity;
import com.belnonia.changka.ui.activity.MingXingActivity.MingXingPresenter;
import com.belnonia.changka.ui.activity.MingXingActivity.MingXingPresenter_Factory;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivityFactory;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicPresenter;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongActivity;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongPresenter;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongPresenterFactory;
import com.belnonia.changka.ui.activity.RecordingAddMvActivity.RecordingAddMvActivity;
import com.belnonia.changka.ui.activity.RecordingAddMvActivity.RecordingAddMvPresenter;
import com.belnonia.changka.ui.activity.RecordingAddMvActivity.RecordingAddMvPresenterFactory;
import com.belnonia.changka.ui.activity.RecordingPlayMusicActivity.RecordingPlayMusicActivity;
import com.belnonia.changka.ui.activity.RecordingPlayMusicActivity.RecordingPlayMusicPresenter;
import com.belnonia.changka.ui.activity.RecordingPlayMusicActivity.RecordingPlayMusicPresenterFactory;
import com.belnonia.changka.ui.activity.RecordingPlayMvActivity.RecordingPlayMvActivity;
import com.belnonia.changka.ui.activity.RecordingPlayMvActivity.RecordingPlayMvPresenter;
import com.belnonia.changka.ui.activity.RecordingPlayMvActivity.RecordingPlayMvPresenterFactory;
import com.belnonia.changka.ui.activity.RuleInfoActivity.RuleInfoActivity;
import com.belnonia.changka.ui.activity.RuleInfoActivity.RuleInfoPresenter;
import com.belnonia.changka.ui.activity.RuleInfoActivity.RuleInfoPresenterFactory;
import com.belnonia.changka.ui.activity.ShareKTVMusicListActivity.ShareKtvMusicListActivity;
import com.belnonia.changka.ui.activity.ShareKTVMusicListActivity.ShareKtvMusicListPresenter;
import com.belnonia.changka.ui.activity.ShareKTVMusicListActivity.ShareKtvMusicListPresenter_Factory;
import com.belnonia.changka.ui.activity.ShowCashOutInfoActivity.ShowCashOutInfoActivity;
import com.belnonia.changka.ui.activity.ShowCashOutInfoActivity.ShowCashOutInfoPresenter;
import com.belnonia.changka.ui.activity.ShowCashOutInfoActivity.ShowCashOutInfoPresenterFactory;
import com.belnonia.changka.ui.activity.SignInfoActivity.SignInfoActivity;
import com.belnonia.changka.ui.activity.SignInfoActivity.SignInfoPresenter;
import com.belnonia.changka.ui.activity.SignInfoActivity.SignInfoPresenterFactory;
import com.belnonia.changka.ui.activity.SingerActivity.SingerActivity;
import com.belnonia.changka.ui.activity.SingerActivity.SingerPresenter;
import com.belnonia.changka.ui.activity.SingerActivity.SingerPresenterFactory;
import com.belnonia.changka.ui.activity.SingerListActivity.SingerListActivity;
import com.belnonia.changka.ui.activity.SingerListActivity.SingerListPresenter;
import com.belnonia.changka.ui.activity.SingerListActivity.SingerListPresenter_Factory;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity.AlbumDetailPresenter;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity.AlbumDetailPresenter_Factory;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity.SixRoomAlbumDetailActivity;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomListActivity;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomListPresenter;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomListPresenter_Factory;
import com.belnonia.changka.ui.activity.SongActivity.SongActivity;
import com.belnonia.changka.ui.activity.SongActivity.SongPresenter_Factory;
import com.belnonia.changka.ui.activity.SongListActivity.SongListActivity;
import com.belnonia.changka.ui.activity.SongListActivity.SongListPresenter;
import com.belnonia.changka.ui.activity.SongListActivity.SongListPresenterFactory;
import com.belnonia.changka.ui.activity.SongRankingActivity.SongRankingActivity;
import com.belnonia.changka.ui.activity.SongRankingActivity.SongRankingPresenter;
import com.belnonia.changka.ui.activity.SongRankingActivity.SongRankingPresenterFactory;
import com.belnonia.changka.ui.activity.SongSearchActivity.SongSearchActivity;
import com.belnonia.changka.ui.activity.SongSearchActivity.SongSearchPresenter;
import com.belnonia.changka.ui.activity.SongSearchActivity.SongSearchPresenter_Factory;
import com.belnonia.changka.ui.activity.TruncationActivity.TruncationActivity;
import com.belnonia.changka.ui.activity.TruncationActivity.TruncationPresenter;
import com.belnonia.changka.ui.activity.TruncationActivity.TruncationPresenterFactory;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Wires the presenter of each listed activity from the activity module and the parent
 * NetworkProvider. Every activity follows the same three-step chain. First a provider for its
 * presenter, then an injector for the generic base activity that holds that presenter, then an
 * activity injector that only forwards to the base injector. Adding an activity means adding all
 * three fields, wiring them after the providers they take, and adding the matching inject method.
 */
public final class DaggerActivityComponent implements ActivityInjector {
  /**
   * Wrapped in ScopedProvider, so every presenter this component builds gets the same Activity
   * instance. Every presenter factory in both initialization passes reads it, so it is assigned
   * first.
   */
  private Provider<Activity> activityProvider;

  /**
   * Entry point for injectCashOutHistory. It holds no injection of its own and only forwards to
   * cashOutHistoryMvpInjector, which is built from this screen's presenter provider.
   */
  private MembersInjector<CashOutHistoryActivity> cashOutHistoryActivityInjector;

  /**
   * Typed on the generic base class with this screen's presenter, so a single injector class for
   * MVPBaseActivity serves every screen of that group.
   */
  private MembersInjector<MVPBaseActivity<CashOutHistoryPresenter>>
      cashOutHistoryMvpInjector;

  /**
   * Not wrapped in ScopedProvider, unlike activityProvider. Whether repeated get() calls share one
   * presenter therefore depends only on CashOutHistoryPresenterFactory.
   */
  private Provider<CashOutHistoryPresenter> cashOutHistoryPresenterProvider;

  private MembersInjector<ShowCashOutInfoActivity> showCashOutInfoActivityInjector;

  private MembersInjector<MVPBaseActivity<ShowCashOutInfoPresenter>>
      showCashOutInfoMvpInjector;

  private Provider<ShowCashOutInfoPresenter> showCashOutInfoPresenterProvider;

  /**
   * The coupon list chain follows the same three steps as cash-out history, with a factory whose
   * name ends in _Factory rather than Factory.
   */
  private MembersInjector<CouponListActivity> couponListActivityInjector;

  private MembersInjector<MVPBaseActivity<CouponListPresenter>> couponListMvpInjector;

  private Provider<CouponListPresenter> couponListPresenterProvider;

  private MembersInjector<CouponDetailActivity> couponDetailActivityInjector;

  private MembersInjector<MVPBaseActivity<CouponDetailPresenter>>
      couponDetailMvpInjector;

  private Provider<CouponDetailPresenter> couponDetailPresenterProvider;

  /**
   * First screen whose base is BaseMvpActivity. Its middle step is built by
   * BaseMvpActivityMembersInjector rather than MVPBaseActivityMembersInjector.
   */
  private MembersInjector<BroadcastControlActivity> broadcastControlActivityInjector;

  private MembersInjector<BaseMvpActivity<BroadcastControlPresenter>>
      broadcastControlMvpInjector;

  /**
   * Built from the activity, the shared OkHttpClient and the Retrofit returned by getRetrofit().
   * It must therefore be assigned after okHttpClientProvider and retrofitProvider.
   */
  private Provider<BroadcastControlPresenter>
      broadcastControlPresenterProvider;

  /**
   * Reads getRetrofit() on the parent on each get(). It feeds the broadcast control, song list,
   * song ranking, song, song search, singer, singer list and language presenters.
   */
  private Provider<Retrofit> retrofitProvider;

  /**
   * Taken by every presenter on the BaseMvpActivity path, whichever of the two Retrofit providers
   * that presenter also takes.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private MembersInjector<SongListActivity> songListActivityInjector;

  private MembersInjector<BaseMvpActivity<SongListPresenter>> songListMvpInjector;

  private Provider<SongListPresenter> songListPresenterProvider;

  private MembersInjector<SongRankingActivity> songRankingActivityInjector;

  private MembersInjector<BaseMvpActivity<SongRankingPresenter>> songRankingMvpInjector;

  private Provider<SongRankingPresenter> songRankingPresenterProvider;

  private MembersInjector<SongActivity> songActivityInjector;

  /**
   * The type argument is the SongSearchPresenter from the SongActivity package, written fully
   * qualified because the imported SongSearchPresenter is the one from SongSearchActivity. Mixing
   * the two types here would not compile.
   */
  private MembersInjector<BaseMvpActivity<com.belnonia.changka.ui.activity.SongActivity.SongSearchPresenter>> songMvpInjector;

  private Provider<com.belnonia.changka.ui.activity.SongActivity.SongSearchPresenter> songPresenterProvider;

  private MembersInjector<SongSearchActivity> songSearchActivityInjector;

  private MembersInjector<BaseMvpActivity<SongSearchPresenter>> songSearchMvpInjector;

  /**
   * Belongs to SongSearchActivity and is distinct from songPresenterProvider above, even though
   * both presenter classes share a simple name.
   */
  private Provider<SongSearchPresenter> songSearchPresenterProvider;

  private MembersInjector<SingerActivity> singerActivityInjector;

  private MembersInjector<BaseMvpActivity<SingerPresenter>> singerMvpInjector;

  private Provider<SingerPresenter> singerPresenterProvider;

  private MembersInjector<SingerListActivity> singerListActivityInjector;

  private MembersInjector<BaseMvpActivity<SingerListPresenter>> singerListMvpInjector;

  private Provider<SingerListPresenter> singerListPresenterProvider;

  private MembersInjector<LanguageActivity> languageActivityInjector;

  private MembersInjector<BaseMvpActivity<LanguagePresenter>> languageMvpInjector;

  private Provider<LanguagePresenter> languagePresenterProvider;

  private MembersInjector<MingXingActivity> mingXingActivityInjector;

  private MembersInjector<BaseMvpActivity<MingXingPresenter>> mingXingMvpInjector;

  private Provider<MingXingPresenter> mingXingPresenterProvider;

  /**
   * Reads getSecondRetrofit() instead of getRetrofit(). It feeds the mingXing, heroRankList,
   * newRecordingSong, recordingPlayMusic, recordingPlayMv, truncation, recordingAddMv and capture
   * presenters.
   */
  private Provider<Retrofit> retrofitServiceProvider;

  private MembersInjector<HeroRankListActivity> heroRankListActivityInjector;

  private MembersInjector<BaseMvpActivity<HeroRankListPresenter>>
      heroRankListMvpInjector;

  private Provider<HeroRankListPresenter> heroRankListPresenterProvider;

  private MembersInjector<NewRecordingSongActivity> newRecordingSongActivityInjector;

  private MembersInjector<BaseMvpActivity<NewRecordingSongPresenter>>
      newRecordingSongMvpInjector;

  private Provider<NewRecordingSongPresenter> newRecordingSongPresenterProvider;

  /**
   * Rule info and sign info go back to the MVPBaseActivity path, so their presenters take only the
   * activity provider.
   */
  private MembersInjector<RuleInfoActivity> ruleInfoActivityInjector;

  private MembersInjector<MVPBaseActivity<RuleInfoPresenter>> ruleInfoMvpInjector;

  private Provider<RuleInfoPresenter> ruleInfoPresenterProvider;

  private MembersInjector<ShareKtvMusicListActivity> shareKtvMusicListActivityInjector;

  private MembersInjector<MVPBaseActivity<ShareKtvMusicListPresenter>>
      shareKtvMusicListMvpInjector;

  private Provider<ShareKtvMusicListPresenter> shareKtvMusicListPresenterProvider;

  private MembersInjector<SignInfoActivity> signInfoActivityInjector;

  private MembersInjector<MVPBaseActivity<SignInfoPresenter>> signInfoMvpInjector;

  private Provider<SignInfoPresenter> signInfoPresenterProvider;

  private MembersInjector<RecordingPlayMusicActivity> recordingPlayMusicActivityInjector;

  private MembersInjector<BaseMvpActivity<RecordingPlayMusicPresenter>>
      recordingPlayMusicMvpInjector;

  private Provider<RecordingPlayMusicPresenter>
      recordingPlayMusicPresenterProvider;

  private MembersInjector<RecordingPlayMvActivity> recordingPlayMvActivityInjector;

  private MembersInjector<BaseMvpActivity<RecordingPlayMvPresenter>>
      recordingPlayMvMvpInjector;

  private Provider<RecordingPlayMvPresenter> recordingPlayMvPresenterProvider;

  private MembersInjector<TruncationActivity> truncationActivityInjector;

  private MembersInjector<BaseMvpActivity<TruncationPresenter>> truncationMvpInjector;

  private Provider<TruncationPresenter> truncationPresenterProvider;

  private MembersInjector<NewPlayMusicActivity> newPlayMusicActivityInjector;

  private MembersInjector<MVPBaseActivity<NewPlayMusicPresenter>>
      newPlayMusicMvpInjector;

  /**
   * Assigned from NewPlayMusicActivityFactory, which returns a provider of NewPlayMusicPresenter.
   * This screen is on the MVPBaseActivity path.
   */
  private Provider<NewPlayMusicPresenter> newPlayMusicPresenterProvider;

  private MembersInjector<RecordingAddMvActivity> recordingAddMvActivityInjector;

  private MembersInjector<BaseMvpActivity<RecordingAddMvPresenter>>
      recordingAddMvMvpInjector;

  private Provider<RecordingAddMvPresenter> recordingAddMvPresenterProvider;

  private MembersInjector<SixRoomListActivity> sixRoomListActivityInjector;

  private MembersInjector<MVPBaseActivity<SixRoomListPresenter>> sixRoomListMvpInjector;

  private Provider<SixRoomListPresenter> sixRoomListPresenterProvider;

  private MembersInjector<CaptureActivity> captureActivityInjector;

  private MembersInjector<BaseMvpActivity<CaptureProfilePresenter>> captureMvpInjector;

  /**
   * Yields CaptureProfilePresenter for CaptureActivity, on the BaseMvpActivity path.
   */
  private Provider<CaptureProfilePresenter> capturePresenterProvider;

  private MembersInjector<SixRoomAlbumDetailActivity> sixRoomAlbumDetailActivityInjector;

  private MembersInjector<MVPBaseActivity<AlbumDetailPresenter>>
      sixRoomAlbumDetailMvpInjector;

  /**
   * Yields AlbumDetailPresenter for SixRoomAlbumDetailActivity and takes only the activity
   * provider.
   */
  private Provider<AlbumDetailPresenter> sixRoomAlbumDetailPresenterProvider;

  /**
   * Runs the two passes in order. The second pass reads activityProvider, okHttpClientProvider and
   * retrofitServiceProvider, which only the first pass assigns, so swapping the calls would hand
   * null providers to its factories.
   */
  private DaggerActivityComponent(Builder builder) {

    // Checked only when assertions are enabled. The private constructor is reached only from
    // Builder.build(), which passes itself.
    assert builder != null;
    initializeFirstHalf(builder);
    initializeSecondHalf(builder);
  }

  /**
   * Returns a fresh Builder. Both activityModule and appComponent must be set on it before build()
   * succeeds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns fields in dependency order: each presenter provider before the injector that takes it,
   * and each network provider before the first presenter factory that takes it.
   */
  private void initializeFirstHalf(final Builder builder) {

    // Reads builder.activityModule once, here. Wrapping the module's provider in ScopedProvider
    // caches the first Activity it yields for the life of this component.
    this.activityProvider =
        ScopedProvider.create(ActivityContextModule.provideActivity(builder.activityModule));

    // noOp means the presenter gets no member injection. The factory receives activityProvider
    // itself rather than an Activity, so the Activity is resolved only when a presenter is built.
    this.cashOutHistoryPresenterProvider =
        CashOutHistoryPresenterFactory.create(
            MembersInjectors.<CashOutHistoryPresenter>noOp(), activityProvider);

    // The noOp argument adds no extra injection. The presenter provider is what the injector uses
    // to fill the base-class presenter.
    this.cashOutHistoryMvpInjector =
        MVPBaseActivityMembersInjector.create(
            MembersInjectors.noOp(),
            cashOutHistoryPresenterProvider);

    // delegatingTo reuses the base-class injector for the concrete screen type. Injecting the
    // screen therefore sets exactly what the MVPBaseActivity injector sets.
    this.cashOutHistoryActivityInjector =
        MembersInjectors.delegatingTo(cashOutHistoryMvpInjector);

    this.showCashOutInfoPresenterProvider =
        ShowCashOutInfoPresenterFactory.create(
            MembersInjectors.<ShowCashOutInfoPresenter>noOp(), activityProvider);

    this.showCashOutInfoMvpInjector =
        MVPBaseActivityMembersInjector.create(
            MembersInjectors.noOp(),
            showCashOutInfoPresenterProvider);

    this.showCashOutInfoActivityInjector =
        MembersInjectors.delegatingTo(showCashOutInfoMvpInjector);

    this.couponListPresenterProvider =
        CouponListPresenter_Factory.create(
            MembersInjectors.<CouponListPresenter>noOp(), activityProvider);

    this.couponListMvpInjector =
        MVPBaseActivityMembersInjector.create(
            MembersInjectors.noOp(),
            couponListPresenterProvider);

    // Same forwarding pattern. Every later screen repeats provider, then base injector, then
    // delegating injector, in that order.
    this.couponListActivityInjector = MembersInjectors.delegatingTo(couponListMvpInjector);

    this.couponDetailPresenterProvider =
        CouponDetailPresenterFactory.create(
            MembersInjectors.<CouponDetailPresenter>noOp(), activityProvider);

    this.couponDetailMvpInjector =
        MVPBaseActivityMembersInjector.create(
            MembersInjectors.noOp(),
            couponDetailPresenterProvider);

    this.couponDetailActivityInjector =
        MembersInjectors.delegatingTo(couponDetailMvpInjector);

    // Providers backed by the parent NetworkProvider's bindings.
    this.okHttpClientProvider =
        new Factory<OkHttpClient>() {
          // Copies the parent component into the anonymous class at construction. Setting a
          // different appComponent on the builder afterwards does not change this component.
          private final NetworkProvider appComponent = builder.appComponent;

          @Override
          public OkHttpClient get() {
            // Asked of the parent on every get(), with nothing cached here. Whether the same
            // client comes back each time rests on the parent's own provider.
            OkHttpClient provider = appComponent.getOkHttpClient();
            // A null from the parent fails fast here with NullPointerException, instead of
            // reaching a presenter as a null client.
            if (provider == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provider;
          }
        };

    // Must be assigned before the first presenter factory that takes it, just as
    // okHttpClientProvider is.
    this.retrofitProvider =
        new Factory<Retrofit>() {
          private final NetworkProvider appComponent = builder.appComponent;

          @Override
          public Retrofit get() {
            // Calls getRetrofit(). The other Retrofit instance is reached only through
            // retrofitServiceProvider.
            Retrofit provider = appComponent.getRetrofit();
            if (provider == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provider;
          }
        };

    // Takes four providers. okHttpClientProvider and retrofitProvider are assigned just above, and
    // moving this line earlier would pass null for both.
    this.broadcastControlPresenterProvider =
        BroadcastControlPresenterFactory.create(
            MembersInjectors.<BroadcastControlPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitProvider);

    // Uses BaseMvpActivityMembersInjector because BroadcastControlActivity's base, according to
    // the field type, is BaseMvpActivity.
    this.broadcastControlMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            broadcastControlPresenterProvider);

    this.broadcastControlActivityInjector =
        MembersInjectors.delegatingTo(broadcastControlMvpInjector);

    this.songListPresenterProvider =
        SongListPresenterFactory.create(
            MembersInjectors.<SongListPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitProvider);

    this.songListMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            songListPresenterProvider);

    this.songListActivityInjector = MembersInjectors.delegatingTo(songListMvpInjector);

    this.songRankingPresenterProvider =
        SongRankingPresenterFactory.create(
            MembersInjectors.<SongRankingPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitProvider);

    this.songRankingMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            songRankingPresenterProvider);

    this.songRankingActivityInjector = MembersInjectors.delegatingTo(songRankingMvpInjector);

    // SongPresenter_Factory builds the SongActivity package's SongSearchPresenter, which is why
    // the noOp type argument is written fully qualified.
    this.songPresenterProvider =
        SongPresenter_Factory.create(
            MembersInjectors.<com.belnonia.changka.ui.activity.SongActivity.SongSearchPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitProvider);

    this.songMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            songPresenterProvider);

    this.songActivityInjector = MembersInjectors.delegatingTo(songMvpInjector);

    // Builds the SongSearchActivity package's presenter, not the one created for SongActivity just
    // above.
    this.songSearchPresenterProvider =
        SongSearchPresenter_Factory.create(
            MembersInjectors.<SongSearchPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitProvider);

    this.songSearchMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            songSearchPresenterProvider);

    this.songSearchActivityInjector = MembersInjectors.delegatingTo(songSearchMvpInjector);

    this.singerPresenterProvider =
        SingerPresenterFactory.create(
            MembersInjectors.<SingerPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitProvider);

    this.singerMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            singerPresenterProvider);

    this.singerActivityInjector = MembersInjectors.delegatingTo(singerMvpInjector);

    this.singerListPresenterProvider =
        SingerListPresenter_Factory.create(
            MembersInjectors.<SingerListPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitProvider);

    this.singerListMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            singerListPresenterProvider);

    this.singerListActivityInjector = MembersInjectors.delegatingTo(singerListMvpInjector);

    this.languagePresenterProvider =
        LanguagePresenter_Factory.create(
            MembersInjectors.<LanguagePresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitProvider);

    this.languageMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            languagePresenterProvider);

    this.languageActivityInjector = MembersInjectors.delegatingTo(languageMvpInjector);

    // Has the same null check as the other two network providers but calls getSecondRetrofit(). A
    // presenter's choice between the two Retrofit instances is made only by which field it is
    // given.
    this.retrofitServiceProvider =
        new Factory<Retrofit>() {
          private final NetworkProvider appComponent = builder.appComponent;

          @Override
          public Retrofit get() {
            Retrofit provider = appComponent.getSecondRetrofit();
            if (provider == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provider;
          }
        };

    // From this presenter onward, network-backed presenters take retrofitServiceProvider instead
    // of retrofitProvider. Passing the other field would point the presenter at the other Retrofit
    // instance.
    this.mingXingPresenterProvider =
        MingXingPresenter_Factory.create(
            MembersInjectors.<MingXingPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitServiceProvider);

    this.mingXingMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            mingXingPresenterProvider);

    this.mingXingActivityInjector = MembersInjectors.delegatingTo(mingXingMvpInjector);

    this.heroRankListPresenterProvider =
        HeroRankListPresenter_Factory.create(
            MembersInjectors.<HeroRankListPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitServiceProvider);

    this.heroRankListMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            heroRankListPresenterProvider);

    this.heroRankListActivityInjector =
        MembersInjectors.delegatingTo(heroRankListMvpInjector);

    // Like the two presenters above, it takes the second Retrofit, so retrofitServiceProvider must
    // already be assigned.
    this.newRecordingSongPresenterProvider =
        NewRecordingSongPresenterFactory.create(
            MembersInjectors.<NewRecordingSongPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitServiceProvider);

    this.newRecordingSongMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            newRecordingSongPresenterProvider);

    this.newRecordingSongActivityInjector =
        MembersInjectors.delegatingTo(newRecordingSongMvpInjector);

    // Activity-only again: the rule info and sign info presenters take no network providers.
    this.ruleInfoPresenterProvider =
        RuleInfoPresenterFactory.create(
            MembersInjectors.<RuleInfoPresenter>noOp(), activityProvider);

    this.ruleInfoMvpInjector =
        MVPBaseActivityMembersInjector.create(
            MembersInjectors.noOp(),
            ruleInfoPresenterProvider);

    this.ruleInfoActivityInjector = MembersInjectors.delegatingTo(ruleInfoMvpInjector);

    this.signInfoPresenterProvider =
        SignInfoPresenterFactory.create(
            MembersInjectors.<SignInfoPresenter>noOp(), activityProvider);

    this.signInfoMvpInjector =
        MVPBaseActivityMembersInjector.create(
            MembersInjectors.noOp(),
            signInfoPresenterProvider);

    this.signInfoActivityInjector = MembersInjectors.delegatingTo(signInfoMvpInjector);
  }

  /**
   * Depends on fields assigned in initializeFirstHalf, so it must run second.
   */
  private void initializeSecondHalf(final Builder builder) {

    // Network-backed and on the second Retrofit, as are all the BaseMvpActivity screens in this
    // pass.
    this.recordingPlayMusicPresenterProvider =
        RecordingPlayMusicPresenterFactory.create(
            MembersInjectors.<RecordingPlayMusicPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitServiceProvider);

    this.recordingPlayMusicMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            recordingPlayMusicPresenterProvider);

    this.recordingPlayMusicActivityInjector =
        MembersInjectors.delegatingTo(recordingPlayMusicMvpInjector);

    this.recordingPlayMvPresenterProvider =
        RecordingPlayMvPresenterFactory.create(
            MembersInjectors.<RecordingPlayMvPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitServiceProvider);

    this.recordingPlayMvMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            recordingPlayMvPresenterProvider);

    this.recordingPlayMvActivityInjector =
        MembersInjectors.delegatingTo(recordingPlayMvMvpInjector);

    // Truncation follows the same four-provider pattern on the second Retrofit.
    this.truncationPresenterProvider =
        TruncationPresenterFactory.create(
            MembersInjectors.<TruncationPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitServiceProvider);

    this.truncationMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            truncationPresenterProvider);

    this.truncationActivityInjector = MembersInjectors.delegatingTo(truncationMvpInjector);

    // NewPlayMusicActivityFactory returns the presenter provider. Like the other MVPBaseActivity
    // screens, it is given only the activity.
    this.newPlayMusicPresenterProvider =
        NewPlayMusicActivityFactory.create(
            MembersInjectors.<NewPlayMusicPresenter>noOp(), activityProvider);

    this.newPlayMusicMvpInjector =
        MVPBaseActivityMembersInjector.create(
            MembersInjectors.noOp(),
            newPlayMusicPresenterProvider);

    this.newPlayMusicActivityInjector =
        MembersInjectors.delegatingTo(newPlayMusicMvpInjector);

    this.recordingAddMvPresenterProvider =
        RecordingAddMvPresenterFactory.create(
            MembersInjectors.<RecordingAddMvPresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitServiceProvider);

    this.recordingAddMvMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            recordingAddMvPresenterProvider);

    this.recordingAddMvActivityInjector =
        MembersInjectors.delegatingTo(recordingAddMvMvpInjector);

    // Activity-only presenter on the MVPBaseActivity path.
    this.sixRoomListPresenterProvider =
        SixRoomListPresenter_Factory.create(
            MembersInjectors.<SixRoomListPresenter>noOp(), activityProvider);

    this.sixRoomListMvpInjector =
        MVPBaseActivityMembersInjector.create(
            MembersInjectors.noOp(),
            sixRoomListPresenterProvider);

    this.sixRoomListActivityInjector =
        MembersInjectors.delegatingTo(sixRoomListMvpInjector);

    // The capture screen's presenter is CaptureProfilePresenter. It takes the BaseMvpActivity path
    // with the second Retrofit.
    this.capturePresenterProvider =
        CaptureProfilePresenterFactory.create(
            MembersInjectors.<CaptureProfilePresenter>noOp(),
            activityProvider,
            okHttpClientProvider,
            retrofitServiceProvider);

    this.captureMvpInjector =
        BaseMvpActivityMembersInjector.create(
            MembersInjectors.noOp(),
            capturePresenterProvider);

    this.captureActivityInjector = MembersInjectors.delegatingTo(captureMvpInjector);

    // The album detail presenter takes only the activity provider, like the share list presenter
    // below it.
    this.sixRoomAlbumDetailPresenterProvider =
        AlbumDetailPresenter_Factory.create(
            MembersInjectors.<AlbumDetailPresenter>noOp(), activityProvider);

    this.sixRoomAlbumDetailMvpInjector =
        MVPBaseActivityMembersInjector.create(
            MembersInjectors.noOp(),
            sixRoomAlbumDetailPresenterProvider);

    this.sixRoomAlbumDetailActivityInjector =
        MembersInjectors.delegatingTo(sixRoomAlbumDetailMvpInjector);

    // Last chain wired. An inject method added later must have its three fields assigned in one of
    // the two passes, or its injector stays null.
    this.shareKtvMusicListPresenterProvider =
        ShareKtvMusicListPresenter_Factory.create(
            MembersInjectors.<ShareKtvMusicListPresenter>noOp(), activityProvider);

    this.shareKtvMusicListMvpInjector =
        MVPBaseActivityMembersInjector.create(
            MembersInjectors.noOp(),
            shareKtvMusicListPresenterProvider);

    this.shareKtvMusicListActivityInjector =
        MembersInjectors.delegatingTo(shareKtvMusicListMvpInjector);
  }

  /**
   * Sets the presenter on an activity that already exists. Each call fetches from the presenter
   * provider again rather than reusing an earlier result.
   */
  @Override
  public void injectCashOutHistory(CashOutHistoryActivity activity) {

    cashOutHistoryActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectShowCashOutInfo(ShowCashOutInfoActivity activity) {

    showCashOutInfoActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectCouponList(CouponListActivity activity) {

    couponListActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectCouponDetail(CouponDetailActivity activity) {

    couponDetailActivityInjector.injectMembers(activity);
  }

  /**
   * First of the screens whose presenters also receive network providers. The call itself is the
   * same single forward as the others.
   */
  @Override
  public void injectBroadcastControl(BroadcastControlActivity activity) {

    broadcastControlActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectSongList(SongListActivity activity) {

    songListActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectSongRanking(SongRankingActivity activity) {

    songRankingActivityInjector.injectMembers(activity);
  }

  /**
   * Goes through the SongActivity-package presenter chain, not the chain used for
   * SongSearchActivity.
   */
  @Override
  public void injectSong(SongActivity activity) {

    songActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectSongSearch(SongSearchActivity activity) {

    songSearchActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectSinger(SingerActivity activity) {

    singerActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectSingerList(SingerListActivity activity) {

    singerListActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectLanguage(LanguageActivity activity) {

    languageActivityInjector.injectMembers(activity);
  }

  /**
   * The MingXing presenter was given the second Retrofit, unlike the language and singer screens
   * before it.
   */
  @Override
  public void injectMingXing(MingXingActivity activity) {

    mingXingActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectHeroRankList(HeroRankListActivity activity) {

    heroRankListActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectNewRecordingSong(NewRecordingSongActivity activity) {

    newRecordingSongActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectRuleInfo(RuleInfoActivity activity) {

    ruleInfoActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectSignInfo(SignInfoActivity activity) {

    signInfoActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectRecordingPlayMusic(RecordingPlayMusicActivity activity) {

    recordingPlayMusicActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectRecordingPlayMv(RecordingPlayMvActivity activity) {

    recordingPlayMvActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectTruncation(TruncationActivity activity) {

    truncationActivityInjector.injectMembers(activity);
  }

  /**
   * Same forwarding as the others. The presenter reaches this screen through MVPBaseActivity.
   */
  @Override
  public void injectNewPlayMusic(NewPlayMusicActivity activity) {

    newPlayMusicActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectRecordingAddMv(RecordingAddMvActivity activity) {

    recordingAddMvActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectSixRoomList(SixRoomListActivity activity) {

    sixRoomListActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectCapture(CaptureActivity activity) {

    captureActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectSixRoomAlbumDetail(SixRoomAlbumDetailActivity activity) {

    sixRoomAlbumDetailActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectShareKtvMusicList(ShareKtvMusicListActivity activity) {

    // Last forwarding method. Each method here matches one delegating injector assigned in the two
    // passes.
    shareKtvMusicListActivityInjector.injectMembers(activity);
  }

  /**
   * Collects the two required inputs. Each setter rejects null at once and build() rejects a
   * missing value, so build() never returns a component with either input unset.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private NetworkProvider appComponent;

    private Builder() {}

    /**
     * Returns the ActivityInjector interface type. For example,
     * builder().activityModule(m).build() with no appComponent throws IllegalStateException naming
     * appComponent. Each successful build() wires a separate component with its own scoped
     * Activity.
     */
    public ActivityInjector build() {
      if (activityModule == null) {
        throw new IllegalStateException("activityModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerActivityComponent(this);
    }

    /**
     * Rejects null with NullPointerException at the call, not later in build(). Returns this so
     * calls can be chained.
     */
    public Builder activityModule(ActivityModule activityModule) {
      if (activityModule == null) {
        throw new NullPointerException("activityModule");
      }
      this.activityModule = activityModule;
      return this;
    }

    /**
     * The value is copied into each network provider when the component is constructed, so it must
     * be set before build().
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
