/*
 * Shows a pageable list of stores near the coordinates held by ChangKaApplication, with
 * pull-to-refresh, load-more and a keyword search. onActivityCreated wires the views and sends the
 * first request through StoreInfoPresenter, which answers through getStoreInfoSuccess or
 * getStoreInfoError. Those callbacks stop the spring view's animation, clear the busy flags, and
 * replace or extend the adapter data. The listeners and the callbacks share mStartIndex,
 * isApiCalling, isSearchApiCalling and isSearchMode: the flags keep requests from overlapping, and
 * mStartIndex holds the offset of the last requested page, which is rolled back when a page comes
 * back empty or fails. Tapping a store checks the user's phone number before booking can start.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.StoreModel;
import com.belnonia.changka.presenter.impl.StoreInfoPresenter;
import com.belnonia.changka.ui.activity.BookingActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.jakewharton.rxbinding.view.RxView;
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
 * 功能：更多
 */

public class MoreFragment extends BaseFragment implements StoreInfoView {
    /**
     * Page size for normal loads: load-more moves mStartIndex forward by this amount, e.g. 0 → 10
     * → 20, and the callbacks move it back by the same amount.
     */
    private final int PAGE_OF_ITEM_COUNT = 10;
    public static final String FRAGMENT_MORE_TAG = "FRAGMENT_MORE_TAG";
    private static final String BUNDLE_USER_INFO_KEY = "Bundle_User_Info_Key";
    private View rootView;
    private TextView tvTitle;
    private StoreInfoPresenter presenter;
    /**
     * Offset sent to the presenter. Refresh, search and the first load reset it to 0, and the
     * success callback treats 0 as "replace the list" rather than "append".
     */
    private int mStartIndex = 0;
    private BaseRecyclerAdapter reserveStoreAdapter;
    private SpringView storeSpringView;
    private RecyclerView rvStoreList;
    private ImageView noDataImg;
    private View topBar;

    private View bottomLine;
    private View searchBar;
    private EditText searchEditText;
    private Button searchBtn;
    /**
     * True from a search request until either callback runs; while it is set, further search
     * clicks are ignored.
     */
    private boolean isSearchApiCalling = false;
    /**
     * Set by a search and cleared by a refresh. While it is set, load-more is refused and every
     * result clears the list before it is shown.
     */
    private boolean isSearchMode = false;
    /**
     * True while a refresh, load-more or first load is outstanding; it blocks new refresh and
     * load-more requests.
     */
    private boolean isApiCalling = false;
    private SpacingDecoration spacingDecoration;


    public static MoreFragment newInstance() {
        MoreFragment fragment = new MoreFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View setRootView() {
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives its view hierarchy and is nulled only in onDestroy, so a later
        // onCreateView reuses the inflated tree instead of inflating again.
        if (rootView == null) {
            rootView =  LayoutInflater.from(getContext()).inflate(R.layout.activity_reserve, container, false);
        } else {
            // A view can have only one parent, so the cached root is detached from its old parent
            // before it is returned. When it has no parent, the container's parent is used
            // instead.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent == null) {
                parent = (ViewGroup) container.getParent();
            }
            parent.removeView(rootView);
        }
        // Any key event on the root commits a removal of this fragment through the child fragment
        // manager. Returning false lets the event keep propagating.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                getChildFragmentManager().beginTransaction().remove(MoreFragment.this).commit();
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before the listeners below fire. onDestroy nulls it, so each
        // listener checks for null before calling it.
        presenter = new StoreInfoPresenter(this);

        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);

        topBar = rootView.findViewById(R.id.topBar);
        tvTitle = (TextView) topBar.findViewById(R.id.titleText);
        tvTitle.setText(getString(R.string.reserve_store_box));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(getResources().getColor(R.color.text_yellow));

        bottomLine = topBar.findViewById(R.id.bottomLine);
        bottomLine.setVisibility(View.VISIBLE);

        searchBar = rootView.findViewById(R.id.searchBar);
        searchEditText = (EditText) searchBar.findViewById(R.id.searchEdit);
        searchBtn = (Button) searchBar.findViewById(R.id.searchBtn);

        searchBar = rootView.findViewById(R.id.searchBar);
        searchEditText = (EditText) searchBar.findViewById(R.id.searchEdit);
        searchEditText.setHint(getString(R.string.search_ktv_store));
        searchBtn = (Button) searchBar.findViewById(R.id.searchBtn);
        Subscription subscription = setButtonClickEvent(searchBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                handleSearchClick(aVoid);
            }

