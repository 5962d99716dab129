/*
 * Main tabbed screen: it hosts four pages in one content frame, opens a separate activity for the
 * live tab, and shows a draggable floating button that leads to broadcast control. onCreate
 * finishes at once when the application instance or its token is missing. Otherwise it builds
 * MainTabLayout, wires a throttled click stream to each tab, recovers tagged fragments after
 * recreation and shows the home page. Every page switch goes through changeFragmentPage: it hides
 * all known fragments, adds or shows the target under its enum name as tag, commits, then recolors
 * tab labels and icons. onResume handles a one-shot intent flag and the return from the live
 * activity, and the static handler lets other code show the floating button again.
 */
package com.belnonia.changka.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.SharedConfig;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.socket.SocketManager;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlActivity;
import com.belnonia.changka.ui.fragment.AutoSignInDialog;
import com.belnonia.changka.ui.fragment.DaChangKaFragment;
import com.belnonia.changka.ui.fragment.FindFragment.FindFragment;
import com.belnonia.changka.ui.fragment.MoreFragment;
import com.belnonia.changka.ui.fragment.NewHeroRankFragment.NewHeroRankFragment;
import com.belnonia.changka.ui.layout.MainTabLayout;
import com.belnonia.changka.ui.view.DragView;
import com.belnonia.changka.utils.ActivityNavigator;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.anim.AnimationHelper;
import com.jakewharton.rxbinding.view.RxView;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rx.Observer;

public class MainTabActivity extends BaseActivity {
    /**
     * Boolean extra key. When true at resume, the home page is shown and asked to update its local
     * record view with argument 2. The extra is removed right after reading, so a later resume
     * does not repeat the jump.
     */
    public static final String ACTION_GOTO_LOCAL_RECORD_FRAGMENT = "ACTION_GOTO_LOCAL_RECORD_FRAGMENT";

