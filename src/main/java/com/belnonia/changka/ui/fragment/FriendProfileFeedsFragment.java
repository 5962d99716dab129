/*
 * Lists one user's posts in pages of ten, for a user id, name and picture passed as arguments.
 * onCreateView builds the presenter and adapter and requests the first page; each time the list
 * reaches its bottom, mStartIndex moves on by ten and the next page is requested. isCallApi blocks
 * a second request until the presenter reports success or error through the FeedLikeView
 * callbacks. updateDataList appends results, or replaces the items at offset 0, and handleNoData
 * shows the empty-state scroll view only while the list is empty. Tapping a post opens a detail
 * dialog targeted back at this fragment, and the like button toggles praise through the presenter
 * one request at a time.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.TopicModel;
import com.belnonia.changka.presenter.impl.FeedPresenter;
import com.belnonia.changka.ui.adapter.FeedListAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.OnRcvScrollListener;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;

public class FriendProfileFeedsFragment extends BaseFragment implements FeedListAdapter.OnFeedActionListener, FeedLikeView {

    private static final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";
    private static final String BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME";
    private static final String BUNDLE_KEY_USER_IMG = "BUNDLE_KEY_USER_IMG";

    private View rootView;
    private ImageView noDataImg;
    private NestedScrollView scrollView;

    private RecyclerView recyclerView;
    private FeedListAdapter feedListAdapter;
    private FeedPresenter presenter;
    /**
     * Page size; the offsets sent to the presenter step in multiples of it.
     */
    private final int PAGE_OF_ITEM_COUNT = 10;

    private String mUserName = "";
    private String mUserId = "";
    private String mUserPic = "";
    /**
     * Offset of the most recently requested page (0, 10, 20, ...); it moves back by ten when a
     * later page fails or comes back empty.
     */
    private int mStartIndex = 0;
    /**
     * Left null for every request made here and passed through to the presenter unchanged.
     */
    private Long queryPoint = null;

    /**
     * Set to the current item count just before each next-page request.
     */
    private int allDataSize = 0;//全部动态数

    /**
     * True while a feed page request is in flight; it stops a bottom reach from sending a second
     * request.
     */
    private boolean isCallApi = false;
    /**
     * True while a like toggle is in flight, so repeated taps send only one request.
     */
    private boolean isCallLikeFeedApi = false;

    public FriendProfileFeedsFragment() {
    }

    public static FriendProfileFeedsFragment newInstance(String userId, String userName, String userImg) {
        FriendProfileFeedsFragment fragment = new FriendProfileFeedsFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_USER_ID, userId);
        args.putString(BUNDLE_KEY_USER_NAME, userName);
        args.putString(BUNDLE_KEY_USER_IMG, userImg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View setRootView() {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserId = bundle.getString(BUNDLE_KEY_USER_ID);
            mUserName = bundle.getString(BUNDLE_KEY_USER_NAME);
            mUserPic = bundle.getString(BUNDLE_KEY_USER_IMG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mUserId == null) {
            // onDestroyView cleared the user fields; restore them when the view is recreated.
            Bundle bundle = getArguments();
            mUserId = bundle != null ? bundle.getString(BUNDLE_KEY_USER_ID) : "";
            mUserName = bundle != null ? bundle.getString(BUNDLE_KEY_USER_NAME) : "";
            mUserPic = bundle != null ? bundle.getString(BUNDLE_KEY_USER_IMG) : "";
        }
        rootView = inflater.inflate(R.layout.fragment_friend_profile_feeds, container, false);
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
        presenter = new FeedPresenter(this);
        feedListAdapter = new FeedListAdapter(getContext(), this, FeedListFragment.FeedPageType.FRIENDS_FEED, mUserName, mUserPic);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a gap between posts, sized from the dimens_5 resource; the decoration class is
        // defined at the end of this file.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimens_5)));
        recyclerView.setAdapter(feedListAdapter);
        recyclerView.addOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.ScrollCallback() {
            @Override
            public void onReachTop() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onListScrolled(int dx, int dy) {
            }

            @Override
            public void onReachBottom() {
                if (!isCallApi) {
                    if (feedListAdapter != null && feedListAdapter.items != null) {
                        // Records how many items are loaded at the moment the next page is
                        // requested.
                        allDataSize = feedListAdapter.items.size();
                    }
                    // An empty user id skips loading, and the offset is then not advanced.
                    if (presenter != null && mUserId.length() != 0) {
                        queryPoint = null;
                        // For example 0 becomes 10, asking for the posts at offsets 10 to 19.
                        mStartIndex = mStartIndex + PAGE_OF_ITEM_COUNT;
                        presenter.loadUserFeeds(queryPoint, mUserId, mStartIndex, PAGE_OF_ITEM_COUNT);
                        isCallApi = true;
                    }
                }
            }
        }));
        // Starting over at 0 makes a recreated view load the first page again and lets
        // updateDataList clear any old items.
        mStartIndex = 0;
        if (presenter != null && mUserId.length() != 0) {
            presenter.loadUserFeeds(queryPoint, mUserId, mStartIndex, PAGE_OF_ITEM_COUNT);
            isCallApi = true;
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Detaches this view from the presenter before it is dropped, so later results are not
            // delivered to a destroyed view.
            presenter.unbindView();
        }
        presenter = null;

        if (feedListAdapter != null) {
            feedListAdapter.release();
        }
        feedListAdapter = null;
        mUserName = null;
        mUserId = null;
        mUserPic = null;
        ViewUtils.recycleViews(rootView, scrollView, recyclerView);
    }

    @Override
    public void getUserFeedsListSuccess(PageModel page) {
        isCallApi = false;
        // Clears the in-flight flag first so the next bottom reach can request again, even if this
        // page turns out empty.
        updateDataList(page.elements);
    }

    @Override
    public void getUserFeedsListError(int errorCode, String message) {
        isCallApi = false;
        if (mStartIndex != 0) {
            // Undo the advance so the next bottom reach asks for the same page again.
            mStartIndex = mStartIndex - PAGE_OF_ITEM_COUNT;
        }
        DebugLog.debug("GET USER FEEDS LIST ERROR : " + message);
        handErrorCode(errorCode, message);
        // Shows the empty-state view if no posts have been loaded at all.
        handleNoData();
    }

    @Override
    public void changLikeFeedStatusSuccess(boolean isLiked, int position) {
        if (feedListAdapter != null && feedListAdapter.items != null) {
            // Position is the one captured when the like was tapped; the item there is updated
            // only if it is a TopicModel.
            Object obj = feedListAdapter.items.get(position);
            if (obj instanceof TopicModel) {
                TopicModel topic = (TopicModel) obj;
                topic.praise = isLiked;
                feedListAdapter.notifyItemChanged(position);
            }
            isCallLikeFeedApi = false;
        }
    }

    @Override
    public void changLikeFeedStatusError(int errorCode, String message) {
        isCallLikeFeedApi = false;
        handErrorCode(errorCode, message);
    }

    @Override
    public void onFeedItemClick(View view, int position, TopicModel topicModel) {
        String topicId = topicModel.id;

        // Passes this fragment's user fields together with the topic id and list position; the
        // target fragment with request code 1 lets the detail dialog report back here.
        FeedDetailFragment fragment = FeedDetailFragment.newInstance(mUserId, mUserName, mUserPic, topicId, position);
        fragment.setTargetFragment(FriendProfileFeedsFragment.this, 1);
        fragment.show(getFragmentManager(), "TAG_FEED_DETAIL_FRAGMENT");
    }

    @Override
    public void onLikeButtonClick(View view, int position, TopicModel topicModel) {
        if (presenter != null && topicModel != null && !isCallLikeFeedApi) {
            // Holds the requested new state, the inverse of the current praise: a liked post
            // (true) sends false so it is unliked.
            boolean isCurrentLiked = !topicModel.praise;
            presenter.changeLikeStatus(isCurrentLiked, topicModel.id, position);
            // Blocks further like taps until changLikeFeedStatusSuccess or
            // changLikeFeedStatusError clears the flag.
            isCallLikeFeedApi = true;
        }
    }

    @Override
    public void onCommentButtonClick(View view, int position, TopicModel topicModel) {

    }

    @Override
    public void onDeletedButtonClick(View view, int position, TopicModel topicModel) {

    }

    private void updateDataList(ArrayList elements) {
        if (elements == null || elements.size() == 0) {
            // An empty first page just shows the empty state; an empty later page moves the offset
            // back by ten, for example from 20 to 10, so the next bottom reach asks for that
            // offset again.
            if (mStartIndex == 0) {
                handleNoData();
            } else {
                mStartIndex = mStartIndex - PAGE_OF_ITEM_COUNT;
                handleNoData();
            }
        } else {
            if (feedListAdapter != null && feedListAdapter.items != null) {
                if (mStartIndex == 0) {
                    // The first page replaces whatever is listed, and later pages are appended
                    // after it.
                    feedListAdapter.items.clear();
                }
                feedListAdapter.items.addAll(elements);
                feedListAdapter.notifyDataSetChanged();
                handleNoData();
            }
        }
    }

    private void handleNoData() {
        // The scroll view acts as the empty-state view: visible with zero items and gone
        // otherwise.
        if (scrollView != null && feedListAdapter != null && feedListAdapter.items != null) {
            if (feedListAdapter.items.size() == 0) {
                scrollView.setVisibility(View.VISIBLE);
            } else {
                scrollView.setVisibility(View.GONE);
            }
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item except the first gets half the space above it; for example, a space of 10
            // px gives a 5 px gap, with the first item flush at the top.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = space / 2;
            }
        }
    }

}
