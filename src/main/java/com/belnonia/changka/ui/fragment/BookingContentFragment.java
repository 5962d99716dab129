/*
 * Shows a paged, pull-to-refresh list of either room bookings or uploaded works, chosen by a type
 * value that newInstance stores in the fragment arguments and onCreate reads back. onCreateView
 * builds the presenter, the adapter for that type, the list and the spring view, then requests the
 * first page. The refresh and load-more listeners and the presenter callbacks share mStartIndex: a
 * refresh resets it to 0, a load-more moves it forward one page, and the callbacks either replace
 * the list, append to it, or move the offset back. Tapping an item opens the detail screen with
 * arguments for that type, and onDestroyView releases the adapter and detaches the presenter.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.BookingModel;
import com.belnonia.changka.model.IWorkModel;
import com.belnonia.changka.presenter.impl.BookingOrderPresenter;
import com.belnonia.changka.ui.activity.BookingDetailActivity;
import com.belnonia.changka.ui.adapter.BookingOrderAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;

/**
 * Booking Content Fragment
 */
public class BookingContentFragment extends BaseFragment implements BookingOrderAdapter.OnBookingItemClickListener, BookingOrderListView
{
	/**
	 * These are the only type values handled; with any other value no adapter is built and no page
	 * is ever requested.
	 */
	public static final int												TYPE_BOOKING_ROOM					= 0;
	public static final int												TYPE_BOOKING_UPLOAD					= 1;

	//Bundle Parameter Key
	private static final String											BUNDLE_TYPE_KEY						= "bundleTypeKey";

	/**
	 * Inflated in onCreateView and handed to the base class through setRootView.
	 */
	private View														mRootView;

	private RecyclerView												mRecyclerView;
	private BookingOrderAdapter											mBookingOrderAdapter;
	private SpringView													mSpringView;

	private CoordinatorLayout											mCoordinatorLayout;
	/**
	 * Visible only while the adapter's item list is empty; setNoDataImgStatus updates it after
	 * each load result.
	 */
	private ImageView													noDataImg;

	//Page Item Count
	private final int													PAGE_OF_ITEM_COUNT					= 10;

	//Page Show Item Start Index
	private int															mStartIndex							= 0;

	//Fragment Show Type
	private int															mType								= -1;

	@Override
	protected View setRootView()
	{
		return mRootView;
	}

	/**
	 * The type goes into the arguments bundle rather than a field, so it is still available when
	 * the framework recreates the fragment and onCreate reads it again.
	 */
	public static BookingContentFragment newInstance(int type)
	{
		BookingContentFragment bookingContentFragment = new BookingContentFragment();
		Bundle args = new Bundle();
		args.putInt(BUNDLE_TYPE_KEY, type);
		bookingContentFragment.setArguments(args);
		return bookingContentFragment;
	}

	/**
	 * Fragment Presenter
	 */
	private BookingOrderPresenter										iBookingContentFragment;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without arguments mType stays -1, which matches neither type constant.
		if (getArguments() != null)
		{
			mType = getArguments().getInt(BUNDLE_TYPE_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The presenter reports back through this fragment's callbacks; it is detached and nulled
		// in onDestroyView, which is why the listeners check it for null.
		iBookingContentFragment = new BookingOrderPresenter(this);

		mRootView = inflater.inflate(R.layout.fragment_booking_content, container, false);

		noDataImg = (ImageView) mRootView.findViewById(R.id.noDataImg);

		if (mType == TYPE_BOOKING_ROOM)
		{
			mBookingOrderAdapter = new BookingOrderAdapter(getContext(), TYPE_BOOKING_ROOM, this);
		}
		else if (mType == TYPE_BOOKING_UPLOAD)
		{
			mBookingOrderAdapter = new BookingOrderAdapter(getContext(), TYPE_BOOKING_UPLOAD, this);
		}

		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.orderRecyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.addItemDecoration(new BottomSpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimens_10)));
		mRecyclerView.setAdapter(mBookingOrderAdapter);

		mSpringView = (SpringView) mRootView.findViewById(R.id.bookingSpringView);

		mSpringView.setType(SpringView.Type.FOLLOW);

