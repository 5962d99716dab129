/*
 * Builds its view tree in code: a radio-button tab bar across the top and, below it, a ViewPager
 * holding three child fragments. Tapping a tab, swiping the pager and calling
 * updateLocalRecordFragment all lead to the same state: currentPage, plus the checked, yellow tab
 * that checkTab keeps in step. currentPage is not reset in onDestroyView, so a page asked for
 * while no view exists is shown when onCreateView runs again. onDestroyView releases the views and
 * nulls every view reference.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

import java.util.ArrayList;

/**
 * 首页 (the centre tab of MainTabActivity): three pages under a tab bar, the home recommendations
 * (ChangKaOrderFragment), the user's published works (DaChangKaMyWorkFragment) and the local
 * recordings (LocalRecordFragment). updateLocalRecordFragment(page) turns to a page, 2 being the
 * local recordings.
 */
public class DaChangKaFragment extends BaseFragment {
    /**
     * Key under which newInstance stores the user and onCreate reads it back.
     */
    private static final String BUNDLE_USER_KEY = "BUNDLE_USER_KEY";
    /**
     * Page indices; they match the order in which onCreateView adds the three fragments to the
     * adapter.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_MY_WORK = 1;
    public static final int PAGE_LOCAL_RECORD = 2;

    private FreeLayout rootView;
    private RadioGroup tabGroup;
    private RadioButton[] tabButtons;
    private ViewPager viewPager;
    private PageAdapter adapter;
    /** The page to show, kept when asked for before the pager exists. */
    private int currentPage = PAGE_HOME;

    public static DaChangKaFragment newInstance(ChangKaUserModel user) {
        DaChangKaFragment fragment = new DaChangKaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_USER_KEY, user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View setRootView() {
        // Null before onCreateView and again after onDestroyView.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Inherited field; it stays unset when the fragment was created without arguments.
            mChangKaUserModel = getArguments().getParcelable(BUNDLE_USER_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FreeLayout(getActivity());
        rootView.setPicSize(1080, 1920, 4096);
        rootView.setFreeLayoutFF();
        rootView.setBackgroundColor(getResources().getColor(R.color.changka_black));

        tabGroup = (RadioGroup) rootView.addFreeView(new RadioGroup(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, 130, new int[]{FreeLayout.ALIGN_PARENT_TOP});
        tabGroup.setOrientation(LinearLayout.HORIZONTAL);
        tabGroup.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        // The tab order must match the fragment order below and the PAGE_ constants, because a
        // tab's index is the page it opens.
        int[] titles = {R.string.da_chang_ka_tab_home, R.string.da_chang_ka_tab_my_work, R.string.da_chang_ka_tab_local_record};
        tabButtons = new RadioButton[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so each listener captures its own tab index, not the loop
            // counter.
            final int page = i;
            RadioButton button = new RadioButton(getActivity());
            // RadioGroup.check in checkTab selects buttons by id, so each button needs its own.
            button.setId(View.generateViewId());
            // A null button drawable hides the radio circle, so a tab shows only its centred bold
            // text.
            button.setButtonDrawable(null);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setGravity(Gravity.CENTER);
            button.setTypeface(Typeface.DEFAULT_BOLD);
            button.setText(getString(titles[i]));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateLocalRecordFragment(page);
                }
            });
            // Width 0 with weight 1 splits the bar into three equal tabs.
            tabGroup.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tabButtons[i] = button;
        }

        viewPager = (ViewPager) rootView.addFreeView(new ViewPager(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, tabGroup, new int[]{FreeLayout.BELOW});
        // FragmentPagerAdapter names the fragments it adds after the pager's id, so the pager
        // needs one.
        viewPager.setId(View.generateViewId());
        // The child fragment manager ties the three pages to this fragment's lifecycle.
        adapter = new PageAdapter(getChildFragmentManager());
        adapter.fragments.add(ChangKaOrderFragment.newInstance());
        adapter.fragments.add(DaChangKaMyWorkFragment.newInstance());
        adapter.fragments.add(LocalRecordFragment.newInstance());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes update currentPage too, so a later onCreateView reopens the page the user
                // left.
                currentPage = position;
                checkTab(position);
            }
        });
        // Shows the page held in currentPage (PAGE_HOME unless one was asked for earlier) without
        // a scroll animation.
        viewPager.setCurrentItem(currentPage, false);
        checkTab(currentPage);
        return rootView;
    }

    /**
     * Turns to the given page (PAGE_HOME, PAGE_MY_WORK or PAGE_LOCAL_RECORD); MainTabActivity asks
     * for the local recordings (2) after a recording was saved.
     */
    public void updateLocalRecordFragment(int page) {
        // Out-of-range pages such as -1 or 3 change nothing.
        if (page < PAGE_HOME || page > PAGE_LOCAL_RECORD) {
            return;
        }
        // Stored even when there is no pager, so onCreateView shows this page later; when a pager
        // exists, the page and tab change at once.
        currentPage = page;
        if (viewPager != null) {
            viewPager.setCurrentItem(page, false);
            checkTab(page);
        }
    }

    private void checkTab(int page) {
        // Before onCreateView or after onDestroyView there are no tabs to style.
        if (tabButtons == null) {
            return;
        }
        // page must be 0 to 2; callers pass only range-checked values or pager positions.
        tabGroup.check(tabButtons[page].getId());
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setTextColor(getResources().getColor(i == page ? R.color.text_yellow : R.color.white));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tabButtons != null) {
            ViewUtils.releaseViews(tabButtons);
        }
        // Together with the nulling below, this lets the old view tree go while the fragment
        // instance is kept.
        ViewUtils.releaseViews(tabGroup, viewPager, rootView);
        tabButtons = null;
        tabGroup = null;
        viewPager = null;
        adapter = null;
        rootView = null;
    }

    private static class PageAdapter extends FragmentPagerAdapter {
        /**
         * Filled in onCreateView before setAdapter; getCount is its size, three.
         */
        final ArrayList<Fragment> fragments = new ArrayList<>();

        PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
