/*
 * Shows a paged, pull-to-refresh list of feed topics in one of four page kinds, loading pages
 * through a presenter and taking the results back through the FeedListView callbacks. The user
 * fields and page kind are packed into the arguments by newInstance and read back in onCreate.
 * onCreateView then builds the presenter, adapter and SpringView listener and asks for the first
 * page. mStartIndex holds the offset of the last requested page: list callbacks either replace or
 * append adapter items, and errors or empty pages move it back. Like and delete taps are blocked
 * by a processing flag until their success or error callback arrives, and the detail dialog sends
 * updated counts back through onActivityResult to patch one row.
 */
package com.belnonia.changka.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.TopicModel;
import com.belnonia.changka.presenter.impl.FeedPresenterImpl;
import com.belnonia.changka.ui.adapter.FeedListAdapter;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;

/**
 * Acts both as the adapter's action listener and as the view the presenter reports to, so every
 * request made here is answered by one of the callback methods below.
 */
public class FeedListFragment extends BaseFragment implements FeedListAdapter.OnFeedActionListener, FeedListView {
    private View rootView;
    private RecyclerView recyclerView;
    private FeedListAdapter feedListAdapter;
    private SpringView springView;
    private ImageView noDataImg;

    private FeedPageType pageType;
    private FeedPresenterImpl feedListPresenter;

    /**
     * Empty until onCreate replaces them with the argument values; several load paths only run
     * while mUserId is non-empty.
     */
    private String mUserName = "";
    private String mUserId = "";
    private String mUserPic = "";

    /**
     * Offset of the most recently requested page. It is reset to 0 on refresh, grows by pageSize
     * on load more, and shrinks by pageSize again when a request fails or brings back nothing.
     */
    private int mStartIndex = 0;
    private int pageSize = 10;
    /**
     * Used only by the friends feed: cleared on refresh, set from each friends-page result and
     * passed into the next load-more request.
     */
    private Long queryPoint = null;

    /**
     * Each flag is set just before a like or delete request and cleared in the matching success or
     * error callback. A second tap while one is pending only shows a toast.
     */
    private boolean isLikeProcessing = false;
    private boolean isDeleteFeedProcessing = false;

    /**
     * Request code given to the detail dialog as its target request code; onActivityResult acts on
     * this code only.
     */
    public static final int FEED_DIALOG_FRAGMENT_CODE = 1;
    /**
     * Keys read from the result extras in onActivityResult to update one row's comment count, like
     * count and like status.
     */
    public static final String BUNDLE_UPDATE_ITEM_POSITION = "updatePosition";
    public static final String BUNDLE_UPDATE_ITEM_COMMENT_COUNT = "updateCommentCount";
    public static final String BUNDLE_UPDATE_ITEM_LIKE_COUNT = "updateLikeCount";
    public static final String BUNDLE_UPDATE_ITEM_LIKE_STATUS = "updateLikeStatus";

    private static final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";
    private static final String BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME";
    private static final String BUNDLE_KEY_USER_IMG = "BUNDLE_KEY_USER_IMG";
    private static final String BUNDLE_KEY_PAGE_TYPE = "BUNDLE_KEY_PAGE_TYPE";

    /**
     * Stores the arguments in a Bundle rather than in fields, so they can be read again in
     * onCreate whenever the fragment instance is created.
     */
    public static FeedListFragment newInstance(String userId, String userName,
                                               String userImg, FeedPageType pageType) {
        FeedListFragment _Fragment = new FeedListFragment();
        Bundle _Bundle = new Bundle();
        _Bundle.putString(BUNDLE_KEY_USER_ID, userId);
        _Bundle.putString(BUNDLE_KEY_USER_NAME, userName);
        _Bundle.putString(BUNDLE_KEY_USER_IMG, userImg);
        _Bundle.putSerializable(BUNDLE_KEY_PAGE_TYPE, pageType);
        _Fragment.setArguments(_Bundle);
        return _Fragment;
    }

