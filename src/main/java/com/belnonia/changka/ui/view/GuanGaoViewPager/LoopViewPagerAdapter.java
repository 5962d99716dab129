/*
 * Looping pager adapter that shows one cover image per ad and keeps a row of dot indicators in
 * step with the pages. setList replaces the ads and calls notifyDataSetChanged, which rebuilds the
 * dots when their count differs from the ad count and then runs the base refresh. getView binds a
 * recycled page view to one ad and opens a screen chosen by the ad's type when it is tapped.
 * onPageItemSelected moves the activated state from the previous dot to the new one, tracked in
 * mLastPosition.
 */
package com.belnonia.changka.ui.view.GuanGaoViewPager;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.model.AdModel;
import com.belnonia.changka.ui.activity.MingXingActivity.MingXingActivity;
import com.belnonia.changka.ui.activity.RuleInfoActivity.RuleInfoActivity;
import com.belnonia.changka.ui.activity.SingEventListActivity;
import com.belnonia.changka.utils.ActivityNavigator;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPagerAdapter extends BaseLoopPagerAdapter {

    /**
     * Container for the dots; after initIndicators it holds one child per ad, in page order.
     */
    private final ViewGroup mIndicators;

    private List<AdModel> adModels;
    /**
     * Context used to start the screens opened from an ad tap.
     */
    private Context activity;

    public LoopViewPagerAdapter(ViewPager viewPager, ViewGroup indicators, Context activity) {
        super(viewPager);
        this.mIndicators = indicators;
        adModels = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * Replaces the held ads with a copy of the given ones; a null list makes addAll throw
     * NullPointerException.
     */
    public void setList(List<AdModel> modelList) {
        if (adModels != null) {
            adModels.clear();
        }
        adModels.addAll(modelList);
        notifyDataSetChanged();
    }

    private void initIndicators() {
        //当传入的指示器的孩子数和页数不匹配的时候重新创建指示器
        if (mIndicators.getChildCount() != adModels.size()&&adModels.size()>1) {
            mIndicators.removeAllViews();
            Resources res = mIndicators.getResources();
            //指示器的大小
            int indicatorSize = res.getDimensionPixelOffset(R.dimen.dimens_6);
            //指示器间的间距
            int indicatorMargin = res.getDimensionPixelOffset(R.dimen.dimens_6);
            for (int i = 0; i < getPagerCount(); i++) {
                //创建指示器
                ImageView indicator = new ImageView(mIndicators.getContext());
                // ImageView alpha runs 0 to 255, so 180 leaves each dot about 70% opaque.
                indicator.setAlpha(180);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                // Only a left margin is set, so the first dot is offset too and each later dot is
                // spaced from the one before it.
                params.setMargins(indicatorMargin, 0, 0, 0);
                params.gravity = Gravity.CENTER;
                indicator.setLayoutParams(params);
                // The selector drawable receives the view state that setActivated changes in
                // onPageItemSelected.
                indicator.setImageDrawable(res.getDrawable(R.drawable.selector_indicator));
                mIndicators.addView(indicator);
            }

        }
    }

    /**
     * Every list change reaches this via setList, so the dot check always runs before the base
     * refresh.
     */
    @Override
    public void notifyDataSetChanged() {
        //每次通知数据有修改时，都会尝试修改指示器
        initIndicators();
        super.notifyDataSetChanged();
    }

    @Override
    public int getPagerCount() {
        return adModels.size();
    }

    @Override
    public AdModel getItem(int position) {
        return adModels.get(position);
    }

    /**
     * postion indexes adModels directly. The holder tag lets a recycled view skip the lookup, and
     * the click listener is set anew on each bind so a reused view acts for its current ad.
     */
    @Override
    public View getView(final int postion, View convertView, ViewGroup container) {
        //创建ViewHolder优化减少资源创建的消耗
        ImageHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_item_img, container, false);
            holder = new ImageHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        //设置控件需要显示的数据
        ImageLoader.displayAvatar(adModels.get(postion).coverUrl, holder.image);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is read again at tap time, so the entry now at that index is used; types
                // outside these three cases do nothing.
                switch (adModels.get(postion).type){
                    case AdModel.TYPE_SING_EVENT://竞唱
                        SingEventListActivity.startSingEventListActivity(activity);
                        break;
                    case AdModel.TYPE_MING_XING://唱吧明星
                        ActivityNavigator.startActivity(activity, MingXingActivity.class);
                        break;
                    case AdModel.TYPE_SIGN://系统公告
                        // The ad's refId tells the rule screen which entry to show.
                        RuleInfoActivity.startRuleInfoActivity(activity,adModels.get(postion).refId);
                        break;
                }
            }
        });

        return convertView;
    }

    /**
     * Index of the dot activated last; starts at 0, so the first selection clears dot 0.
     */
    private int mLastPosition;

    @Override
    public void onPageItemSelected(int position) {
        //修改指示器状态
        if (Build.VERSION.SDK_INT >= 11) {
            // setActivated needs API 11. This assumes one indicator child per page, so position
            // must be below the child count; an mLastPosition beyond it (after a shorter list) is skipped.
            View lastIndicator = mIndicators.getChildAt(mLastPosition);
            if (lastIndicator != null) {
                lastIndicator.setActivated(false);
            }
            mIndicators.getChildAt(position).setActivated(true);
        }
        // Stored even below API 11, so it always names the page selected last.
        mLastPosition = position;
    }

    /**
     * ViewHolder 持有需要的子控件,优化findById的操作
     */
    public static class ImageHolder {
        /**
         * The cover image view inside the inflated page layout.
         */
        ImageView image;
    }

}
