/*
 * Shows four lists about one user in a dialog: two FeedListFragment pages (comment and like feeds)
 * and two WatchStatusFragment pages created with 0 and 1, all hosted in a ViewPager. The user
 * model is packed into the fragment arguments by newInstance, read back in onCreate, and needed in
 * onCreateView to build the pages. Four radio buttons and the pager are kept in step both ways. A
 * button click moves the pager through onClick, and a page change checks the matching button in
 * onPageSelected. The page list order and the indices 0 to 3 in both switches must stay aligned.
 */
package com.belnonia.changka.ui.fragment;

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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;

public class ProfileMoreFragment extends BaseDialogFragment implements View.OnClickListener {

    public static String PROFILE_MORE_FRAGMENT_TAG = "ProfileMoreFragment";
    private static final String BUNDLE_KEY_USER_MODEL = "BUNDLE_KEY_USER_MODEL";

    private View rootView;
    private Button btnFinish;

    private TextView tvTitle, leftText, rightText;
    private RelativeLayout topBarLayout;
    private RadioButton myCommentBtn, myLikeBtn, myWatchBtn, someWatchBtn;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentList;


    /**
     * Putting the model in the arguments lets it come back when the system re-creates the fragment
     * from its saved state.
     */
    public static ProfileMoreFragment newInstance(ChangKaUserModel changKaUserModel) {
        ProfileMoreFragment fragment = new ProfileMoreFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_USER_MODEL, changKaUserModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // If no arguments were set, the model stays unset and onCreateView builds no pages.
        if (null != args) {
            mChangKaUserModel = args.getParcelable(BUNDLE_KEY_USER_MODEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated with attachToRoot false and handed to the dialog through
        // setRootView.
        rootView = inflater.inflate(R.layout.fragment_profile_more, container, false);
        // init topBar
        topBarLayout = (RelativeLayout) rootView.findViewById(R.id.topBar);
        tvTitle = (TextView) topBarLayout.findViewById(R.id.titleText);
        leftText = (TextView) topBarLayout.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        btnFinish = (Button) topBarLayout.findViewById(R.id.leftBtn);
        // The back button only dismisses the dialog. It does not go through onClick, which handles
        // only the four tab buttons.
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileMoreFragment.this.dismiss();
            }
        });

        rightText = (TextView) topBarLayout.findViewById(R.id.rightText);
        rightText.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.profile_more));
        tvTitle.setTextColor(getResources().getColor(R.color.text_yellow));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        myCommentBtn = (RadioButton)rootView.findViewById(R.id.myCommentFeedBtn);
        myCommentBtn.setOnClickListener(this);
        // Page 0 is shown first, so its button starts checked.
        myCommentBtn.setChecked(true);

        myLikeBtn = (RadioButton)rootView.findViewById(R.id.myLikeFeedBtn);
        myLikeBtn.setOnClickListener(this);

        myWatchBtn = (RadioButton)rootView.findViewById(R.id.myWatchFeedBtn);
        myWatchBtn.setOnClickListener(this);

        someWatchBtn = (RadioButton)rootView.findViewById(R.id.someWatchMyFeedBtn);
        someWatchBtn.setOnClickListener(this);

        // Rebuilt on each onCreateView. The order here fixes the page indices: 0 comments, 1
        // likes, 2 and 3 the two watch-status pages.
        fragmentList = new ArrayList<>();

        // With no user model the list stays empty, the adapter count is 0 and the pager shows
        // nothing, though the buttons can still be clicked.
        if (null != mChangKaUserModel) {
            fragmentList.add(FeedListFragment.newInstance(mChangKaUserModel.uid, mChangKaUserModel.uname, mChangKaUserModel.headpic, FeedListFragment.FeedPageType.MY_COMMENT_FEED));
            fragmentList.add(FeedListFragment.newInstance(mChangKaUserModel.uid, mChangKaUserModel.uname, mChangKaUserModel.headpic, FeedListFragment.FeedPageType.MY_LIKE_FEED));
            fragmentList.add(WatchStatusFragment.newInstance(mChangKaUserModel, 0));
            fragmentList.add(WatchStatusFragment.newInstance(mChangKaUserModel, 1));
        }

        // view page
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter(getChildFragmentManager(), fragmentList);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(viewPageAdapter);
        viewPager.setCurrentItem(0);
        // With four pages, a limit of 3 keeps every page alive, so switching tabs never recreates
        // a list. For example, from page 0, pages 1, 2 and 3 all lie within three steps.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checks only the button for the new page and unchecks the rest. setChecked does
                // not fire click listeners, so this does not call back into onClick and loop.
                switch (position) {
                    case 0:
                        myCommentBtn.setChecked(true);
                        myLikeBtn.setChecked(false);
                        myWatchBtn.setChecked(false);
                        someWatchBtn.setChecked(false);
                        break;
                    case 1:
                        myCommentBtn.setChecked(false);
                        myLikeBtn.setChecked(true);
                        myWatchBtn.setChecked(false);
                        someWatchBtn.setChecked(false);
                        break;
                    case 2:
                        myCommentBtn.setChecked(false);
                        myLikeBtn.setChecked(false);
                        myWatchBtn.setChecked(true);
                        someWatchBtn.setChecked(false);
                        break;
                    case 3:
                        myCommentBtn.setChecked(false);
                        myLikeBtn.setChecked(false);
                        myWatchBtn.setChecked(false);
                        someWatchBtn.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Recycles the top bar, pager and tab buttons after the base teardown; the page list and
        // user model are dropped as well.
        ViewUtils.recycle(rootView, tvTitle, rightText, tvTitle, leftText, btnFinish, topBarLayout, viewPager);
        ViewUtils.recycle(myCommentBtn, myLikeBtn, myWatchBtn, someWatchBtn);

        fragmentList = null;
        mChangKaUserModel = null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Starts at 0, so a view id not matched below sends the pager to the first page.
        int targetIndex = 0;
        switch (viewId) {
            case R.id.myCommentFeedBtn:
                targetIndex = 0;
                break;
            case R.id.myLikeFeedBtn:
                targetIndex = 1;
                break;
            case R.id.myWatchFeedBtn:
                targetIndex = 2;
                break;
            case R.id.someWatchMyFeedBtn:
                targetIndex = 3;
                break;
            default:
                break;
        }

        if (null != viewPager) {
            // The second argument animates the move. The pager then reports the new page to
            // onPageSelected, which checks the matching button.
            viewPager.setCurrentItem(targetIndex, true);
        }
    }

    /**
     * Serves pages straight from the list built in onCreateView. FragmentPagerAdapter calls
     * getItem only for positions it has no fragment for yet, and keeps the returned instance.
     */
    private class ViewPageAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentList = new ArrayList<>();

        public ViewPageAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // A null list gives 0 pages.
            return null == fragmentList ? 0 : fragmentList.size();
        }
    }
}
