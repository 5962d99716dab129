/*
 * Shows two fixed rows from views built elsewhere: position 0 wraps the location view and position
 * 1 the book info view. Nothing is bound per row.
 */
package com.belnonia.changka.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class BookDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private View  locationView;
    private View bookInfoView;

    public BookDetailAdapter(View locationView, View bookInfoView) {

        this.locationView = locationView;
        this.bookInfoView = bookInfoView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder v;

        switch (viewType) {
            case 0:
                v = new LocationViewHolder(locationView);
                break;
            case 1:
                v = new BookInfoViewHolder(bookInfoView);
                break;
            // Any other type falls back to the book info view.
            default:
                v = new BookInfoViewHolder(bookInfoView);
                break;

        }

        return v;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding is empty because both views are filled by their owner.
        switch (holder.getItemViewType()) {
            case 0:
                break;
            case 1:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 1, so every position other than 0 maps to the book info row.
        int type = 1;

        switch (position) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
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
}
