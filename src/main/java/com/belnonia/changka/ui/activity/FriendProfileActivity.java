/*
 * Shows another user's profile: the launch intent supplies the id, name, avatar, sex and an
 * observer key, and onCreate builds a collapsing header with a blurred avatar background, a tab
 * pager and two click streams, then asks FriendPresenterImpl to load the full profile. The
 * presenter reports back through the FriendProfileView callbacks. On success they store the model
 * in mFriendProfileModel, fill the counts, age, sex and follow label, and publish the follow state
 * through ObserverManager under the caller's key. A message click opens a private chat built from
 * the app's channel string. A follow click asks the presenter to follow or unfollow, and only the
 * matching success callback changes the local flag and counters.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.UserProfileModel;
import com.belnonia.changka.presenter.impl.FriendPresenterImpl;
import com.belnonia.changka.rong.RongChatLauncher;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.fragment.BaseFragment;
import com.belnonia.changka.ui.fragment.FriendProfileFeedsFragment;
import com.belnonia.changka.ui.fragment.FriendProfileWorksFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.image.ImageLoader;
import com.jakewharton.rxbinding.view.RxView;

import io.rong.imlib.model.UserInfo;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * Implements FriendProfileView so the presenter created in onCreate can deliver profile, follow
 * and error results back to this screen.
 */
public class FriendProfileActivity extends BaseActivity implements FriendProfileView{
    // 取出点歌人
    private static final String USER_DATA_ID_KEY="userIdKey"; //点歌人ID
    private static final String USER_DATA_NAME_KEY="userNameKey";//点歌人名字
    private static final String USER_DATA_HEAD_PIC_KEY="userHeadPicKey";//点歌人头像
    private static final String USER_DATA_SEX_KEY="userSexKey";//点歌人性别
    /**
     * Names the ObserverManager key that notifyPreViewChange publishes under; a missing or empty
     * value means no notification is sent.
     */
    private static final String UPDATE_OBSERVABLE_KEY="updateObservableKey";
    /**
     * Root of the inflated layout; every other view is looked up from it and it is released in
     * onDestroy.
     */
    private View mContentView;
    private LayoutInflater inflater;

    //id
    private String mUserId="";
    //用户名
    private String mUserName="";
    //用户头像
    private String mUserHeadPic="";
    //用户性别
    private int mUserSex=1;
    //Observable key
    private String OBSERVABLE_KEY="";
    //信息
    private TextView tvMessage;
    //粉丝数
    private TextView tvFansCount;
    //关注状态
    private TextView tvFollowStatus;
    /** Top Bar*/
    //顶部bar
    private View mTopBar;
    //顶部Bar标题
    private TextView titleTextView;
    //顶部Bar的左侧字体
    private TextView leftText;
    //左侧按钮
    private Button leftButton; 
    //顶部Bar右侧图片按钮
    private ImageView rightImg;
    //顶部Bar右侧文字按钮
    private Button rightButton;
    /**歌手信息*/
    //bar下方的连接图{ 在CollapsingToolbarLayout 里面}
    private View mUserInfoLayout;
    //歌手头像
    private ImageView userImg;
    //遮罩层
    private ImageView maskImg;
    //模糊层照片
    private ImageView blurImg;
    //歌手名字
    private TextView userNameText;
    //性别图片
    private ImageView sexImg;
    //年龄
    private TextView yearsText;
    //乐币收入
    private TextView lebiText;
    /***/
    //bar下方的数据draft_control_bg
    private AppBarLayout appBarLayout;
    //下方的功能数据
    private View mFunctionView;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager contentViewPager;
    private TitleAdapter titleAdapter;
    //标题
    private String[] categoryTitleArray=null;
    //model
    private UserProfileModel mFriendProfileModel;
    /** 用户自己的model*/
    private ChangKaUserModel mMyUserModel;
    /**
     * These four views get their fitsSystemWindows flags set in onCreate on Lollipop and above.
     */
    private CoordinatorLayout mCoordinatorLayout;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private Toolbar mToolbar;
    //Presenter
    private FriendPresenterImpl presenter;

