/*
 * A dialog showing two swipeable lists for one user, fans at page 0 and follows at page 1, with a
 * radio group that stays in step with the pager. newInstance stores the user id, name and starting
 * tab in the arguments, and onCreate reads them back. onCreateView then builds the header, labels
 * the tabs, fills the adapter and opens the requested page. A radio click moves the pager, and a
 * page change checks the matching radio. onDestroyView releases the views and drops the adapter
 * and both child fragments, so each new view is built from scratch.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 粉丝列表
 * 关注列表
 */
public class FansAndLikeFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";
    private static final String BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME";
    private static final String BUNDLE_KEY_SELECT_TYPE = "BUNDLE_KEY_SELECT_TYPE";
    /**
     * These values match the pager positions. selectType is compared only against
     * SELECT_TYPE_FANS, so any other value opens the follow page.
     */
    public static int SELECT_TYPE_FANS = 0;
    public static int SELECT_TYPE_LIKE = 1;
    /**
     * The argument read in onCreate replaces this default. The id must be non-null, because
     * onCreateView calls equalsIgnoreCase on it.
     */
    private String mUserId = "";
    private String mUserName = "";
    private int selectType = SELECT_TYPE_FANS;

    private View rootView;
    private TextView leftText;
    private Button leftBtn;
    private RadioGroup radioGroup;
    private RadioButton myFansBtn;
    private RadioButton myLikeBtn;

    private ViewPager viewpager;
    private ViewPageAdapter adapter;
    private FansAndLikeContentFragment fanListFragment;
    private FansAndLikeContentFragment followListFragment;

    /**
     * The values go into the arguments Bundle rather than fields, so they survive recreation of
     * the fragment and are read back in onCreate.
     */
    public static FansAndLikeFragment newInstance(String userId, String userName, int selectType) {
        FansAndLikeFragment fragment = new FansAndLikeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_USER_ID, userId);
        bundle.putString(BUNDLE_KEY_USER_NAME, userName);
        bundle.putInt(BUNDLE_KEY_SELECT_TYPE, selectType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    /**
     * This stays null until onCreateView has inflated the layout.
     */
    @Override
    protected View setRootView() {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mUserId = mBundle.getString(BUNDLE_KEY_USER_ID);
            mUserName = mBundle.getString(BUNDLE_KEY_USER_NAME);
            // If the key is missing, getInt returns 0, which opens the fans page.
            selectType = mBundle.getInt(BUNDLE_KEY_SELECT_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fans_like, container, false);

        leftText = (TextView) rootView.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftBtn = (Button) rootView.findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        myFansBtn = (RadioButton) rootView.findViewById(R.id.myFansBtn);
        myFansBtn.setOnClickListener(this);
        myLikeBtn = (RadioButton) rootView.findViewById(R.id.myLikeBtn);
        myLikeBtn.setOnClickListener(this);
        // When the shown user is the signed-in user (ids compared ignoring case), the tabs use the
        // fixed "my" titles. Otherwise each title is the user name followed by a generic suffix.
        if (mUserId.equalsIgnoreCase(ChangKaApplication.getInstance().user.uid)) {
            if (myFansBtn != null) {
                myFansBtn.setText(getResources().getString(R.string.my_fans_title));
            }

            if (myLikeBtn != null) {
                myLikeBtn.setText(getResources().getString(R.string.my_like_title));
            }
        } else {
            if (myFansBtn != null) {
                myFansBtn.setTextSize(getTextSizeFitSp(18.0F));
                // The name and suffix are joined with no separator, so a name "Ann" gives "Ann"
                // plus the fans-title string directly after it.
                myFansBtn.setText(String.format("%s%s", mUserName, getResources().getString(R.string.who_fans_title)));
            }

            if (myLikeBtn != null) {
                myLikeBtn.setTextSize(getTextSizeFitSp(18.0F));
                myLikeBtn.setText(String.format("%s%s", mUserName, getResources().getString(R.string.who_like_title)));
            }
        }

        // The child fragment manager ties the two content fragments to this dialog's lifecycle.
        adapter = new ViewPageAdapter(getChildFragmentManager());
        // 0: 粉丝, 1: 关注
        fanListFragment = FansAndLikeContentFragment.newInstance(mUserId, 0);
        followListFragment = FansAndLikeContentFragment.newInstance(mUserId, 1);
        // The order of these adds fixes the page positions: fans at 0, follows at 1.
        // onPageSelected, onClick and the initial selection all rely on this.
        adapter.fragmentList.add(fanListFragment);
        adapter.fragmentList.add(followListFragment);

        viewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Calling check on the group changes its state without firing the radio buttons'
                // click listeners, so this does not loop back into onClick.
                switch (position) {
                    case 0:
                        if (radioGroup != null && myFansBtn != null)
                            radioGroup.check(myFansBtn.getId());
                        break;
                    case 1:
                        if (radioGroup != null && myLikeBtn != null)
                            radioGroup.check(myLikeBtn.getId());
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The radio is checked here directly. On a new pager already at position 0,
        // setCurrentItem(0) does not report a page change, so onPageSelected would not check it.
        if (selectType == SELECT_TYPE_FANS) {
            viewpager.setCurrentItem(0);
            if (radioGroup != null && myFansBtn != null)
                radioGroup.check(myFansBtn.getId());
        } else {
            viewpager.setCurrentItem(1);
            if (radioGroup != null && myLikeBtn != null)
                radioGroup.check(myLikeBtn.getId());
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ViewUtils.releaseView(rootView);
        ViewUtils.releaseView(leftText);
        ViewUtils.releaseView(leftBtn);
        ViewUtils.releaseView(radioGroup);
        ViewUtils.releaseView(myFansBtn);
        ViewUtils.releaseView(myLikeBtn);
        ViewUtils.releaseView(viewpager);
        // The adapter is cleared and all references are nulled, so the next onCreateView starts
        // with a new adapter and new content fragments.
        if (adapter != null)
            adapter.clearResource();
        adapter = null;
        fanListFragment = null;
        followListFragment = null;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the two tabs falls through with 0 and shows the fans page.
        int index = 0;
        switch (v.getId()) {
            case R.id.myFansBtn:
                index = 0;
                break;
            case R.id.myLikeBtn:
                index = 1;
                break;
        }
        if (viewpager != null)
            viewpager.setCurrentItem(index, true);
    }

    //粉丝和关注页面适配器
    private class ViewPageAdapter extends FragmentPagerAdapter {
        /**
         * onCreateView fills this list before setAdapter is called, and getItem reads from it by
         * position.
         */
        private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {

            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The null check matters after clearResource, which leaves the list null; the count is
            // then 0.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        /**
         * Setting the list to null releases the adapter's references to the content fragments once
         * the view is destroyed.
         */
        public void clearResource() {
            if (fragmentList != null) {
                for (Fragment f : fragmentList) {

                }
            }
            fragmentList = null;
        }
    }
}