		// use default styles
		mSpringView.setHeader(new MeituanHeader(getActivity(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
		mSpringView.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));

		mSpringView.setListener(new SpringView.OnFreshListener()
		{
			@Override
			public void onRefresh()
			{
				if (iBookingContentFragment != null)
				{
					// Offset 0 makes the success callback clear the current items before adding
					// the reply, so a refresh replaces the list instead of appending.
					mStartIndex = 0;

					if (mType == TYPE_BOOKING_ROOM)
					{
						if (iBookingContentFragment != null)
						{
							iBookingContentFragment.loadBookingOrders(mStartIndex, PAGE_OF_ITEM_COUNT);
						}
					}
					else if (mType == TYPE_BOOKING_UPLOAD)
					{
						if (iBookingContentFragment != null)
						{
							iBookingContentFragment.loadWorkOrders(mStartIndex, PAGE_OF_ITEM_COUNT);
						}
					}
				}

			}

			@Override
			public void onLoadmore()
			{
				if (iBookingContentFragment != null)
				{
					// Example: after the first page at 0, two load-mores request offsets 10 and
					// then 20; an empty reply to 20 sets the offset back to 10.
					mStartIndex += PAGE_OF_ITEM_COUNT;

					if (mType == TYPE_BOOKING_ROOM)
					{
						if (iBookingContentFragment != null)
						{
							iBookingContentFragment.loadBookingOrders(mStartIndex, PAGE_OF_ITEM_COUNT);
						}
					}
					else if (mType == TYPE_BOOKING_UPLOAD)
					{
						if (iBookingContentFragment != null)
						{
							iBookingContentFragment.loadWorkOrders(mStartIndex, PAGE_OF_ITEM_COUNT);
						}
					}
				}
			}
		});

		// The first page is requested at offset 0, so its reply replaces whatever the adapter
		// holds.
		mStartIndex = 0;

		if (mType == TYPE_BOOKING_ROOM)
		{
			if (iBookingContentFragment != null)
			{
				iBookingContentFragment.loadBookingOrders(mStartIndex, PAGE_OF_ITEM_COUNT);
			}
		}
		else if (mType == TYPE_BOOKING_UPLOAD)
		{
			if (iBookingContentFragment != null)
			{
				iBookingContentFragment.loadWorkOrders(mStartIndex, PAGE_OF_ITEM_COUNT);
			}
		}

		return mRootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		if (mBookingOrderAdapter != null)
		{
			mBookingOrderAdapter.release();
		}
		// With the adapter nulled, a presenter reply that arrives late skips the list update and
		// the empty-image check.
		mBookingOrderAdapter = null;

		if (iBookingContentFragment != null)
		{
			iBookingContentFragment.detachView();
		}
		iBookingContentFragment = null;

	}

	/**
	 * 加载Booking order(room or mv)数据成功回调方法
	 *
	 * @param result
	 */
	@Override
	public void getBookingOrderListSuccess(ArrayList result)
	{
		if (mSpringView != null)
		{
			// This ends both the refresh and the load-more animation, whichever one started the
			// request.
			mSpringView.onFinishFreshAndLoad();
		}

		if (mBookingOrderAdapter != null && mBookingOrderAdapter.items != null)
		{
			// Offset 0 means a first page or a refresh, so the old items are dropped; any other
			// offset appends the reply to the items already shown.
			if (mStartIndex == 0)
			{
				mBookingOrderAdapter.items.clear();
			}
			else if (result.size() == 0)
			{
				// An empty later page moves the offset back, so the next load-more asks for it again.
				mStartIndex -= PAGE_OF_ITEM_COUNT;
			}

			mBookingOrderAdapter.items.addAll(result);
			mBookingOrderAdapter.notifyDataSetChanged();

			setNoDataImgStatus();
		}
	}

	/**
	 * 加载Booking order(room or mv)数据失败回调方法
	 *
	 * @param errorCode
	 * @param errorMessage
	 */
	@Override
	public void getBookingOrderListError(int errorCode, String errorMessage)
	{
		if (mSpringView != null)
		{
			mSpringView.onFinishFreshAndLoad();
		}

		DebugLog.debug("GET BOOKING ORDER LIST ERROR : " + errorMessage);

		// The error code and message are also passed to handErrorCode, so the user can be told
		// about the failure.
		handErrorCode(errorCode, errorMessage);

		// A failed page undoes its load-more step.
		if (mStartIndex > 0)
		{
			mStartIndex -= PAGE_OF_ITEM_COUNT;
		}

		// The items are unchanged here, so the empty image simply reflects the list already on
		// screen.
		setNoDataImgStatus();
	}

	/**
	 * Booking item点击事件
	 *
	 * @param item
	 */
	@Override
	public void onBookingItemClick(Object item, int pos)
	{
		Activity activity = getActivity();

		// Nothing is started once the activity is gone or finishing.
		if (activity != null && !activity.isFinishing())
		{
			if (mType == TYPE_BOOKING_ROOM)
			{
				// In room mode each item is cast to BookingModel, relying on the adapter built
				// with that type to supply only such items.
				BookingDetailActivity.startBookingDetailActivityTypeBooingRoom(activity, ((BookingModel) item).bookingId, ((BookingModel) item).storeName, ((BookingModel) item).storeCoverUrl);
			}
			else if (mType == TYPE_BOOKING_UPLOAD)
			{
				// In upload mode the whole item is passed as an IWorkModel instead of separate
				// fields.
				BookingDetailActivity.startBookingDetailActivityTypeBooingMV(activity, (IWorkModel) item);
			}
		}
	}

	/**
	 * 每个Item底部留出一半的间距
	 */
	private class BottomSpaceItemDecoration extends RecyclerView.ItemDecoration
	{
		private int spacing;

		public BottomSpaceItemDecoration(int spacing)
		{
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			// Only a bottom gap is set, at half the spacing; for example, a spacing of 20 px
			// leaves 10 px below every item, the last one included.
			outRect.bottom = spacing / 2;
		}
	}

	/**
	 * 设置Booking空白图片状态
	 */
	private void setNoDataImgStatus()
	{
		if (mBookingOrderAdapter != null && mBookingOrderAdapter.items != null && noDataImg != null)
		{
			noDataImg.setVisibility(mBookingOrderAdapter.items.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
