/*
 * Hero rank screen: a refreshable two-column list fed by HeroRankAdapter, which carries a menu
 * grid view plus a hot singer section, two ranked user sections and a paged recommend list.
 * Loading runs as a chain through the presenter: each RankView callback stores its section and
 * requests the next step, and the recommend list reply ends the chain. isCallApi marks a load in
 * flight so pulls during it are ignored, and mStartIndex tracks the recommend page offset. Taps on
 * menu icons, list items, photos and more links open the matching activity or dialog.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.HeroMenuData;
import com.belnonia.changka.model.HotSingerData;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.RecommendModel;
import com.belnonia.changka.model.RichOrPopularModel;
import com.belnonia.changka.presenter.impl.RankFragmentPresenterImpl;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.HeroRankMoreActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomListActivity;
import com.belnonia.changka.ui.activity.SubPkActivity;
import com.belnonia.changka.ui.activity.UserRankActivity;
import com.belnonia.changka.ui.activity.WorkListActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.adapter.HeroRankAdapter;
import com.belnonia.changka.ui.item.HeroMenuItem;
import com.belnonia.changka.ui.item.HeroMenuView;
import com.belnonia.changka.ui.item.TopHeroRankItem;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements three adapter listener interfaces plus RankView, so the same object is passed three
 * times to HeroRankAdapter and once to the presenter as its callback target.
 */
public class HeroRankFragment extends BaseFragment implements HeroRankAdapter.ItemClickListener, HeroRankAdapter.ListMoreListener, HeroRankAdapter.PhotoClickListener, RankView {

    private static final String BUNDLE_USER_INFO_KEY = "Bundle_User_Info_Key";
    /**
     * Appending the creation time makes the key differ for each fragment instance; the same key
     * goes to the presenter and to NewPlayMusicActivity, so both refer to this instance's list.
     */
    private final String MUSIC_DATA_CENTER_KEY = "HERO_RANK_HOME_PAGE_LIST_KEY" + System.currentTimeMillis();

    //加载作品自定义
    private final int PAGE_OF_FIRST_ITEM_COUNT = 11, PAGE_OF_ITEM_COUNT = 10;
    /**
     * True while a load chain or page request is in flight, and both SpringView listeners return
     * at once while it is set. It is cleared when the recommend list replies, or when a chain step
     * stops on error code -1 or a null list.
     */
    private boolean isCallApi = false;

    private View mTopBar;
    private TextView titleTextView;
    private ImageView leftImg, rightImg, noDataImg;
    private Button leftButton, rightButton;
    private View bottomLine;

    private BaseRecyclerAdapter mHeroRankMenuAdapter;
    private HeroMenuView mHeroMenuView;

    private HeroRankAdapter mHeroRankAdapter;
    private GridLayoutManager gridLayoutManager;
    private SpringView springView;
    private RecyclerView menuRecyclerView, heroRecyclerView;
    private ArrayList<HeroMenuData> menuList = new ArrayList<>();

    private View mContentView;
    private ChangKaUserModel mChangKaUserModel;

    /**
     * Offset of the next recommend page, advanced by PAGE_OF_ITEM_COUNT (10) on each load-more and
     * reset to 0 on refresh; for example, after two load-mores it is 20, and an empty or failed
     * reply steps it back to 10. The same value is also sent as the offset of the hot singer and
     * ranked user requests.
     */
    private int mStartIndex = 0;

    private RankFragmentPresenterImpl presenter;

    public HeroRankFragment() {

    }