    /**
     * Assigned only when onCreate passes the token check and cleared in onDestroy;
     * changeFragmentPage does nothing while it is null.
     */
    private FragmentManager mFragmentManager;
    /**
     * User taken from the application in onCreate and handed to the FindFragment and
     * DaChangKaFragment factories, so it must be set before the first page switch.
     */
    private ChangKaUserModel mChangKaUserModel;
    private MainTabLayout mMainTabLayout;
    private FreeLayout friendLayout;//发现
    private FreeLayout rankLayout;//英雄榜
    private Button tabSingBtn;//首页
    private FreeLayout chatLayout;//直播
    private FreeLayout moreLayout;//约歌
    private FreeTextView tabFriendText;
    private FreeTextView tabRankText;
    private FreeTextView tabChatText;
    private FreeTextView tabMoreText;
    private ImageView tabFriendImg;
    private ImageView tabRankImg;
    private ImageView tabChatImg;
    private ImageView tabMoreImg;
    private FrameLayout mainContentLayout;
    // 各页面的Fragment
    private Fragment mMakeFriendsFragment;//发现
    /**
     * Each page fragment stays null until changeFragmentPage first adds it, or until onCreate
     * finds it by tag after recreation. Once set it is reused through show/hide instead of being
     * replaced.
     */
    private Fragment mHeroRankFragment;//英雄榜
    private Fragment mDaChangKaFragment;//首页
    private Fragment mChatFragment;//直播
    private Fragment mMoreFragment;//约歌
    /**
     * True only after the live tab has launched its activity. The next onResume then switches back
     * to home, and every changeFragmentPage call resets it to false first.
     */
    private boolean isLiveShowClick = false;
    private AppPrefs appPreference;
    /**
     * Static so the static handler can reach the floating button. It is nulled in onDestroy so the
     * handler's null check skips a released view.
     */
    private static DragView dragView;
    //拖动过后为true，此时单击不打开控制页面
    private boolean hasMove = false;
    //拖动过程中为true，此时长按不隐藏按钮
    private boolean hasClick = false;
    /**
     * Enum names double as fragment tags, so the add in changeFragmentPage and the lookup in
     * onCreate must use the same name for each page.
     */
    private enum FocusePage {
        FRIEND, RANK, CHANGKA, CHAT, MORE
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    /**
     * Status bar color applied by the base activity because isApplyStatusBarColor returns true.
     */
    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //如果应用意外重启，直接结束
        if (ChangKaApplication.getInstance() == null || TextUtils.isEmpty(ChangKaApplication.getInstance().token)) {
            // Finishing here leaves every view and fragment field null; onDestroy still runs and
            // guards the layout release with a null check.
            MainTabActivity.this.finish();
        } else {
            mFragmentManager = getSupportFragmentManager();
            // After recreation the FragmentManager already holds the fragments under their tags.
            // Looking them up keeps changeFragmentPage from adding a second copy of a page on top
            // of the restored one.
            if (savedInstanceState != null) {
                mMakeFriendsFragment = mFragmentManager.findFragmentByTag(FocusePage.FRIEND.name());
                mHeroRankFragment = mFragmentManager.findFragmentByTag(FocusePage.RANK.name());
                mDaChangKaFragment = mFragmentManager.findFragmentByTag(FocusePage.CHANGKA.name());
                mMoreFragment = mFragmentManager.findFragmentByTag(FocusePage.MORE.name());
            }

            // Layout is built in code; the tab views, labels, icons, content frame and drag button
            // read below are fields it exposes.
            mMainTabLayout = new MainTabLayout(this);
            mMainTabLayout.setFitsSystemWindows(true);
            setContentView(mMainTabLayout);

            // Each setXxxClick call only subscribes when its view was found, so a tab view missing
            // from the layout is simply left without a handler.
            friendLayout = mMainTabLayout.friendsTab;//发现
            setFriendClick();

            rankLayout = mMainTabLayout.rankTab;//英雄榜
            setRankClick();

            tabSingBtn = mMainTabLayout.singButton;//首页
            setSingClick();

            chatLayout = mMainTabLayout.liveTab;//直播
            setChatClick();

            moreLayout = mMainTabLayout.moreTab;//约歌
            setMoreClick();

            tabFriendText = mMainTabLayout.friendsLabel;
            tabRankText = mMainTabLayout.rankLabel;
            tabChatText = mMainTabLayout.liveLabel;
            tabMoreText = mMainTabLayout.moreLabel;

            tabFriendImg = mMainTabLayout.friendsIcon;
            tabRankImg = mMainTabLayout.rankIcon;
            tabChatImg = mMainTabLayout.liveIcon;
            tabMoreImg = mMainTabLayout.moreIcon;

            mainContentLayout = mMainTabLayout.contentFrame;

            // Must run after setContentView, because it reads the drag button from the layout and
            // the status bar height from tintManager.
            initBroadCtrl();

            mChangKaUserModel = ChangKaApplication.getInstance().user;
            //初始化时，切换到首页
            changeFragmentPage(FocusePage.CHANGKA);

            appPreference = new AppPrefs();
            // Dialog appears when the user's sign flag is set and the current time in milliseconds
            // has reached the stored next sign-in time. For example, a stored 1,000 with a current
            // time of 1,500 shows it, while a current time of 900 does not.
            if (mChangKaUserModel.sign && Calendar.getInstance().getTimeInMillis()
                    >= (appPreference != null ? appPreference.getUserSignInNextTime() : 0)) {
                AutoSignInDialog.newInstance().show(getSupportFragmentManager(),
                        "AutoSignInDialog");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume, which runs after this, read the new extras.
        // Without it getIntent would keep returning the launch intent and the local-record flag
        // would be missed.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        boolean gotoLocalRecordFragment = false;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Defaults to false when the key is absent, so an intent that carries other extras
                // leaves the current page alone.
                gotoLocalRecordFragment = bundle.getBoolean(ACTION_GOTO_LOCAL_RECORD_FRAGMENT, false);
                // 使用完立即移除Bundle数据
                getIntent().removeExtra(ACTION_GOTO_LOCAL_RECORD_FRAGMENT);
            }
        }

        if (gotoLocalRecordFragment) {
            // Switching first guarantees the home fragment has been created or shown before the
            // cast and call below.
            changeFragmentPage(FocusePage.CHANGKA);
            ((DaChangKaFragment)mDaChangKaFragment).updateLocalRecordFragment(2);
        }
        //从直播页面返回时，切换回首页
        if (isLiveShowClick) {
            // The flag is only true if the live tab was the last page request, so returning from
            // any other activity keeps the current page.
            changeFragmentPage(FocusePage.CHANGKA);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The socket and player services are stopped together with the main screen rather than
        // left running after it is gone.
        stopService(new Intent(this, SocketManager.class));
        stopService(new Intent(this, PlayerService.class));
        // Drops the tab click subscriptions that were registered through addCompositeSubscription
        // in the setXxxClick methods.
        removeCompositeSubscription();
        if (mMainTabLayout != null) {
            mMainTabLayout.release();
        }

        ViewUtils.releaseView(mMainTabLayout);
        ViewUtils.releaseView(tabSingBtn);
        ViewUtils.releaseView(tabFriendText);
        ViewUtils.releaseView(tabRankText);
        ViewUtils.releaseView(tabChatText);
        ViewUtils.releaseView(tabMoreText);
        ViewUtils.releaseView(mainContentLayout, dragView);
        // Clearing the static reference keeps the handler, which outlives this activity, from
        // holding or touching the released button.
        dragView = null;
        mFragmentManager = null;
        mMakeFriendsFragment = null;
        mHeroRankFragment = null;
        mDaChangKaFragment = null;
        mChatFragment = null;
        mMoreFragment = null;
        appPreference = null;
    }

