/*
 * Loads pages of a user's works for a MyWorkView and sends like or unlike requests for a work
 * shown there. Each successful page is cached as a playlist under listKey, with work id, singer
 * name, music name and video flag, before the view receives it. Requests run on the io scheduler,
 * report on the main thread and are registered with addSubscription; release() cancels them,
 * detaches the view and removes the playlist. No request here is retried.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.presenter.MyWorkListPresenter;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.fragment.MyWorkListFragment;
import com.belnonia.changka.ui.fragment.MyWorkView;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 作品列表的Presenter,点赞，转换格式
 */

public class MyWorkPresenterImpl extends BasePresenterImpl implements MyWorkListPresenter {
	/**
	 * Always passed as the first argument of queryUserWorks, whatever pageIndex the caller asks
	 * for.
	 */
	private final int pageNum = 1;
    private String listKey;
	private MyWorkView view;

	public MyWorkPresenterImpl(MyWorkView view,String listKey) {
		this.listKey = "";
        this.view = view;
        this.listKey = listKey;
	}
	
	
	@Override
	public void loadMyWorks(String userId, Long lastId, int pageIndex, int pageSize) {
		// The caller's lastId and pageIndex choose the page; the fixed pageNum field goes
		// alongside them.
		fetchMyWorks(pageNum, userId, lastId, pageIndex, pageSize);
	}

	@Override
	public void changeLikeStatus(MyWorkListFragment.PageType type, boolean like, String objectId, int position) {
		
		// The PageType passed in is handed back unchanged to the view together with like and
		// position, so it can update the right list and row; a failure is reported once, with no
		// retry.
		Subscription subscription = createLikeObservable(like, objectId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ResponseBaseModel>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						
						if (view != null) {
							view.changeLikeStatusError(-1, e.getMessage());
						}
					}

					@Override
					public void onNext(ResponseBaseModel responseBaseModel) {
						handleLikeResult(responseBaseModel);
					}

					private void handleLikeResult(ResponseBaseModel responseBaseModel) {
						if (responseBaseModel.isSuccess()) {
							if (view != null) {
								view.changeLikeStatusSuccess(type,like,position);
							}
						} else {
							if (view != null){
								view.changeLikeStatusError(responseBaseModel.returnCode, responseBaseModel.message);
							}
						}

						onCompleted();
					}
				});

		addSubscription(subscription);
		
	}
	
	/**
	 * Uses the praise endpoint when like is true and the unpraise endpoint otherwise, sending
	 * objectId to either.
	 */
	private Observable<ResponseBaseModel> createLikeObservable(boolean like, String objectId) {
		UserApiProvider provider = new UserApiProvider();
		Observable<ResponseBaseModel> observable;
		if (like) {
			observable = provider.getTopicService().praiseWork(objectId, appId, clientVersion, accountToken, platform);
		} else {
			observable = provider.getTopicService().unpraiseWork(objectId, appId, clientVersion, accountToken, platform);
		}
		
		return observable;
	}

	private void fetchMyWorks(int pageNum, String userId, Long lastId, final int pageIndex, int pageSize) {
		// 我的作品查询
		UserApiProvider provider = new UserApiProvider();
		Subscription subscription = provider.getTopicService().queryUserWorks(pageNum, userId, "",lastId, null,null, pageIndex, pageSize, appId, clientVersion, accountToken, platform)
				.doOnNext(new Action1<PageResponseModel<WorkModel>>() {
					@Override
					public void call(PageResponseModel<WorkModel> userWorkPageResponseModel) {
						cacheWorks(userWorkPageResponseModel);
					}

					private void cacheWorks(PageResponseModel<WorkModel> userWorkPageResponseModel) {
						// Only successful replies are cached; a successful reply with no page or
						// no elements caches an empty list.
						if (userWorkPageResponseModel.isSuccess()) {
							ArrayList<Music> music = new ArrayList<>();
							if (userWorkPageResponseModel.page != null && userWorkPageResponseModel.page.elements != null) {
								for (WorkModel workModel : userWorkPageResponseModel.page.elements) {
									Music song = new Music();
									song.workId = workModel.wid;
									song.singerName = workModel.sname;
									song.musicName = workModel.mname;
									song.isVideo = workModel.isVideo;
									music.add(song);
								}
							}

							// pageIndex 0 marks the first page; later indexes are passed to
							// cachePlaylist as further pages of the listKey playlist.
							boolean refresh = pageIndex == 0;
							MusicPlaylistManager.getInstance().cachePlaylist(refresh, listKey, music);
							music.clear();
						}
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<PageResponseModel<WorkModel>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						
						if (view != null) {
							view.getMyWorkError(-1, e.getMessage());
						}
					}

					@Override
					public void onNext(PageResponseModel<WorkModel> userWorkPageResponseModel) {
						handleWorkPage(userWorkPageResponseModel);
					}

					private void handleWorkPage(PageResponseModel<WorkModel> userWorkPageResponseModel) {
						if (userWorkPageResponseModel.isSuccess()) {
							if (view != null) {
								// The whole page object goes to the view, not only its elements.
								view.getMyWorkListSuccess(userWorkPageResponseModel.page);
							}
						} else {
							if (view != null) {
								view.getMyWorkError(userWorkPageResponseModel.returnCode, userWorkPageResponseModel.message);
							}
						}

						onCompleted();
					}
				});

		addSubscription(subscription);
	}

	@Override
	public void release() {
		// Cancels the registered requests, then detaches the view and removes the playlist under
		// listKey.
		clearSubscriptions();
		view = null;
		MusicPlaylistManager.getInstance().removePlaylist(listKey);
	}
}
