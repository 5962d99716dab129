/*
 * Shows a paged, searchable ranking list of users, each row with an avatar, a name coloured by
 * sex, a crown for the top three positions, a signature and a follow toggle. Lists are requested
 * through RelationPresenterImpl.loadRelationList with a start index and a page size of 10. Results
 * come back through getListSuccess or getListError, which clear isApiCalling so the next refresh,
 * load-more or search can start. Each follow tap stores its row under a request number, and
 * changeLikeStatusSuccess uses that number to flip the same row's flag. Follow changes made on
 * other screens arrive through notifyChange under USER_RANK_OBSERVABLE_KEY; the activity registers
 * for it in onCreate and removes itself in onDestroy.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.RelationModel;
import com.belnonia.changka.presenter.impl.RelationPresenterImpl;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.RankUserListItem;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

/**
 * Serves as the presenter's view, receiving list and follow results, and as an ObserverManager
 * observer for follow changes reported by profile screens.
 */
public class UserRankActivity extends BaseActivity implements RelationListView, ObserverManager.IObserver {
    /**
     * Each request asks for this many rows, and mStartIndex moves in steps of this size, so pages
     * start at 0, 10, 20 and so on.
     */
    private final int PAGE_ITEM_COUNT = 10;
    /**
     * This activity registers under this key and passes it to FriendProfileActivity; notifyChange
     * ignores every other key.
     */
    public static String USER_RANK_OBSERVABLE_KEY = "userRankActivityUpdateKey";
    /**
     * Bundle keys read in notifyChange: this one holds the user id to match and the next one holds
     * the new following flag.
     */
    public static String OBSERVABLE_KEY_USER_ID = "updateUserId";
    public static String OBSERVABLE_KEY_FOLLOW = "updateFollow";
    private View mTopBar;
    private TextView leftText;
    private Button leftButton;
    private TextView titleTextView;
    private SpringView springView;
    private BaseRecyclerAdapter mUserRankListAdapter;
    /**
     * Offset of the page last requested. It moves forward before a load-more and moves back when
     * that page comes back empty or fails.
     */
    private int mStartIndex = 0;
    private View rootView;
    private LayoutInflater inflater;
    private ImageView noDataImg;
    private RelationPresenterImpl presenter;
    private ChangKaUserModel mChangKaUserModel;
    private CoordinatorLayout backgroundLayout;
    private RecyclerView recyclerView;
    /**
     * Set when a list request is sent and cleared by both list callbacks. While it is true,
     * refresh, load-more and search taps are ignored.
     */
    private boolean isApiCalling = false;
    /**
     * Rows with a pending follow change, keyed by the request number passed to changeLikeStatus.
     */
    private final SparseArray<RelationModel> mPendingLikeItems = new SparseArray<>();
    /**
     * Next request number for a follow tap. It grows by one per tap, so each pending entry gets
     * its own key.
     */
    private int mLikeRequestSeq = 0;
    private EditText et_username;
    private TextView tv_search;
    /**
     * Kept equal to et_username's text by the TextWatcher and sent with every list request, so
     * refresh and load-more page through the current filter. It starts empty.
     */
    String uname = "";

