/*
 * Styles the six-room top bar and wires a radio group to a ViewPager of three rank pages. Checking
 * a tab shows its page, and swiping to a page checks its tab. The activity passes in its views
 * after inflation. Both bind methods return early once detachView has dropped the activity or
 * while the activity is finishing. The pager's adapter holds its own copy of the three
 * RankFragments, one per tab.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;
import com.belnonia.changka.ui.activity.SixRoomActivity.ContentFragment.RankFragment;

import java.util.ArrayList;

public class SixRoomListPresenter extends ViewBoundPresenter<SixRoomContract.SixRoomViewContract> implements SixRoomContract.SixRoomPresenterContract {

    private AppCompatActivity appCompatActivity;
    private ViewPageAdapter pageAdapter;

    public SixRoomListPresenter(Activity context) {
        super(context);
        // The cast throws ClassCastException unless the activity is an AppCompatActivity, which
        // getSupportFragmentManager below needs.
        appCompatActivity = (AppCompatActivity) context;
    }

    public void bindTopBar(View topBar, TextView title, TextView backBtn, Button closeButton) {

        // The activity is null after detachView, so a late call does nothing.
        if (appCompatActivity == null || appCompatActivity.isFinishing()) {
            return;
        }

        if (topBar != null) {
            topBar.setBackgroundColor(appCompatActivity.getResources().getColor(R.color.app_title_bar_color));
        }

        if (title != null) {
            title.setTextColor(appCompatActivity.getResources().getColor(R.color.text_yellow));
            title.setText(appCompatActivity.getResources().getText(R.string.hero_rank_six_room));
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (backBtn != null) {
            backBtn.setText(appCompatActivity.getResources().getString(R.string.back));
            backBtn.setTypeface(Typeface.DEFAULT_BOLD);
            backBtn.setTextColor(appCompatActivity.getResources().getColor(R.color.text_yellow));
            backBtn.setVisibility(View.VISIBLE);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View upView) {
                    // The view may already be detached when the click arrives, and the click then
                    // does nothing.
                    if (view != null) {
                        view.onCloseButtonClick(closeButton);
                    }
                }
            });
        }
    }

    public void bindRadioAndPager(final View... inputViews) {
        // Expects a RadioGroup at index 0 and a ViewPager at index 1. Fewer arguments throw
        // ArrayIndexOutOfBoundsException, and other types throw ClassCastException.
        final RadioGroup radioGroup = (RadioGroup) inputViews[0];
        final ViewPager viewPager = (ViewPager) inputViews[1];
        if (radioGroup == null || viewPager == null) {
            return;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids map to pages 0, 1 and 2, and onPageSelected maps them back. The two
                // listeners trigger each other, and the loop stops because checking the already
                // checked button, or selecting the page already shown, does nothing.
                switch (checkedId) {
                    case R.id.top_rank_btn:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.hot_rank_btn:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.share_rank_btn:
                        viewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        });

        // A limit of 3 is more than the two neighbours any of three pages can have, so all pages
        // stay alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.top_rank_btn);
                        break;
                    case 1:
                        radioGroup.check(R.id.hot_rank_btn);
                        break;
                    case 2:
                        radioGroup.check(R.id.share_rank_btn);
                        break;
                    default:
                        break;
                }
            }
        });
        // The listeners are attached even when the activity is finishing, but in that case the
        // adapter is never set.
        if (appCompatActivity == null || appCompatActivity.isFinishing()) {
            return;
        }

        // pop, hot and new fill pages 0, 1 and 2, which are tied to the top, hot and share rank
        // buttons. Changing this order without changing both switches would mismatch tabs and
        // pages.
        ArrayList<RankFragment> pagerList = new ArrayList<>();
        pagerList.add(RankFragment.newInstance("pop"));
        pagerList.add(RankFragment.newInstance("hot"));
        pagerList.add(RankFragment.newInstance("new"));

        pageAdapter = new ViewPageAdapter(appCompatActivity.getSupportFragmentManager(),
                pagerList);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Dropping these makes any later bind call return early.
        pageAdapter = null;
        appCompatActivity = null;
    }


    private class ViewPageAdapter extends FragmentPagerAdapter {

        /**
         * Holds its own copy of the list passed in, so later changes to the caller's list do not
         * change the pages.
         */
        private ArrayList<RankFragment> fragmentList = null;

        public ViewPageAdapter(FragmentManager fm, ArrayList list) {
            super(fm);
            fragmentList = new ArrayList<>();
            fragmentList.addAll(list);
        }

        /**
         * 得到每个item
         */
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * 每个Fragment对应一个Page
         */
        @Override
        public int getCount() {

            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

}
