/*
 * Shows a dialog that runs a paged song search by singer, by song name or by category, and lists
 * the results with a cover image, song name and singer name. The keyword, search type and
 * assignment settings come in through newInstance and are read back in onCreate. They decide both
 * which request onCreateView sends and what each row's buttons open. The SearchPresenter answers
 * through getSearchResultSuccess or getSearchResultError, which add, replace or roll back pages.
 * mStartIndex and isApiCalling are shared between the pull-to-refresh listener and these
 * callbacks, so only one request runs at a time and the page offset stays in step.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.presenter.ChorusPresenter;
import com.belnonia.changka.presenter.impl.SearchPresenter;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;

public class SearchSongFragment extends BaseDialogFragment implements SearchResultCallback {
    /**
     * Page size sent with each request and the step by which mStartIndex moves, so pages start at
     * offsets 0, 10, 20 and so on.
     */
    private final int PAGE_OF_ITEM = 10;
    public static final String SEARCH_KEYWORD = "searchKeyWord";
    public static final String SEARCH_TYPE = "searchType";
    private View mTopBar;
    private TextView titleTextView;
    private TextView leftText;
    private Button leftButton;
    private Button rightButton;
    private ImageView noDataImg;

    private BaseRecyclerAdapter mSearchSongAdapter;
    private RecyclerView searchRecyclerView;
    private SpringView searchSpringView;

    private ChorusPresenter searchPresenter;
    /**
     * Starts true, so pull-to-refresh and load-more are ignored until the first result or error
     * callback clears it; each request sent from the listener sets it again.
     */
    private boolean      isApiCalling   = true;
    /**
     * Offset of the most recently requested page; 0 means the next successful result replaces the
     * list instead of being appended to it.
     */
    private int          mStartIndex    = 0;
    private String       searchKeyword  = "";
    private int          searchType     = -1;
    private View         mContentView;

    public static final int SEARCH_SINGER  = 0;
    public static final int SEARCH_SONG    = 1;
    public static final int SEARCH_SONG_BY_CATEGORY = 3;
    /**
     * Results whose type equals this value are removed in getSearchResultSuccess before they reach
     * the adapter.
     */
    public static final int TYPE_VGEAR_ID_NOT_SHOW = 29;

    /**
     * Chooses what the sing button does: 0 records plainly, 1 records with mAssignPkId, 2 records
     * as a competition, and any other value makes the button do nothing.
     */
    private int mSpecialAssign          = -1;
    private String mAssignPkId          = "";
    private boolean mIsAssignPKMV       = false;
    /**
     * Read only when mSpecialAssign is 2: 1 limits recording to audio, 2 limits it to video, and
     * any other value leaves it unlimited.
     */
    private int mIsSingEventAssignType  = -1;

    /**
     * Packs every setting into the argument bundle so that onCreate can restore them; the four
     * assignment values use string keys that must match the ones read in onCreate.
     */
    public static SearchSongFragment newInstance(final String searchKeyword, final int searchType,
                                                 final int isSpecialAssignEvent, final String assignPkId, final boolean isAssignPKMV, final int isSingEventAssignType) {
        SearchSongFragment searchSongFragment = new SearchSongFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_KEYWORD, searchKeyword);
        bundle.putInt(SEARCH_TYPE, searchType);
        bundle.putInt("bundleSpecialAssignKey", isSpecialAssignEvent);
        bundle.putString("bundleSpecialAssignPkIdKey", assignPkId);
        bundle.putBoolean("bundleSpecialAssignIsMv", isAssignPKMV);
        bundle.putInt("bundleSingEventTypeKey", isSingEventAssignType);
        searchSongFragment.setArguments(bundle);
        return searchSongFragment;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        // Stays null until onCreateView has inflated the layout.
        return mContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on getArguments() being non-null, which holds when the fragment is built through
        // newInstance because that always sets a bundle.
        searchKeyword               = getArguments().getString(SEARCH_KEYWORD);
        searchType                  = getArguments().getInt(SEARCH_TYPE);
        mSpecialAssign              = getArguments().getInt("bundleSpecialAssignKey");
        mAssignPkId                 = getArguments().getString("bundleSpecialAssignPkIdKey");
        mIsAssignPKMV               = getArguments().getBoolean("bundleSpecialAssignIsMv");
        mIsSingEventAssignType      = getArguments().getInt("bundleSingEventTypeKey");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The presenter is created with this fragment as its callback, so results come back to
        // getSearchResultSuccess and getSearchResultError.
        searchPresenter = new SearchPresenter(this);

        mContentView    = inflater.inflate(
                R.layout.fragment_search_song,
                container,
                false);

        mTopBar = mContentView.findViewById(R.id.topBar);

        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);

        // Only SEARCH_SONG gets the search title; singer and category searches show the select
        // title.
        if (searchType == SEARCH_SONG) {
            titleTextView.setText(getResources().getText(R.string.search_song_title));
        } else {
            titleTextView.setText(getResources().getText(R.string.select_song_title));
        }

        leftText = (TextView) mTopBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);

        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the dialog even after the state has been saved,
                // where dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        rightButton = (Button) mTopBar.findViewById(R.id.rightBtn);
        rightButton.setVisibility(View.GONE);

        noDataImg = (ImageView) mContentView.findViewById(R.id.noDataImg);

        // The adapter starts without data; rows arrive later through addData in
        // getSearchResultSuccess.
        mSearchSongAdapter = new BaseRecyclerAdapter<MusicInfoModel>(
                null,
                R.layout.fragment_search_song_item,
                null,
                getActivity()) {

            @Override
            public void bindView(SparseArrayViewHolder holder, final MusicInfoModel music, int position) {
                ImageView musicImg = holder.findView(R.id.musicImg);
                // Builds the thumbnail address by appending a fixed query to the image URL, so an
                // imgUrl of "cover.png" becomes "cover.png?imageView2/0/w/150/format/jpg".
                final String musicPicPath = String.format(
                        "%s%s%d%s%s",
                        music.imgUrl,
                        "?imageView2/0/w/",
                        150,
                        "/format/",
                        "jpg");

                ImageLoader.display(
                        SearchSongFragment.this.getActivity(),
                        musicPicPath,
                        R.mipmap.defult_no_pic,
                        musicImg,
                        true,
                        false);

                holder.setText(R.id.songNameText, music.name);
                holder.setText(R.id.singerNameText, music.sname);

                holder.setOnClick(R.id.singBtn, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Activity activity = SearchSongFragment.this.getActivity();
                        // The click can come after the host activity has gone, so recording starts
                        // only while the activity exists and is not finishing.
                        if (activity != null && !activity.isFinishing()) {
                            switch (mSpecialAssign) {
                                case 0:
                                    MainRecordActivity.startMainRecordActivity(
                                            activity,
                                            music,
                                            MainRecordActivity.SingType.MYSELF_SING,
                                            MainRecordActivity.RecordTypeLimit.NO_LIMIT, "", null);
                                    break;
                                case 1:
                                    MainRecordActivity.startMainRecordActivity(
                                            activity,
                                            music,
                                            MainRecordActivity.SingType.MYSELF_SING,
                                            MainRecordActivity.RecordTypeLimit.NO_LIMIT, mAssignPkId, null);
                                    break;
                                case 2:
                                    // Competition entries map the event type to a recording limit;
                                    // unknown values fall back to no limit, the same as case 0.
                                    switch (mIsSingEventAssignType) {
                                        case 0:
                                            MainRecordActivity.startMainRecordActivity(
                                                    activity,
                                                    music,
                                                    MainRecordActivity.SingType.COMPETITION,
                                                    MainRecordActivity.RecordTypeLimit.NO_LIMIT, "", null);
                                            break;
                                        case 1:
                                            MainRecordActivity.startMainRecordActivity(
                                                    activity,
                                                    music,
                                                    MainRecordActivity.SingType.COMPETITION,
                                                    MainRecordActivity.RecordTypeLimit.LIMIT_AUDIO, "", null);
                                            break;
                                        case 2:
                                            MainRecordActivity.startMainRecordActivity(
                                                    activity,
                                                    music,
                                                    MainRecordActivity.SingType.COMPETITION,
                                                    MainRecordActivity.RecordTypeLimit.LIMIT_VIDEO, "", null);
                                            break;
                                        default:
                                            MainRecordActivity.startMainRecordActivity(
                                                    activity,
                                                    music,
                                                    MainRecordActivity.SingType.COMPETITION,
                                                    MainRecordActivity.RecordTypeLimit.NO_LIMIT, "", null);
                                            break;
                                    }

                                    break;
                                default:

                                    break;
                            }

                        }
                    }
                });

                // Tapping anywhere else on the row opens the detail dialog as a child fragment and
                // passes it the same assignment settings, so it can offer the same recording
                // choices.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SongDetailFragment.newInstance(
                                music,
                                mSpecialAssign,
                                mAssignPkId,
                                mIsAssignPKMV,
                                mIsSingEventAssignType)
                                          .show(getChildFragmentManager(), "dialog");
                    }
                });
            }
        };

        searchRecyclerView = (RecyclerView) mContentView.findViewById(R.id.searchRecyclerView);
        searchRecyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(getActivity()));
        searchRecyclerView.setAdapter(mSearchSongAdapter);
        // The rows are spaced by a fifth of this dimension; see SpaceItemDecoration.
        searchRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dimens_10)));

        searchSpringView = (SpringView) mContentView.findViewById(R.id.searchSpringView);
        searchSpringView.setType(SpringView.Type.FOLLOW);
        searchSpringView.setHeader(new MeituanHeader(
                getActivity(),
                ServerConfig.defaultAvatarIcons,
                ServerConfig.defaultCoverIcons));
        searchSpringView.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));
        searchSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A pull made while a request is in flight is dropped; the spring view is closed
                // only by the result or error callback.
                if (!isApiCalling) {

                    // Refresh restarts at offset 0, so the next success clears the old rows before
                    // adding the new page.
                    mStartIndex = 0;

                    // After onDestroyView the keyword and the presenter are both null, and an
                    // empty keyword fails the same check, so in these cases no request is sent.
                    if (searchKeyword != null && searchKeyword.length() != 0 && searchPresenter != null) {
                        switch (searchType) {
                            case SEARCH_SINGER:
                                searchPresenter.searchSongsBySinger(
                                        searchKeyword,
                                        mStartIndex,
                                        PAGE_OF_ITEM);
                                break;
                            case SEARCH_SONG:
                                searchPresenter.searchSongs(
                                        searchKeyword,
                                        mStartIndex,
                                        PAGE_OF_ITEM);
                                break;
                            case SEARCH_SONG_BY_CATEGORY:
                                searchPresenter.searchByCategory(
                                        searchKeyword,
                                        mStartIndex,
                                        PAGE_OF_ITEM);
                                break;
                            default:
                                break;
                        }

                        isApiCalling = true;
                    }
                }
            }

            @Override
            public void onLoadmore() {
                if (!isApiCalling) {

                    if (searchKeyword != null && searchKeyword.length() != 0 && searchPresenter != null) {
                        // The offset moves forward before the request, so the callbacks can tell a
                        // load-more (offset above 0) from a refresh; an empty or failed page moves
                        // it back by the same step, for example from 20 to 30 and back to 20.
                        mStartIndex +=PAGE_OF_ITEM;

                        switch (searchType) {
                            case SEARCH_SINGER:
                                searchPresenter.searchSongsBySinger(
                                        searchKeyword,
                                        mStartIndex,
                                        PAGE_OF_ITEM);
                                break;
                            case SEARCH_SONG:
                                searchPresenter.searchSongs(
                                        searchKeyword,
                                        mStartIndex,
                                        PAGE_OF_ITEM);
                                break;
                            case SEARCH_SONG_BY_CATEGORY:
                                searchPresenter.searchByCategory(
                                        searchKeyword,
                                        mStartIndex,
                                        PAGE_OF_ITEM);
                                break;
                            default:
                                break;
                        }

                        isApiCalling = true;
                    }
                }
            }
        });

        // The first page is requested directly without touching isApiCalling, which already starts
        // true and so blocks gestures until this request answers.
        mStartIndex = 0;
        if (searchKeyword != null && searchKeyword.length() != 0 && searchPresenter != null) {
            switch (searchType) {
                case SEARCH_SINGER:
                    searchPresenter.searchSongsBySinger(
                            searchKeyword,
                            mStartIndex,
                            PAGE_OF_ITEM);
                    break;
                case SEARCH_SONG:
                    searchPresenter.searchSongs(
                            searchKeyword,
                            mStartIndex,
                            PAGE_OF_ITEM);
                    break;
                case SEARCH_SONG_BY_CATEGORY:
                    searchPresenter.searchByCategory(
                            searchKeyword,
                            mStartIndex,
                            PAGE_OF_ITEM);
                    break;
                default:
                    break;
            }
        }

        return mContentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the keyword makes the refresh and load-more guards skip any further requests.
        searchKeyword = null;
        if(searchPresenter != null){
            searchPresenter.release();
        }
        searchPresenter = null;

        ViewUtils.releaseViews(mContentView);
        ViewUtils.releaseViews(mTopBar);

        ViewUtils.releaseViews(leftText);
        ViewUtils.releaseViews(titleTextView);
        ViewUtils.releaseViews(leftButton);
        ViewUtils.releaseViews(rightButton);

        ViewUtils.releaseViews(noDataImg);

        ViewUtils.releaseViews(searchSpringView);
        ViewUtils.releaseViews(searchRecyclerView);

        if (mSearchSongAdapter != null) {
            mSearchSongAdapter.release();
        }
        mSearchSongAdapter = null;
    }

    @Override
    public void getSearchResultSuccess(ArrayList<MusicInfoModel> musicInfoModelList) {
        // The flag is cleared and the spring view closed before the data is looked at, so gestures
        // work again whatever the result holds.
        isApiCalling = false;
        if (searchSpringView != null) {
            searchSpringView.onFinishFreshAndLoad();
        }


        // drop items of the hidden type
        for (int i = 0; musicInfoModelList != null && i < musicInfoModelList.size(); i++) {
            // Removing an item shifts the later items left, so i steps back to check the item that
            // moved into this slot; with hidden items at 2 and 3, removing 2 moves the other to 2
            // and it is checked next. The list passed in is changed in place, and a page made only
            // of hidden items counts as empty below.
            if (musicInfoModelList.get(i).type == TYPE_VGEAR_ID_NOT_SHOW) {
                musicInfoModelList.remove(i);
                i--;
            }
        }

        if (musicInfoModelList == null || musicInfoModelList.size() == 0) {
            // An empty first page clears the adapter and updates the no-data image.
            if (mStartIndex == 0) {
               if (mSearchSongAdapter != null && mSearchSongAdapter.getData() != null) {
                   mSearchSongAdapter.getData().clear();
                   mSearchSongAdapter.notifyDataSetChanged();
               }
               setNoDataImgStatus();
            } else {
                //load more 请求没有数据
                //reset index number
                mStartIndex = mStartIndex - PAGE_OF_ITEM;
                // The rows already shown are kept, so the image appears only if the list was
                // already empty.
                setNoDataImgStatus();
            }
        } else if (mSearchSongAdapter != null && mSearchSongAdapter.getData() != null) {
            // An offset above 0 means load-more, so the page is appended after the rows already
            // shown.
            if (mStartIndex == 0) {
                //refresh
                mSearchSongAdapter.getData().clear();
            }
            mSearchSongAdapter.addData(musicInfoModelList);
            mSearchSongAdapter.notifyDataSetChanged();

            setNoDataImgStatus();
        }
    }

    @Override
    public void getSearchResultError(int statusCode, String message) {
        isApiCalling = false;
        if (searchSpringView != null) {
            searchSpringView.onFinishFreshAndLoad();
        }

        // Only a load-more moves the offset back by a page; a failed first page stays at 0 and
        // keeps the rows from before, since rows are cleared only on success.
        if (mStartIndex > 0) {
            //请求失败,恢复到上一页码
            mStartIndex = mStartIndex - PAGE_OF_ITEM;
        } else {
            mStartIndex = 0;
        }

        setNoDataImgStatus();
    }
    private void setNoDataImgStatus(){
        // Does nothing until the adapter, its data and the image all exist; after that the image
        // is shown exactly when the list is empty.
        if (mSearchSongAdapter != null && mSearchSongAdapter.getData() != null && noDataImg != null) {
            noDataImg.setVisibility(mSearchSongAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adds a gap below each row and nowhere else; integer division means an offset of 30 pixels
     * gives 6, and anything under 5 gives 0.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            parent.getChildAdapterPosition(view);
            outRect.bottom = spacing / 5;
        }
    }
}
