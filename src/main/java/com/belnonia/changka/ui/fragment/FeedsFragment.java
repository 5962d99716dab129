/*
 * Shows a full-screen dialog with two swipeable feed pages for the user passed in its arguments:
 * page 0 lists that user's own posts and page 1 the friends' posts. The radio buttons and the
 * pager keep each other in step, since a radio click moves the pager and a page change checks the
 * matching radio button. The top-bar right button opens the post-composing activity. A broadcast
 * with the action UPDATE_FEED_LIST makes the first page reload. The user model read in onCreate
 * must be non-null, because onCreateView builds both pages from its id, name and picture.
 */
package com.belnonia.changka.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.ui.activity.PostFeedActivity;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 功能描述：朋友圈
 */
public class FeedsFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG_FEEDS_FRAGMENT = "TAG_FEEDS_FRAGMENT";
    /**
     * Action of the broadcast this fragment registers for; any sender of it triggers a reload of
     * the own-feed page.
     */
    public static final String UPDATE_FEED_LIST = "updateFeedList";

    /**
     * Argument key under which newInstance stores the user model and onCreate reads it back.
     */
    private static final String BUNDLEKEY_USER_MODEL = "BUNDLEKEY_USER_MODEL";

    private View rootView;
    private RelativeLayout topBarLayout;
    private TextView tvTitle;
    private TextView leftText;
    private ImageView ivRight;
    private Button btnFinish;
    private Button btnRight;

    private ViewPager viewPager;
    private RadioButton rbtnMyFeedList;
    private RadioButton rbtnFriendFeedList;
    /**
     * Holds the two page fragments in pager order, index 0 the own feed and 1 the friends' feed;
     * the adapter shares this same list and overwrites entries with the instances the fragment
     * manager actually attaches.
     */
    private ArrayList<FeedListFragment> fragmentList;

    /**
     * Created with the fragment, so the same instance is registered in onCreateView and
     * unregistered in onDestroy.
     */
    private PostFeedSuccessReceiver mPostFeedSuccessReceiver = new PostFeedSuccessReceiver();

    /**
     * Passes the user through the arguments bundle so it is available again when the system
     * re-creates the fragment.
     */
    public static FeedsFragment newInstance(ChangKaUserModel user) {
        FeedsFragment feedsFragment = new FeedsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLEKEY_USER_MODEL, user);
        feedsFragment.setArguments(bundle);
        return feedsFragment;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        // Null until onCreateView has inflated the layout.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Without arguments no user is set, and onCreateView then has no uid, name or picture
            // to build the pages from.
            mChangKaUserModel = bundle.getParcelable(BUNDLEKEY_USER_MODEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feeds, container, false);
        topBarLayout = (RelativeLayout) rootView.findViewById(R.id.topBar);
        tvTitle = (TextView) topBarLayout.findViewById(R.id.titleText);
        leftText = (TextView) topBarLayout.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        ivRight = (ImageView)topBarLayout.findViewById(R.id.rightImg);
        btnFinish = (Button)topBarLayout.findViewById(R.id.leftBtn);
        // The left button closes the dialog through its own listener rather than through onClick.
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.icon_more);
        btnRight = (Button)topBarLayout.findViewById(R.id.rightBtn);
        // Routes the right button to the rightBtn case of onClick, which starts PostFeedActivity.
        btnRight.setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        rbtnMyFeedList = (RadioButton) rootView.findViewById(R.id.rbtn_my_feeds);
        rbtnFriendFeedList = (RadioButton) rootView.findViewById(R.id.rbtn_friends_feeds);

        tvTitle.setText(getString(R.string.feeds_title));
        tvTitle.setTextColor(getResources().getColor(R.color.text_yellow));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        rbtnMyFeedList.setOnClickListener(this);
        rbtnFriendFeedList.setOnClickListener(this);

        fragmentList = new ArrayList<>();
        // Both pages get the same user id, name and picture and differ only in page type, so the
        // order of these two adds fixes which tab index shows which feed.
        fragmentList.add(FeedListFragment.newInstance(mChangKaUserModel.uid, mChangKaUserModel.uname, mChangKaUserModel.headpic, FeedListFragment.FeedPageType.MY_FEED));//我的动态
        fragmentList.add(FeedListFragment.newInstance(mChangKaUserModel.uid, mChangKaUserModel.uname, mChangKaUserModel.headpic, FeedListFragment.FeedPageType.FRIENDS_FEED));//朋友的动态

        // The child fragment manager nests the pages inside this dialog's own lifecycle.
        ViewPageAdapter mViewPageAdapter = new ViewPageAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(mViewPageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Positions follow fragmentList order: 0 checks the own-feed button, 1 the
                // friends' button, and any other position changes nothing.
                switch (i) {
                    case 0:
                        rbtnMyFeedList.setChecked(true);
                        rbtnFriendFeedList.setChecked(false);
                        break;
                    case 1:
                        rbtnMyFeedList.setChecked(false);
                        rbtnFriendFeedList.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Registration runs each time the view is created; any exception, such as one from a null
        // getActivity(), is only printed.
        try {
            IntentFilter filter = new IntentFilter(UPDATE_FEED_LIST);
            getActivity().registerReceiver(mPostFeedSuccessReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view references and drops the list, radio buttons and user so they are not
        // held after the dialog is gone.
        ViewUtils.recycleViews(rootView, tvTitle, leftText, ivRight, btnFinish, btnRight, topBarLayout, viewPager);
        mChangKaUserModel = null;
        fragmentList = null;
        rbtnMyFeedList = null;
        rbtnFriendFeedList = null;
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed here.
            getActivity().unregisterReceiver(mPostFeedSuccessReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImg: {
                dismiss();
            }
            break;
            case R.id.rbtn_my_feeds: {
                if (viewPager != null) {
                    // setCurrentItem fires onPageSelected, which then sets both radio buttons to
                    // match.
                    viewPager.setCurrentItem(0);
                }
            }
            break;
            case R.id.rbtn_friends_feeds: {
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
            }
            break;
            case R.id.rightBtn: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PostFeedActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    private class ViewPageAdapter extends FragmentPagerAdapter {
        private ArrayList<FeedListFragment> fragmentList = null;

        public ViewPageAdapter(FragmentManager fm, ArrayList<FeedListFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the manager holds no fragment for this
            // position yet, so the pre-built instance is handed over.
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the manager can return an already attached fragment instead of the
            // one built in onCreateView; writing it back keeps fragmentList pointing at the live
            // page that the receiver reloads.
            FeedListFragment fragment = (FeedListFragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Reports zero pages once onDestroy has cleared the list.
            return (null == fragmentList) ? 0 : fragmentList.size();
        }
    }

    /**
     * 接收广播刷新动态列表
     */
    private class PostFeedSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the page at index 0, the user's own feed, is asked to reload; the friends' page
            // is left as is.
            if (fragmentList != null || isRemoving()) {
                FeedListFragment feedListFragment = fragmentList.get(0);
                if (feedListFragment != null) {
                    feedListFragment.updateFeedList();
                }
            }
        }
    }
}
