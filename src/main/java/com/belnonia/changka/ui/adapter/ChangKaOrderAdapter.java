/*
 * Shows a recommendation feed as RecyclerView rows. Row 0 is an ad pager, row 1 is the
 * FunctionView passed in, and each row from 2 on is a ChangKaOrderItem for recommends[position -
 * 2], so the row count is the list size plus two. Building the ad row's holder creates the
 * LoopViewPagerAdapter that setAdList feeds, so ads can only be set after that row has been
 * created. Clicks on a recommendation row, or on its like icon, pass the model and its list index
 * to the listener. release() frees the created rows and clears the list.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.model.AdModel;
import com.belnonia.changka.model.RecommendModel;
import com.belnonia.changka.ui.item.ChangKaOrderItem;
import com.belnonia.changka.ui.view.FunctionView;
import com.belnonia.changka.ui.view.GuanGaoViewPager.LoopViewPagerAdapter;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChangKaOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled by the caller. Entry k is shown at row k + 2. It is cleared and nulled in release().
     */
    public ArrayList<RecommendModel> recommends = new ArrayList<RecommendModel>();
    private Context context;
    private View functionView;

    private LoopViewPagerAdapter pagerAdapter;
    private OnRecommendItemListener listener;
    /**
     * Formats creation times as year-month-day hour:minute.
     */
    private SimpleDateFormat dateFormat;

    private ArrayList<WeakReference<ChangKaOrderItem>> itemRefs = new ArrayList<WeakReference<ChangKaOrderItem>>();

    private final int typeAd = 0;
    private final int typeFunction = 1;
    private final int typeNormal = 2;

    public ChangKaOrderAdapter(Context context, FunctionView functionView, OnRecommendItemListener listener) {
        this.context = context;
        this.functionView = functionView;
        this.listener = listener;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getItemCount() {
        // For example, 5 recommendations give 7 rows. An empty list still shows the ad row and the
        // function row.
        return recommends == null ? 0 : recommends.size() + 2;
    }

    /**
     * True for the ad row and the function row, which are not backed by entries in recommends.
     */
    public boolean isHeaderPosition(int position) {
        return position == 0 || position == 1;

    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return typeAd;
            case 1:
                return typeFunction;
            default:
                return typeNormal;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case typeAd:
                viewHolder = new ChangKaOrderAdapter.ADViewHolder(View.inflate(context, R.layout.item_home_viewpager, null));
                break;
            case typeFunction:
                // The one FunctionView instance is wrapped directly, which works because only
                // position 1 uses this type.
                viewHolder = new ChangKaOrderAdapter.FunctionViewHolder(functionView);
                break;
            case typeNormal:
                ChangKaOrderItem item = new ChangKaOrderItem(context);
                itemRefs.add(new WeakReference<ChangKaOrderItem>(item));
                viewHolder = new ChangKaOrderAdapter.NormalViewHolder(item);
                break;
            default:
                ChangKaOrderItem orderItem = new ChangKaOrderItem(context);
                itemRefs.add(new WeakReference<ChangKaOrderItem>(orderItem));
                viewHolder = new ChangKaOrderAdapter.NormalViewHolder(orderItem);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int type = viewHolder.getItemViewType();
        switch (type) {
            case typeAd:
                break;
            case typeFunction:
                break;
            case typeNormal: {
                // the ad row and the function row come before the recommendations
                RecommendModel model = recommends.get(i - 2);
                NormalViewHolder normalViewHolder = (NormalViewHolder)viewHolder;
                // Appends a fixed image-processing suffix to the head picture URL. For example,
                // "a.png" becomes "a.png?imageView2/0/w/350/format/jpg".
                String coverUrl = String.format("%s%s%d%s%s", model.headpic, "?imageView2/0/w/", 350, "/format/", "jpg");
                ImageLoader.display(context, coverUrl, R.mipmap.icon_geren_moren_shouye2, normalViewHolder.coverView, true, true);

                normalViewHolder.nameView.setText(model.uname);
                normalViewHolder.musicNameView.setText(model.mname);

                normalViewHolder.listenCountView.setText(model.listenCount+"");
                normalViewHolder.praiseCountView.setText(model.praiseCount+"");
                normalViewHolder.commentCountView.setText(model.commentCount+"");
                normalViewHolder.shareCountView.setText(model.shareCount+"");

                // createTime is treated as milliseconds since the epoch.
                Date date = new Date(model.createTime);
                String dateStr = dateFormat.format(date);
                normalViewHolder.dateView.setText(dateStr);

                // The like icon shows one of two images, depending on whether isPraise is set for
                // this entry.
                if (model.isPraise) {
                    normalViewHolder.likeIconView.setImageResource(R.mipmap.pk_zhichi_2);
                } else {
                    normalViewHolder.likeIconView.setImageResource(R.mipmap.pk_zhichi_1);
                }
            }
            break;
            default:
                break;
        }
    }

    public class ADViewHolder extends RecyclerView.ViewHolder {
        public ViewPager adPager;
        public LinearLayout indicatorLayout;

        public ADViewHolder(View itemView) {
            super(itemView);
            adPager = (ViewPager)itemView.findViewById(R.id.vp_guanggao);
            indicatorLayout = (LinearLayout)itemView.findViewById(R.id.ll_in);
            // Each time an ad holder is built, it replaces pagerAdapter. setAdList writes to the
            // latest one, and it would fail if called before any ad holder exists.
            pagerAdapter = new LoopViewPagerAdapter(adPager, indicatorLayout, context);
            adPager.setAdapter(pagerAdapter);
            adPager.addOnPageChangeListener(pagerAdapter);
        }
    }

    public class FunctionViewHolder extends RecyclerView.ViewHolder {
        public FunctionViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public FreeTextView nameView;
        public FreeTextView musicNameView;
        public FreeTextView listenCountView;
        public FreeTextView praiseCountView;
        public FreeTextView commentCountView;
        public FreeTextView shareCountView;
        public FreeTextView dateView;
        public ImageView likeIconView;

        public NormalViewHolder(View itemView) {
            super(itemView);
            // The views are taken from the item's own fields, so a count lands in the item field
            // this mapping names, whatever that field's own name suggests.
            coverView = ((ChangKaOrderItem)itemView).avatarImage;
            nameView = ((ChangKaOrderItem)itemView).subtitleText;
            musicNameView = ((ChangKaOrderItem)itemView).titleText;
            listenCountView = ((ChangKaOrderItem)itemView).flowerCountText;
            praiseCountView = ((ChangKaOrderItem)itemView).barrageCountText;
            commentCountView = ((ChangKaOrderItem)itemView).commentCountText;
            shareCountView = ((ChangKaOrderItem)itemView).shareCountText;
            dateView = ((ChangKaOrderItem)itemView).timeText;
            likeIconView = ((ChangKaOrderItem)itemView).arrowImage;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recommends == null || listener == null) {
                        return;
                    }

                    // Subtracting the two header rows gives the list index. A header row, or
                    // NO_POSITION (-1, which gives -3), yields a negative index and is ignored.
                    int index = getLayoutPosition() - 2;
                    if (index < 0) {
                        return;
                    }
                    RecommendModel model = recommends.get(index);
                    listener.onItemClick(model, index);
                }
            });

            // The like icon has its own listener, so a tap on it reports onLikeButtonClick instead
            // of onItemClick.
            likeIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recommends == null || listener == null) {
                        return;
                    }

                    int index = getLayoutPosition() - 2;
                    if (index < 0) {
                        return;
                    }
                    RecommendModel model = recommends.get(index);
                    listener.onLikeButtonClick(model, index);
                }
            });
        }
    }

    /**
     * After this, getItemCount returns 0 and click handlers return early because recommends and
     * the row list are null. pagerAdapter is not cleared.
     */
    public void release() {
        context = null;

        if (itemRefs != null) {
            for (int i = 0; i < itemRefs.size(); i++) {
                ChangKaOrderItem item = itemRefs.get(i).get();
                if (item != null) {
                    item.release();
                }
            }
            itemRefs.clear();
        }

        itemRefs = null;
        functionView = null;

        if (recommends != null) {
            recommends.clear();
        }
        recommends = null;
    }

    public interface OnRecommendItemListener {
        void onItemClick(RecommendModel model, int position);

        void onLikeButtonClick(RecommendModel model, int position);
    }

    /**
     * Requires an ad holder to exist already, because pagerAdapter is only assigned in the
     * ADViewHolder constructor.
     */
    public void setAdList(ArrayList<AdModel> adList) {
        pagerAdapter.setList(adList);
    }
}