    /**
     * Starts this screen from the given activity with an explicit intent and no extras.
     */
    public static void startUserRankActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, UserRankActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that profile screens opened from this list can report follow changes
        // back. onDestroy removes it.
        ObserverManager.getInstance().addObserver(USER_RANK_OBSERVABLE_KEY, this);
        presenter = new RelationPresenterImpl(this);
        // The signed-in user. bindView uses it to hide the follow control on the user's own row.
        mChangKaUserModel = ChangKaApplication.getInstance().user;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_hero_work_list, null);
        setContentView(rootView);
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);
        mTopBar = rootView.findViewById(R.id.topBar);
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        et_username = (EditText) rootView.findViewById(R.id.et_username);
        tv_search = (TextView) rootView.findViewById(R.id.tv_search);
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setText(getResources().getText(R.string.hero_rank_user));
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setTextColor(ContextCompat.getColor(this, R.color.text_yellow));
        //get left text view
        leftText = (TextView) mTopBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        OBSERVABLE_KEY_FOLLOW.getBytes();
        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backgroundLayout = (CoordinatorLayout) findViewById(R.id.backgroundLayout);

        // Rows are RankUserListItem views, and bindView looks up each child through the holder by
        // that child's id.
        mUserRankListAdapter = new BaseRecyclerAdapter<RelationModel>(RankUserListItem.class, -1, null, this) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final RelationModel item, final int position) {
                ImageView mAvatarImgeView = (ImageView) holder.findView(((RankUserListItem) holder.itemView).avatar.getId());
                ImageView mRankIconView = (ImageView) holder.findView(((RankUserListItem) holder.itemView).rankIcon.getId());
                FreeTextView mNameTextView = (FreeTextView) holder.findView(((RankUserListItem) holder.itemView).nameText.getId());
                ImageView mLikeIconView = (ImageView) holder.findView(((RankUserListItem) holder.itemView).likeIcon.getId());
                FreeTextView mDescTextView = (FreeTextView) holder.findView(((RankUserListItem) holder.itemView).descText.getId());
                ImageView mSexImgView = (ImageView) holder.findView(((RankUserListItem) holder.itemView).sexIcon.getId());
                FreeLayout like_layout = (FreeLayout) holder.findView(((RankUserListItem) holder.itemView).likeLayout.getId());
                // Tapping the whole row or the avatar opens the friend profile and passes the
                // observer key, so that screen can notify this one.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendProfileActivity.startFriendProfileActivity(UserRankActivity.this, item.uid, item.uname, item.headpic, item.sex, UserRankActivity.this.USER_RANK_OBSERVABLE_KEY);
                    }
                });
                mAvatarImgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendProfileActivity.startFriendProfileActivity(UserRankActivity.this, item.uid, item.uname, item.headpic, item.sex, UserRankActivity.this.USER_RANK_OBSERVABLE_KEY);
                    }
                });
                like_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter == null || mUserRankListAdapter == null || mUserRankListAdapter.getData() == null)
                            return;
                        // A request number is passed through so changeLikeStatusSuccess flips the
                        // flag of this same row.
                        int requestNo = mLikeRequestSeq++;
                        mPendingLikeItems.put(requestNo, item);
                        // Asks for the opposite of the row's current flag. The flag itself changes
                        // only in changeLikeStatusSuccess.
                        presenter.changeLikeStatus(!item.isFollowing, item.uid, requestNo);
                    }
                });

                // Adds image-processing parameters to the head picture path; for example, headpic
                // "a.png" gives "a.png?imageView2/0/w/350/format/jpg".
                String avatarUrl = String.format("%s%s%d%s%s", item.headpic, "?imageView2/0/w/", 350, "/format/", "jpg");
                int defaultAvatarResId = R.mipmap.icon_geren_moren_shouye2;
                ImageLoader.display(UserRankActivity.this,  avatarUrl, defaultAvatarResId,
                        mAvatarImgeView, true,false);

                mNameTextView.setText(item.uname);

                // 当前用户和自己， 不显示关注ICON
                if (item.uid.equalsIgnoreCase(mChangKaUserModel.uid)) {
                    like_layout.setVisibility(View.GONE);
                } else {
                    like_layout.setVisibility(View.VISIBLE);
                    mLikeIconView.setImageResource(item.isFollowing ? R.mipmap.icon_guanzhu_2 : R.mipmap.icon_guanzhu_1);
                }

                // Sex 1 and sex 2 each get their own name colour, and any other value gets the
                // default yellow. The sex icon is hidden for every row.
                if (item.sex == 1) {
                    mNameTextView.setTextColor(getResources().getColor(R.color.function_btn_2_background));
                } else if (item.sex == 2) {
                    mNameTextView.setTextColor(getResources().getColor(R.color.function_btn_1_background));
                } else {
                    mNameTextView.setTextColor(getResources().getColor(R.color.text_yellow));
                }
                mSexImgView.setVisibility(View.GONE);


                // Crowns follow adapter position: positions 0, 1 and 2 get the first, second and
                // third crown. Other rows hide the icon, which also clears a crown left on a
                // recycled view.
                if (position == 0) {
                    mRankIconView.setVisibility(View.VISIBLE);
                    mRankIconView.setImageResource(R.mipmap.icon_huangguan1);
                } else if (position == 1) {
                    mRankIconView.setVisibility(View.VISIBLE);
                    mRankIconView.setImageResource(R.mipmap.icon_huangguan2);
                } else if (position == 2) {
                    mRankIconView.setVisibility(View.VISIBLE);
                    mRankIconView.setImageResource(R.mipmap.icon_huangguan3);
                }else {
                    mRankIconView.setVisibility(View.GONE);
                }

                //显示个性签名
                mDescTextView.setText(item.signature.length() == 0 ? getResources().getString(R.string.signature) : item.signature);
            }
        };

        /*搜索用户*/
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts at index 0 with the current text. A tap made while a request
                // is running is dropped.
                if (isApiCalling) return;
                mStartIndex = 0;
                presenter.loadRelationList(mStartIndex, PAGE_ITEM_COUNT,uname);
                isApiCalling = true;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.pkRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration());//分割线
        recyclerView.setAdapter(mUserRankListAdapter);

        // Only onTextChanged does any work, and typing never sends a request. The next search,
        // refresh or load-more picks up the new text.
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                uname = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        springView = (SpringView) findViewById(R.id.pkSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(this, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down refresh reloads from the first page with the current filter.
                if (presenter != null && !isApiCalling) {
                    mStartIndex = 0;
                    presenter.loadRelationList(mStartIndex, PAGE_ITEM_COUNT,uname);
                    isApiCalling = true;
                }
            }

            @Override
            public void onLoadmore() {
                if (presenter != null && !isApiCalling) {
                    // Load-more moves the offset forward one page before asking, for example from
                    // 10 to 20. getListSuccess or getListError steps it back if that page yields
                    // nothing.
                    mStartIndex += PAGE_ITEM_COUNT;
                    presenter.loadRelationList(mStartIndex, PAGE_ITEM_COUNT,uname);
                    isApiCalling = true;
                }
            }
        });

        // The first page is requested as soon as the screen is built.
        if (presenter != null) {
            presenter.loadRelationList(mStartIndex, PAGE_ITEM_COUNT,uname);
            isApiCalling = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops notifyChange calls once the activity is gone.
        ObserverManager.getInstance().removeObserver(USER_RANK_OBSERVABLE_KEY, this);

        // releaseView is called before the presenter is dropped. Several callbacks and click
        // handlers check the presenter, adapter or springView for null before using them.
        if (presenter != null) presenter.releaseView();
        presenter = null;
        inflater = null;
        ViewUtils.releaseViews(rootView, noDataImg, springView, recyclerView);
        ViewUtils.releaseViews(mTopBar, titleTextView, leftText, leftButton);
        mChangKaUserModel = null;
        if (mUserRankListAdapter != null) mUserRankListAdapter.release();
        mUserRankListAdapter = null;
    }

    @Override
    public void getListSuccess(PageResponseModel<RelationModel> listModel) {
        // Cleared first, so a new request can start whatever the result holds.
        isApiCalling = false;
        if (springView != null) springView.onFinishFreshAndLoad();

        if (listModel.page.elements == null || listModel.page.elements.size() == 0) {
            // An empty later page marks the end of the list. The offset goes back one page, for
            // example from 20 to 10, so the next load-more asks for index 20 again and the rows
            // already shown stay.
            if (mStartIndex != 0) {
                mStartIndex -= PAGE_ITEM_COUNT;
                setNoDataImgStatus();
            } else {
                // An empty first page, from a refresh or a search with no match, clears the list
                // so the no-data image appears.
                mUserRankListAdapter.getData().clear();
                mUserRankListAdapter.notifyDataSetChanged();
                setNoDataImgStatus();
            }
        } else {
            if (mUserRankListAdapter != null && mUserRankListAdapter.getData() != null) {
                // A first-page result replaces the rows, and any later page is appended.
                if (mStartIndex == 0) mUserRankListAdapter.getData().clear();
                mUserRankListAdapter.addData(listModel.page.elements);
                mUserRankListAdapter.notifyDataSetChanged();
                setNoDataImgStatus();
            }
        }
    }

    @Override
    public void getListError(int statusCode, String message) {
        isApiCalling = false;
        if (springView != null) springView.onFinishFreshAndLoad();
        // A failed page undoes the offset step, for example from 20 back to 10, and an offset of 0
        // stays 0. The rows already shown are kept.
        if (mStartIndex > 0) {
            mStartIndex -= PAGE_ITEM_COUNT;
        } else {
            mStartIndex = 0;
        }
        setNoDataImgStatus();
        DebugLog.debug("GET SUB PK LIST ERROR : " + message);
        // List errors are shown on the coordinator layout.
        handErrorCode(backgroundLayout, statusCode, message);
    }

    @Override
    public void changeLikeStatusSuccess(String message, int position) {
        if (mUserRankListAdapter != null && mUserRankListAdapter.getData() != null) {
            // Toggles the local flag instead of reloading; position is the request number that
            // was recorded when the row was clicked.
            RelationModel item = mPendingLikeItems.get(position);
            mPendingLikeItems.remove(position);
            if (item == null) return;
            item.isFollowing = !item.isFollowing;
            // The row is found by indexOf in the current data. If the list was reloaded meanwhile,
            // the stored object may not be found, and then no row is redrawn.
            int index = mUserRankListAdapter.getData().indexOf(item);
            if (index >= 0) mUserRankListAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void changeLikeStatusError(int statusCode, String message) {
        DebugLog.debug("CHANGE LIKE STATUS : " + message);
        // Follow errors are shown on the window's decor view, not on backgroundLayout.
        handErrorCode(getWindow().getDecorView(), statusCode, message);
    }

    @Override
    public void notifyChange(String key, Object sender, Object data) {
        // Runs only for this activity's key with non-null data, which must be a Bundle holding
        // OBSERVABLE_KEY_USER_ID and OBSERVABLE_KEY_FOLLOW.
        if (data == null || !key.equalsIgnoreCase(USER_RANK_OBSERVABLE_KEY)
                || mUserRankListAdapter == null
                || mUserRankListAdapter.getData() == null)
            return;
        Bundle mBundle = (Bundle) data;
        String userId = mBundle.getString(OBSERVABLE_KEY_USER_ID);
        boolean isFollowing = mBundle.getBoolean(OBSERVABLE_KEY_FOLLOW);
        // Only the first row whose uid matches, ignoring case, gets the new flag. The whole list
        // is redrawn even when no row matches.
        for (Object element : mUserRankListAdapter.getData()) {
            RelationModel item = (RelationModel) element;
            if (item.uid.equalsIgnoreCase(userId)) {
                item.isFollowing = isFollowing;
                break;
            }
        }
        mUserRankListAdapter.notifyDataSetChanged();
    }


    /**
     * Shows noDataImg only when the adapter holds no rows. Both list callbacks call this after
     * changing the data or the offset.
     */
    private void setNoDataImgStatus() {
        if (mUserRankListAdapter != null && mUserRankListAdapter.getData() != null && noDataImg != null) {
            noDataImg.setVisibility(mUserRankListAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The first row has no top gap and every other row has dimens_2 above and below. All rows get
     * dimens_4 on the left and right, so neighbouring rows are two dimens_2 apart.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // The gap is chosen by the row's adapter index, not its place on screen, so only the
            // real first item loses its top gap.
            int itemPosition = parent.getChildAdapterPosition(view);

            if (itemPosition == 0) {
                outRect.top = 0;
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            } else {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }

            outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
            outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
        }
    }
}