    /**
     * Sex codes matched in onCreate; 0 shows the star icon, and any other unmatched value keeps
     * the layout's own icon.
     */
    public static final int MEN = 1;
    public static final int WOMEN = 2;

    @Override
    protected boolean isApplyStatusBarColor() {
        return false;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    /**
     * 启动点歌人个人信息
     * @param activity activity
     * @param userId 用户ID
     * @param userName 名字
     * @param userHead 头像
     * @param userSex 性别
     * @param todoObservableKey Observable Key
     */
    public static void startFriendProfileActivity(final Activity activity,final String userId,final String userName,final String userHead,final int userSex,final String todoObservableKey){
        //intent
        Intent intent=new Intent();
        intent.setClass(activity, FriendProfileActivity.class);
        //Bundle
        Bundle bundle=new Bundle();
        bundle.putString(USER_DATA_ID_KEY, userId);
        bundle.putString(USER_DATA_NAME_KEY, userName);
        bundle.putString(USER_DATA_HEAD_PIC_KEY,userHead);
        bundle.putInt(USER_DATA_SEX_KEY,userSex);
        bundle.putString(UPDATE_OBSERVABLE_KEY, todoObservableKey);
        intent.putExtras(bundle);
        //start activity
        activity.startActivity(intent);
    }

    /**
     * The order matters: the extras are read first because the title, header images, sex icon and
     * pager fragments all use them, and the profile request runs last so that the callbacks find
     * every view already assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取intnet数据
        final Bundle bundle=this.getIntent().getExtras();
        // Without extras the fields keep their defaults: empty strings, sex 1 (man icon) and an
        // empty observer key. A bundle that lacks a string key yields null, which
        // getFriendProfileSuccess accepts for the name.
        if (bundle!=null){
            //获取歌手信息
            mUserId=bundle.getString(USER_DATA_ID_KEY);
            mUserName=bundle.getString(USER_DATA_NAME_KEY);
            mUserHeadPic=bundle.getString(USER_DATA_HEAD_PIC_KEY);
            mUserSex = bundle.getInt(USER_DATA_SEX_KEY);
            OBSERVABLE_KEY=bundle.getString(UPDATE_OBSERVABLE_KEY);
        }

        // Snapshot of the logged-in user taken at creation and used by the message click; the
        // follow click reads the application user again at click time instead.
        mMyUserModel = ChangKaApplication.getInstance().user;
        presenter = new FriendPresenterImpl(this);

        inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and then set as the whole content view.
        mContentView=inflater.inflate(R.layout.fragment_friend_profile,null);
        setContentView(mContentView);

        mCoordinatorLayout = (CoordinatorLayout) mContentView.findViewById(R.id.coordinatorLayout);
        mAppBarLayout = (AppBarLayout) mContentView.findViewById(R.id.appBarLayout);
        mToolbar = (Toolbar) mContentView.findViewById(R.id.toolbar);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) mContentView.findViewById(R.id.collapsingToolBarLayout);
        /** 顶部Bar*/
        //顶部bar
        mTopBar= mContentView.findViewById(R.id.topBar);
        mTopBar.setBackgroundColor(0);///透明色
        //顶部bar的标题
        titleTextView=(TextView)mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        // Set now but shown or hidden by the app bar offset listener below, depending on how far
        // the header is collapsed.
        titleTextView.setText(mUserName);
        //左侧按钮文字
        leftText=(TextView)mTopBar.findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setText(getResources().getString(R.string.back));
        //左侧按钮(图片按钮)
        leftButton=(Button) mTopBar.findViewById(R.id.leftBtn);
        // The back button simply finishes the activity; no result is returned to the caller.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //顶部bar右侧图片按钮
        rightImg=(ImageView)mTopBar.findViewById(R.id.rightImg);
        rightImg.setVisibility(View.GONE);
        //顶部Bar的按钮(文字按钮)
        rightButton=(Button) mTopBar.findViewById(R.id.rightBtn);
        rightButton.setVisibility(View.GONE);
        /**设置歌手信息*/
        //顶部彩色连接图
        mUserInfoLayout= mContentView.findViewById(R.id.userInfoLayout);
        tvFansCount = (TextView) mUserInfoLayout.findViewById(R.id.tv_fans_count);

        //设置模糊层
        maskImg = (ImageView) mContentView.findViewById(R.id.maskImg);
        blurImg = (ImageView) mContentView.findViewById(R.id.blurImg);

        // The avatar URL from the intent is loaded blurred into a 100 by 100 target. A failed load
        // falls back to a stock blurred background, and a successful one wraps the bitmap in a
        // BitmapDrawable and sets it as blurImg's background. The null checks guard against the
        // view being gone by the time the callback runs.
        ImageLoader.loadBlurredTarget(this, mUserHeadPic, false, false, new SimpleTarget<GlideBitmapDrawable>(100, 100) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if(null != blurImg) {
                    blurImg.setBackgroundResource(R.mipmap.music_blur_background);
                }
            }

            @Override
            public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                setBlurredBitmap(resource, glideAnimation);
            }