    /**
     * throttleFirst(500 ms) passes the first click and drops further clicks for 500 ms; taps at 0,
     * 200 and 600 ms switch pages at 0 and 600 only. onNext disables every tab, re-enables this
     * one, switches the page, then calls onCompleted itself, which enables every tab again.
     */
    private void setFriendClick() {
        if (friendLayout != null) {
            addCompositeSubscription(RxView.clicks(friendLayout)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Observer<Void>() {
                        @Override
                        public void onCompleted() {
                            setButtonStatus(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            setButtonStatus(true);
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            setButtonStatus(false);
                            // The tapped tab is turned back on right away, while the others stay
                            // off until the page switch has run.
                            friendLayout.setEnabled(true);
                            changeFragmentPage(FocusePage.FRIEND);
                            onCompleted();

                        }
                    }));
        }
    }

    /**
     * Same throttled disable, switch, re-enable pattern as the friend tab, targeting the rank
     * page.
     */
    private void setRankClick() {
        if (rankLayout != null) {
            addCompositeSubscription(RxView.clicks(rankLayout)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Observer<Void>() {
                        @Override
                        public void onCompleted() {
                            setButtonStatus(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            setButtonStatus(true);
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            setButtonStatus(false);
                            rankLayout.setEnabled(true);
                            changeFragmentPage(FocusePage.RANK);
                            onCompleted();
                        }
                    }));
        }
    }

    /**
     * Same pattern for the central home button, which switches to the home page.
     */
    private void setSingClick() {
        if (tabSingBtn != null) {
            addCompositeSubscription(RxView.clicks(tabSingBtn)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Observer<Void>() {
                        @Override
                        public void onCompleted() {
                            setButtonStatus(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            setButtonStatus(true);
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            setButtonStatus(false);
                            tabSingBtn.setEnabled(true);
                            changeFragmentPage(FocusePage.CHANGKA);
                            onCompleted();
                        }
                    }));
        }
    }

    /**
     * Same pattern for the live tab; its page request opens an activity rather than a fragment.
     */
    private void setChatClick() {
        if (chatLayout != null) {
            addCompositeSubscription(RxView.clicks(chatLayout)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Observer<Void>() {
                        @Override
                        public void onCompleted() {
                            setButtonStatus(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            setButtonStatus(true);
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            setButtonStatus(false);
                            chatLayout.setEnabled(true);
                            changeFragmentPage(FocusePage.CHAT);
                            onCompleted();
                        }
                    }));
        }
    }

    /**
     * Same pattern for the more tab.
     */
    private void setMoreClick() {
        if (moreLayout != null) {
            addCompositeSubscription(RxView.clicks(moreLayout)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Observer<Void>() {
                        @Override
                        public void onCompleted() {
                            setButtonStatus(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            setButtonStatus(true);
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            setButtonStatus(false);
                            moreLayout.setEnabled(true);
                            changeFragmentPage(FocusePage.MORE);
                            onCompleted();
                        }
                    }));
        }
    }

