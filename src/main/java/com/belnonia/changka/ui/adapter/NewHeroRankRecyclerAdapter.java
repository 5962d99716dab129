/*
 * Abstract RecyclerView adapter base whose subclasses must use SparseArrayViewHolder, a holder
 * that adds nothing to RecyclerView.ViewHolder.
 */
package com.belnonia.changka.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class NewHeroRankRecyclerAdapter extends RecyclerView.Adapter<NewHeroRankRecyclerAdapter.SparseArrayViewHolder> {

    public static class SparseArrayViewHolder extends RecyclerView.ViewHolder {

        protected SparseArrayViewHolder(View itemView) {
            super(itemView);
        }
    }
}
