/*
 * Shows a row of effect thumbnails, one per entry in a list of drawable resource ids, each drawn
 * in an OpenglEffectItem whose icon and label the ViewHolder takes over. Position 0 shows only the
 * label; every other position loads its resource into the icon through Glide. Each created item is
 * tracked by a weak reference so release() can recycle the items still alive before dropping the
 * list, listener and context. Row taps report the layout position to EffectClickListener.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belnonia.changka.ui.item.OpenglEffectItem;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OpenglEffectAdapter extends RecyclerView.Adapter {

    private EffectClickListener listener;

    private ArrayList<Integer> imageIds;

    private Context context;

    /**
     * Weak references let the adapter reach its item views at release() without keeping views
     * alive that RecyclerView has discarded.
     */
    private ArrayList<WeakReference<OpenglEffectItem>> itemRefs;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createEffectViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Entry 0 is counted as a row even though its id is never loaded.
        return imageIds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindViewHolder((ViewHolder) holder, position);
    }

    public OpenglEffectAdapter(Context context, ArrayList<Integer> imageIds, EffectClickListener listener) {
        this.imageIds = imageIds;
        this.listener = listener;
        itemRefs = new ArrayList();
        this.context = context;
    }

    public ViewHolder createEffectViewHolder(ViewGroup parent, int viewType) {
        OpenglEffectItem itemView = new OpenglEffectItem(parent.getContext());
        // One reference is added per created holder; the list only grows until release() clears
        // it.
        WeakReference<OpenglEffectItem> itemRef = new WeakReference(itemView);
        itemRefs.add(itemRef);

        return new ViewHolder(itemView);
    }

    public void bindViewHolder(ViewHolder holder, int position) {

        // Position 0 is the label-only entry. Glide.clear cancels any load still pending for a
        // recycled view that showed an image before, and the bitmap is set to null so the old
        // image does not stay visible.
        if (position == 0) {

            holder.text.setVisibility(View.VISIBLE);
            Glide.clear(holder.image);
            holder.image.setImageBitmap(null);
        } else {

            int resourceId = imageIds.get(position);
            Log.e("ASdad", resourceId + "");

            Glide
                    .with(context)
                    .load(resourceId)
                    .into(holder.image);
            holder.text.setVisibility(View.GONE);
        }
    }

    public void release() {

        if (itemRefs != null) {

            for (WeakReference<OpenglEffectItem> ref : itemRefs) {

                OpenglEffectItem item = ref.get();
                // the item may already have been garbage collected
                if (item != null) {

                    item.recycle();
                }
            }

            itemRefs.clear();
            itemRefs = null;
        }

        if (imageIds != null) {

            // The constructor keeps the caller's list itself, not a copy, so this clear empties
            // the caller's list as well.
            imageIds.clear();
            imageIds = null;
        }

        listener = null;
        context = null;
    }

    public interface EffectClickListener {

        void onEffectClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public FreeTextView text;

        public ViewHolder(View itemView) {
            super(itemView);

            image = ((OpenglEffectItem) itemView).icon;
            text = ((OpenglEffectItem) itemView).label;

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The tapped position is read at click time, so it follows the holder's
                    // current place in the layout.
                    listener.onEffectClick(getLayoutPosition());
                }
            });
        }
    }
}
