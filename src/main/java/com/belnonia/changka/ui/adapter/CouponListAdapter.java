/*
 * Shows coupons in a RecyclerView, mixing coupon rows with divider rows that are marked by each
 * CouponNumberModel's isDivider flag. getItemViewType picks the type, and onCreateViewHolder
 * builds a CouponListItem or CouponDividerItem and keeps a weak reference to it. onBindViewHolder
 * fills coupon rows with an image and a validity range, while divider rows get no data. Taps on a
 * coupon row or its close icon reach an OnCouponActionListener with the model and position. The
 * context is held only weakly, and release frees every item view still reachable and nulls the
 * adapter's state.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.CouponNumberModel;
import com.belnonia.changka.ui.item.CouponDividerItem;
import com.belnonia.changka.ui.item.CouponListItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type ids from getItemViewType; onCreateViewHolder treats any id other than 1 as a divider.
     */
    private final int couponViewType = 1;
    private final int dividerViewType = 2;

    /**
     * Held weakly so the adapter does not keep the context alive; onBindViewHolder checks that it
     * is still present before using it.
     */
    private WeakReference<Context> contextRef;
    private SimpleDateFormat dateFormat;
    private OnCouponActionListener listener;
    /**
     * Public rows list read by position; null after release.
     */
    public ArrayList<CouponNumberModel> items;

    private ArrayList<WeakReference<CouponDividerItem>> dividerRefs;
    private ArrayList<WeakReference<CouponListItem>> itemRefs;

    public CouponListAdapter(Context context,OnCouponActionListener listener){

        this.itemRefs = new ArrayList<>();
        this.dividerRefs = new ArrayList<>();
        this.items = new ArrayList<>();

        this.contextRef = new WeakReference<Context>(context);
        this.listener = listener;
        // The dates in the validity range show as year-month-day only.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if(viewType == couponViewType){
            CouponListItem item = new CouponListItem(contextRef.get());
            itemRefs.add(new WeakReference<CouponListItem>(item));

            holder = new CouponViewHolder(item);

        }else{
            CouponDividerItem item = new CouponDividerItem(contextRef.get());
            dividerRefs.add(new WeakReference<CouponDividerItem>(item));

            holder = new CouponDividerViewHolder(item);
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Binding stops without effect once release has run or the weakly held context has been
        // collected.
        if(items == null || contextRef == null || contextRef.get() == null){
            return;
        }

        // Only coupon rows are bound; divider holders have no fields to fill.
        if(viewHolder.getItemViewType() == couponViewType){
            CouponNumberModel model = items.get(i);

            String couponHeadPic = model.couponHeadpic;

            // An expired coupon shows its overdue picture in place of its regular head picture.
            String finalUrl = (model.isOutOfDate ? model.overduePic : couponHeadPic);

            ImageLoader.display(contextRef.get(), finalUrl, R.mipmap.coupon_default, ((CouponViewHolder) viewHolder).coverView,true,true);

            // availableTime and expireTime are read as epoch milliseconds, and the row text
            // becomes the coupon_time_from string, the start date, a tilde and the end date, with
            // spaces between them.
            Date startDate = new Date(model.availableTime);
            String startDateStr = dateFormat.format(startDate);

            Date endDate = new Date(model.expireTime);
            String endDateStr = dateFormat.format(endDate);

            ((CouponViewHolder) viewHolder).timeText.setText(String.format("%s %s %s %s",contextRef.get().getResources().getString(R.string.coupon_time_from),startDateStr,"~",endDateStr));

        }

    }

    @Override
    public int getItemCount() {
        // Zero rows once release has nulled items.
        return (items == null ? 0 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        CouponNumberModel model = items.get(position);
        // Divider models get type 2 and all others type 1.
        int viewType = model.isDivider ? dividerViewType : couponViewType;
        return viewType;
    }

    /**
     * Calls release on each coupon and divider view not yet collected, clears and nulls both
     * reference lists, and drops context, listener, formatter and items.
     */
    public void release(){
        if(itemRefs != null){
            for(int i = 0;i<itemRefs.size();i++){
                CouponListItem item = itemRefs.get(i).get();
                if(item != null){
                    item.release();
                }
            }
            itemRefs.clear();
        }
        itemRefs = null;

        if(dividerRefs != null){
            for(int i = 0;i<dividerRefs.size();i++){
                CouponDividerItem item = dividerRefs.get(i).get();
                if(item != null){
                    item.release();
                }
            }
            dividerRefs.clear();
        }
        dividerRefs = null;

        contextRef = null;
        listener = null;
        dateFormat = null;
        items = null;
    }

    /**
     * Exposes a CouponListItem's image, date text and close icon; the cast holds because only
     * coupon-typed rows are built with this holder.
     */
    private class CouponViewHolder extends RecyclerView.ViewHolder{

        public ImageView coverView;
        public FreeTextView timeText;
        public ImageView deleteButton;

        public CouponViewHolder(View item){
            super(item);

            coverView = ((CouponListItem)item).couponImage;
            timeText = ((CouponListItem)item).titleText;
            deleteButton = ((CouponListItem)item).closeIcon;

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current layout position is checked against items, so a negative or stale
                    // position drops the tap.
                    int position = CouponViewHolder.this.getLayoutPosition();
                    if(listener != null && items != null && position >= 0 && position < items.size()){
                        listener.onCouponItemClick(items.get(position), position);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = CouponViewHolder.this.getLayoutPosition();
                    if(listener != null && items != null && position >= 0 && position < items.size()){
                        listener.onDeleteClick(items.get(position), position);
                    }
                }
            });
        }
    }

    /**
     * Divider rows bind no data, so this holder only wraps the item view.
     */
    private class CouponDividerViewHolder extends RecyclerView.ViewHolder{
        public CouponDividerViewHolder(View item){
            super(item);
        }
    }

    /**
     * Each callback gets the tapped coupon and its index in items.
     */
    public interface OnCouponActionListener{
        public void onCouponItemClick(CouponNumberModel model,int position);
        public void onDeleteClick(CouponNumberModel model,int position);
    }
}
