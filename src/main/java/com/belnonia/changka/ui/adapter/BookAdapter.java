/*
 * Shows three fixed rows, a location, book info and payment section, each backed by one view
 * instance passed in from outside. Positions 0, 1 and 2 map to their own view type, and
 * onCreateViewHolder wraps the matching view. Binding does nothing because the views are filled by
 * their owner. attachViews passes the same three views to ViewUtils.layoutViews.
 */
package com.belnonia.changka.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.utils.ViewUtils;

public class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type ids, equal to the row positions they serve.
     */
    private final int locationType = 0;
    private final int bookInfoType = 1;
    private final int payType = 2;

    private View  locationView;
    private View bookInfoView;
    private View payView;

    public BookAdapter(View locationView, View bookInfoView, View payView) {

        this.locationView = locationView;
        this.bookInfoView = bookInfoView;
        this.payView = payView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder v;

        switch (viewType) {
            case locationType:
                v = new LocationViewHolder(locationView);
                break;
            case bookInfoType:
                v = new BookInfoViewHolder(bookInfoView);
                break;
            case payType:
               v = new PayViewHolder(payView);
                break;
            // Unknown types fall back to the location view.
            default:
                v = new LocationViewHolder(locationView);
                break;

        }

        return v;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // No row needs binding, so every case is empty.
        switch (holder.getItemViewType()) {
            case locationType:
                break;
            case bookInfoType:
                break;
            case payType:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at three whatever the views hold.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside 0 to 2 keep the default 0 and so show as the location row.
        int type = 0;

        switch (position) {
            case 0:
                type = locationType;
                break;
            case 1:
                type = bookInfoType;
                break;
            case 2:
                type = payType;
                break;
        }
        return type;
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        public LocationViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class BookInfoViewHolder extends RecyclerView.ViewHolder {
        public BookInfoViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class PayViewHolder extends RecyclerView.ViewHolder {
        public PayViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void attachViews() {
        ViewUtils.layoutViews(locationView, bookInfoView, payView);
    }
}
