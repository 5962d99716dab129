package com.belnonia.changka.ui.view.GuanGaoViewPager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager adapter that loops: with more than one page the pager holds many rounds of the pages and
 * starts in the middle, so it can be swiped on in either direction. Subclasses give the page count
 * and views (getView may reuse a page view given back by the pager), and hear the selected page
 * (0 .. getPagerCount()-1). It is also the pager's page listener.
 */
public abstract class BaseLoopPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private static final int ROUNDS = 1000;

    private final ViewPager viewPager;
    private final ArrayList<View> recycledViews = new ArrayList<>();

    public BaseLoopPagerAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public abstract int getPagerCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position, View convertView, ViewGroup container);

    public abstract void onPageItemSelected(int position);

    @Override
    public int getCount() {
        int count = getPagerCount();
        return count > 1 ? count * ROUNDS : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getView(position % getPagerCount(), convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is built again after a data change.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int count = getPagerCount();
        // Start in the middle of the rounds, on the first page.
        if (count > 1 && viewPager != null && viewPager.getCurrentItem() < count) {
            viewPager.setCurrentItem(count * (ROUNDS / 2), false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = getPagerCount();
        if (count > 1) {
            onPageItemSelected(position % count);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