    /**
     * Stores the user model in the arguments bundle, which onCreate reads back, so the fragment
     * has to be made here; with the bare constructor, getArguments() stays null.
     */
    public static HeroRankFragment newInstance(ChangKaUserModel userModel) {
        HeroRankFragment fragment = new HeroRankFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_USER_INFO_KEY, userModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View setRootView() {
        // Returns the root inflated in onCreateView, so it is null until that method has run.
        return mContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the user model is set by the time the view is built;
        // onDestroyView clears it again.
        mChangKaUserModel = getArguments().getParcelable(BUNDLE_USER_INFO_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new presenter is built on each view creation and released in onDestroyView; it reports
        // back through this fragment's RankView methods.
        presenter = new RankFragmentPresenterImpl(MUSIC_DATA_CENTER_KEY, this);

        mContentView = inflater.inflate(R.layout.fragment_hero_rank, container, false);

        noDataImg = (ImageView) mContentView.findViewById(R.id.noDataImg);

        mTopBar = mContentView.findViewById(R.id.topBar);
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setText(R.string.hero_rank_title);
        titleTextView.setTextColor(getResources().getColor(R.color.title_text_yellow));
        titleTextView.setTypeface(null, Typeface.BOLD);
        leftImg = (ImageView) mTopBar.findViewById(R.id.leftImg);
        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        rightImg = (ImageView) mTopBar.findViewById(R.id.rightImg);
        rightButton = (Button) mTopBar.findViewById(R.id.rightBtn);
        rightButton.setVisibility(View.GONE);
        bottomLine = mTopBar.findViewById(R.id.bottomLine);
        bottomLine.setVisibility(View.VISIBLE);

        // The menu adapter binds each HeroMenuData to a row view and routes taps on its icon by
        // the entry's menuFunction code.
        mHeroRankMenuAdapter = new BaseRecyclerAdapter<HeroMenuData>(HeroMenuItem.class, -1, null, getActivity()) {

            @Override
            public void bindItem(SparseArrayViewHolder holder, final HeroMenuData menuData, int i) {

                // Each row view is a HeroMenuItem, whose icon shows the entry's big button image
                // and receives the tap handler.
                HeroMenuItem mItem = (HeroMenuItem) holder.itemView;
                ImageView icon = mItem.icon;
                icon.setImageResource(menuData.getMenuBigBtnImg());

                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FragmentActivity activity = getActivity();
                        // Codes map as follows: 0 opens the work list in mode 0, 1 the user
                        // ranking, 2 the PK page with argument 2, 3 the work list in mode 1, 4 an
                        // info dialog and 5 the room list; any other code does nothing. Cases 1,
                        // 2, 4 and 5 skip the action when getActivity() returns null.
                        switch (menuData.menuFunction) {

                            case 0:
                                //打开作品的列表
                                MobclickAgent.onEvent(getActivity(), "Rank_Work");
                                WorkListActivity.startWorkListActivity(getActivity(), 0);
                                break;
                            case 1:
                                if (activity != null) {
                                    //打开用户列表
                                    MobclickAgent.onEvent(getActivity(), "Rank_User");
                                    UserRankActivity.startUserRankActivity(activity);
                                }
                                break;

                            case 2:
                                if (activity != null) {
                                    MobclickAgent.onEvent(getActivity(), "Rank_Pk");
                                    SubPkActivity.startSubPkActivity(activity, 2);
                                }
                                break;
                            case 3:
                                //打开合唱列表
                                MobclickAgent.onEvent(getActivity(), "Rank_Chorus");
                                WorkListActivity.startWorkListActivity(getActivity(), 1);
                                break;
                            case 4:
                                if (activity != null) {
                                    // Shown through getChildFragmentManager, so the dialog belongs
                                    // to this fragment rather than to the activity.
                                    ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.hld_rank_hint), getResources().getString(R.string.confirm)).show(getChildFragmentManager(), "");
                                }
                                break;
                            case 5:
                                if (activity != null) {
                                    SixRoomListActivity.startSixRoomListActivity(activity);
                                }
                                break;
                        }
                    }
                });
            }
        };

        mHeroMenuView = new HeroMenuView(getActivity());
        menuRecyclerView = mHeroMenuView.recyclerView;
        // Four columns match the four entries initMenu adds, so they fill a single row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        menuRecyclerView.setLayoutManager(manager);
        menuRecyclerView.setAdapter(mHeroRankMenuAdapter);

        // mHeroMenuView and this fragment, as item, more and photo listener, go to
        // HeroRankAdapter, which holds the singer, rich, popular and recommend lists that the
        // callbacks below fill.
        mHeroRankAdapter = new HeroRankAdapter(getActivity(), mHeroMenuView, this, this, this);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Adapter positions 0 to 4 take both columns and render full width; from position
                // 5 on, items share rows in pairs, so 5 and 6 sit side by side.
                return position == 0 || position == 1 || position == 2 || position == 3 || position == 4 ? 2 : 1;
            }
        });

        heroRecyclerView = (RecyclerView) mContentView.findViewById(R.id.heroRankRecyclerView);
        heroRecyclerView.setLayoutManager(gridLayoutManager);
        heroRecyclerView.addItemDecoration(new HeroRankItemDecoration());
        heroRecyclerView.setAdapter(mHeroRankAdapter);

        springView = (SpringView) mContentView.findViewById(R.id.heroRankSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        // The pull header and footer animations take their images from icon sets in ServerConfig.
        springView.setHeader(new MeituanHeader(getActivity(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

                if (isCallApi) {
                    return;
                }

                // Refresh restarts paging at offset 0 and requests both the first recommend page
                // and the hot singer chain. The chain may itself end with another recommend
                // request at offset 0, and every first-page reply clears recommendList and fills
                // it again.
                mStartIndex = 0;

                if (presenter != null) {

                    presenter.loadRecommendList(mStartIndex, PAGE_OF_ITEM_COUNT);

                    presenter.loadHotSingerList(mStartIndex, 3);

                    isCallApi = true;
                }
            }

            @Override
            public void onLoadmore() {

                // A load-more during the initial chain or a refresh is dropped, so the offset is
                // never advanced while a request is still open.
                if (isCallApi) {
                    return;
                }

                // The offset advances before the request; getRankListSuccess or getRankListError
                // steps it back when the page comes back empty or fails, so the next load-more
                // retries the same offset.
                mStartIndex += PAGE_OF_ITEM_COUNT;
                if (presenter != null) {

                    presenter.loadRecommendList(mStartIndex, PAGE_OF_ITEM_COUNT);
                    isCallApi = true;
                }
            }
        });

        // initMenu needs mHeroRankMenuAdapter to exist already, because it returns without adding
        // anything when the adapter is null.
        initMenu();

        // This starts the first load chain: hot singers, then list type 1, then list type 2 or the
        // recommend list, depending on which item type each reply reports. isCallApi is set
        // here, so a pull during this load is ignored.
        if (presenter != null) {
            presenter.loadHotSingerList(mStartIndex, 3);
            isCallApi = true;
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name has to match the onPageEnd call in onPause so that the analytics start and
        // end events pair up.
        MobclickAgent.onPageStart("HeroRankFragment_英雄榜");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HeroRankFragment_英雄榜");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is released and nulled first; callbacks that arrive later find presenter
        // null and do not request the next chain step.
        if (presenter != null) {
            presenter.release();
        }
        presenter = null;

        mChangKaUserModel = null;

        // Each view and adapter reference is released and nulled so the fragment keeps nothing
        // from the old hierarchy; onCreateView rebuilds all of them.
        ViewUtils.releaseView(mContentView);

        ViewUtils.releaseView(mTopBar, titleTextView, leftImg, rightImg, leftButton, rightButton);

        if (mHeroMenuView != null) {
            mHeroMenuView.recycle();
        }
        mHeroMenuView = null;

        if (mHeroRankMenuAdapter != null) {
            mHeroRankMenuAdapter.release();
        }
        mHeroRankMenuAdapter = null;

        ViewUtils.releaseView(springView);

        if (mHeroRankAdapter != null) {
            mHeroRankAdapter.release();
        }
        mHeroRankAdapter = null;

        ViewUtils.releaseView(heroRecyclerView);

        ViewUtils.releaseView(noDataImg);

        gridLayoutManager = null;
    }

    @Override
    public void getHotSingerListSuccess(ArrayList<HotSingerData> hotSingerDataList) {

        // A null list keeps the previous singers; in either case the chain moves on to ranked user
        // list type 1 with three entries.
        if (hotSingerDataList != null) {
            mHeroRankAdapter.singerList.clear();
            mHeroRankAdapter.singerList.addAll(hotSingerDataList);
        }

        if (presenter != null) {
            presenter.loadRichOrPopularList(1, mStartIndex, 3);
        }
    }

    @Override
    public void getHotSingerListError(int errorCode, String errorMsg) {

        handErrorCode(errorCode,  errorMsg);
        // Error code -1, or a released presenter, ends the chain and clears isCallApi. Any other
        // code skips the singer section and still loads list type 1, so one failed section does
        // not stop the rest.
        if (presenter != null && errorCode != -1) {

            presenter.loadRichOrPopularList(1, mStartIndex, 3);
        } else {
            isCallApi = false;
        }
    }

    @Override
    public void getRichOrPopularityUserListSuccess(TopHeroRankItem.ItemType itemType, ArrayList<RichOrPopularModel> datas) {

        // A null list ends the chain here and clears isCallApi without requesting the recommend
        // list.
        if (datas == null) {
            isCallApi = false;
        } else {

            // The reported type picks the next step: a POPULAR reply stores its list and requests
            // list type 2, while a RICH reply stores its list and requests the recommend page,
            // which closes the chain.
            switch (itemType) {
                case RICH:
                    mHeroRankAdapter.richList.clear();
                    mHeroRankAdapter.richList.addAll(datas);
                    if (presenter != null) {
                        presenter.loadRecommendList(mStartIndex, PAGE_OF_ITEM_COUNT);
                    }
                    break;
                case POPULAR:
                    mHeroRankAdapter.popularList.clear();
                    mHeroRankAdapter.popularList.addAll(datas);
                    if (presenter != null) {
                        presenter.loadRichOrPopularList(2, mStartIndex, 3);
                    }
                    break;
            }

        }
    }

    @Override
    public void getRichOrPopularityUserListError(TopHeroRankItem.ItemType itemType, int errorCode, String errorMsg) {

        handErrorCode(errorCode,  errorMsg);
        // Follows the same routing as the success path without storing data: code -1 or a released
        // presenter stops the chain, and other codes move on as if the section had loaded.
        if (presenter != null && errorCode != -1) {
            switch (itemType) {
                case RICH:
                    if (presenter != null) {
                        presenter.loadRecommendList(mStartIndex, PAGE_OF_ITEM_COUNT);
                    }
                    break;
                case POPULAR:
                    if (presenter != null) {
                        presenter.loadRichOrPopularList(2, mStartIndex, 3);
                    }
                    break;
            }
        } else {
            isCallApi = false;
        }
    }

    @Override
    public void getRankListSuccess(PageModel<RecommendModel> datas) {

        // Finishes the pull animation and clears isCallApi before the data is checked, so even an
        // empty page lets refresh and load-more run again.
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
        isCallApi = false;

        // An empty page at offset 0 undoes nothing; beyond 0 the offset steps back one page, so 30
        // becomes 20 and the next load-more asks for offset 30 again.
        if (datas.elements == null || datas.elements.size() == 0) {
            if (mStartIndex == 0) {

                setNoDataImgStatus();

            } else {
                mStartIndex -= PAGE_OF_ITEM_COUNT;

                setNoDataImgStatus();
            }

            return;
        }

        if (mHeroRankAdapter != null && mHeroRankAdapter.recommendList != null) {

            // Offset 0 means a first page from the initial chain or a refresh, so the old
            // recommend entries are replaced; later pages are appended.
            if (mStartIndex == 0) {
                mHeroRankAdapter.recommendList.clear();
            }

            mHeroRankAdapter.recommendList.addAll(datas.elements);

            // This is the only notify call in the load chain, so the singer and ranked user lists
            // stored earlier appear on screen with it.
            mHeroRankAdapter.notifyDataSetChanged();

            setNoDataImgStatus();
        }
    }

    @Override
    public void getRankListError(int errorCode, String errorMsg) {

        DebugLog.debug("GET RANK LIST ERROR : " + errorMsg);
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
        isCallApi = false;
        // Steps back one page after a failed load-more, so 20 becomes 10; at 0 the offset stays 0
        // and never goes negative.
        if (mStartIndex > 0) {
            mStartIndex -= PAGE_OF_ITEM_COUNT;
        } else {
            mStartIndex = 0;
        }

        setNoDataImgStatus();
        handErrorCode(errorCode,  errorMsg);
    }

    @Override
    public void onItemClick(RecommendModel recommendModel, int i) {

        FragmentActivity activity = getActivity();
        if (activity != null) {

            // The player gets this fragment's data key and the work id wid of the tapped entry.
            NewPlayMusicActivity.startNewPlayMusicActivity(activity, MUSIC_DATA_CENTER_KEY, recommendModel.wid);
        }
    }

    @Override
    public void onSingerMoreClick(ArrayList<HotSingerData> datas) {
        // The passed list is not forwarded; the more screen receives only the SINGER_LIST type.
        HeroRankMoreActivity.startActivity(getActivity(), HeroRankMoreActivity.class, HeroRankMoreActivity.ListType.SINGER_LIST);
    }

    @Override
    public void onHotUserListMoreClick(TopHeroRankItem.ItemType itemType, ArrayList<RichOrPopularModel> datas) {
        // Maps each ranked user section to its more list type; other item types do nothing.
        switch (itemType) {
            case POPULAR:
                HeroRankMoreActivity.startActivity(getActivity(), HeroRankMoreActivity.class, HeroRankMoreActivity.ListType.POPULAR_LIST);
                break;
            case RICH:
                HeroRankMoreActivity.startActivity(getActivity(), HeroRankMoreActivity.class, HeroRankMoreActivity.ListType.RICH_LIST);
                break;
        }
    }

    @Override
    public void onSingerPhotoClick(HotSingerData data) {
        if (data != null) {
            // Opens the song search dialog for the tapped singer, passing the singer id sid as a
            // string with fixed values for the remaining arguments, and hosts it in the activity's
            // fragment manager.
            SearchSongFragment searchSongFragment = SearchSongFragment.newInstance(String.valueOf(data.sid), 0, 0, "", false, -1);
            searchSongFragment.show(getActivity().getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void onHotUserPhotoClick(RichOrPopularModel data) {

        if (data != null) {
            // Opens the profile of the tapped user with id, name, head picture and sex; the last
            // argument is null.
            FriendProfileActivity.startFriendProfileActivity(getActivity(), String.valueOf(data.uid), data.uname, data.headpic, data.sex, null);
        }
    }

    /**
     * Each menu entry gets an icon and a menuFunction code, which the click switch in onCreateView
     * reads; the order of the add calls below sets the on-screen order.
     */
    private void initMenu() {
        HeroMenuData heroMenuDataWork = new HeroMenuData(R.mipmap.pkbang_zuopin);
        heroMenuDataWork.menuFunction = 0;

        HeroMenuData heroMenuDataUserInfo = new HeroMenuData(R.mipmap.pkbang_yonghu);
        heroMenuDataUserInfo.menuFunction = 1;

        HeroMenuData heroMenuDataPK = new HeroMenuData(R.mipmap.pkbang_leitai);
        heroMenuDataPK.menuFunction = 2;

        HeroMenuData heroMenuDataChorus = new HeroMenuData(R.mipmap.pkbang_hechang);
        heroMenuDataChorus.menuFunction = 3;

        // If the adapter or its backing list is missing, the menu stays empty.
        if (mHeroRankMenuAdapter == null || mHeroRankMenuAdapter.getData() == null) {
            return;
        }

        mHeroRankMenuAdapter.getData().add(heroMenuDataWork);
        mHeroRankMenuAdapter.getData().add(heroMenuDataUserInfo);
        mHeroRankMenuAdapter.getData().add(heroMenuDataPK);
        mHeroRankMenuAdapter.getData().add(heroMenuDataChorus);
        mHeroRankMenuAdapter.getData();
    }

    private void setNoDataImgStatus() {

        if (mHeroRankAdapter == null || mHeroRankAdapter.recommendList == null || noDataImg == null) {
            return;
        }
    }

    private class HeroRankItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * A view that is being removed can report position -1 (NO_POSITION); in Java -1 % 2 is -1,
         * so no branch matches and outRect keeps whatever it already held.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // The first item gets no offsets; the two columns get mirrored margins
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.left = 0;
                outRect.right = 0;
            } else if (position % 2 == 0) {
                // Even positions (2, 4, 6, ...) get dimens_2 on the left and dimens_4 on the
                // right; with the span lookup above, 6 is the right-hand item of the row it shares
                // with 5.
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
            } else if (position % 2 == 1) {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
                outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }

        }
    }
}
