/*
 * Home page that shows a row of function buttons, banner ads and a paged list of recommended
 * songs. The presenter is created with a cache key that is unique to each instance, and the same
 * key is passed to the player screen when a song is opened. Page requests share mStartIndex and
 * the isApiCalling flag: a request sets the flag, both recommend callbacks clear it, and they
 * keep, replace or roll back the list and the offset. Like toggles are guarded in the same way by
 * isChangeLike until the presenter answers. Each function button's throttled click stream opens a
 * screen, and every subscription is added to compositeSubscription.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.AdModel;
import com.belnonia.changka.model.RecommendModel;
import com.belnonia.changka.presenter.ListView2;
import com.belnonia.changka.presenter.impl.HomePresenterImpl;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.activity.TypeChorusActivity;
import com.belnonia.changka.ui.activity.TypePkActivity;
import com.belnonia.changka.ui.activity.TypeSingerActivity;
import com.belnonia.changka.ui.adapter.ChangKaOrderAdapter;
import com.belnonia.changka.ui.view.FunctionView;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeTextButton;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * 大唱咖首頁Fragment
 */
public class ChangKaOrderFragment extends BaseFragment implements ChangKaOrderAdapter.OnRecommendItemListener, BannerRecommendView
{
	//推荐列表数据缓存Key
	private final String											MUSIC_DATA_CENTER_KEY	= "changkaHomePageRecommendList" + System.currentTimeMillis();
	/**
	 * Only a few calls are used here: showPage with an offset and a count for list pages,
	 * showResult with the new like state, song id and position, and showLoading and hideLoading.
	 */
	private ListView2												iChangKaOrderPresenter;

	private View													mContentView;
	private RecyclerView											mOrderRecyclerView;
	private SpringView												mOrderSpringView;
	/**
	 * Built in code and given to the adapter as a header; its four buttons get the throttled click
	 * handlers.
	 */
	private FunctionView											mFunctionView;

	private final int												PAGE_ITEM_COUNT			= 10;

	/**
	 * Offset of the last page requested; it moves in steps of PAGE_ITEM_COUNT and is rolled back
	 * when a page comes back empty or fails.
	 */
	private int														mStartIndex				= 0;

	private FreeTextButton                                          button_1, button_2, button_3,button_4;

	private ChangKaOrderAdapter										mChangKaOrderAdapter;
	private GridLayoutManager										mGridLayoutManager;

	/**
	 * True from the moment a page request is sent until either recommend callback runs; while it
	 * is set, refresh and load-more do nothing, so one reply never has to answer two offset
	 * changes.
	 */
	private boolean													isApiCalling			= false;
	/**
	 * True between a like request and its callback; while it is set, further like taps are
	 * dropped.
	 */
	private boolean													isChangeLike			= false;
	private int														clickPosition			= 0;

	@Override
	protected View setRootView()
	{
		return mContentView;
	}

