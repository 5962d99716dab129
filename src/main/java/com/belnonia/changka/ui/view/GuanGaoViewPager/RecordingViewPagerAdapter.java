/*
 * Looping pager adapter in which each page is a four-column grid of effect tags, with a dot
 * indicator per page. setList keeps one inner tag list per page and builds a matching
 * BaseRecyclerAdapter for each, so adapterList and lists share indices. Each tag is drawn as a
 * rounded outline in its own color, filled when selected; a tap marks it selected and passes it to
 * the OnFreshListener. notifyDataSetChanged rebuilds the dots when their count is wrong, refreshes
 * every page adapter so fills redraw, and then runs the base refresh. onPageItemSelected moves the
 * activated dot.
 */
package com.belnonia.changka.ui.view.GuanGaoViewPager;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.RecordingPlayMvActivity.RecordingPlayMvPresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordingViewPagerAdapter extends BaseLoopPagerAdapter {

    private final ViewGroup mIndicators;
    /**
     * One inner list of tags per pager page.
     */
    private List<List<RecordingPlayMvPresenter.EffectTag>> lists;
    /**
     * Index i holds the adapter for page i, rebuilt in full on each setList.
     */
    private List<BaseRecyclerAdapter<RecordingPlayMvPresenter.EffectTag>> adapterList;
    private Activity activity;
    /**
     * Must be set through setOnFresh before any tag is tapped, since the tap handler calls it
     * directly.
     */
    private OnFreshListener onFresh;
    /**
     * Corner radius in pixels, converted from 33dp in the constructor.
     */
    int roundRadius;
    /**
     * Outline width in pixels, converted from 1dp.
     */
    int strokeWidth;
    /**
     * ARGB white with alpha 0x10 (16 of 255), a faint fill for tags that are not selected.
     */
    int fillColor = Color.parseColor("#10ffffff");

    public RecordingViewPagerAdapter(ViewPager viewPager, ViewGroup indicators, Activity activity) {
        super(viewPager);
        this.mIndicators = indicators;
        lists = new ArrayList<>();
        adapterList = new ArrayList<>();
        this.activity = activity;
        roundRadius = DensityUtils.dpToPx(activity, 33.0F);
        strokeWidth = DensityUtils.dpToPx(activity, 1.0F);
    }

    /**
     * clear() empties the list object given in the previous call, as lists held that same
     * reference; the new list is then kept by reference and not copied.
     */
    public void setList(List<List<RecordingPlayMvPresenter.EffectTag>> effectTags) {
        if (lists != null) {
            lists.clear();
        }
        lists = effectTags;
        adapterList.clear();
        for (List<RecordingPlayMvPresenter.EffectTag> list : lists) {
            //先在这里设置颜色
            adapterList.add(new BaseRecyclerAdapter<RecordingPlayMvPresenter.EffectTag>(null, R.layout.item_recording_play_music, list, activity) {

                @Override
                public void bindView(SparseArrayViewHolder holder, final RecordingPlayMvPresenter.EffectTag item, final int postion) {
                    holder.setText(R.id.tv_item, item.getTitle());
                    GradientDrawable gradientDrawable = new GradientDrawable();//创建drawable
                    gradientDrawable.setCornerRadius(roundRadius);
                    // The tag's color string must be one Color.parseColor accepts, or it throws
                    // IllegalArgumentException.
                    gradientDrawable.setStroke(strokeWidth, Color.parseColor(item.getColor()));
                    TextView textView = (TextView) holder.findView(R.id.tv_item);
                    // A selected tag is filled with its own color; any other tag gets the faint
                    // fill.
                    if (item.isSelected()) {
                        gradientDrawable.setColor(Color.parseColor(item.getColor()));
                    } else {
                        gradientDrawable.setColor(fillColor);
                    }
                    // setBackground needs API 16.
                    textView.setBackground(gradientDrawable);
                    holder.setOnClick(R.id.tv_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only this tag is marked selected; nothing here clears others, and
                            // the new fill shows once bindView runs again, for example through
                            // notifyDataSetChanged.
                            item.setSelected(true);
                            onFresh.onItemSelected(item);
                        }
                    });
                }
            });
        }
        notifyDataSetChanged();
    }

    private void initIndicators() {
        //当传入的指示器的孩子数和页数不匹配的时候重新创建指示器
        if (mIndicators.getChildCount() != lists.size() && lists.size() > 1) {
            mIndicators.removeAllViews();
            Resources res = mIndicators.getResources();
            //指示器的大小
            int indicatorSize = res.getDimensionPixelOffset(R.dimen.dimens_6);
            //指示器间的间距
            int indicatorMargin = res.getDimensionPixelOffset(R.dimen.dimens_6);
            for (int i = 0; i < getPagerCount(); i++) {
                //创建指示器
                ImageView indicator = new ImageView(mIndicators.getContext());
                indicator.setAlpha(180);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                params.setMargins(indicatorMargin, 0, 0, 0);
                params.gravity = Gravity.CENTER;
                indicator.setLayoutParams(params);
                indicator.setImageDrawable(res.getDrawable(R.drawable.selector_indicator));
                mIndicators.addView(indicator);
            }

        }
    }

    /**
     * The page adapters are refreshed as well, so selection changes made through the listener can
     * redraw their tags.
     */
    @Override
    public void notifyDataSetChanged() {
        //每次通知数据有修改时，都会尝试修改指示器
        initIndicators();
        for (BaseRecyclerAdapter<RecordingPlayMvPresenter.EffectTag> adapter : adapterList) {
            adapter.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getPagerCount() {
        return lists.size();
    }

    @Override
    public List<RecordingPlayMvPresenter.EffectTag> getItem(int position) {
        return lists.get(position);
    }

    /**
     * postion indexes both lists and adapterList, which setList keeps the same length.
     */
    @Override
    public View getView(final int postion, View convertView, ViewGroup container) {
        //创建ViewHolder优化减少资源创建的消耗
        RecyclerHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_recycler, container, false);
            holder = new RecyclerHolder();
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.rv_list);
            convertView.setTag(holder);
        } else {
            holder = (RecyclerHolder) convertView.getTag();
        }
        //设置控件需要显示的数据
        holder.recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        // The page's adapter is attached whenever the view does not already hold it, so a
        // recycled view shows the tags of the page it is now bound to.
        if (holder.recyclerView.getAdapter() != adapterList.get(postion)) {
            holder.recyclerView.setAdapter(adapterList.get(postion));
        }

        return convertView;
    }

    /**
     * Index of the dot activated last; starts at 0.
     */
    private int mLastPosition;

    @Override
    public void onPageItemSelected(int position) {
        //修改指示器状态
        if (Build.VERSION.SDK_INT >= 11) {
            mIndicators.getChildAt(mLastPosition).setActivated(false);
            mIndicators.getChildAt(position).setActivated(true);
        }
        // Recorded so the next selection knows which dot to clear.
        mLastPosition = position;
    }

    /**
     * ViewHolder 持有需要的子控件,优化findById的操作
     */
    public static class RecyclerHolder {
        RecyclerView recyclerView;
    }

    /**
     * Sets the listener that the tag tap handler calls; replaces any earlier one.
     */
    public void setOnFresh(OnFreshListener onFresh) {
        this.onFresh = onFresh;
    }

    /**
     * Receives the tapped tag after its selected flag has been set to true.
     */
    public interface OnFreshListener {
        void onItemSelected(RecordingPlayMvPresenter.EffectTag effectTag);
    }
}
