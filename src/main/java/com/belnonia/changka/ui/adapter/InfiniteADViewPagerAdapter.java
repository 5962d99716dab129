/*
 * Supplies banner pages for an infinitely scrolling ViewPager, sizing itself from the public
 * mBannerList. getView hands back the convertView it is given, or null once the adapter has been
 * cleared. The constructor attaches a page change listener whose callbacks do nothing.
 * clearResource() tears everything down: it releases the pager, cancels any animation, empties the
 * banner list and releases any referenced ad views still alive.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.belnonia.changka.model.AdModel;
import com.belnonia.changka.ui.item.InfiniteADView;
import com.belnonia.changka.ui.view.InfinityViewPager.InfinitePagerAdapter;
import com.belnonia.changka.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InfiniteADViewPagerAdapter extends InfinitePagerAdapter {

    /**
     * Declares no methods; the listener is only stored.
     */
    public interface OnADItemClickListener {

    }

    private ViewPager mViewPager;
    private Context mContext;
    private Animation mAnimation;
    private OnADItemClickListener mADItemClick;
    private ArrayList<WeakReference<InfiniteADView>> referenceItems = new ArrayList<WeakReference<InfiniteADView>>();
    public ArrayList<AdModel> mBannerList = new ArrayList<AdModel>();

    public InfiniteADViewPagerAdapter(Context context, ViewPager viewPager , final OnADItemClickListener adItemClickListener) {

        mContext = context;
        mViewPager = viewPager;
        // Field initializers run before this body, so pageChangeListener is already set when it is
        // attached.
        mViewPager.setOnPageChangeListener(pageChangeListener);
        mADItemClick = adItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        if (mContext == null || mBannerList == null) {

            return null;
        }

        // Returns the recycled view unchanged; no AdModel is bound to it here.
        return convertView;
    }

    @Override
    public int getItemCount() {

        // Zero once clearResource() has nulled the list.
        return mBannerList == null ? 0 : mBannerList.size();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {


        }
    };

    /**
     * Call when the banner is discarded; afterwards getView returns null and getItemCount returns
     * zero. The weak references let views that have already been collected be skipped.
     */
    public void clearResource() {

        mContext = null;

        ViewUtils.releaseViewPager(mViewPager);

        if(mAnimation != null){

            mAnimation.cancel();
        }
        mAnimation = null;

        if(mBannerList != null){

            mBannerList.clear();
        }
        mBannerList = null;

        if (referenceItems != null) {

            for (int i = 0 ; i < referenceItems.size() ; i ++) {

                if (referenceItems.get(i).get() != null) {

                    referenceItems.get(i).get().releaseAd();
                }
            }
            referenceItems.clear();
        }
        referenceItems = null;
    }

}
