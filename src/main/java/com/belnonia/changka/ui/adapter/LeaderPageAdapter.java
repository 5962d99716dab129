/*
 * Serves a fixed list of prebuilt page views to a ViewPager, using each view itself as the page's
 * key object.
 */
package com.belnonia.changka.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class LeaderPageAdapter extends PagerAdapter {

    private ArrayList<View> pageList = new ArrayList<View>();

    public LeaderPageAdapter(ArrayList<View> pageList) {

        this.pageList = pageList;
    }

    @Override
    public int getCount() {

        return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        return view == o;
    }

    /**
     * Adds the page at index 0 of the container and returns the same view, which isViewFromObject
     * matches by identity; destroyItem removes it again.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(pageList.get(position), 0);
        return pageList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(pageList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {

        // The inherited value is POSITION_UNCHANGED, so pages already shown stay in place after
        // notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return super.getPageTitle(position);
    }
}