    /**
     * Hides every existing fragment, then adds the target (creating it on first use) or shows it,
     * all in one transaction, and updates the highlight. It does nothing when mFragmentManager is
     * null, for example after onDestroy.
     */
    private void changeFragmentPage(FocusePage page) {
        isLiveShowClick = false;
        if (mFragmentManager != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (transaction != null) {
                // Hiding everything first means exactly one page is visible after commit; a show
                // for the target in the same transaction overrides its hide.
                hideAllFragment(transaction);
                // 切换到指定的页面
                switch (page) {
                    case FRIEND://发现
                        if (mMakeFriendsFragment == null) {
                            mMakeFriendsFragment = FindFragment.newInstance(mChangKaUserModel);
                            // Added with its enum name as tag so onCreate can find it again after
                            // recreation.
                            transaction.add(R.id.main_tab_frame_content, mMakeFriendsFragment, FocusePage.FRIEND.name());
                        } else {
                            transaction.show(mMakeFriendsFragment);
                        }
                        break;
                    case RANK://英雄榜
                        if (mHeroRankFragment == null) {
                            mHeroRankFragment = NewHeroRankFragment.newInstance();
                            transaction.add(R.id.main_tab_frame_content, mHeroRankFragment, FocusePage.RANK.name());
                        } else {
                            transaction.show(mHeroRankFragment);
                        }
                        break;
                    case CHANGKA://首页
                        if (mDaChangKaFragment == null) {
                            mDaChangKaFragment = DaChangKaFragment.newInstance(mChangKaUserModel);
                            transaction.add(R.id.main_tab_frame_content, mDaChangKaFragment, FocusePage.CHANGKA.name());
                        } else {
                            transaction.show(mDaChangKaFragment);
                        }
                        break;
                    case CHAT://直播
                        // No fragment is added for this page. The transaction still commits with
                        // only hides, so the previous page is hidden while the live activity is
                        // shown, and onResume later returns to home.
                        isLiveShowClick = true;
                        VGearCalendarActivity.startVGearCalendarActivity(MainTabActivity.this, "100001");
                        break;
                    case MORE://约歌
                        if (mMoreFragment == null) {
                            mMoreFragment = MoreFragment.newInstance();
                            transaction.add(R.id.main_tab_frame_content, mMoreFragment, FocusePage.MORE.name());
                        } else {
                            transaction.show(mMoreFragment);
                        }
                        break;
                }
                transaction.commit();
                // The highlight follows the requested page even for the live tab, where it whitens
                // the other tabs and leaves the live tab's own label and icon as they are.
                changeHighLightStatus(page);
            }
        }
    }

    /**
     * Hides only the fragments that exist; pages never opened stay null and are skipped.
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        if (mMakeFriendsFragment != null) {
            transaction.hide(mMakeFriendsFragment);
        }

        if (mHeroRankFragment != null) {
            transaction.hide(mHeroRankFragment);
        }

        if (mDaChangKaFragment != null) {
            transaction.hide(mDaChangKaFragment);
        }

        if (mChatFragment != null) {
            transaction.hide(mChatFragment);
        }

        if (mMoreFragment != null) {
            transaction.hide(mMoreFragment);
        }
    }

    /**
     * Toggles all five tab views together; the click handlers turn them off during a switch and on
     * again afterwards.
     */
    private void setButtonStatus(boolean isEnable) {
        if (friendLayout != null) {
            friendLayout.setEnabled(isEnable);
        }

        if (rankLayout != null) {
            rankLayout.setEnabled(isEnable);
        }

        if (tabSingBtn != null) {
            tabSingBtn.setEnabled(isEnable);
        }

        if (chatLayout != null) {
            chatLayout.setEnabled(isEnable);
        }

        if (moreLayout != null) {
            moreLayout.setEnabled(isEnable);
        }
    }