            // Ignores the click while a search is pending or the text is empty. Otherwise it asks
            // for up to 100 matches from offset 0 in one request and enters search mode.
            // onCompleted is the empty method of this observer, so calling it leaves the
            // subscription running.
            public void handleSearchClick(Void aVoid){
                if (isSearchApiCalling) {
                    onCompleted();
                    return;
                }
                String searchText = "";
                if (searchEditText != null && presenter != null) {
                    searchText = searchEditText.getText().toString();
                    if (searchText.length() != 0) {
                        mStartIndex = 0;
                        presenter.loadStoreInfo(searchText, ChangKaApplication.getInstance().longitude, ChangKaApplication.getInstance().latitude, mStartIndex, 100);
                        isSearchMode = true;
                        isSearchApiCalling = true;
                        onCompleted();
                    }
                } else {
                    onCompleted();
                }
            }
        });
        compositeSubscription.add(subscription);

        // Data starts as the null argument, which is why the callbacks check getData() for null
        // before using the list.
        reserveStoreAdapter = new BaseRecyclerAdapter<StoreModel>(null, R.layout.item_reserve_store, null, getActivity()) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final StoreModel item, int position) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            // A user with no phone number gets the phone verification dialog.
                            // Otherwise a confirm dialog appears, and only its confirm button
                            // opens BookingActivity with the tapped store.
                            if (ChangKaApplication.getInstance().user == null || ChangKaApplication.getInstance().user.phone == null || ChangKaApplication.getInstance().user.phone.length() == 0) {
                                VerifyPhoneFragment.newInstance("").show(getChildFragmentManager(), "");

                            } else {
                                ShowInfoDialog dialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                        getResources().getString(R.string.app_tip), "此预约无法使用美团优惠券", getResources().getString(R.string.confirm));
                                dialog.show(getChildFragmentManager(), "");
                                dialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                                    @Override
                                    public void onCancelClick() {

                                    }

                                    @Override
                                    public void onConfirmClick() {
                                        BookingActivity.startBookingActivity(activity, item);

                                    }
                                });

                            }
                        }
                    }
                });
                ImageView imageView = (ImageView) holder.findView(R.id.photoImg);
                // Appends fixed image parameters to the cover address, e.g. cover "c1" becomes
                // "c1?imageView2/0/w/350/format/jpg".
                String uri = String.format("%s%s%d%s%s", item.coverUrl, "?imageView2/0/w/", 350, "/format/", "jpg");
                ImageLoader.display(getActivity(), uri, R.mipmap.icon_geren_moren_shouye2, imageView, false, true);

                TextView tvNameText = (TextView) holder.findView(R.id.tv_store_name);
                tvNameText.setTypeface(Typeface.DEFAULT_BOLD);
                holder.setText(R.id.tv_store_name, item.name);
                TextView tvAddressText = (TextView) holder.findView(R.id.tv_store_address);
                tvAddressText.setTypeface(Typeface.DEFAULT_BOLD);
                holder.setText(R.id.tv_store_address, item.address);

                // Distance is shown with a metre suffix, e.g. 250 → "250m".
                holder.setText(R.id.distanceText, item.distance + "m");

            }
        };
        rvStoreList = (RecyclerView) rootView.findViewById(R.id.storeRecyclerView);
        rvStoreList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The RecyclerView can be found again inside a reused rootView, so the old decoration is
        // removed first; otherwise the bottom offsets would add up each time.
        if (spacingDecoration != null) {
            rvStoreList.removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.dimens_10));
        rvStoreList.addItemDecoration(spacingDecoration);
        rvStoreList.setAdapter(reserveStoreAdapter);

        storeSpringView = (SpringView) rootView.findViewById(R.id.storeSpringView);
        storeSpringView.setType(SpringView.Type.FOLLOW);
        storeSpringView.setHeader(new MeituanHeader(getActivity(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        storeSpringView.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));
        storeSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh that arrives while a load is pending only stops the pull animation.
                // Otherwise it reloads from offset 0 and leaves search mode, so load-more works
                // again.
                if (isApiCalling || presenter == null) {
                    if (storeSpringView != null) {
                        storeSpringView.onFinishFreshAndLoad();
                    }
                } else {
                    mStartIndex = 0;
                    presenter.loadStoreInfo(null, ChangKaApplication.getInstance().longitude, ChangKaApplication.getInstance().latitude, mStartIndex, PAGE_OF_ITEM_COUNT);
                    isApiCalling = true;
                    isSearchMode = false;
                }
            }

            @Override
            public void onLoadmore() {
                // In search mode, load-more stops at once because a search fetches all its results
                // in one request. When a normal load is still pending, nothing happens here, and
                // the animation ends when that response arrives.
                if (isSearchMode) {
                    if (storeSpringView != null) {
                        storeSpringView.onFinishFreshAndLoad();
                    }
                } else {
                    if (!isApiCalling && presenter != null) {
                        // The offset moves forward before the request is sent; both callbacks undo
                        // this when the page is empty or fails.
                        mStartIndex = mStartIndex + PAGE_OF_ITEM_COUNT;
                        presenter.loadStoreInfo(null, ChangKaApplication.getInstance().longitude, ChangKaApplication.getInstance().latitude, mStartIndex, PAGE_OF_ITEM_COUNT);
                        isApiCalling = true;
                    }
                }

            }
        });
        if (presenter != null) {
            // First load always starts at offset 0.
            mStartIndex = 0;
            presenter.loadStoreInfo(null, ChangKaApplication.getInstance().longitude, ChangKaApplication.getInstance().latitude, mStartIndex, PAGE_OF_ITEM_COUNT);
            // Marks the first page as busy so that a pull before it returns does not send a second
            // request.
            isApiCalling = true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking: this start is paired with the end in onPause under the same
        // page name.
        MobclickAgent.onPageStart("MoreFragment_樂預約");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MoreFragment_樂預約");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so that late responses do not reach this fragment, then drops
        // view references. Because rootView becomes null, the next onCreateView inflates a fresh
        // tree.
        if (presenter != null) {
            presenter.detachView();
        }
        presenter = null;
        rootView = null;
        topBar = null;
        tvTitle = null;
        storeSpringView = null;
        rvStoreList = null;
        ViewUtils.unbindDrawables(noDataImg);
        if (reserveStoreAdapter != null) {
            reserveStoreAdapter.release();
        }
        reserveStoreAdapter = null;
    }

    @Override
    public void getStoreInfoSuccess(ArrayList<StoreModel> storeList) {
        // Ignores the result once the adapter has been released. In search mode the list is
        // cleared first, so a search always replaces what was shown.
        if (reserveStoreAdapter != null && reserveStoreAdapter.getData() != null) {
            if (storeSpringView != null) {
                storeSpringView.onFinishFreshAndLoad();
            }

            isApiCalling = false;
            isSearchApiCalling = false;
            if (isSearchMode) {
                reserveStoreAdapter.getData().clear();
                reserveStoreAdapter.notifyDataSetChanged();
            }
            if (storeList.size() == 0) {
                // 显示数据为空的图片
                if (mStartIndex == 0) {
                    reserveStoreAdapter.getData().clear();
                    reserveStoreAdapter.notifyDataSetChanged();
                    setNoDataImgStatus();
                } else {
                    // An empty later page undoes the advance, e.g. 20 → 10, so the next load-more
                    // asks for offset 20 again and the list is left unchanged.
                    mStartIndex = mStartIndex - PAGE_OF_ITEM_COUNT;
                    setNoDataImgStatus();
                }
            } else {
                // 显示正常数据
                if (mStartIndex == 0) {
                    // A first page replaces the current list; later pages are appended after it.
                    reserveStoreAdapter.getData().clear();
                }
                reserveStoreAdapter.addData(storeList);
                reserveStoreAdapter.notifyDataSetChanged();
                setNoDataImgStatus();
            }
        }
    }

    @Override
    public void getStoreInfoError(int code, String msg) {
        if (storeSpringView != null) {
            storeSpringView.onFinishFreshAndLoad();
        }
        isApiCalling = false;
        isSearchApiCalling = false;
        // Undoes the advance made by load-more, e.g. 10 → 0. A failed refresh, search or first
        // load stays at 0. In search mode the list is cleared, and handErrorCode, from the base
        // class, reports the code and message.
        if (mStartIndex > 0) {
            mStartIndex = mStartIndex - PAGE_OF_ITEM_COUNT;
        } else {
            mStartIndex = 0;
        }
        if (isSearchMode){
            if (reserveStoreAdapter != null && reserveStoreAdapter.getData() != null) {
                reserveStoreAdapter.getData().clear();
                reserveStoreAdapter.notifyDataSetChanged();
            }
        }
        setNoDataImgStatus();
        handErrorCode(code, msg);
    }

    private void setNoDataImgStatus() {
        if (reserveStoreAdapter != null && reserveStoreAdapter.getData() != null && noDataImg != null) {
            // The no-data image is visible exactly when the adapter's list is empty, whatever the
            // reason it became empty.
            noDataImg.setVisibility(reserveStoreAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public Observable<Void> setButtonClickEvent(View searchBtn) {
        // Only the first click in each 500 ms window passes, so double taps send one search.
        return RxView.clicks(searchBtn).throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int  spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets a bottom gap of half the given size, using integer division, e.g. 20
            // px → 10 px and 15 px → 7 px. The other sides stay 0.
            outRect.bottom = spacing/2;
        }
    }
}