	public static ChangKaOrderFragment newInstance()
	{
		return new ChangKaOrderFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The cache key ends with the creation time in milliseconds, so each fragment instance
		// gets its own key; onItemClick passes the same key to the player.
		iChangKaOrderPresenter = new HomePresenterImpl(MUSIC_DATA_CENTER_KEY, this);

		// Read once here; onResume reads it again while it is still null.
		mChangKaUserModel = ChangKaApplication.getInstance().user;

		mContentView = inflater.inflate(R.layout.fragment_changka_order, container, false);

		//Spring View
		mOrderSpringView = (SpringView) mContentView.findViewById(R.id.orderSpringView);
		mOrderSpringView.setType(SpringView.Type.FOLLOW);

		// use default styles
		mOrderSpringView.setHeader(new MeituanHeader(getActivity(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
		mOrderSpringView.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));

		mOrderSpringView.setListener(new SpringView.OnFreshListener()
		{
			@Override
			public void onRefresh()
			{
				// A refresh is ignored while a page request is in flight; otherwise it resets to
				// offset 0 and then shows the loading state.
				if (!isApiCalling && iChangKaOrderPresenter != null)
				{
					mStartIndex = 0;
					if (iChangKaOrderPresenter != null)
					{
						iChangKaOrderPresenter.showPage(mStartIndex, PAGE_ITEM_COUNT);

						isApiCalling = true;
					}

					if (iChangKaOrderPresenter != null)
					{
						iChangKaOrderPresenter.showLoading();
					}
				}
			}

			@Override
			public void onLoadmore()
			{
				if (!isApiCalling && iChangKaOrderPresenter != null)
				{
					// Example: with offset 0, a load-more requests offset 10; if that page comes
					// back empty, the success callback sets the offset back to 0.
					mStartIndex += PAGE_ITEM_COUNT;

					iChangKaOrderPresenter.showPage(mStartIndex, PAGE_ITEM_COUNT);

					isApiCalling = true;
				}
			}
		});

		//Function View
		mFunctionView = new FunctionView(getActivity());
		button_1 = mFunctionView.firstButton;
		// Clicks pass through getButtonClickEvent first, so a double tap opens only one screen;
		// the subscription goes into compositeSubscription with the other three.
		Subscription subscription = getButtonClickEvent(button_1).subscribe(new Observer<Void>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(Void aVoid) {
				openSingerActivity(aVoid);
			}

			public void openSingerActivity(Void aVoid) {
				FragmentActivity context = getActivity();
				if(context != null) {
					TypeSingerActivity.startTypeSingerActivity(context, 0, "", false, -1);
					onCompleted();
				}
			}

		});
		compositeSubscription.add(subscription);

		button_2 = mFunctionView.secondButton;
		Subscription subscription1 = getButtonClickEvent(button_2).subscribe(new Observer<Void>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(Void aVoid) {
				openPkType(aVoid);
			}

			public void openPkType(Void aVoid) {
				Activity context = getActivity();
				if(context != null) {
					Intent intent = new Intent();
					intent.setClass(context, TypePkActivity.class);
					context.startActivity(intent);
					onCompleted();
				}
			}

		});
		compositeSubscription.add(subscription1);

