/*
 * Drives the live-room audience dialog. It fills avatar, name, counters and tags into views passed
 * in by position, forwards throttled clicks on four action buttons to the bound view, and loads a
 * user profile or switches follow status over the network. Network calls run on the io scheduler
 * and deliver on the main thread, reporting success or a return code to the view, with -1 for a
 * transport failure. bindTagLayout creates the tag adapter and grid that bindUserInfo later fills,
 * so tags appear only if bindTagLayout ran first with a replay flag of 0. A likeInProgress flag
 * allows one follow request at a time.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.LiveAudienceDialogFragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.UserProfileModel;
import com.belnonia.changka.api.UserSocialApi;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveAudiencePresenter extends ViewBoundPresenter<LiveAudienceContract.LiveAudienceView> implements
        LiveAudienceContract.LiveAudienceBaseViewContract {

    /**
     * Tag list adapter. It stays null until bindTagLayout runs with replay flag 0, and it is read
     * by the span lookup and by bindUserInfo.
     */
    private BaseRecyclerAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Set once a follow change is sent and cleared in both callbacks of changeLikeStatus. While it
     * is true, requestLikeChange drops new calls.
     */
    private boolean             likeInProgress = false;

    /**
     * Seven background colors for tags. bindView picks one at random on every bind, so a tag can
     * change color when it is rebound.
     */
    private ArrayList<Integer>  tagColors      = new ArrayList<>();

    /**
     * Built by the factory with the hosting activity, which the base presenter keeps as activity.
     * The constructor fills the seven tag colors.
     */
    @Inject
    public LiveAudiencePresenter(Activity theActivity) {
        super(theActivity);
        tagColors.add(Color.rgb(107, 230, 175));
        tagColors.add(Color.rgb(65, 156, 240));
        tagColors.add(Color.rgb(179, 206, 228));
        tagColors.add(Color.rgb(65, 255, 189));
        tagColors.add(Color.rgb(65, 228, 215));
        tagColors.add(Color.rgb(65, 200, 228));
        tagColors.add(Color.rgb(65, 168, 225));
    }

    /**
     * Expects views[0] to be an ImageView and views[1] a TextView. Does nothing once the activity
     * is gone or finishing. The avatar is loaded with a default image resource.
     */
    public void bindAvatarAndName(String avatarUrl, String name, View... views) {
        if (activity == null || activity.isFinishing()) return;
        ImageView avatar = (ImageView) views[0];
        if (!avatarUrl.isEmpty() || avatar != null) // 判断头像地址是否存在
            ImageLoader.displayWithListener(activity, avatarUrl, R.mipmap.icon_geren_moren_me4, avatar, true, false, null);
        TextView nickName = (TextView) views[1];
        if (nickName != null) nickName.setText(name);
    }

    /**
     * Releases the adapter and drops the grid and color list. After this, bindTagLayout must run
     * again before tags can be shown.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (adapter != null) adapter.release();
        adapter = null;
        layoutManager = null;
        tagColors = null;
    }

    /**
     * Expects views[0] to be the tag container and views[1] the RecyclerView. Replay flag 0 shows
     * the container and builds a six-span grid. Any other value hides the container and leaves the
     * current adapter untouched.
     */
    public void bindTagLayout(int replayFlag, View... views) {
        if (activity == null || activity.isFinishing()) return;
        RelativeLayout tagLayout = (RelativeLayout) views[0];
        RecyclerView tagList = (RecyclerView) views[1];
        if (tagLayout != null) tagLayout.setVisibility(replayFlag == 0 ? View.VISIBLE : View.GONE);
        if (replayFlag == 0) {
            layoutManager = new GridLayoutManager(activity, 6);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 一个标签占满一行, 两个平分一行, 其余每行三个
                    int spanSize = 0;
                    if (adapter != null && adapter.getData() != null)
                        switch (adapter.getData().size()) {
                            case 1:
                                spanSize = 6;
                                break;
                            case 2:
                                spanSize = 3;
                                break;
                            default:
                                spanSize = 2;
                                break;
                        }
                    return spanSize;
                }
            });
            // The adapter starts with no data. bindUserInfo appends the tags later.
            adapter = new BaseRecyclerAdapter<String>(null, R.layout.live_audience_tag, null, activity) {
                @Override
                public void bindView(SparseArrayViewHolder tagHolder, String item, int position) {
                    tagHolder.setText(R.id.tag_text, item);
                    // Math.random() lies in [0, 1), so the index runs from 0 to 6 and matches the
                    // seven colors. For example, 0.5 × 7 gives 3.
                    int colorIndex = (int) (Math.random() * 7);
                    GradientDrawable tagBg = (GradientDrawable) tagHolder.findView(R.id.tag_layout).getBackground();
                    // mutate() gives this view its own drawable state, so recoloring one tag does
                    // not recolor other views that share the same background resource.
                    if (tagBg != null) ((GradientDrawable) tagBg.mutate()).setColor(tagColors.get(colorIndex));
                }
            };
            if (tagList != null) {
                tagList.setLayoutManager(layoutManager);
                tagList.addItemDecoration(new TagSpacingDecoration());
                tagList.setAdapter(adapter);
            }
        }
    }

    /**
     * Expects views[0..3] to be the close, like, message and at-function buttons. Each click
     * stream is throttled to one click per 500 ms and forwarded to the view. The subscriptions are
     * registered with the base presenter.
     */
    public void bindActionButtons(View... views) {
        final View closeButton = views[0];
        addSubscription(throttleClicks(closeButton).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // The view is null once detached, so late clicks are ignored.
                if (view != null) {
                    view.onCloseButtonClick(closeButton);
                    onCompleted();
                }
            }
        }));
        final View likeButton = views[1];
        addSubscription(throttleClicks(likeButton).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // 处理喜欢这个观众的业务逻辑
                if (view != null) view.onLikeButtonClick(likeButton);
            }
        }));
        final View messageButton = views[2];
        addSubscription(throttleClicks(messageButton).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // 处理发送私信的业务逻辑
                if (view != null) view.onPrivateMessageClick(messageButton);
            }
        }));
        final View functionButton = views[3];
        addSubscription(throttleClicks(functionButton).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // 处理@功能的业务逻辑
                if (view != null) view.onATFunctionClick(functionButton);
            }
        }));
    }

    /**
     * Expects views in this order: avatar, motto, following, fans, donation, like switcher, tag
     * container. An empty signature shows the default motto string, and the counts are shown as
     * plain numbers.
     */
    public void bindUserInfo(ChangKaUserModel user, int replayFlag, View... views) {
        if (activity == null || activity.isFinishing()) return;
        ImageView avatar = (ImageView) views[0];
        if (!user.headpic.isEmpty() || avatar != null) // 判断头像地址是否存在
            ImageLoader.displayWithListener(activity, user.headpic, R.mipmap.icon_geren_moren_me4, avatar, true, false, null);
        TextView mottoText = (TextView) views[1];
        if (mottoText != null)
            mottoText.setText(user.signature.isEmpty() ? activity.getResources().getString(R.string.live_motto_text) : user.signature);
        TextView followingText = (TextView) views[2];
        if (followingText != null) followingText.setText(String.valueOf(user.followCount));
        TextView fansText = (TextView) views[3];
        if (fansText != null) fansText.setText(String.valueOf(user.fansCount));
        TextView donationText = (TextView) views[4];
        if (donationText != null) donationText.setText(String.valueOf(user.ticketGiven));
        TextSwitcher likeText = (TextSwitcher) views[5];
        if (likeText != null) updateLikeText(user.isFollowing, likeText);
        RelativeLayout tagLayout = (RelativeLayout) views[6];
        // Tags arrive as one comma-separated string. Empty pieces are dropped, so "a,,b" becomes
        // [a, b]. The result is appended to the adapter created by bindTagLayout.
        if (replayFlag == 0 && adapter != null && adapter.getData() != null && !user.tags.isEmpty()) {
            ArrayList<String> tagList = new ArrayList<>();
            String[] tags = user.tags.split(",");
            for (String tag : tags) {
                if (!tag.isEmpty()) tagList.add(tag);
            }
            adapter.addData(tagList);
            adapter.notifyDataSetChanged();
            // If every piece was empty, for example ",,", no tag is left and the container is
            // hidden.
            if (tagLayout != null && tagList.isEmpty()) tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores an empty uid and any call made while an earlier request is still pending.
     */
    public void requestLikeChange(String uid, boolean like, TextSwitcher likeText) {
        if (TextUtils.isEmpty(uid) || likeInProgress) return;
        changeLikeStatus(uid, like, likeText);
        // The flag is set after subscribing. This is still in time because both callbacks are
        // posted to the main thread and run only after this method returns.
        likeInProgress = true;
    }

    /**
     * setCurrentText swaps the shown label without animation, then setText animates to the other
     * label. With like true, the switcher starts on fans_like and ends on fans_non_like; with
     * false it goes the other way.
     */
    public void updateLikeText(boolean like, TextSwitcher likeText) {
        if (likeText == null || activity == null || activity.isFinishing()) return;
        likeText.setCurrentText(like ? activity.getResources().getString(R.string.fans_like) : activity.getResources().getString(R.string.fans_non_like));
        likeText.setText(like ? activity.getResources().getString(R.string.fans_non_like) : activity.getResources().getString(R.string.fans_like));
    }

    /**
     * Fetches the home-page profile for uid from the user-info controller URL. The request also
     * sends the presenter's appId, clientVersion, accountToken and platform. An empty uid sends
     * nothing.
     */
    public void loadUserProfile(String uid) {
        if (TextUtils.isEmpty(uid)) return;
        ServiceProvider provider1 = new ServiceProvider();
        UserSocialApi UserDetailService = provider1.createService(UserSocialApi.class, ServerConfig.userInfoControllerUrl);
        Observable userProfileDetail = UserDetailService.fetchUserHomePage(uid, appId, clientVersion, accountToken, platform);
        addSubscription(userProfileDetail.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserProfileModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) view.apiGetUserProfileError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(UserProfileModel profileResponse) {
                        handleProfileResponse(profileResponse);
                    }

                    private void handleProfileResponse(UserProfileModel profileResponse) {
                        // A null view means the dialog has detached, so the response is dropped.
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        // On failure, the server's returnCode and message go to the view
                        // unchanged.
                        if (profileResponse.isSuccess()) view.apiGetUserProfileSuccess(profileResponse.user);
                        else view.apiGetUserProfileError(profileResponse.returnCode, profileResponse.message);
                        onCompleted();
                    }
                }));
    }

    /**
     * like true sends a follow request and false sends an unfollow. The switcher label changes
     * only after the server reports success.
     */
    public void changeLikeStatus(String targetUid, boolean like, final TextSwitcher likeText) {
        addSubscription(createLikeObservable(targetUid, like).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag here lets the user retry after a network error.
                        likeInProgress = false;
                        e.printStackTrace();
                        if (view != null) view.apiChangeLikeStatusError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBaseModel baseResponse) {
                        handleLikeResponse(baseResponse);
                    }

                    private void handleLikeResponse(ResponseBaseModel baseResponse) {
                        // The flag is cleared before the view check, so a detached dialog cannot
                        // leave it stuck on true.
                        likeInProgress = false;
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        if (baseResponse.isSuccess()) {
                            if (likeText != null) updateLikeText(like, likeText);
                            view.apiChangeLikeStatusSuccess(like);
                        } else view.apiChangeLikeStatusError(baseResponse.returnCode, baseResponse.message);
                        onCompleted();
                    }
                }));
    }

    /**
     * Wraps the base presenter's throttle with a fixed 500 ms window.
     */
    private Observable throttleClicks(View button) {
        return throttleClicks(button, 500, TimeUnit.MILLISECONDS);
    }

    private Observable<ResponseBaseModel> createLikeObservable(String uid, boolean like) {
        HomeApiProvider provider = new HomeApiProvider();
        if (like) return provider.getLyricService().followUser(uid, appId, clientVersion, accountToken, platform);
        else return provider.getLyricService().unfollowUser(uid, appId, clientVersion, accountToken, platform);
    }

    /**
     * Spaces tags as if there were three columns. Positions 0 to 2 get the larger gap on top and
     * later positions get it at the bottom. Horizontal padding is chosen by position mod 3:
     * position 4 gives 1, a middle column with dimens_1 on both sides, while outer columns get
     * dimens_2 on their outer edge. A position of -1 falls to the default case and keeps its
     * horizontal offsets.
     */
    private class TagSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int spanCount = 3;
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition >= 0 && itemPosition <= 2) {
                outRect.top = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_10);
                outRect.bottom = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_5);
            } else {
                outRect.top = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_5);
                outRect.bottom = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_10);
            }
            switch (itemPosition % spanCount) {
                case 0:
                    outRect.left = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                    outRect.right = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_1);
                    break;
                case 1:
                    outRect.left = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_1);
                    outRect.right = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_1);
                    break;
                case 2:
                    outRect.left = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_1);
                    outRect.right = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Expects views[0] to be the content layout, views[1] the following click area and views[2]
     * the fans click area. The owner is detected by comparing contentUid with the logged-in user's
     * uid, ignoring case.
     */
    public void applyOwnerLayout(String contentUid, View... views) {
        RelativeLayout contentLayout = (RelativeLayout) views[0];
        View followingClick = views[1];
        View fansClick = views[2];
        boolean isOwner = contentUid.equalsIgnoreCase(ChangKaApplication.getInstance().user.uid);
        boolean isLand = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // 横屏查看自己的资料时, 固定对话框大小并居中
        if (activity != null && isOwner && isLand) {
            // The dialog becomes 280 dp wide and 55% of the screen height, centered. For example,
            // a screen 1080 px tall gives a height of 594 px.
            int normalDensity = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, activity.getResources().getDisplayMetrics());
            int normalHeight = (int) (0.55f * activity.getResources().getDisplayMetrics().heightPixels);
            PercentRelativeLayout.LayoutParams dialogLayoutParams = new PercentRelativeLayout.LayoutParams(normalDensity, normalHeight);
            dialogLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(dialogLayoutParams);
        }
        // For the owner, the following area is GONE in landscape, freeing its space, and INVISIBLE
        // in portrait, keeping its space. Everyone else sees it.
        if (followingClick != null) followingClick.setVisibility(isOwner ? (isLand ? View.GONE : View.INVISIBLE) : View.VISIBLE);
        if (fansClick != null) fansClick.setVisibility(isOwner ? View.INVISIBLE : View.VISIBLE);
    }
}
