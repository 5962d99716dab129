package com.belnonia.changka.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager over the gallery's prebuilt photo views; each page object is the view itself.
 */
public class PhotoGalleryAdapter extends PagerAdapter {

    private ArrayList<View> viewList;

    public PhotoGalleryAdapter(ArrayList<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Drops the views; the pager then has no pages. */
    public void clearResource() {
        viewList = null;
        notifyDataSetChanged();
    }
}