		button_3 = mFunctionView.thirdButton;
		Subscription subscription2 = getButtonClickEvent(button_3).subscribe(new Observer<Void>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(Void aVoid) {
				openChorusActivity(aVoid);
			}

			public void openChorusActivity(Void aVoid) {
				Activity context = getActivity();
				if(context != null) {
					Intent intent = new Intent();
					intent.setClass(context, TypeChorusActivity.class);
					context.startActivity(intent);
					onCompleted();
				}
			}

		});
		compositeSubscription.add(subscription2);

		button_4 = mFunctionView.fourthButton;
		Subscription subscription3 = getButtonClickEvent(button_4).subscribe(new Observer<Void>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(Void aVoid) {
				openRecordActivity(aVoid);
			}

			public void openRecordActivity(Void aVoid) {
				FragmentActivity context = getActivity();
				if(context != null) {
					MainRecordActivity.startMainRecordActivity(context, null, MainRecordActivity.SingType.CEPPELA, MainRecordActivity.RecordTypeLimit.NO_LIMIT, "", null);
				}
			}

		});
		compositeSubscription.add(subscription3);

		// The span count is 1, so the lookup below returns 1 for headers and items alike and every
		// row takes the full width.
		mGridLayoutManager = new GridLayoutManager(getActivity(), 1);

		//Adapter
		mChangKaOrderAdapter = new ChangKaOrderAdapter(getActivity(), mFunctionView, this);

		//Order RecyclerView
		mOrderRecyclerView = (RecyclerView) mContentView.findViewById(R.id.orderRecyclerView);
		mOrderRecyclerView.setLayoutManager(mGridLayoutManager);
		mOrderRecyclerView.setAdapter(mChangKaOrderAdapter);
		mOrderRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimens_10)));

		//Order RecyclerView LayoutManager
		mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				return mChangKaOrderAdapter.isHeaderPosition(position) ? mGridLayoutManager.getSpanCount() : 1;
			}
		});

		// The loading state is shown before the first page request so it covers the initial load.
		if (iChangKaOrderPresenter != null)
		{
			iChangKaOrderPresenter.showLoading();
		}

		//加载第一页列表
		if (iChangKaOrderPresenter != null)
		{
			// The first page starts at offset 0 and sets isApiCalling, so pulls made before the
			// reply arrives are ignored.
			mStartIndex = 0;
			iChangKaOrderPresenter.showPage(mStartIndex, PAGE_ITEM_COUNT);
			isApiCalling = true;
		}

		return mContentView;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (mChangKaUserModel == null)
		{
			readUserModelData();
		}

		// Paired with onPageEnd in onPause so the analytics page time covers only the resumed
		// period.
		MobclickAgent.onPageStart("DaChangKaOrderFragment_大唱咖_首頁");
	}

	@Override
	public void onPause()
	{
		super.onPause();

		MobclickAgent.onPageEnd("DaChangKaOrderFragment_大唱咖_首頁");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (iChangKaOrderPresenter != null)
		{
			// The loading state is hidden before the presenter is dropped; the null presenter then
			// makes the refresh, load-more and like handlers do nothing.
			iChangKaOrderPresenter.hideLoading();
		}
		iChangKaOrderPresenter = null;

		ViewUtils.releaseView(mContentView);
		ViewUtils.releaseView(mOrderSpringView);
		ViewUtils.releaseView(mOrderRecyclerView);

		if (mChangKaOrderAdapter != null)
		{
			mChangKaOrderAdapter.release();
		}

		mChangKaOrderAdapter = null;

		mGridLayoutManager = null;

		if (mFunctionView != null)
		{
			mFunctionView.releaseViews();
		}

		ViewUtils.releaseView(mFunctionView);
		ViewUtils.releaseView(button_1);
		ViewUtils.releaseView(button_2);
		ViewUtils.releaseView(button_3);

		mChangKaUserModel = null;
	}

	@Override
	protected void doSomeThingAfterGetUserModel()
	{
		super.doSomeThingAfterGetUserModel();
	}

	/**
	 * 获取Banner列表方法  For BannerRecommendView
	 *
	 * @param data
	 */
	@Override
	public void getBannerData(ArrayList<AdModel> data)
	{
		if (mChangKaOrderAdapter != null)
		{
			// The banner list goes straight to the adapter, independent of the recommend paging.
			mChangKaOrderAdapter.setAdList(data);
		}
	}

	/**
	 * 获取Banner列表错误回调方法  For BannerRecommendView
	 *
	 * @param errorCode
	 * @param message
	 */
	@Override
	public void getBannerDataError(int errorCode, String message)
	{
		DebugLog.debug("GET AD LIST ERROR : " + message);

		handErrorCode(errorCode, message);
	}

	/**
	 * 成功获取推荐item列表方法
	 *
	 * @param data
	 */
	@Override
	public void getRecommendListSuccess(ArrayList<RecommendModel> data)
	{
		if (mOrderSpringView != null)
		{
			mOrderSpringView.onFinishFreshAndLoad();
		}

		// The flag is cleared first so the next pull can start, whatever this reply holds.
		isApiCalling = false;

		// An empty reply never clears the list, even on a refresh at offset 0; it only rolls back
		// a load-more offset.
		if (data == null || data.size() == 0)
		{
			if (mStartIndex != 0)
			{
				mStartIndex -= PAGE_ITEM_COUNT;
			}
		}
		else
		{
			if (mChangKaOrderAdapter != null)
			{
				if (mChangKaOrderAdapter != null && mChangKaOrderAdapter.recommends != null)
				{
					// Offset 0 replaces the recommend list; any other offset appends to it.
					if (mStartIndex == 0)
					{
						mChangKaOrderAdapter.recommends.clear();
					}

					mChangKaOrderAdapter.recommends.addAll(data);
					mChangKaOrderAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 获取推荐item列表错误回调方法
	 *
	 * @param errorCode
	 * @param message
	 */
	@Override
	public void getRecommendListError(int errorCode, String message)
	{
		if (mOrderSpringView != null)
		{
			mOrderSpringView.onFinishFreshAndLoad();
		}
		isApiCalling = false;

		// A failed load-more gives back its step; at offset 0 the offset simply stays 0.
		if (mStartIndex > 0)
		{
			mStartIndex -= PAGE_ITEM_COUNT;
		}
		else
		{
			mStartIndex = 0;
		}

		handErrorCode(errorCode, message);
	}

	/**
	 * 改变推荐歌曲喜欢状态回调方法
	 *
	 * @param isLike
	 */
	@Override
	public void changeLikeStatusSuccess(boolean isLike, int pos)
	{
		if (mChangKaOrderAdapter != null)
		{
			// Adapter position is offset by the two header items
			int itemPosition = pos + 2;
			// A position outside the current list, for example after a refresh shortened it, is
			// ignored; the flag is still cleared so liking works again.
			if (mChangKaOrderAdapter.recommends == null || pos >= mChangKaOrderAdapter.recommends.size())
			{
				isChangeLike = false;
				return;
			}

			RecommendModel recommendModel = mChangKaOrderAdapter.recommends.get(pos);

			// Liking adds one; unliking subtracts one but never goes below zero, so a count of 0
			// stays 0.
			if (isLike)
			{
				recommendModel.isPraise = true;
				recommendModel.praiseCount += 1;
			}
			else
			{
				recommendModel.isPraise = false;
				recommendModel.praiseCount -= 1;

				if (recommendModel.praiseCount < 0)
				{
					recommendModel.praiseCount = 0;
				}
			}
			mChangKaOrderAdapter.notifyItemChanged(itemPosition);

			isChangeLike = false;
		}
	}

	/**
	 * 改变推荐歌曲喜欢状态错误回调方法
	 *
	 * @param errorCode
	 * @param errorMessage
	 */
	@Override
	public void changeLikeStatusError(int errorCode, String errorMessage)
	{
		DebugLog.debug("CHANGE LIKE STATUS ERROR : " + errorMessage);

		handErrorCode(errorCode, errorMessage);

		// The flag is cleared on failure too, so the next tap can send a new request.
		isChangeLike = false;
	}

	/**
	 * 推荐歌曲点击事件
	 *
	 * @param recommendModel
	 */
	@Override
	public void onItemClick(RecommendModel recommendModel, int position)
	{
		FragmentActivity activity = getActivity();
		if (activity != null)
		{
			clickPosition = position;

			Bundle bundle = new Bundle();

			// The player is opened with this fragment's cache key and the song id.
			NewPlayMusicActivity.startNewPlayMusicActivity(activity, MUSIC_DATA_CENTER_KEY, recommendModel.wid);

			// The listen count is raised locally and the row is redrawn at the list position plus
			// the two header rows, for example list position 3 at adapter position 5.
			if (mChangKaOrderAdapter != null && mChangKaOrderAdapter.recommends != null && mChangKaOrderAdapter.recommends.size() > clickPosition)
			{
				mChangKaOrderAdapter.recommends.get(position).listenCount += 1;
				mChangKaOrderAdapter.notifyItemChanged(clickPosition + 2);
			}
		}
	}

	/**
	 * 推荐歌曲喜欢按钮点击事件
	 *
	 * @param recommendModel
	 */
	@Override
	public void onLikeButtonClick(RecommendModel recommendModel, int position)
	{
		if (iChangKaOrderPresenter != null)
		{
			if (!isChangeLike)
			{
				// The request asks for the opposite of the song's current like state.
				if (recommendModel.isPraise)
				{
					iChangKaOrderPresenter.showResult(false, recommendModel.wid, position);
				}
				else
				{
					iChangKaOrderPresenter.showResult(true, recommendModel.wid, position);
				}

				isChangeLike = true;
			}
		}
	}

	/**
	 * 添加点击事件，短时间内多次点击只取第一次（throttle）
	 *
	 */
	public Observable<Void> getButtonClickEvent(View view)
	{
		// throttleFirst lets the first click through and drops any further clicks within the next
		// 500 milliseconds.
		return com.jakewharton.rxbinding.view.RxView.clicks(view)
				.throttleFirst(500, TimeUnit.MILLISECONDS);
	}

	/**
	 * RecyclerView Item Spaces
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration
	{

		private int spacing = 0;

		public SpacesItemDecoration(int spacing)
		{
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{

			// Adapter positions 0, 1 and 2 get no top gap; every later row gets half the spacing
			// above it, for example 10 px for a spacing of 20 px.
			if (parent.getChildAdapterPosition(view) != 0 && parent.getChildAdapterPosition(view) != 1 && parent.getChildAdapterPosition(view) != 2)
			{
				outRect.top = spacing / 2;
			}
		}
	}
}