    /**
     * Returns null until onCreateView has inflated the layout.
     */
    @Override
    protected View setRootView() {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, such as when the fragment was built without newInstance, the fields
        // keep their defaults and pageType stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserId = bundle.getString(BUNDLE_KEY_USER_ID);
            mUserName = bundle.getString(BUNDLE_KEY_USER_NAME);
            mUserPic = bundle.getString(BUNDLE_KEY_USER_IMG);
            pageType = (FeedPageType) bundle.getSerializable(BUNDLE_KEY_PAGE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feed_list, container, false);

        /**********构件初始化**********/
        feedListPresenter = new FeedPresenterImpl(this);

        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);
        feedListAdapter = new FeedListAdapter(getContext(), this, pageType, mUserName, mUserPic);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Spacing taken from a dimension resource; SpacesItemDecoration uses half of it as the top
        // gap of each row after the first.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().
                getDimensionPixelSize(R.dimen.dimens_5)));
        recyclerView.setAdapter(feedListAdapter);

        springView = (SpringView) rootView.findViewById(R.id.eventSpringView);
        springView.setType(SpringView.Type.FOLLOW);//下拉跟随模式
        MeituanHeader headerView = new MeituanHeader(getContext(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons);
        springView.setHeader(headerView);
        MeituanFooter footerView = new MeituanFooter(getContext(), ServerConfig.defaultIconPair);
        springView.setFooter(footerView);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {//持续下拉刷新
                // Resetting the offset to 0 makes updateDataList replace the adapter items instead
                // of appending to them.
                mStartIndex = 0;
                switch (pageType) {
                    case MY_FEED:
                        // MY_FEED, MY_COMMENT_FEED and FRIENDS_FEED need a non-empty user id to
                        // request anything, even though loadMyFeed is not given the id;
                        // MY_LIKE_FEED loads without one.
                        if (mUserId.length() != 0 && feedListPresenter != null) {
                            feedListPresenter.loadUserFeed(mUserId, mStartIndex, pageSize);
                        }
                        break;

                    case MY_COMMENT_FEED:
                        if (mUserId.length() != 0 && feedListPresenter != null) {
                            feedListPresenter.loadMyFeed(mStartIndex, pageSize);
                        }
                        break;

                    case FRIENDS_FEED:
                        // A friends refresh drops the stored queryPoint, so the first page is
                        // requested without one.
                        queryPoint = null;
                        if (mUserId.length() != 0 && feedListPresenter != null) {
                            feedListPresenter.loadFriendsFeed(queryPoint, mUserId, mStartIndex, pageSize);
                        }
                        break;

                    case MY_LIKE_FEED:
                        if (feedListPresenter != null) {
                            feedListPresenter.loadTopicFeed(mStartIndex, pageSize);
                        }
                        break;
                }
            }

            @Override
            public void onLoadmore() {//持续上拉翻页
                // The offset moves forward before the request is made. With pageSize 10, a load
                // more at offset 10 asks for offset 20; if that fails or comes back empty, the
                // offset returns to 10, so the next pull asks for 20 again.
                mStartIndex += pageSize;
                switch (pageType) {
                    case MY_FEED:
                        if (mUserId.length() != 0 && feedListPresenter != null) {
                            feedListPresenter.loadUserFeed(mUserId, mStartIndex, pageSize);
                        }
                        break;

                    case MY_COMMENT_FEED:
                        if (mUserId.length() != 0 && feedListPresenter != null) {
                            feedListPresenter.loadMyFeed(mStartIndex, pageSize);
                        }
                        break;

                    case FRIENDS_FEED:
                        if (mUserId.length() != 0 && feedListPresenter != null) {
                            feedListPresenter.loadFriendsFeed(queryPoint, mUserId, mStartIndex, pageSize);
                        }
                        break;

                    case MY_LIKE_FEED:
                        if (feedListPresenter != null) {
                            feedListPresenter.loadTopicFeed(mStartIndex, pageSize);
                        }
                        break;
                }
            }
        });

        /******初始化***********/
        mStartIndex = 0;
        // The first load follows the same per-type rules as a refresh, starting at offset 0.
        switch (pageType) {
            case MY_FEED:
                if (mUserId.length() != 0 && feedListPresenter != null) {
                    feedListPresenter.loadUserFeed(mUserId, mStartIndex, pageSize);
                }
                break;

            case MY_COMMENT_FEED:
                if (mUserId.length() != 0 && feedListPresenter != null) {
                    feedListPresenter.loadMyFeed(mStartIndex, pageSize);
                }
                break;

            case FRIENDS_FEED:
                if (mUserId.length() != 0 && feedListPresenter != null) {
                    feedListPresenter.loadFriendsFeed(queryPoint, mUserId, mStartIndex, pageSize);
                }
                break;

            case MY_LIKE_FEED:
                if (feedListPresenter != null) {
                    feedListPresenter.loadTopicFeed(mStartIndex, pageSize);
                }
                break;
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Besides releasing views, this detaches the presenter and drops it. The like and delete
        // handlers build a new presenter if they find this field null.
        ViewUtils.releaseViews(rootView, recyclerView, springView, noDataImg);
        if (feedListPresenter != null) {
            feedListPresenter.detachView();
            feedListPresenter = null;
        }
        if (feedListAdapter != null) {
            feedListAdapter.release();
        }
        feedListAdapter = null;
        pageType = null;
        mUserName = null;
        mUserId = null;
        mUserPic = null;
        queryPoint = null;
    }

    @Override
    public void onFeedItemClick(View itemView, int listItemPosition, TopicModel data) {
        // Opens the detail dialog with the row position. Setting this fragment as its target, with
        // FEED_DIALOG_FRAGMENT_CODE, lets the dialog's result reach onActivityResult, which uses
        // that position to patch the row.
        String mTopicId = data.id;
        FeedDetailFragment mFeedDetailFragment = FeedDetailFragment.newInstance(mUserId, mUserName, mUserPic, mTopicId, listItemPosition);
        mFeedDetailFragment.setTargetFragment(this, FEED_DIALOG_FRAGMENT_CODE);
        mFeedDetailFragment.show(getFragmentManager(), "TAG_FEED_DETAIL_FRAGMENT");
    }

    @Override
    public void onCommentButtonClick(View itemView, int listItemPosition, TopicModel data) {
        // Comment taps open the same detail dialog in the same way as tapping the row itself.
        String mTopicId = data.id;
        FeedDetailFragment mFeedDetailFragment = FeedDetailFragment.newInstance(mUserId, mUserName, mUserPic, mTopicId, listItemPosition);
        mFeedDetailFragment.setTargetFragment(this, FEED_DIALOG_FRAGMENT_CODE);
        mFeedDetailFragment.show(getFragmentManager(), "TAG_FEED_DETAIL_FRAGMENT");
    }

    @Override
    public void onDeletedButtonClick(View itemView, int listItemPosition, TopicModel data) {
        // Deleting is only allowed on the MY_FEED page; on other page types the tap is ignored.
        if (pageType == FeedPageType.MY_FEED) {
            //进行删除动态操作
            if (isDeleteFeedProcessing) {
                ToastUtils.showToast(getString(R.string.api_upload));
            } else {
                if (feedListPresenter == null) feedListPresenter = new FeedPresenterImpl(this);
                isDeleteFeedProcessing = true;
                // The row position goes with the request so that deletedFeedSuccess can remove the
                // same row afterwards.
                feedListPresenter.deleteFeed(listItemPosition, data.id);
            }
        }
    }

    @Override
    public void onLikeButtonClick(View itemView, int listItemPosition, TopicModel data) {
        //进行点赞或取消赞操作
        if (isLikeProcessing) {
            ToastUtils.showToast(getString(R.string.api_upload));
        } else {
            if (feedListPresenter == null) feedListPresenter = new FeedPresenterImpl(this);
            // All four page types share the same like handling.
            switch (pageType) {
                case MY_FEED:
                case MY_COMMENT_FEED:
                case FRIENDS_FEED:
                case MY_LIKE_FEED:
                    // With null data, no request is sent and the flag stays clear.
                    if (data != null) {
                        isLikeProcessing = true;
                        if (data.praise) {//已赞，进行取消赞的动作
                            feedListPresenter.unlikeTopic(listItemPosition, data.id);
                        } else {//没赞，点赞
                            feedListPresenter.likeTopic(listItemPosition, data.id);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Every list-success callback first ends the refresh or load state and then merges the page
     * elements through updateDataList.
     */
    public void getMyCommentListSuccess(PageModel pageModel) {
        onFinishFreshAndLoad(springView);
        updateDataList(pageModel.elements);
    }

    @Override
    public void getMyFeedListSuccess(PageModel pageModel) {
        onFinishFreshAndLoad(springView);
        updateDataList(pageModel.elements);
    }

    @Override
    public void getFriendsFeedListSuccess(PageModel pageModel) {
        onFinishFreshAndLoad(springView);
        // The returned queryPoint is kept and passed with the next friends load-more request.
        queryPoint = pageModel.queryPoint;
        updateDataList(pageModel.elements);
    }

    public void getILikeFeedListSuccess(PageModel pageModel) {
        onFinishFreshAndLoad(springView);
        updateDataList(pageModel.elements);
    }

    @Override
    public void getListError(int errorCode, String errorMsg) {
        onFinishFreshAndLoad(springView);
        // A failed load more goes back one page, for example from 20 to 10, so the next pull asks
        // for the same page again. A failed first page stays at 0.
        if (mStartIndex > 0) {
            mStartIndex -= pageSize;
        } else {
            mStartIndex = 0;
        }
        setNoDataImgStatus();
        handErrorCode(errorCode, errorMsg);
    }

    @Override
    public void likeTopicSuccess(int listItemPosition, String wangYiId) {
        // The position is checked against the current item count, because the list may have been
        // replaced or shortened while the request was pending.
        if (feedListAdapter != null && feedListAdapter.items != null && feedListAdapter.items.size() > listItemPosition) {
            Object object = feedListAdapter.items.get(listItemPosition);
            if (object instanceof TopicModel) {
                TopicModel topicModel = (TopicModel) object;
                topicModel.praise = true;
                // The row is updated in place, setting praise and adding one to praises, without
                // reloading the page.
                topicModel.praises += 1;
                feedListAdapter.notifyDataSetChanged();
            }
        }
        isLikeProcessing = false;
    }

    @Override
    public void unlikeTopicSuccess(int listItemPosition, String wangYiId) {
        if (feedListAdapter != null && feedListAdapter.items != null && feedListAdapter.items.size() > listItemPosition) {
            Object object = feedListAdapter.items.get(listItemPosition);
            if (object instanceof TopicModel) {
                TopicModel topicModel = (TopicModel) object;
                topicModel.praise = false;
                // The reverse of likeTopicSuccess: praise is cleared and praises goes down by one.
                topicModel.praises -= 1;
                feedListAdapter.notifyDataSetChanged();
            }
        }
        isLikeProcessing = false;
    }

    @Override
    public void changeTopicStatusError(int errorCode, String errMsg) {
        // Only the flag is cleared here; the row keeps its current like state.
        isLikeProcessing = false;
    }

    @Override
    public void deletedFeedSuccess(int listItemPosition) {
        if (feedListAdapter != null && feedListAdapter.items != null && feedListAdapter.items.size() > listItemPosition) {
            // The item is removed from the list before notifyItemRemoved, so the adapter and its
            // data agree when the removal is shown; setNoDataImgStatus then shows the empty image
            // if this was the last row.
            feedListAdapter.items.remove(listItemPosition);
            feedListAdapter.notifyItemRemoved(listItemPosition);
            setNoDataImgStatus();
        }
        isDeleteFeedProcessing = false;
    }

    @Override
    public void deletedFeedError(int errorCode, String errMsg) {
        setNoDataImgStatus();
        handErrorCode(errorCode, errMsg);
        isDeleteFeedProcessing = false;
    }

    /**
     * Non-empty data replaces the items at offset 0 and is appended otherwise. Empty data at
     * offset 0 clears the list; empty data later means there is no further page, so the offset
     * moves back one page. For example, an empty reply at 30 sets it to 20, and the next load more
     * asks for 30 again.
     */
    private void updateDataList(ArrayList dataList) {
        if (dataList != null && dataList.size() != 0) {
            if (feedListAdapter != null && feedListAdapter.items != null) {
                if (mStartIndex == 0) feedListAdapter.items.clear();
                feedListAdapter.items.addAll(dataList);
                feedListAdapter.notifyDataSetChanged();
                setNoDataImgStatus();
            }
        } else {
            if (mStartIndex == 0) {
                if (feedListAdapter != null && feedListAdapter.items != null) {
                    feedListAdapter.items.clear();
                    feedListAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
            } else {
                mStartIndex -= pageSize;
                setNoDataImgStatus();
            }
        }
    }

    /**
     * The empty-state image is shown only when the adapter holds no items, and hidden otherwise.
     */
    private void setNoDataImgStatus() {
        if (feedListAdapter != null && feedListAdapter.items != null && noDataImg != null) {
            noDataImg.setVisibility(feedListAdapter.items.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean updateItem = false;
        switch (requestCode) {
            case FEED_DIALOG_FRAGMENT_CODE:
                //接受返回的Bundle数据
                Bundle bundle = data.getExtras();
                // The result is not applied on the MY_FEED page, nor while this fragment is being
                // removed.
                if (bundle != null && (pageType != FeedPageType.MY_FEED) &&
                        feedListAdapter != null && feedListAdapter.items != null && !isRemoving()) {
                    int mUpdateCommentCount = bundle.getInt(BUNDLE_UPDATE_ITEM_COMMENT_COUNT, 0);
                    int mUpdateLikeCount = bundle.getInt(BUNDLE_UPDATE_ITEM_LIKE_COUNT, 0);
                    boolean mUpdateLikeStatus = bundle.getBoolean(BUNDLE_UPDATE_ITEM_LIKE_STATUS, false);
                    // A missing position key means position 0, and the size check stops a position
                    // that is past the end of the list.
                    int mUpdatePosition = bundle.getInt(BUNDLE_UPDATE_ITEM_POSITION, 0);
                    updateItem = (feedListAdapter.items.size() > mUpdatePosition);
                    if (updateItem) {
                        Object object = feedListAdapter.items.get(mUpdatePosition);
                        if (object instanceof TopicModel) {
                            TopicModel topicModel = (TopicModel) object;
                            boolean originLikeStatus = topicModel.praise;
                            int originLikeCount = topicModel.praises;
                            int originCommentCount = topicModel.comments;
                            // All three values are overwritten with the dialog's values, but the
                            // row is only redrawn if one of them changed. For example, a like
                            // count of 5 coming back as 6 redraws the row; identical values leave
                            // it alone.
                            topicModel.praise = mUpdateLikeStatus;
                            topicModel.praises = mUpdateLikeCount;
                            topicModel.comments = mUpdateCommentCount;
                            updateItem = (originLikeStatus != topicModel.praise);
                            if (!updateItem) updateItem = (originLikeCount != topicModel.praises);
                            if (!updateItem) updateItem = (originCommentCount != topicModel.comments);
                            if (updateItem) {
                                feedListAdapter.notifyItemChanged(mUpdatePosition);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Adds a top gap of half the given space to every row except the one at adapter position 0, so
     * the first row sits flush with the top.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0)
                outRect.top = space / 2;
        }
    }

    /**
     * Reloads the first page, replacing the list, but only on the MY_FEED page; for other page
     * types, or with an empty user id, it does nothing.
     */
    public void updateFeedList() {
        if (mUserId.length() != 0 && !isRemoving() && feedListPresenter != null) {
            mStartIndex = 0;
            switch (pageType) {
                case MY_FEED:
                    feedListPresenter.loadUserFeed(mUserId, mStartIndex, pageSize);
                    break;
            }
        }
    }

    /**
     * Chooses which presenter call loads the list: MY_FEED uses loadUserFeed, MY_COMMENT_FEED uses
     * loadMyFeed, FRIENDS_FEED uses loadFriendsFeed and MY_LIKE_FEED uses loadTopicFeed.
     */
    public enum FeedPageType {
        MY_FEED,
        MY_COMMENT_FEED,
        FRIENDS_FEED,
        MY_LIKE_FEED
    }
}
