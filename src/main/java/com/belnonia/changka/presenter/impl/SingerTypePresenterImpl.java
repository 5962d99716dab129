/*
 * Builds one mixed list for a SingerListView from two requests made in order: music types first,
 * then singer types. loadMusicTypes keeps the full music list in musicTypes and its first four
 * entries in displayedTypes. After a 200 reply with a view attached, it calls loadSingerTypes.
 * That method appends a singer header, the singer types, a song header and the music types at
 * positions 4 to 6, then sends the view a copy of displayedTypes. Both lists are shared between
 * the two calls, so loadSingerTypes depends on loadMusicTypes having filled them first. Each
 * request retries up to three times on returnCode 1007, with its own counter.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.MusicTypeListResponseModel;
import com.belnonia.changka.model.SingerTypeListResponseModel;
import com.belnonia.changka.model.SingerTypeModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.presenter.StoppablePresenter;
import com.belnonia.changka.ui.activity.SingerListView;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SingerTypePresenterImpl extends BasePresenterImpl implements StoppablePresenter {
    /**
     * Full music type list from the last successful music reply; loadSingerTypes reads its entries
     * at indices 4 to 6.
     */
    private ArrayList<SingerTypeModel> musicTypes = new ArrayList<>();
    /**
     * The list the view receives a copy of; loadMusicTypes clears and refills it, and
     * loadSingerTypes appends to it.
     */
    private ArrayList<SingerTypeModel> displayedTypes = new ArrayList<>();

    private SingerListView view = null;
    /**
     * musicRetryCount and singerRetryCount count consecutive 1007 retries for each request
     * separately.
     */
    private int musicRetryCount = 0;
    private int singerRetryCount = 0;

    public SingerTypePresenterImpl(SingerListView view) {
        this.view = view;
    }

    @Override
    public void loadMusicTypes() {
        // This method requests the music type list. On returnCode 200 with a
        // view attached, it chains loadSingerTypes, so the singer section lands after the first
        // four music types.
        Subscription mMusicSubscription = new UserApiProvider().getFollowService()
                .fetchMusicTypes(appId, clientVersion, accountToken, platform)
                .flatMap(new Func1<MusicTypeListResponseModel, Observable<MusicTypeListResponseModel>>() {
                    @Override
                    public Observable<MusicTypeListResponseModel> call(MusicTypeListResponseModel musicTypeListResponseModel) {
                        // This mapping comes before observeOn, so it runs on the io scheduler and
                        // changes musicTypes and displayedTypes there. It passes the response on
                        // unchanged, whether it succeeded or not.
                        if (musicTypeListResponseModel.isSuccess()) {
                            musicTypes = musicTypeListResponseModel.types;
                            displayedTypes.clear();
                            // 最多显示4个
                            int count = 0;
                            // Each visited type is marked as not a singer category, and the loop
                            // stops at the fifth one. With 10 types, entries 0 to 4 are marked and
                            // only 0 to 3 are kept.
                            for (SingerTypeModel singerTypeModel : musicTypes) {
                                singerTypeModel.isCategorySinger = false;
                                if (count < 4) {
                                    displayedTypes.add(singerTypeModel);
                                    count++;
                                } else {
                                    break;
                                }
                            }
                            // The last displayed music type loses its divider line; an empty type
                            // list leaves displayedTypes empty and skips this step.
                            if (displayedTypes.size() != 0) {
                                displayedTypes.get(displayedTypes.size() - 1).isNeedShowLine = false;
                            }
                        }
                        return Observable.just(musicTypeListResponseModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MusicTypeListResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        musicRetryCount = 0;
                        if (view != null) {
                            view.getSingerListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(MusicTypeListResponseModel musicTypeListResponseModel) {
                        // The branch uses the raw returnCode, not isSuccess(). On 1007 it retries
                        // while musicRetryCount is below 3, any other code that is not 200 reports
                        // an error, and 200 moves on to the singer request.
                        if (musicTypeListResponseModel.returnCode == 1007) {
                            if (musicRetryCount < 3) {
                                loadMusicTypes();
                                musicRetryCount++;
                            } else {
                                if (view != null) {
                                    view.getSingerListError(musicTypeListResponseModel.returnCode, musicTypeListResponseModel.message);
                                }
                                musicRetryCount = 0;
                            }
                            onCompleted();
                        } else if (musicTypeListResponseModel.returnCode != 200) {
                            if (view != null) {
                                view.getSingerListError(musicTypeListResponseModel.returnCode, musicTypeListResponseModel.message);
                            }
                            musicRetryCount = 0;
                            onCompleted();
                        } else {
                            if (view != null) {
                                // The singer request is started only from here, which keeps it
                                // after the music lists are filled; with no view attached the
                                // chain stops and the view gets nothing.
                                loadSingerTypes();
                                musicRetryCount = 0;
                            }
                            onCompleted();
                        }
                    }
                });
        addSubscription(mMusicSubscription);
    }

    /*  获取歌手分类列表 */
    public void loadSingerTypes() {
        Subscription mSubscription = new UserApiProvider().getWorkApi()
                .fetchSingerTypes(appId, clientVersion, accountToken, platform)
                .flatMap(new Func1<SingerTypeListResponseModel, Observable<SingerTypeListResponseModel>>() {
                    @Override
                    public Observable<SingerTypeListResponseModel> call(SingerTypeListResponseModel singerTypeListResponseModel) {
                        // This also runs on the io scheduler. On success the list grows after the
                        // four music entries. For example, with 6 music types and 2 singer types,
                        // displayedTypes ends as m0 to m3, singer header, s0, s1, song header, m4,
                        // m5, which is ten entries.
                        if (singerTypeListResponseModel.isSuccess()) {
                            SingerTypeModel headerSinger = new SingerTypeModel();
                            headerSinger.isTitle = true;
                            headerSinger.titleText = "歌手分类";
                            headerSinger.isEmptyLayoutShow = false;
                            ArrayList<SingerTypeModel> singerModels = singerTypeListResponseModel.singerTypes;
                            Iterator<SingerTypeModel> iterator = singerModels.iterator();
                            while (iterator.hasNext()) {
                                SingerTypeModel model = iterator.next();
                                model.isCategorySinger = true;
                            }
                            displayedTypes.add(headerSinger);
                            displayedTypes.addAll(singerModels);

                            SingerTypeModel headerMusic = new SingerTypeModel();
                            headerMusic.isTitle = true;
                            headerMusic.titleText = "歌曲分类";
                            headerMusic.isEmptyLayoutShow = true;
                            displayedTypes.add(headerMusic);
                            // Adds at most three more music types, at indices 4, 5 and 6, and
                            // skips any index past the end; with 5 types only index 4 is added,
                            // and with 4 or fewer none are.
                            for (int i = 4; i < 7; i++) {
                                if (i < musicTypes.size()) {
                                    SingerTypeModel model = musicTypes.get(i);
                                    model.isCategorySinger = true;
                                    displayedTypes.add(model);
                                }
                            }
                            // displayedTypes holds at least the song header at this point, so
                            // taking its last element cannot fail; that last entry, a music type
                            // or the header, loses its divider line.
                            displayedTypes.get(displayedTypes.size() - 1).isNeedShowLine = false;
                            singerRetryCount = 0;
                        }
                        return Observable.just(singerTypeListResponseModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SingerTypeListResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        singerRetryCount = 0;
                        if (view != null) {
                            view.getSingerListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(SingerTypeListResponseModel singerTypeListResponseModel) {
                        // Same three-retry rule as loadMusicTypes(), counted by singerRetryCount.
                        if (singerTypeListResponseModel.returnCode == 1007) {
                            if (singerRetryCount < 3) {
                                loadSingerTypes();
                                singerRetryCount++;
                            } else {
                                if (view != null) {
                                    view.getSingerListError(singerTypeListResponseModel.returnCode, singerTypeListResponseModel.message);
                                    singerRetryCount = 0;
                                }
                            }
                            onCompleted();
                        } else if (singerTypeListResponseModel.returnCode != 200) {
                            if (view != null) {
                                view.getSingerListError(singerTypeListResponseModel.returnCode, singerTypeListResponseModel.message);
                                singerRetryCount = 0;
                            }
                            onCompleted();
                        } else {
                            if (view != null) {
                                // The view gets a new ArrayList, so later adds to or clears of
                                // displayedTypes do not change the list it holds, although the
                                // elements themselves are shared.
                                view.getSingerListSuccess(new ArrayList<SingerTypeModel>(displayedTypes));
                                singerRetryCount = 0;
                            }
                            onCompleted();
                        }
                    }
                });
        addSubscription(mSubscription);
    }
}
