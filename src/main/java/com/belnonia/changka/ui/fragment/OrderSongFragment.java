/*
 * Lists songs fetched from the presenter in pages of ten. Pull-down refresh restarts at offset
 * zero and pull-up load advances the offset. mStartIndex is the shared paging cursor: it moves
 * before each request and is rolled back when a later page returns empty or fails. Each row can
 * open a record screen, show a detail dialog, or start a deletion, and the isDeleted flag lets
 * only one deletion run at a time. Songs broadcast under KEY_UPDATE_SINGLIST_DATA are inserted at
 * the top unless a song with the same mid is already listed, and the empty-state image is
 * re-evaluated after list changes.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.GsonBuilder;
import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.presenter.impl.OrderSongPresenterImpl;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.OrderSongItem;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OrderSongFragment extends BaseFragment implements OrderSongView,
		ObserverManager.IObserver {

	/**
	 * Observer key this fragment listens on; the notifier's data must be a Bundle holding a
	 * MusicInfoModel under BUNDLE_KEY_MUSIC_INFO_MODEL.
	 */
	public final static String KEY_UPDATE_SINGLIST_DATA = "KEY_UPDATE_SINGLIST_DATA";
	public final static String BUNDLE_KEY_MUSIC_INFO_MODEL = "BUNDLE_KEY_MUSIC_INFO_MODEL";

	private View mRootView;
	private SpringView orderSpringView;
	private RecyclerView orderRecyclerView;
	private BaseRecyclerAdapter orderSongAdapter;
	private OrderSongPresenterImpl orderSongPresenter;
	private ImageView noDataImg;

	/**
	 * Page size for every request; for example, two load-more pulls from a fresh list request
	 * offsets 10 and then 20, ten items each.
	 */
	private final int PAGE_OF_ITEM_COUNT = 10;
	/**
	 * Offset of the most recently requested page; while it is 0, a successful response replaces
	 * the list instead of appending to it.
	 */
	private int mStartIndex = 0;
	/**
	 * True while a delete request is in flight; both delete callbacks clear it, which re-enables
	 * every row's close area.
	 */
	private boolean isDeleted = false;
	/**
	 * Song whose delete request is pending; deletedOrderSongSuccess removes it and then clears
	 * this field.
	 */
	private MusicInfoModel mDeletingMusic;

	public static OrderSongFragment newInstance() {
		return new OrderSongFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Registered here and removed in onDestroyView, so insert notifications are only handled
		// while the view exists.
		ObserverManager.getInstance().addObserver(KEY_UPDATE_SINGLIST_DATA,
				this);
		orderSongPresenter = new OrderSongPresenterImpl(this);
		mRootView = inflater.inflate(R.layout.fragment_order_song, container,
				false);
		noDataImg = (ImageView) mRootView.findViewById(R.id.noDataImg);
		orderSpringView = (SpringView) mRootView
				.findViewById(R.id.orderSpringView);
		orderSpringView.setType(SpringView.Type.FOLLOW);
		orderSpringView.setHeader(new MeituanHeader(getActivity(),
				ServerConfig.defaultAvatarIcons,
				ServerConfig.defaultCoverIcons));
		orderSpringView.setFooter(new MeituanFooter(getActivity(),
				ServerConfig.defaultIconPair));
		orderSpringView
				.setListener(new SpringView.OnFreshListener() {
					@Override
					public void onRefresh() {
						// Resetting to 0 makes getOrderSongListSuccess clear the old rows before
						// adding the new page.
						mStartIndex = 0;
						if (orderSongPresenter != null) {
							orderSongPresenter.loadOrderSongs(mStartIndex,
									PAGE_OF_ITEM_COUNT);
						}
					}

					@Override
					public void onLoadmore() {
						// Advanced before the request; getOrderSongListSuccess or
						// getOrderSongListError moves it back if the page is empty or fails.
						mStartIndex += PAGE_OF_ITEM_COUNT;
						if (orderSongPresenter != null) {
							orderSongPresenter.loadOrderSongs(mStartIndex,
									PAGE_OF_ITEM_COUNT);
						}
					}
				});

		// Rows are OrderSongItem views bound to MusicInfoModel entries; bindView attaches fresh
		// listeners on every bind, so each listener captures the song bound at that moment.
		orderSongAdapter = new BaseRecyclerAdapter<MusicInfoModel>(
				OrderSongItem.class, -1, null, getActivity()) {
			@Override
			public void bindView(SparseArrayViewHolder holder,
					final MusicInfoModel music, final int position) {
				ImageView coverView = ((OrderSongItem) holder.itemView).cover;
				FreeTextView titleView = ((OrderSongItem) holder.itemView).title;
				FreeTextView singerView = ((OrderSongItem) holder.itemView).singer;
				FreeTextView funLabelView = ((OrderSongItem) holder.itemView).funLabel;
				FreeLayout closeAreaView = ((OrderSongItem) holder.itemView).closeArea;

				funLabelView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (music != null) {
							MainRecordActivity.startMainRecordActivity(getActivity(), music,
									MainRecordActivity.SingType.MYSELF_SING,
									MainRecordActivity.RecordTypeLimit.NO_LIMIT, "",
									null);
						}
					}
				});

				coverView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SongDetailFragment
								.newInstance(music, 0, "", false, -1)
								.show(getChildFragmentManager(), "dialog");
					}
				});

				closeAreaView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ignores further taps on any row until the pending delete reports back.
						if (!isDeleted) {
							if (orderSongPresenter != null) {
								isDeleted = true;
								// deletedOrderSongSuccess removes the song whose mid matches this
								// one, wherever it now sits in the list.
								mDeletingMusic = music;
								orderSongPresenter.deleteOrderSong(music.mid,
										position);
							}
						}
					}
				});

				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SongDetailFragment
								.newInstance(music, 0, "", false, -1)
								.show(getChildFragmentManager(), "dialog");
					}
				});

				// With music.imgUrl "<imgUrl>", this yields
				// "<imgUrl>?imageView2/0/w/150/format/jpg", requesting a 150-pixel-wide JPEG.
				String url = String.format("%s%s%d%s%s", music.imgUrl,
						"?imageView2/0/w/", 150, "/format/", "jpg");
				ImageLoader.display(getActivity(), url,
						R.mipmap.icon_geren_moren_shouye2, coverView, true,
						true);
				titleView.setText(music.name);
				singerView.setText(String.format("%s", music.sname));
			}
		};
		orderRecyclerView = (RecyclerView) mRootView
				.findViewById(R.id.orderSongRecyclerView);
		orderRecyclerView.setLayoutManager(new LinearLayoutManager(
				getContext()));
		// The first dimension becomes the gap between rows, split half above and half below each
		// row by SpaceItemDecoration.
		orderRecyclerView.addItemDecoration(new SpaceItemDecoration(
				getResources().getDimensionPixelOffset(R.dimen.dimens_6),
				getResources().getDimensionPixelOffset(R.dimen.dimens_7)));
		orderRecyclerView.setAdapter(orderSongAdapter);

		// Loads the first page as soon as the view is built, using the same offset rule as
		// refresh.
		mStartIndex = 0;
		if (orderSongPresenter != null) {
			orderSongPresenter.loadOrderSongs(mStartIndex, PAGE_OF_ITEM_COUNT);
		}
		return mRootView;
	}

	@Override
	protected View setRootView() {
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("OrderSongFragment_大唱咖_已點歌曲");
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("OrderSongFragment_大唱咖_已點歌曲");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		ObserverManager.getInstance().removeObserver(KEY_UPDATE_SINGLIST_DATA,
				this);
	}

	@Override
	public void notifyChange(String key, Object sender, final Object data) {
		final Activity activity = getActivity();
		if (activity != null && !activity.isFinishing() &&
				!TextUtils.isEmpty(key) && key.equalsIgnoreCase(KEY_UPDATE_SINGLIST_DATA) &&
				orderSongAdapter != null && orderSongAdapter.getData() != null) {

			boolean isContained = false;
			// The data is cast straight to a Bundle, so every notifier on this key must send one.
			final MusicInfoModel music = ((Bundle) data).getParcelable(BUNDLE_KEY_MUSIC_INFO_MODEL);
			// Duplicates are detected by mid alone, so a broadcast song already shown is ignored
			// even if its other fields changed.
			for (Object model : orderSongAdapter.getData()) {
				if (((MusicInfoModel) model).mid == music.mid) {
					isContained = true;
					break;
				}
			}
			if (!isContained) {
				// Posting to the UI thread keeps the adapter change and the empty-image update on
				// the main thread, whichever thread sent the notification.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						orderSongAdapter.getData().add(0, music);
						orderSongAdapter.notifyDataSetChanged();
						setNoDataImgStatus();
					}
				});
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching and nulling the presenter makes the null checks around every load and delete
		// call skip work after destruction.
		if (orderSongPresenter != null) {
			orderSongPresenter.detach();
			orderSongPresenter = null;
		}
		if (orderSongAdapter != null) {
			orderSongAdapter.release();
			orderSongAdapter = null;
		}
		ViewUtils.recycleViews(mRootView, noDataImg, orderSpringView,
				orderRecyclerView);
	}

	/**
	 * Splits the spacing between neighbouring rows: with spacing 12, the first row gets top 0 and
	 * bottom 6, middle rows get 6 and 6, and the last row gets 6 and 0, so adjacent rows sit 12
	 * apart. A single-row list matches position 0 and gets 0 and 6.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		public int spacing;
		public int edgeSpacing;

		public SpaceItemDecoration(int spacing, int edgeSpacing) {
			this.spacing = spacing;
			this.edgeSpacing = edgeSpacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			if (orderSongAdapter != null && orderSongAdapter.getData() != null) {
				int itemPositon = parent.getChildAdapterPosition(view);
				if (itemPositon == 0) {
					outRect.top = 0;
					outRect.bottom = spacing / 2;
				} else if (itemPositon == (orderSongAdapter.getData().size() - 1)) {
					outRect.top = spacing / 2;
					outRect.bottom = 0;
				}else{
					outRect.top = spacing / 2;
					outRect.bottom = spacing / 2;
				}
			}
		}
	}

	@Override
	public void getOrderSongListSuccess(ArrayList<MusicInfoModel> data) {
		// The refresh or load-more animation is stopped first, whatever the result.
		if (orderSpringView != null) {
			orderSpringView.onFinishFreshAndLoad();
		}

		// Serialises the whole page with pretty printing just for the debug log.
		DebugLog.debug(String.format("getOrderSongListSuccess: %s",
				new GsonBuilder().setPrettyPrinting().create().toJson(data)));
		if (null != data && 0 != data.size()) {
			if (null != orderSongAdapter && null != orderSongAdapter.getData()) {
				// A page at offset 0 comes from the first load or a refresh, so it replaces the
				// current rows.
				if (0 == mStartIndex) {
					orderSongAdapter.getData().clear();
				}
				orderSongAdapter.addData(data);
				orderSongAdapter.notifyDataSetChanged();
			}
			setNoDataImgStatus();
		} else {
			if (0 == mStartIndex) {
				if (null != orderSongAdapter && null != orderSongAdapter.getData()) {
					orderSongAdapter.getData().clear();
					orderSongAdapter.notifyDataSetChanged();
				}
				setNoDataImgStatus();
			} else {
				// An empty later page means there are no more items, so the offset moves back. For
				// example, an empty page at 20 resets it to 10, and the next load-more asks for 20
				// again.
				mStartIndex -= PAGE_OF_ITEM_COUNT;
				setNoDataImgStatus();
			}
		}
	}

	@Override
	public void getOrderSongListError(int errorCode, String msg) {
		if (orderSpringView != null) {
			orderSpringView.onFinishFreshAndLoad();
		}
		DebugLog.debug("GET ORDER SONG LIST ERROR : " + msg);
		// The offset is rolled back only for later pages, so a failed first page never drives it
		// below 0.
		if (mStartIndex > 0) {
			mStartIndex -= PAGE_OF_ITEM_COUNT;
		}
		handErrorCode(errorCode, msg);
	}

	@Override
	public void deletedOrderSongSuccess(int position) {
		if (null != orderSongAdapter && null != orderSongAdapter.getData()
				&& null != mDeletingMusic) {
			// Only the first row with a matching mid is removed.
			for (int i = 0; i < orderSongAdapter.getData().size(); i++) {
				if (((MusicInfoModel) orderSongAdapter.getData().get(i)).mid == mDeletingMusic.mid) {
					orderSongAdapter.getData().remove(i);
					orderSongAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
		mDeletingMusic = null;
		setNoDataImgStatus();
		// Cleared last so a new delete can start only after the list and empty image are updated.
		isDeleted = false;
	}

	@Override
	public void deletedOrderSongError(int errorCode, String msg) {
		DebugLog.debug("DELETED ORDER SONG ERROR : " + msg);
		handErrorCode(errorCode, msg);

		setNoDataImgStatus();
		isDeleted = false;
	}

	/**
	 * The image is shown exactly when the adapter's list is empty and hidden otherwise.
	 */
	private void setNoDataImgStatus() {
		if (null != orderSongAdapter && null != orderSongAdapter.getData()
				&& null != noDataImg) {
			noDataImg
					.setVisibility(orderSongAdapter.getData().size() == 0 ? View.VISIBLE
							: View.GONE);
		}
	}
}
