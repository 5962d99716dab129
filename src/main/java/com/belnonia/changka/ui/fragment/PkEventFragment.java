/*
 * Shows the PK screen for one work id. The header disc shows the cover, song name, author,
 * creation date and PK count, three rank slots show the top names, and a horizontal list shows the
 * active users. onCreateView builds PkEventLayout and wires the clicks as subscriptions kept in
 * compositeSubscription. It then sets up the list and asks PkEventPresenterImpl for the event info
 * and the first page of users. The presenter answers through the PkEventView callbacks: the
 * success methods fill the views, and the error methods log and pass the code to handErrorCode.
 * onDestroyView detaches the presenter and releases and nulls the view references.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnonia.changka.R;
import com.belnonia.changka.model.PkActiveUserModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.presenter.impl.PkEventPresenterImpl;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.item.PkEventCDView;
import com.belnonia.changka.ui.item.PkEventRankView;
import com.belnonia.changka.ui.layout.PkEventLayout;
import com.belnonia.changka.ui.layout.TopBarLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import rx.Observer;
import rx.Subscription;

public class PkEventFragment extends BaseDialogFragment implements PkEventView {

    /* View */
    private PkEventLayout mPkEventLayout;

    /* Top Bar Layout */
    private TopBarLayout mTopBarLayout;
    private TextView mTitleText;

    /* CD Layout */
    private FreeLayout contentLayout;
    private PkEventCDView topCDView;
    private FreeTextView songNameText;
    private FreeTextView userNameText;
    private FreeTextView dateText;
    private FreeTextView pkInfoText;
    private ImageView wantPkImg;

    /* Pk Rank Layout */
    public PkEventRankView rankUser_1;
    public PkEventRankView rankUser_2;
    public PkEventRankView rankUser_3;

    /* Album Layout */
    private RecyclerView albumRecyclerView;
    private BaseRecyclerAdapter albumAdapter;

    /* Bundle */
    private static final String BUNDLE_WORK_ID_KEY = "bundleWorkIdKey";

    /* Presenter */
    private final String MUSIC_DATA_CENTER_KEY = "PK_EVENT" + System.currentTimeMillis();
    /**
     * Passed both to the presenter and to NewPlayMusicActivity. The millisecond suffix makes the
     * key differ between instances unless two are created in the same millisecond.
     */
    private PkEventPresenterImpl presenter;
    private final int PAGE_OF_ITEM = 10;
    /**
     * These paging values are only ever sent as the first page: start index 0, a null query point
     * and PAGE_OF_ITEM items.
     */
    private int mStartIndex = 0;
    private Long mQueryPoint = null;
    /**
     * Starts empty so that onCreateView skips loading when no arguments were supplied.
     */
    private String mWorkId = "";

    public static PkEventFragment newInstance(String workId) {
        PkEventFragment bottomDialog = new PkEventFragment();

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_WORK_ID_KEY, workId);

        bottomDialog.setArguments(bundle);
        return bottomDialog;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        return mPkEventLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mWorkId = bundle.getString(BUNDLE_WORK_ID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // A new presenter is made for each view creation and detached in onDestroyView.
        presenter = new PkEventPresenterImpl(MUSIC_DATA_CENTER_KEY, this);

        mPkEventLayout = new PkEventLayout(getContext());

        mTopBarLayout = mPkEventLayout.topBar;
        mTopBarLayout.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTitleText = mTopBarLayout.titleText;
        mTitleText.setTextColor(Color.WHITE);

        contentLayout = mPkEventLayout.contentLayout;

        topCDView = mPkEventLayout.cdView;
        // Opens the player only while an activity is attached and a non-empty work id is known.
        // onDestroyView nulls mWorkId, so a click that arrives after that does nothing.
        Subscription cdSubscription = setViewClick(topCDView).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity != null &&
                        mWorkId != null &&
                        mWorkId.length() != 0) {
                    NewPlayMusicActivity.startNewPlayMusicActivity(fragmentActivity, MUSIC_DATA_CENTER_KEY, mWorkId);
                    // This calls the observer's own empty onCompleted directly; the subscription
                    // stays active and later clicks are still delivered.
                    onCompleted();
                }
            }
        });
        // Kept in the shared compositeSubscription together with the other click subscription.
        compositeSubscription.add(cdSubscription);

        songNameText = mPkEventLayout.titleText;
        userNameText = mPkEventLayout.subtitleText;
        dateText = mPkEventLayout.bottomText;
        pkInfoText = mPkEventLayout.dividerText;

        wantPkImg = mPkEventLayout.pkImage;
        Subscription wantPkSubscription = setViewClick(wantPkImg).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                onCompleted();
            }
        });
        compositeSubscription.add(wantPkSubscription);

        rankUser_1 = mPkEventLayout.firstRank;
        rankUser_2 = mPkEventLayout.secondRank;
        rankUser_3 = mPkEventLayout.thirdRank;

        // Each list item is a PkEventCDView. The avatar, name and like count come from one
        // PkActiveUserModel.
        albumAdapter = new BaseRecyclerAdapter<PkActiveUserModel>(PkEventCDView.class, -1, null, getActivity()) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final PkActiveUserModel user, int position) {
                ImageView centerImage = ((PkEventCDView)holder.itemView).centerCover;
                FreeTextView songText = ((PkEventCDView)holder.itemView).titleText;
                FreeTextView userText = ((PkEventCDView)holder.itemView).subText;

                ImageView pendantImg = ((PkEventCDView)holder.itemView).pendant;
                // Positions 0, 1 and 2 get the first, second and third medal, and every other
                // position sets GONE explicitly. Without that, a recycled view that once held a
                // medal would keep showing it.
                switch (position) {
                    case 0:
                        pendantImg.setVisibility(View.VISIBLE);
                        pendantImg.setImageResource(R.mipmap.pk_event_madel_first);
                        break;

                    case 1:
                        pendantImg.setVisibility(View.VISIBLE);
                        pendantImg.setImageResource(R.mipmap.pk_event_madel_second);
                        break;

                    case 2:
                        pendantImg.setVisibility(View.VISIBLE);
                        pendantImg.setImageResource(R.mipmap.pk_event_madel_third);
                        break;

                    default:
                        pendantImg.setVisibility(View.GONE);
                        break;
                }

                ImageLoader.displayWithListener(
                        getActivity(),
                        user.headpic,
                        R.mipmap.icon_geren_moren_shouye2,
                        centerImage,
                        true,
                        false,
                        null
                );

                songText.setText(user.uname);
                // The count is followed by the localized like label, e.g. support 12 gives "12"
                // plus that text.
                userText.setText(String.format("%d%s", user.support, getString(R.string.pk_event_pk_like_title)));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = getActivity();
                        // The profile opens only while the activity is alive, using the user's
                        // uid, name and avatar.
                        if (activity != null && !activity.isFinishing()){
                            FriendProfileActivity.startFriendProfileActivity(activity,
                                    user.uid,user.uname,user.headpic,1,null);
                        }

                    }
                });
            }
        };

        albumRecyclerView = mPkEventLayout.recyclerView;
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The spacing is the pixel size of dimens_10, which SpacesItemDecoration splits as shown
        // below.
        albumRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimens_10)));
        albumRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        albumRecyclerView.setAdapter(albumAdapter);

        // Both requests need a work id. The user list asks for the first page of PAGE_OF_ITEM (10)
        // entries starting at index 0.
        if (mWorkId.length() != 0) {
            presenter.loadPkEventInfo(mWorkId);
            presenter.loadPkUserList(mWorkId, mQueryPoint, mStartIndex, PAGE_OF_ITEM);
        }

        return mPkEventLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Tears down the presenter, the paging state and each view holder in turn. The info
        // callback checks several of these fields for null before writing to them.
        if (presenter != null) {
            presenter.detach();
        }
        presenter = null;

        mQueryPoint = null;
        // Nulling the work id also disables the disc click handler, which checks it before
        // starting the player.
        mWorkId = null;

        if (mPkEventLayout != null) {
            mPkEventLayout.release();
        }
        mPkEventLayout = null;

        if (mTopBarLayout != null) {
            mTopBarLayout.release();
        }
        mTopBarLayout = null;

        if (topCDView != null) {
            topCDView.recycle();
        }
        topCDView = null;

        if (rankUser_1 != null) {
            rankUser_1.recycle();
        }
        rankUser_1 = null;

        if (rankUser_2 != null) {
            rankUser_2.recycle();
        }
        rankUser_2 = null;

        if (rankUser_3 != null) {
            rankUser_3.recycle();
        }
        rankUser_3 = null;

        if (albumAdapter != null) {
            albumAdapter.release();
        }
        albumAdapter = null;

        ViewUtils.release(
                mTitleText,
                contentLayout,
                songNameText,
                userNameText,
                dateText,
                pkInfoText,
                wantPkImg,
                albumRecyclerView
        );
    }

    @Override
    public void getPkEventInfoSuccess(WorkModel data) {
        // The blurred author avatar becomes the header background, loaded into a 100x100 target.
        // If the load fails, the fixed blurred mipmap is used instead.
        if (contentLayout != null) {
            final Context context = getContext();
            ImageLoader.loadBlurredTarget(
                    context,
                    data.user.headpic,
                    false,
                    false,
                    new SimpleTarget<GlideBitmapDrawable>(100, 100) {
                        @Override
                        public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                            applyBackground(resource, glideAnimation);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // The image arrives later, so contentLayout is checked again before it
                            // is touched.
                            if (contentLayout != null) {
                                contentLayout.setBackgroundResource(R.mipmap.music_blur_background);
                            }
                        }

                        public void applyBackground(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                            // The decoded bitmap is wrapped in a fresh BitmapDrawable before it is
                            // set as the background.
                            final BitmapDrawable result = new BitmapDrawable(resource.getBitmap());
                            if (contentLayout != null) {
                                contentLayout.setBackground(result);
                            }
                        }
                    }
            );
        }

        if (topCDView != null) {
            ImageLoader.displayWithListener(
                    getContext(),
                    data.user.headpic,
                    R.mipmap.icon_geren_moren_shouye2,
                    topCDView.centerCover,
                    false,
                    false,
                    null
            );
        }

        if (songNameText != null) {
            songNameText.setText(data.sname);
        }

        if (mTitleText != null) {
            mTitleText.setText(data.sname);
        }

        if (userNameText != null) {
            userNameText.setText(data.user.uname);
        }

        dateText = mPkEventLayout.bottomText;

        // createTime is treated as epoch milliseconds and formatted in the device's default time
        // zone as year-month-day hour:minute.
        String dateTxt = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(data.createTime));
        if (dateText != null) {
            dateText.setText(dateTxt);
        }

        if (pkInfoText != null) {
            // Shows the PK count followed by the localized PK label, e.g. pks 5 gives "5" plus
            // that text.
            pkInfoText.setText(String.format("%d%s", data.pks, getString(R.string.pk_event_pk_title)));
        }
    }

    @Override
    public void getPkEventInfoError(int errorCode, String errorMsg) {
        DebugLog.debug("PK INFO ERROR : " + errorMsg);
        handErrorCode(errorCode, errorMsg);
    }

    @Override
    public void getPkUserListSuccess(ArrayList<PkActiveUserModel> data) {
        // The three slots follow the list size. With 0 entries all slots hide, with 1 only the
        // first shows, with 2 the third hides, and with 3 or more all three get names. For
        // example, size 2 sets names in slots 1 and 2, then hides slot 3. Visibility is only ever
        // set to GONE here, never back to VISIBLE.
        if (data.size() > 0) {
            String name = data.get(0).uname;
            rankUser_1.rankText.setText(name);
        }
        else {
            rankUser_1.setVisibility(View.GONE);
            rankUser_2.setVisibility(View.GONE);
            rankUser_3.setVisibility(View.GONE);
        }

        if (data.size() > 1) {
            String name = data.get(1).uname;
            rankUser_2.rankText.setText(name);
        }
        else {
            rankUser_2.setVisibility(View.GONE);
            rankUser_3.setVisibility(View.GONE);
        }

        if (data.size() > 2) {
            String name = data.get(2).uname;
            rankUser_3.rankText.setText(name);
        }
        else {
            rankUser_3.setVisibility(View.GONE);
        }

        // The whole page is appended to the horizontal list, including the users already named in
        // the rank slots.
        if (albumAdapter != null && albumAdapter.getData() != null) {
            albumAdapter.addData(data);
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getPkUserListError(int errorCode, String errorMsg) {
        // Same handling as the info error: log the message, then pass the code to the base class.
        DebugLog.debug("PK USER LIST ERROR : " + errorMsg);
        handErrorCode(errorCode, errorMsg);
    }

    /**
     * Spaces the horizontal items: only the first item gets half the spacing on its left, and
     * every item gets the full spacing on its right. For example, spacing 20 gives the first item
     * left 10 and right 20, and each later item right 20.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.left = spacing / 2;
            }

            outRect.right = spacing;
        }
    }
}