    /**
     * The selected tab gets the yellow label and its _y icon, and the rest get white labels and _w
     * icons. Home is shown through the button background rather than a label. Nothing changes
     * unless all the tab containers and labels exist.
     */
    private void changeHighLightStatus(FocusePage page) {
        if (friendLayout != null && rankLayout != null && tabSingBtn != null
                && chatLayout != null && moreLayout != null && tabFriendText != null
                && tabRankText != null && tabChatText != null && tabMoreText != null) {
            int yellow = getResources().getColor(R.color.text_yellow);
            int white = getResources().getColor(R.color.white);
            switch (page) {
                case FRIEND:
                    tabFriendText.setTextColor(yellow);
                    tabFriendImg.setImageResource(R.mipmap.bottom_fujinderen_y);

                    tabRankText.setTextColor(white);
                    tabRankImg.setImageResource(R.mipmap.bottom_yinxiongbang_w);

                    tabChatText.setTextColor(white);
                    tabChatImg.setImageResource(R.mipmap.zhibo_1);

                    tabMoreText.setTextColor(white);
                    tabMoreImg.setImageResource(R.mipmap.bottom_leyuyue_w);

                    tabSingBtn.setBackgroundResource(R.mipmap.bottom_home_w);
                    break;
                case RANK:
                    tabRankText.setTextColor(yellow);
                    tabRankImg.setImageResource(R.mipmap.bottom_yinxiongbang_y);

                    tabFriendText.setTextColor(white);
                    tabFriendImg.setImageResource(R.mipmap.bottom_fujinderen_w);

                    tabChatText.setTextColor(white);
                    tabChatImg.setImageResource(R.mipmap.zhibo_1);

                    tabMoreText.setTextColor(white);
                    tabMoreImg.setImageResource(R.mipmap.bottom_leyuyue_w);

                    tabSingBtn.setBackgroundResource(R.mipmap.bottom_home_w);
                    break;
                case CHANGKA:
                    tabSingBtn.setBackgroundResource(R.mipmap.bottom_home_y);

                    tabFriendText.setTextColor(white);
                    tabFriendImg.setImageResource(R.mipmap.bottom_fujinderen_w);

                    tabRankText.setTextColor(white);
                    tabRankImg.setImageResource(R.mipmap.bottom_yinxiongbang_w);

                    tabChatText.setTextColor(white);
                    tabChatImg.setImageResource(R.mipmap.zhibo_1);

                    tabMoreText.setTextColor(white);
                    tabMoreImg.setImageResource(R.mipmap.bottom_leyuyue_w);
                    break;
                case CHAT:
                    tabFriendText.setTextColor(white);
                    tabFriendImg.setImageResource(R.mipmap.bottom_fujinderen_w);

                    tabRankText.setTextColor(white);
                    tabRankImg.setImageResource(R.mipmap.bottom_yinxiongbang_w);

                    tabMoreText.setTextColor(white);
                    tabMoreImg.setImageResource(R.mipmap.bottom_leyuyue_w);

                    tabSingBtn.setBackgroundResource(R.mipmap.bottom_home_w);
                    break;
                case MORE:
                    tabMoreText.setTextColor(yellow);
                    tabMoreImg.setImageResource(R.mipmap.bottom_leyuyue_y);

                    tabFriendText.setTextColor(white);
                    tabFriendImg.setImageResource(R.mipmap.bottom_fujinderen_w);

                    tabRankText.setTextColor(white);
                    tabRankImg.setImageResource(R.mipmap.bottom_yinxiongbang_w);

                    tabChatText.setTextColor(white);
                    tabChatImg.setImageResource(R.mipmap.zhibo_1);

                    tabSingBtn.setBackgroundResource(R.mipmap.bottom_home_w);
                    break;
            }
        }
    }

    /**
     * The floating button is made visible only when the stored broadcast-control string is
     * non-empty; otherwise it keeps the layout's own visibility. Click and long-press behavior
     * depends on the two drag flags.
     */
    private void initBroadCtrl() {
        dragView = mMainTabLayout.dragButton;
        AppPrefs appPrefs = new AppPrefs();
        if(!appPrefs.getBroadcastControl().equals("")) {
            dragView.setVisibility(View.VISIBLE);
        }

        AnimationHelper.createPulseAnimator(dragView, 900).start();

        // onDragStart clears hasMove, onDragMove sets both flags, and onDragEnd clears only
        // hasClick. So after a drag, hasMove stays true and the click that ends the drag does not
        // open the control page, while a plain tap with no movement does.
        dragView.setHasMove(new DragView.OnDragListener() {
            @Override
            public void onDragMove() {
                hasClick = true;
                hasMove=true;
            }

            @Override
            public void onDragEnd() {
                hasClick = false;
            }

            @Override
            public void onDragStart() {
                hasMove = false;
            }
        });

        if (tintManager != null) {
            // The status bar height is handed over only when tintManager exists; without it the
            // button gets no height from here.
            dragView.setStatusHeight(tintManager.getConfig().getStatusBarHeight());
        }

        dragView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the control page only when the last touch sequence contained no drag
                // movement.
                if(!hasMove) {
                    ActivityNavigator.startActivity(MainTabActivity.this, BroadcastControlActivity.class);
                }
            }
        });

        dragView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Ignored while a drag is under way. Otherwise it hides the button and clears both
                // the stored preference and SharedConfig.value, so the button stays hidden until
                // something shows it again.
                if(!hasClick) {
                    dragView.setVisibility(View.GONE);
                    // Returning false lets the normal click still fire after the long press;
                    // setting hasMove here makes that click skip opening the control page.
                    hasMove = true;
                    appPreference.setBroadcastControl("");
                    SharedConfig.value = "";
                }


                return false;
            }
        });
    }

    /**
     * Static handler that shows the floating button for any message it receives, ignoring what the
     * message holds; it does nothing once onDestroy has cleared dragView.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dragView != null) {
                dragView.setVisibility(View.VISIBLE);
            }
        }
    };
}
