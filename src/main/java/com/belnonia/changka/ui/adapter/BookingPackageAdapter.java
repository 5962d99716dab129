/*
 * Shows exactly three fixed rows in order: a content view, a non-select view and a pay view, each
 * supplied by the caller at construction. getItemViewType maps position 0 to content, 1 to
 * non-select and every later position to pay. onCreateViewHolder wraps the matching stored view.
 * Because each row wraps one shared View instance, each type can have only one live holder.
 * Binding changes nothing, so the three views show whatever state the caller gives them.
 */
package com.belnonia.changka.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class BookingPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View contentView;
    private View nonSelectView;
    private View payView;

    /**
     * Type ids returned by getItemViewType and checked in onCreateViewHolder. They must stay
     * distinct.
     */
    private final int CONTENT_TYPE = 0;
    private final int NON_SELECT_TYPE = 1;
    private final int PAY_TYPE = 2;

    public BookingPackageAdapter(View contentView, View nonSelectView, View payView) {
        this.contentView = contentView;
        this.nonSelectView = nonSelectView;
        this.payView = payView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (type) {
            case CONTENT_TYPE:
                // The same contentView instance is wrapped every time. A View can have only one
                // parent, so this relies on each type being created just once.
                viewHolder = new ContentViewHolder(contentView);
                break;
            case NON_SELECT_TYPE:
                viewHolder = new NonSelectViewHolder(nonSelectView);
                break;
            case PAY_TYPE:
                viewHolder = new PayViewHolder(payView);
                break;
            default:
                // An unknown type falls back to the pay row.
                viewHolder = new PayViewHolder(payView);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position from 2 on is the pay row. With getItemCount fixed at 3, only position 2
        // reaches this.
        int type = PAY_TYPE;
        switch (position) {
            case 0:
                type = CONTENT_TYPE;
                break;
            case 1:
                type = NON_SELECT_TYPE;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int type = viewHolder.getItemViewType();
        switch (type) {
            case CONTENT_TYPE:
                break;
            case NON_SELECT_TYPE:
                break;
            case PAY_TYPE:
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NonSelectViewHolder extends RecyclerView.ViewHolder {

        public NonSelectViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class PayViewHolder extends RecyclerView.ViewHolder {

        public PayViewHolder(View itemView) {
            super(itemView);
        }
    }
}
