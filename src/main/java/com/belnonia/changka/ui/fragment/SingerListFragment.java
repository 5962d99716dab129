/*
 * Lists the singers of one type, with a letter sidebar and a keyword search, inside a full-screen
 * dialog. newInstance stores a type id and four assignment settings in the arguments, and onCreate
 * reads them back. The four settings pass unchanged to SearchSongFragment whenever a search or a
 * row tap opens it. onCreateView inflates the layout, wires the top bar, search button and list,
 * and asks SingerListPresenter to load singers when a type id is present. getSingerListSuccess
 * turns hot and regular singers into SingerListModel rows with a one-letter header, sorts them by
 * header, and attaches a SingerListAdapter built on the same list and sidebar. An empty result or
 * a load error shows the no-data image.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.SingerListModel;
import com.belnonia.changka.model.SingerListResponseModel;
import com.belnonia.changka.model.SingerModel;
import com.belnonia.changka.presenter.WorkPresenter;
import com.belnonia.changka.presenter.impl.SingerListPresenter;
import com.belnonia.changka.ui.adapter.SingerListAdapter;
import com.belnonia.changka.ui.view.SingerSidebar;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.PinyinHelper;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscription;

public class SingerListFragment extends BaseDialogFragment implements SingerListCallback {
	/**
	 * Argument key for the singer type id; the other four argument keys are string literals shared
	 * only by newInstance and onCreate.
	 */
	public static final String BUNDLE_TYPE_ID_KEY = "type_id";

	private View rootView;

	private View mTopBar;
	private TextView titleTextView;
	private TextView leftText;
	private Button leftButton;
	private Button rightButton;

	private View mSearchBar;
	private EditText searchEditText;
	private Button searchBtn;

	private ListView singerListView;
	private ImageView noDataImg;

	private SingerListAdapter singerListViewAdapter;

	/**
	 * Created in the constructor and only appended to, then set to null in onDestroyView; the
	 * adapter is built on this same instance.
	 */
	private ArrayList<SingerListModel> singerDataList;


	private SingerSidebar sidebar;
	private TextView floatingHeaderText;
	/**
	 * Sidebar labels: a hot entry followed by A to Z.
	 */
	private String[] sections;

	private String typeId = "";

	private WorkPresenter presenter;

	/**
	 * Defaults are replaced in onCreate from the arguments; getInt yields 0, not -1, if a key is
	 * absent.
	 */
	private int mSpecialAssign = -1;
	private String mAssignPkId = "";
	private boolean mIsAssignPKMV = false;
	private int mIsSingEventAssignType = -1;

	public static SingerListFragment newInstance(String typeId, int specialAssign, String assignPkId, boolean isAssignPkMv, int singEventAssignType) {
		SingerListFragment f = new SingerListFragment();

		Bundle args = new Bundle();
		args.putString(BUNDLE_TYPE_ID_KEY, typeId);
		args.putInt("bundleSpecialAssignKey", specialAssign);
		args.putString("bundleSpecialAssignPkIdKey", assignPkId);
		args.putBoolean("bundleSpecialAssignIsMv", isAssignPkMv);
		args.putInt("bundleSingEventTypeKey", singEventAssignType);
		f.setArguments(args);

		return f;
	}

	/**
	 * Allocated in the constructor so it exists before any presenter callback can append to it.
	 */
	public SingerListFragment() {
		singerDataList = new ArrayList<>();
	}

	@Override
	protected int setTheme() {
		return R.style.RenderStatusBarDialog;
	}

	@Override
	protected View setRootView() {
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is dereferenced directly, so the fragment must carry arguments, as
		// newInstance provides.
		typeId = getArguments().getString(BUNDLE_TYPE_ID_KEY);
		mSpecialAssign = getArguments().getInt("bundleSpecialAssignKey");
		mAssignPkId = getArguments().getString("bundleSpecialAssignPkIdKey");
		mIsAssignPKMV = getArguments().getBoolean("bundleSpecialAssignIsMv");
		mIsSingEventAssignType = getArguments().getInt("bundleSingEventTypeKey");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		presenter = new SingerListPresenter(this);
		// Inflated with a null parent, so the root element's layout params are not resolved
		// against a container.
		rootView = inflater.inflate(R.layout.fragment_singer_list, null);

		this.noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);

		this.mTopBar = rootView.findViewById(R.id.topBar);
		titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
		titleTextView.setText(getResources().getText(R.string.order_song_title));
		titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
		titleTextView.setTypeface(Typeface.DEFAULT_BOLD);

		leftText = (TextView) mTopBar.findViewById(R.id.leftText);
		leftText.setText(getResources().getString(R.string.back));
		leftText.setTypeface(Typeface.DEFAULT_BOLD);
		leftText.setTextColor(getResources().getColor(R.color.text_yellow));
		leftText.setVisibility(View.VISIBLE);

		leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		rightButton = (Button) mTopBar.findViewById(R.id.rightBtn);
		rightButton.setVisibility(View.GONE);

		this.mSearchBar = rootView.findViewById(R.id.searchBar);
		searchEditText = (EditText) mSearchBar.findViewById(R.id.searchEdit);
		searchEditText.setHint(getResources().getString(R.string.search_singer_title));
		searchBtn = (Button) mSearchBar.findViewById(R.id.searchBtn);
		// throttleFirst passes the first click and drops any others in the next 500 ms, so a quick
		// double tap opens one search dialog.
		Subscription searchBtnSubscription = com.jakewharton.rxbinding.view.RxView.clicks(searchBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Observer<Void>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(Void aVoid) {
				onSearchClicked(aVoid);
			}

			// An empty keyword only shows a toast. Otherwise SearchSongFragment opens with the
			// keyword and 1 as its second argument, while row taps pass a singer id with 0.
			public void onSearchClicked(Void view) {
				if (searchEditText == null) {
					onCompleted();
				} else {
					String keyword = searchEditText.getText().toString();
					if (keyword.length() == 0) {
						ToastUtils.showToast(
								getString(R.string.search_toast));
					} else {
						SearchSongFragment.newInstance(keyword, 1, mSpecialAssign, mAssignPkId, mIsAssignPKMV, mIsSingEventAssignType)
								.show(getActivity().getSupportFragmentManager(), "dialog");
					}
					onCompleted();
				}
			}
		});
		compositeSubscription.add(searchBtnSubscription);

		this.singerListView = (ListView) rootView.findViewById(R.id.singerList);
		singerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (singerDataList != null) {
					// position indexes singerDataList directly; this matches the adapter because
					// the adapter is built from the same sorted list.
					SearchSongFragment.newInstance(singerDataList.get(position).userId, 0, mSpecialAssign, mAssignPkId, mIsAssignPKMV, mIsSingEventAssignType)
							.show(getActivity().getSupportFragmentManager(), "dialog");
				}
			}
		});

		// The hot label comes first, matching the sort, which places rows headed " 热" before those
		// headed A to Z.
		sections = new String[]{
				"热", "A", "B", "C", "D", "E", "F", "G", "H",
				"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
		};
		sidebar = (SingerSidebar) rootView.findViewById(
				R.id.sidebar);
		sidebar.setSections(sections);
		sidebar.setListView(singerListView);
		floatingHeaderText = (TextView) rootView.findViewById(
				R.id.floatingHeaderText);

		// With a null or empty type id nothing is loaded, and the no-data image keeps its layout
		// default.
		if (typeId != null && typeId.length() != 0) {
			presenter.loadSingersByType(typeId);
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears and nulls the base class's subscriptions, which stops the throttled search
		// clicks.
		compositeSubscription.clear();
		compositeSubscription = null;

		if (presenter != null) {
			presenter.release();
		}
		presenter = null;

		ViewUtils.recycle(rootView);

		ViewUtils.recycle(mTopBar);
		ViewUtils.recycle(titleTextView);
		ViewUtils.recycle(leftText);
		ViewUtils.recycle(leftButton);
		ViewUtils.recycle(rightButton);

		ViewUtils.recycle(searchEditText);
		ViewUtils.recycle(searchBtn);

		ViewUtils.recycle(singerListView);
		ViewUtils.recycle(floatingHeaderText);
		ViewUtils.recycle(noDataImg);

		if (sidebar != null) {
			sidebar.release();
		}
		ViewUtils.recycle(sidebar);

		if (singerListViewAdapter != null) {
			singerListViewAdapter.release();
		}
		singerListViewAdapter = null;
		singerDataList = null;
	}

	@Override
	public void getSingerListSuccess(SingerListResponseModel model) {
		// Hot singers are converted first. "1" is prepended to the name, so their header is
		// derived from that digit rather than from the name.
		for (int i = 0; i < model.hotSingers.size(); ++i) {
			SingerModel singerModel = model.hotSingers.get(i);
			SingerListModel userInfoEntity = new SingerListModel();
			userInfoEntity.setNick(singerModel.name);
			userInfoEntity.setHeadImg(singerModel.image);
			userInfoEntity.setUserId(singerModel.sid);
			setUserHeader("1" + singerModel.name, userInfoEntity);
			singerDataList.add(userInfoEntity);
		}
		for(int i = 0; i < model.singers.size(); ++i) {
			SingerModel singerModel = model.singers.get(i);
			SingerListModel userInfoEntity = new SingerListModel();
			userInfoEntity.setNick(singerModel.name);
			userInfoEntity.setHeadImg(singerModel.image);
			userInfoEntity.setUserId(singerModel.sid);
			setUserHeader(singerModel.name, userInfoEntity);
			singerDataList.add(userInfoEntity);
		}
		// Sorting runs before the lifecycle check, so the list is ordered even if no adapter gets
		// attached.
		sortSingerList();

		Activity activity = getActivity();
		// Stops if the activity is gone or finishing or the fragment is being removed; the adapter
		// is then never created.
		if(activity == null || activity.isFinishing() || isRemoving()) {
			return;
		}
		// The views are null once onDestroyView has recycled them.
		if(this.sidebar == null || this.singerListView == null) {
			return;
		}

		// The adapter receives the sorted list and the sidebar together.
		singerListViewAdapter = new SingerListAdapter(getActivity(), R.layout.singer_listview_item,
				singerDataList, this.sidebar);
		singerListView.setAdapter(singerListViewAdapter);
		setNoDataImgStatus();
	}

	@Override
	public void getSingerListError(int errorCode, String errorMessage) {
		DebugLog.debug("Get Singer List Error %s : " + errorMessage);
		handErrorCode(errorCode, errorMessage);
		// After a failure the no-data image shows if the list is still empty.
		setNoDataImgStatus();
	}

	/**
	 * 设置item的显示标签
	 *
	 * @param nick
	 * @param user
	 */
	private void setUserHeader(String nick, SingerListModel user) {
		// Header is the uppercased first letter of the first pinyin entry for the first character;
		// a character whose pinyin is "zhang" gives "Z". The nick must be non-empty, and
		// PinyinHelper must return at least one entry with non-empty pinyin.
		user.setHeader(PinyinHelper.getInstance().getEntries(nick.substring(0, 1)).get(0).pinyin.substring(0, 1).toUpperCase());
		char header = user.getHeader().toLowerCase().charAt(0);
		// Anything outside a to z after lowercasing falls back to " 热". Its leading space, code
		// 32, sorts before 'A', code 65, so these rows come first.
		if (header < 'a' || header > 'z') {
			user.setHeader(" 热");
		}
	}


	/**
	 * 排序(升序)
	 */
	private void sortSingerList() {
		// A null or empty list is left untouched.
		if (singerDataList != null && singerDataList.size() != 0) {
			Collections.sort(singerDataList, new Comparator<SingerListModel>() {

				@Override
				public int compare(SingerListModel lhs, SingerListModel rhs) {
					return compareByHeader(lhs, rhs);
				}
			});
		}
	}


	/**
	 * Plain String.compareTo on headers. Collections.sort is stable, so rows with equal headers
	 * keep their insertion order, with hot singers before regular ones.
	 */
	private int compareByHeader(SingerListModel lhs, SingerListModel rhs) {
		return lhs.getHeader().compareTo(rhs.getHeader());
	}

	private void setNoDataImgStatus() {
		if (singerDataList != null && noDataImg != null) {
			// Shown only when the list is empty and hidden otherwise.
			noDataImg.setVisibility(singerDataList.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

}