            public void setBlurredBitmap(GlideBitmapDrawable resource,GlideAnimation<? super GlideBitmapDrawable> glideAnimation){
                Drawable drawable = new BitmapDrawable(resource.getBitmap());
                if (null != blurImg) {
                    blurImg.setBackground(drawable);
                }
            }
        });

        //头像
        userImg=(ImageView)mUserInfoLayout.findViewById(R.id.userImg);
        // Shows the intent's avatar with the default portrait as placeholder; the two flags and
        // null listener are passed straight through to ImageLoader.
        ImageLoader.displayWithListener(this, mUserHeadPic, R.mipmap.icon_geren_moren_me4, userImg, false, true, null);
        //名字
        userNameText=(TextView)mUserInfoLayout.findViewById(R.id.userNameText);
        //粗体字
        userNameText.setTypeface(Typeface.DEFAULT_BOLD);
        userNameText.setText(mUserName);
        //性别
        sexImg=(ImageView)mUserInfoLayout.findViewById(R.id.sexImg);
        // The initial sex icon comes from the intent value; getFriendProfileSuccess replaces it
        // once the server profile arrives.
        switch (mUserSex){
            case 0:
                sexImg.setImageResource(R.mipmap.pingfenstar);
                break;
            case MEN:
                sexImg.setImageResource(R.mipmap.icon_man);
                break;
            case WOMEN:
                sexImg.setImageResource(R.mipmap.icon_woman);
                break;
            default:
                break;
        }
        //年龄
        yearsText=(TextView)mUserInfoLayout.findViewById(R.id.yearsText);
        // Age and ticket balance stay blank until getFriendProfileSuccess fills them.
        yearsText.setText("");
        //个人资产(乐币)
        lebiText=(TextView)mUserInfoLayout.findViewById(R.id.lebiText);
        lebiText.setText("");
        /**设置功能bar*/
        appBarLayout=(AppBarLayout)mContentView.findViewById(R.id.appBarLayout);
        // 折叠超过四分之三时显示标题和返回文字
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Collapse progress is compared with three quarters of the total range. With a
                // range of 400 px, offsets of 300 or more show the title and back text, and
                // smaller offsets hide them. The visibility checks skip calls that would not
                // change anything.
                int maxScroll = Math.abs(appBarLayout.getTotalScrollRange());
                int offset = Math.abs(verticalOffset);
                if (titleTextView != null && leftText != null) {
                    if (offset >= maxScroll * 0.75) {
                        if (titleTextView.getVisibility() != View.VISIBLE) {
                            titleTextView.setVisibility(View.VISIBLE);
                        }

                        if (leftText.getVisibility() != View.VISIBLE) {
                            leftText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (titleTextView.getVisibility() == View.VISIBLE) {
                            titleTextView.setVisibility(View.GONE);
                        }
                        if (leftText.getVisibility() == View.VISIBLE) {
                            leftText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        //功能布局
        mFunctionView = mContentView.findViewById(R.id.functionView);
        //信息
        tvMessage = (TextView) mFunctionView.findViewById(R.id.tv_message);
        //注册事件
        Subscription like = setButtonClickEvent(tvMessage)
                .subscribe(new Observer<Void>() {
                    // Click stream for the message view, throttled by setButtonClickEvent; errors
                    // are only printed.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        handleClick(aVoid);
                    }

                    public void handleClick(Void aVoid){
                        // Clicks are ignored until the profile has loaded and while the activity
                        // is finishing.
                        if(!isFinishing() && null != mFriendProfileModel && null != mMyUserModel) {
                            //RongChat
                            String rongKey = ChangKaApplication.getInstance().channel;
                            // An empty chat channel shows a tip dialog instead of opening a chat.
                            if(rongKey.length() == 0) {
                                ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.rong_can_not_send_message), getResources().getString(R.string.confirm));
                                showInfoDialog.show(getSupportFragmentManager(), "");
                            } else {
                                //拿到融云，独自分割他的前面值的拼接
                                String [] array = rongKey.split("\\-");
                                // Keeps the first two dash-separated parts of the own channel and
                                // puts the friend's uid after them. For example, "a-b-123" with
                                // friend uid 456 gives "a-b-456". The channel must contain at
                                // least one dash so that array[1] exists.
                                String personKey = String.format("%s-%s-%s", array[0], array[1], mFriendProfileModel.user.uid);
                                UserInfo temp = new UserInfo(personKey, mFriendProfileModel.user.uname, Uri.parse(mFriendProfileModel.user.headpic));
                                UserInfo me = new UserInfo(rongKey, mMyUserModel.uname, Uri.parse(mMyUserModel.headpic));

                                RongChatLauncher.startPrivateChatWithUser(FriendProfileActivity.this, temp, me);
                                // Calls this observer's own empty onCompleted, which does nothing;
                                // the click subscription stays active for later clicks.
                                onCompleted();
                            }
                        }
                    }
                });
        // Kept with the activity's subscriptions so the click stream is tied to the activity's
        // lifetime.
        addCompositeSubscription(like);

        //关注状态
        tvFollowStatus = (TextView) mFunctionView.findViewById(R.id.tv_follow_status);
        //添加关注的事件
        Subscription follow=setButtonClickEvent(tvFollowStatus)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        handleFollowClick(aVoid);
                    }

                    // Runs only once the profile is loaded. Clicking your own profile, matched by
                    // uid ignoring case, sends nothing.
                    public void handleFollowClick(Void aVoid){
                        // handle action
                        if(null != mFriendProfileModel && null != presenter) {
                            /** 自己点自己，什么都不干**/
                            ChangKaUserModel currentUser = ChangKaApplication.getInstance().user;
                            if(null != currentUser && !mFriendProfileModel.user.uid.equalsIgnoreCase(currentUser.uid)) {
                                // The current isFollowing flag picks the request. The flag itself
                                // changes only in likeFriendSuccess or unlikeFriendSuccess, so the
                                // label keeps its old text until the server confirms.
                                if(mFriendProfileModel.user.isFollowing) {
                                    presenter.unlikeFriend(mFriendProfileModel.user.uid);
                                } else {
                                    presenter.likeFriend(mFriendProfileModel.user.uid);
                                }
                            }
                            onCompleted();
                        }

                    }
                });
        // Added straight to the inherited compositeSubscription, the same container the message
        // stream is registered with.
        compositeSubscription.add(follow);

        /********************************************************************************************************************************************/

        //初始化数据
        categoryTitleArray = new String[]{getString(R.string.my_work_feeds), getString(R.string.my_work_works)};
        // Two titles make getCount return 2, so the pager shows position 0 (feeds) and position 1
        // (works).
        titleAdapter = new TitleAdapter(getSupportFragmentManager(), this, categoryTitleArray);
        contentViewPager = (ViewPager) mFunctionView.findViewById(R.id.contentViewPager);
        contentViewPager.setAdapter(titleAdapter);
        //滑动布局
        pagerSlidingTabStrip = (PagerSlidingTabStrip) mFunctionView.findViewById(R.id.titleTab);
        pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.changka_black));
        //设置背景颜色
        pagerSlidingTabStrip.setTabBackground(R.drawable.tab_background);
        //设置文字样式
        pagerSlidingTabStrip.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        //设置文字大小
        pagerSlidingTabStrip.setTextSize(16);
        //导航文字的字体颜色
        pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.index_select_yellow));
        pagerSlidingTabStrip.setIndicatorHeight(10);

        //高亮顶部颜色
        final ColorStateList colorStateList=new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        },new int[]{
                getResources().getColor(R.color.text_yellow),
                getResources().getColor(R.color.text_yellow),
                getResources().getColor(R.color.text_white_with_alpha_50)
        });
        //设置文字颜色
        pagerSlidingTabStrip.setTextColor(colorStateList.getDefaultColor());
        //与ViewPager 绑定
        pagerSlidingTabStrip.setViewPager(contentViewPager);
        // On Lollipop and above, the app bar, collapsing layout and the blur and mask images fit
        // system windows, while the coordinator and toolbar do not.
        if(VersionUtils.isLollipopOrAbove()) {
            mCoordinatorLayout.setFitsSystemWindows(false);
            mAppBarLayout.setFitsSystemWindows(true);
            mCollapsingToolbarLayout.setFitsSystemWindows(true);
            mToolbar.setFitsSystemWindows(false);
            blurImg.setFitsSystemWindows(true);
            maskImg.setFitsSystemWindows(true);
        }
        //获取好友信息
        if(null != presenter) {
            // Starts the profile load with the intent's user id; the result arrives in
            // getFriendProfileSuccess or getFriendProfileError.
            presenter.loadFriendProfile(mUserId);
        }
    }

    /**
     * After the base cleanup, the held views are passed to ViewUtils.releaseView and the adapter
     * drops its title array.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //解除绑定
        ViewUtils.releaseView(mContentView);
        /** topBar*/
        ViewUtils.releaseView(mTopBar);
        /** 用户数据信息*/
        ViewUtils.releaseView(mUserInfoLayout);
        /** functionView*/
        ViewUtils.releaseView(mFunctionView);
        //解绑
        ViewUtils.releaseView(titleTextView);
        ViewUtils.releaseView(leftText);
        ViewUtils.releaseView(leftButton);
        ViewUtils.releaseView(rightButton);
        ViewUtils.releaseView(appBarLayout);
        ViewUtils.releaseView(pagerSlidingTabStrip);
        ViewUtils.releaseView(contentViewPager);
        categoryTitleArray=null;
        //clear
        if(titleAdapter!= null) {
            // clearResource nulls the adapter's titles, so getCount then returns 0 and
            // getPageTitle returns an empty string.
            titleAdapter.clearResource();
        }
        ViewUtils.releaseView(blurImg);
        ViewUtils.releaseView(userImg);
        ViewUtils.releaseView(userNameText);
        ViewUtils.releaseView(sexImg);
        ViewUtils.releaseView(yearsText);
        ViewUtils.releaseView(lebiText);
        ViewUtils.releaseView(tvFansCount);
    }

    /****************************** override ******************************* */
    @Override
    public void getFriendProfileSuccess(UserProfileModel model) {
        // Every later handler reads this model, and the code here expects model.user to be
        // non-null.
        mFriendProfileModel = model;
        //user pic and name
        if(mUserName == null || TextUtils.isEmpty(mUserName)) {
            // The header is refilled from the server profile only when the intent carried no name:
            // title, blurred background, avatar and name. When a name was passed, the intent's
            // values stay on screen.
            if(null != titleTextView) {
                titleTextView.setText(mFriendProfileModel.user.uname);
            }

            ImageLoader.loadBlurredTarget(this, mFriendProfileModel.user.headpic, false, false, new SimpleTarget<GlideBitmapDrawable>(100, 100) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if(null != blurImg) {
                        blurImg.setBackgroundResource(R.mipmap.music_blur_background);
                    }
                }

                @Override
                public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                    setBlurredBitmap(resource, glideAnimation);
                }

                public void setBlurredBitmap(GlideBitmapDrawable resource,GlideAnimation<? super GlideBitmapDrawable> glideAnimation){
                    Drawable drawable = new BitmapDrawable(resource.getBitmap());
                    if (null != blurImg) {
                        blurImg.setBackground(drawable);
                    }
                }
            });

            if(null != userImg) {
                ImageLoader.displayWithListener(this, mFriendProfileModel.user.headpic, R.mipmap.icon_geren_moren_me4, userImg, false, true, null);
            }

            if(null != userNameText) {
                userNameText.setText(mFriendProfileModel.user.uname);
            }
        }
        //lebi
        if(null != lebiText) {
            // The ticket value is turned into text by concatenating it with an empty string.
            lebiText.setText(mFriendProfileModel.user.ticket + "");
        }

        //fans count
        if(null != tvFansCount) {
            // The fans count is formatted into a string resource; the follow and unfollow success
            // handlers rewrite it after adjusting the count.
            tvFansCount.setText(getString(R.string.near_friend_fans_count, mFriendProfileModel.user.fansCount));
        }
        //years
        if(null != yearsText) {
            // An age of 0 shows the secret label, and any other value is formatted with the age
            // resource.
            yearsText.setText(mFriendProfileModel.user.age == 0 ? getResources().getString(R.string.secret_title): getString(R.string.profile_old, mFriendProfileModel.user.age));
        }
        //sex
        if(mFriendProfileModel.user.sex == 0) {
            // Sex 0 shows the star, 1 shows the man icon and any other value shows the woman icon,
            // unlike the switch in onCreate, which leaves unmatched values alone.
            sexImg.setImageResource(R.mipmap.pingfenstar);
        } else {
            sexImg.setImageResource(mFriendProfileModel.user.sex == 1 ? R.mipmap.icon_man :R.mipmap.icon_woman);
        }

        // show follow/unFollow
        if(mFriendProfileModel.user.isFollowing) {
            // The label reads cancel-follow when already following and follow otherwise;
            // setLikeStatus below applies the same rule.
            tvFollowStatus.setText(getString(R.string.near_friend_cancel_follow));
        } else {
            tvFollowStatus.setText(getString(R.string.near_friend_follow));
        }
        //通知给外界
        notifyPreViewChange();
        //set follow
        setLikeStatus();
        //set friend status
        setFriendStatus(false);

    }

    @Override
    public void getFriendProfileError(int errorCode, String message) {
        // Errors are logged and handed to handErrorCode with the coordinator layout as the view to
        // show them on.
        DebugLog.debug("GET FRIEND PROFILE ERROR : " + message);
        if(null != mCoordinatorLayout) {
            handErrorCode(mCoordinatorLayout, errorCode, message);
        }
    }

    public void addFriendSuccess() {

    }

    public void addFriendError(int errorCode, String message) {
        DebugLog.debug("ADD FRIEND ERROR : " + message);
        if(null != mCoordinatorLayout) {
            handErrorCode(mCoordinatorLayout, errorCode, message);
        }
    }

    public void deletedFriendSuccess() {

    }

    public void deletedFriendError(int errorCode, String message) {
        DebugLog.debug("DELETED FRIEND ERROR : " + message);
        if(null != mCoordinatorLayout) {
            handErrorCode(mCoordinatorLayout, errorCode, message);
        }
    }

    @Override
    public void likeFriendSuccess() {
        // Follow confirmed: sets the flag, raises the friend's fans count (for example 9 to 10),
        // refreshes the label, notifies the observer and raises the logged-in user's followCount
        // so both sides stay in step.
        if(null != mFriendProfileModel) {
            mFriendProfileModel.user.isFollowing = true;
            mFriendProfileModel.user.fansCount++;
            tvFansCount.setText(getString(R.string.near_friend_fans_count, mFriendProfileModel.user.fansCount));
            setLikeStatus();
            notifyPreViewChange();

            ChangKaUserModel userModel = ChangKaApplication.getInstance().user;
            if(null != userModel) {
                userModel.followCount++;
            }
        }
    }

    @Override
    public void unlikeFriendSuccess() {
        // Mirror of likeFriendSuccess: clears the flag, lowers the fans count and the logged-in
        // user's followCount, then refreshes the label and notifies the observer.
        if(null != mFriendProfileModel) {
            mFriendProfileModel.user.isFollowing = false;
            mFriendProfileModel.user.fansCount--;
            tvFansCount.setText(getString(R.string.near_friend_fans_count, mFriendProfileModel.user.fansCount));
            setLikeStatus();
            notifyPreViewChange();

            ChangKaUserModel userModel = ChangKaApplication.getInstance().user;
            if(null != userModel) {
                userModel.followCount--;
            }
        }
    }

    @Override
    public void changeRelationError(int errorCode, String message) {
        DebugLog.debug("CHANGE RELATION ERROR : " + message);
        if(null != mCoordinatorLayout) {
            handErrorCode(mCoordinatorLayout, errorCode, message);
        }
    }

    /****************************** private ******************************* */
    private Observable<Void> setButtonClickEvent(View targetView) {
        // throttleFirst passes the first click of each 500 ms window and drops the rest. Clicks at
        // 0, 200 and 600 ms emit at 0 and 600.
        return RxView.clicks(targetView)
                .throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    private void setLikeStatus() {
        // Does nothing before the profile has loaded or if the view is missing.
        if(null != tvFollowStatus && null != mFriendProfileModel) {
            tvFollowStatus.setText(getString(mFriendProfileModel.user.isFollowing ? R.string.near_friend_cancel_follow : R.string.near_friend_follow));
        }
    }

    private void setFriendStatus(boolean isNotify) {
        //私聊
        if(!isFinishing() && null != mFriendProfileModel && null != mMyUserModel && isNotify) {
            UserInfo temp = new UserInfo(mFriendProfileModel.user.uid, mFriendProfileModel.user.uname, Uri.parse(mFriendProfileModel.user.headpic));
            UserInfo me = new UserInfo(mMyUserModel.uid, mMyUserModel.uname, Uri.parse(mMyUserModel.headpic));

            RongChatLauncher.startPrivateChatWithUser(FriendProfileActivity.this, temp, me);
        }
    }

    private void notifyPreViewChange() {
        // A null or empty key sends nothing. A key that matches none of the branches still
        // notifies, with an empty bundle.
        if(null != OBSERVABLE_KEY && OBSERVABLE_KEY.length() != 0) {
            Bundle bundle = new Bundle();

            // For the rank screen, the payload is the friend's uid and follow flag under
            // UserRankActivity's keys. Every branch returns without notifying if the profile has
            // not loaded.
            if(OBSERVABLE_KEY.equalsIgnoreCase(UserRankActivity.USER_RANK_OBSERVABLE_KEY)) {
                if(null == mFriendProfileModel) {
                    return;
                }

                bundle.putString(UserRankActivity.OBSERVABLE_KEY_USER_ID, mFriendProfileModel.user.uid);
                bundle.putBoolean(UserRankActivity.OBSERVABLE_KEY_FOLLOW, mFriendProfileModel.user.isFollowing);

            } else if(OBSERVABLE_KEY.equalsIgnoreCase("playMusicObserverKey")) {
                if(null == mFriendProfileModel) {
                    return;
                }

                // For the play-music screen, the payload is an update type marking a follow-status
                // change plus the follow flag.
                bundle.putInt(NewPlayMusicActivity.BUNDLE_UPDATE_TYPE_KEY, NewPlayMusicActivity.UPDATE_USER_FOLLOW_STATUS);
                bundle.putBoolean(NewPlayMusicActivity.BUNDLE_UPDATE_FOLLOW_STATUS_KEY, mFriendProfileModel.user.isFollowing);

            } else if(OBSERVABLE_KEY.equalsIgnoreCase("fansObserverKey")) {
                if(null == mFriendProfileModel) {
                    return;
                }

                // For the fans list, the payload is the friend's uid and follow flag under literal
                // keys that the receiver must match.
                bundle.putString("updateFansId", mFriendProfileModel.user.uid);
                bundle.putBoolean("updateFansStatus", mFriendProfileModel.user.isFollowing);
            } else if(OBSERVABLE_KEY.equalsIgnoreCase("watchMeUpdateKey")) {
                if(null == mFriendProfileModel) {
                    return;
                }

                // For this key the payload is the friend's name and avatar rather than the follow
                // state.
                bundle.putString("Update_User_Name_Key", mFriendProfileModel.user.uname);
                bundle.putString("Update_User_Pic_Key", mFriendProfileModel.user.headpic);
            }

            // Publishes under the caller's key, passing this activity as the source.
            ObserverManager.getInstance().notify(OBSERVABLE_KEY, this, bundle);
        }
    }

    /** Adapter*/
    private class TitleAdapter extends FragmentPagerAdapter{
        //导航栏标题
        private String[] titleArray=null;
        private Context context;
        /**
         * Keeps the title array that drives getCount and getPageTitle.
         */
        public TitleAdapter(FragmentManager fm,Context ctx,String[] array ) {
            super(fm);
            this.context=ctx;
            this.titleArray=array;
        }
        @Override
        public Fragment getItem(int position) {
            //导航栏
            BaseFragment baseFragment=null;
            // FragmentPagerAdapter calls getItem only for a position whose fragment is not already
            // in the manager. Position 0 builds the feeds page, and 1 or any other position builds
            // the works page. All of them are built from the intent values, not from the loaded
            // profile.
            switch (position){
                case 0:
                    baseFragment= FriendProfileFeedsFragment.newInstance(mUserId,mUserName,mUserHeadPic);
                    break;
                case 1:
                    baseFragment = FriendProfileWorksFragment.newInstance(mUserId,mUserName,mUserHeadPic, mUserSex);
                    break;
                default:
                    baseFragment = FriendProfileWorksFragment.newInstance(mUserId,mUserName,mUserHeadPic, mUserSex);
                    break;
            }
            return baseFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // After clearResource this returns an empty title instead of indexing a null array.
            return titleArray==null?"":titleArray[position];
        }

        @Override
        public int getCount() {
            return titleArray==null?0:titleArray.length;
        }
        //clear Resource
        public void clearResource(){
            // Called from onDestroy; once titleArray is null, getCount reports no pages.
            titleArray=null;
            context=null;
        }
    }

    /******************************* 适配 *****************************/
    private int getFreeLayoutLength(int designLength){
        // Scales designLength by the current screen width divided by 1080, so lengths track screen
        // width.
        int width = getResources().getDisplayMetrics().widthPixels;
        // width * designLength / 1080 is rounded to the nearest pixel. For example, width 720 and
        // design length 100 give 72000 / 1080 = 66.7, so 67.
        return (int)(0.5f + width * designLength / 1080f);
    }
}
