/*
 * Lists either the fans of a user or the users they like, chosen by selectType, ten rows per page.
 * Requests go to a LikesFansPresenterImpl, which answers through the LikeRelationView callbacks:
 * pages arrive in updateData, failures in getContentError and follow toggles in changeLikeStatus.
 * mStartIndex holds the offset of the last requested page, and isApiCalling keeps one request in
 * flight; pull-to-refresh resets the offset and load-more advances it. A fan row can open a
 * profile that reports follow changes back through ObserverManager. If any follow state changed,
 * the user's own profile is told to update when the view is destroyed.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.RelationModel;
import com.belnonia.changka.presenter.impl.LikesFansPresenterImpl;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.FansItem;
import com.belnonia.changka.ui.item.LikesItem;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;

public class FansAndLikeContentFragment extends BaseFragment implements LikeRelationView, ObserverManager.IObserver {

    /**
     * Keys shared with the profile screen: the observer key it notifies, and the bundle keys for
     * the fan id and the new follow state.
     */
    public static final String FAN_OBSERVER_KEY = "fansObserverKey";
    public static final String UPDATE_FANS_STATUS_KEY = "updateFansStatus";
    public static final String UPDATE_FANS_ID_KEY = "updateFansId";

    private static final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";
    private static final String BUNDLE_KEY_SELECT_TYPE = "BUNDLE_KEY_SELECT_TYPE";
    /**
     * TYPE_FANS builds fan rows with a follow button; any other value builds plain like rows.
     */
    public static final int TYPE_FANS = 0, TYPE_LIKE = 1;

    /**
     * Page size for every request, and the step by which mStartIndex moves.
     */
    private final int PAGE_OF_ITEM = 10;
    public int listItemCount = 0;
    private int selectType = TYPE_FANS;
    /**
     * Offset of the most recently requested page: 0, 10, 20 and so on.
     */
    private int mStartIndex = 0;
    /**
     * Row whose profile was last opened from the fan list; -1 until a row is opened.
     */
    private int fanItemClickPosition = -1;
    private String mUserId = "";

    private View mRootView;
    private ImageView noDataImg;
    private SpringView mSpringView;
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter mFansAndLikeAdapter;
    /**
     * True from the moment a request is sent until a page or an error comes back; refresh and
     * load-more do nothing meanwhile.
     */
    private boolean isApiCalling;
    /**
     * Set whenever a follow state changes here, and read once in onDestroyView.
     */
    private boolean isNeedUpdateMyInfo = false;
    private LikesFansPresenterImpl presenter;


    public static FansAndLikeContentFragment newInstance(String userId, int selectType) {
        FansAndLikeContentFragment fragment = new FansAndLikeContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_USER_ID, userId);
        bundle.putInt(BUNDLE_KEY_SELECT_TYPE, selectType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View setRootView() {
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read without a null check, so the fragment must be created through
        // newInstance.
        selectType = getArguments().getInt(BUNDLE_KEY_SELECT_TYPE);
        mUserId = getArguments().getString(BUNDLE_KEY_USER_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is made with each view and released in onDestroyView.
        presenter = new LikesFansPresenterImpl(this);
        // A fan's profile opened from this list reports its follow state back under this key.
        ObserverManager.getInstance().addObserver(FAN_OBSERVER_KEY, this);
        mRootView = inflater.inflate(R.layout.fragment_fan_like_content, container, false);
        noDataImg = (ImageView) mRootView.findViewById(R.id.noDataImg);

        if (selectType == TYPE_FANS) {
            mFansAndLikeAdapter = new BaseRecyclerAdapter<RelationModel>(FansItem.class, -1, null, getContext()) {
                @Override
                public void bindView(BaseRecyclerAdapter.SparseArrayViewHolder holder, final RelationModel model, final int position) {
                    ImageView avatar = ((FansItem) holder.itemView).avatar;
                    FreeTextView name = ((FansItem) holder.itemView).nameText;
                    FreeTextView desc = ((FansItem) holder.itemView).descText;

                    FreeTextView followButton = ((FansItem) holder.itemView).followButton;
                    // Toggles follow state: unfollow when already following, otherwise follow
                    ((FansItem) holder.itemView).overlayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (presenter != null) {
                                if (model.isFollowing) {
                                    presenter.unlikeContent(holder.itemView, model.uid, position);
                                } else {
                                    presenter.likeContent(holder.itemView, model.uid, position);
                                }
                            }
                        }
                    });

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity activity = FansAndLikeContentFragment.this.getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                // Remembered so notifyChange can find this row when the opened
                                // profile reports back.
                                fanItemClickPosition = position;
                                FriendProfileActivity.startFriendProfileActivity(activity, model.uid, model.uname, model.headpic, model.sex, FAN_OBSERVER_KEY);
                            }
                        }
                    });
                    // Appends a resize query to the picture address, so a headpic of a.png becomes
                    // a.png?imageView2/0/w/350/format/jpg.
                    String headpic = String.format("%s%s%d%s%s", model.headpic, "?imageView2/0/w/", 350, "/format/", "jpg");
                    ImageLoader.display(FansAndLikeContentFragment.this.getContext(), headpic, R.mipmap.icon_geren_moren_shouye2, avatar, true, false);
                    name.setText(model.uname);
                    // An empty signature shows the default signature text; signature must not be
                    // null or length() throws.
                    desc.setText(model.signature.length() == 0 ? getString(R.string.signature) : model.signature);
                    // Button text and colour follow isFollowing: fans_non_like in dimmed white
                    // while following, fans_like in yellow otherwise.
                    if (model.isFollowing) {
                        followButton.setText(getResources().getString(R.string.fans_non_like));
                        followButton.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
                    } else {
                        followButton.setText(getResources().getString(R.string.fans_like));
                        followButton.setTextColor(getResources().getColor(R.color.text_yellow));
                    }
                }
            };

        } else {
            mFansAndLikeAdapter = new BaseRecyclerAdapter<RelationModel>(LikesItem.class, -1, null, getContext()) {
                @Override
                public void bindView(BaseRecyclerAdapter.SparseArrayViewHolder holder, final RelationModel model, int position) {
                    ImageView avatar = ((LikesItem) holder.itemView).coverImage;
                    FreeTextView name = ((LikesItem) holder.itemView).titleText;
                    FreeTextView desc = ((LikesItem) holder.itemView).subtitleText;
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity activity = FansAndLikeContentFragment.this.getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                // Like rows open the profile without an observer key, so nothing
                                // reports back to this list.
                                FriendProfileActivity.startFriendProfileActivity(activity, model.uid, model.uname, model.headpic, model.sex, null);
                            }
                        }
                    });
                    String headpic = String.format("%s%s%d%s%s", model.headpic, "?imageView2/0/w/", 350, "/format/", "jpg");
                    ImageLoader.display(getActivity(), headpic, R.mipmap.icon_geren_moren_shouye2, avatar, true, false);
                    name.setText(model.uname);
                    desc.setText(model.signature.length() == 0 ? getString(R.string.signature) : model.signature);
                }
            };
        }

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.contentRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Puts a gap of half of dimens_5 above every row but the first; see SpacesItemDecoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getContext().getResources().getDimensionPixelSize(R.dimen.dimens_5)));
        if (mFansAndLikeAdapter != null) {
            mRecyclerView.setAdapter(mFansAndLikeAdapter);
        }
        mSpringView = (SpringView) mRootView.findViewById(R.id.contentSpringView);
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setHeader(new MeituanHeader(getActivity(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        mSpringView.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));
        mSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Skipped while a request is in flight, when no user id is known or after the
                // presenter is released. Resetting the offset to 0 makes updateData replace the
                // list instead of appending to it.
                if (!isApiCalling && !TextUtils.isEmpty(mUserId) && presenter != null) {
                    mStartIndex = 0;
                    switch (selectType) {
                        case TYPE_FANS:
                            listItemCount = 0;
                            presenter.loadFansList(mUserId, mStartIndex, PAGE_OF_ITEM);
                            break;

                        case TYPE_LIKE:
                            listItemCount = 0;
                            presenter.loadLikesList(mUserId, mStartIndex, PAGE_OF_ITEM);
                            break;
                    }
                    isApiCalling = true;
                }
            }

            @Override
            public void onLoadmore() {
                if (!isApiCalling && !TextUtils.isEmpty(mUserId) && presenter != null) {

                    // The offset advances before the request, so from 0 a load-more asks for rows
                    // 10 to 19; getContentError or an empty page steps it back again.
                    mStartIndex += PAGE_OF_ITEM;

                    switch (selectType) {
                        case TYPE_FANS:
                            presenter.loadFansList(mUserId, mStartIndex, PAGE_OF_ITEM);
                            break;

                        case TYPE_LIKE:
                            presenter.loadLikesList(mUserId, mStartIndex, PAGE_OF_ITEM);
                            break;
                    }
                    isApiCalling = true;
                }
            }
        });


        // The first page is requested as soon as the view is built, under the same guard as
        // refresh.
        mStartIndex = 0;
        if (presenter != null && !TextUtils.isEmpty(mUserId)) {
            switch (selectType) {
                case TYPE_FANS:
                    presenter.loadFansList(mUserId, mStartIndex, PAGE_OF_ITEM);
                    break;

                case TYPE_LIKE:
                    presenter.loadLikesList(mUserId, mStartIndex, PAGE_OF_ITEM);
                    break;

            }
            isApiCalling = true;
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The user's own profile is told to update once, on leaving, instead of on every follow
        // change.
        if (isNeedUpdateMyInfo) {
            final Bundle bundle = new Bundle();
            bundle.putInt("updateEventKey", 0);
            ObserverManager.getInstance().notify("myProfileObserverKey", FansAndLikeContentFragment.this, bundle);
        }
        // Removes the registration made in onCreateView, so a destroyed view is not notified.
        ObserverManager.getInstance().removeObserver(FAN_OBSERVER_KEY);
        if (presenter != null) {
            presenter.release();
        }
        presenter = null;
        ViewUtils.recycle(mRootView);
        ViewUtils.recycle(mSpringView);
        ViewUtils.recycle(mRecyclerView);
        ViewUtils.recycle(noDataImg);
        if (mFansAndLikeAdapter != null) {
            mFansAndLikeAdapter.release();
        }
        mFansAndLikeAdapter = null;
    }


    @Override
    public void notifyChange(String key, Object from, Object data) {
        // The profile opened from row fanItemClickPosition reports that fan's id and follow state.
        if (FAN_OBSERVER_KEY.equalsIgnoreCase(key) && data instanceof Bundle && mFansAndLikeAdapter != null
                && fanItemClickPosition >= 0 && fanItemClickPosition < mFansAndLikeAdapter.getItemCount()) {
            // The uid check applies the stored position only if that row still holds the fan the
            // profile reported, so a list refreshed in the meantime does not change the wrong row.
            RelationModel model = (RelationModel) mFansAndLikeAdapter.getData().get(fanItemClickPosition);
            if (model.uid.equals(((Bundle) data).getString(UPDATE_FANS_ID_KEY))) {
                model.isFollowing = ((Bundle) data).getBoolean(UPDATE_FANS_STATUS_KEY);
                mFansAndLikeAdapter.notifyItemChanged(fanItemClickPosition);
                isNeedUpdateMyInfo = true;
            }
        }
    }

    @Override
    public void getMyFansList(ArrayList<RelationModel> fansList) {
        updateData(fansList);
    }

    @Override
    public void getLikesList(ArrayList<RelationModel> likesList) {
        updateData(likesList);
    }

    @Override
    public void getContentError(int errorCode, String errorMsg) {

        if (mSpringView != null) {
            mSpringView.onFinishFreshAndLoad();
        }
        isApiCalling = false;

        // Roll back the page offset of the failed request
        if (mStartIndex > 0) {
            // For example, a load-more that failed at offset 20 returns it to 10, so the next
            // load-more asks for 20 again; a failed refresh at 0 stays at 0.
            mStartIndex -= PAGE_OF_ITEM;
        } else {
            mStartIndex = 0;
        }
        handErrorCode(errorCode, errorMsg);
    }

    /**
     * position is the one the fan row passed to the presenter. Only isLike true flips isFollowing,
     * either way; false leaves the row unchanged.
     */
    @Override
    public void changeLikeStatus(boolean isLike, int position) {

        if (!isRemoving() && mFansAndLikeAdapter != null) {
            if (isLike) {
                RelationModel model = (RelationModel) mFansAndLikeAdapter.getData().get(position);
                if (model.isFollowing) {
                    model.isFollowing = false;
                } else {
                    model.isFollowing = true;
                }
                mFansAndLikeAdapter.notifyItemChanged(position);
                isNeedUpdateMyInfo = true;
            }
        }
    }

    /**
     * A page replaces the list at offset 0 and is appended otherwise. Traced: an empty first page
     * clears the list and shows the no-data image; an empty page at offset 20 moves the offset
     * back to 10 and keeps the rows; ten rows at offset 10 are added after the first ten.
     */
    private void updateData(ArrayList list) {

        // The refresh header and the load-more footer are both closed, whatever the page holds.
        if (mSpringView != null) {
            mSpringView.onFinishFreshAndLoad();
        }
        isApiCalling = false;

        // An empty page means no more data: step the offset back
        if (list.size() == 0) {
            if (mStartIndex == 0) {
                if (mFansAndLikeAdapter != null && mFansAndLikeAdapter.getData() != null) {
                    mFansAndLikeAdapter.getData().clear();
                    mFansAndLikeAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
            } else {
                mStartIndex -= PAGE_OF_ITEM;
                setNoDataImgStatus();
            }
            return;
        }
        if (mFansAndLikeAdapter != null && mFansAndLikeAdapter.getData() != null) {

            if (mStartIndex == 0) {
                mFansAndLikeAdapter.getData().clear();
            }
            mFansAndLikeAdapter.addData(list);
            mFansAndLikeAdapter.notifyDataSetChanged();
            setNoDataImgStatus();
        }
    }

    /**
     * The no-data image is visible only while the adapter holds no rows.
     */
    private void setNoDataImgStatus() {
        if (mFansAndLikeAdapter != null && mFansAndLikeAdapter.getData() != null && noDataImg != null) {
            noDataImg.setVisibility(mFansAndLikeAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An inner class, so each instance holds a reference to the fragment.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // The first row gets no top offset; every later row gets space / 2 with integer
            // division, so a space of 11 px gives 5 px.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = space / 2;
            }
        }
    }

}
