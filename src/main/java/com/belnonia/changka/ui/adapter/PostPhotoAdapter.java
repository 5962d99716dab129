/*
 * Drives a photo picker grid with at most nine cells: one cell per Bitmap in bitmaps, plus a
 * trailing add cell while fewer than nine photos are held. getItemCount and getItemViewType size
 * the grid and put the add cell last. makeViewHolder builds a PostPhotoItem in add mode (0) or
 * photo mode (1), and the holder wires the matching button to OnPhotoActionListener with the
 * tapped position. release recycles the bitmaps and item views, so it belongs after the grid is no
 * longer shown.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belnonia.changka.ui.item.PostPhotoItem;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PostPhotoAdapter extends RecyclerView.Adapter {
    private final int TYPE_ADD = 0;
    private final int TYPE_PHOTO = 1;
    /**
     * MIN_ITEMS is the single add cell that exists even with no photos; MAX_PHOTOS caps the total
     * number of cells.
     */
    private final int MIN_ITEMS = 1;
    private final int MAX_PHOTOS = 9;

    private Context context;
    private OnPhotoActionListener listener;

    /**
     * Once stored here, these bitmaps are recycled by release, so callers must not draw them
     * afterwards.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private ArrayList<WeakReference<PostPhotoItem>> itemRefs = new ArrayList<WeakReference<PostPhotoItem>>();

    public PostPhotoAdapter(Context context, OnPhotoActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The mode passed to PostPhotoItem decides which subviews DefaultViewHolder wires: 0 gives the
     * add text, 1 gives the photo, overlay and delete button.
     */
    public DefaultViewHolder makeViewHolder(ViewGroup viewGroup, int viewType) {
        DefaultViewHolder viewHolder;
        switch (viewType) {
            case TYPE_ADD:
                PostPhotoItem givenItem = new PostPhotoItem(context, 0);
                itemRefs.add(new WeakReference<PostPhotoItem>(givenItem));
                viewHolder = new DefaultViewHolder(givenItem);
                break;
            case TYPE_PHOTO:
                PostPhotoItem removableItem = new PostPhotoItem(context, 1);
                itemRefs.add(new WeakReference<PostPhotoItem>(removableItem));
                viewHolder = new DefaultViewHolder(removableItem);
                break;
            default:
                PostPhotoItem item = new PostPhotoItem(context, 1);
                itemRefs.add(new WeakReference<PostPhotoItem>(item));
                viewHolder = new DefaultViewHolder(item);
        }

        return viewHolder;
    }

    /**
     * An add holder has null photo fields and a photo holder has a null addText, so the branch
     * must follow the holder's own view type. For a photo cell, position i indexes bitmaps
     * directly because the add cell always comes after the last photo.
     */
    public void bindViewHolder(DefaultViewHolder viewHolder, int i) {
        if (viewHolder.getItemViewType() == TYPE_ADD) {
            viewHolder.addText.setVisibility(View.VISIBLE);

        } else if (viewHolder.getItemViewType() == TYPE_PHOTO) {
            Bitmap photo = bitmaps.get(i);
            // 加载到ImageView
            if (photo != null) {
                viewHolder.photoView.setImageBitmap(photo);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.overlay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Worked counts: a null list gives 1 (the add cell only), 3 photos give 4, 8 photos give
        // 9, and 9 or more photos give 9, all photo cells. So the add cell disappears at nine, and
        // photos past the ninth are not shown.
        return bitmaps == null ? MIN_ITEMS : bitmaps.size() < MAX_PHOTOS ? bitmaps.size() + 1 : MAX_PHOTOS;
    }

    /**
     * With 3 photos getPhotoCount is 4, so position 3 is the add cell. With 9 photos it is 10,
     * above MAX_PHOTOS, so no cell is an add cell.
     */
    @Override
    public int getItemViewType(int position) {
        // the last slot is the add button while there is still room for a photo
        return (position + 1 == getPhotoCount() && getPhotoCount() <= MAX_PHOTOS) ? TYPE_ADD : TYPE_PHOTO;
    }

    /**
     * Photo count plus the add cell, that is, the grid size before the nine-cell cap; a null list
     * counts as the add cell alone.
     */
    private int getPhotoCount() {
        return bitmaps == null ? MIN_ITEMS : bitmaps.size() + MIN_ITEMS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return makeViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((DefaultViewHolder) viewHolder, i);
    }

    /**
     * Clears the context and listener first so no callback fires during teardown, then recycles
     * each bitmap and frees each item view still alive. Repeated calls skip the lists that are
     * already null.
     */
    public void release() {
        context = null;
        listener = null;
        if (bitmaps != null) {
            for (Bitmap photo : bitmaps) {
                photo.recycle();
            }
            bitmaps.clear();
        }
        bitmaps = null;

        if (itemRefs != null) {
            for (int i = 0; i < itemRefs.size(); i++) {
                PostPhotoItem item = itemRefs.get(i).get();
                if (item != null) {
                    item.releaseViews();
                }
            }
            itemRefs.clear();
        }
        itemRefs = null;
    }

    /**
     * Both callbacks get the layout position at tap time; for a delete, that position is the
     * bitmap's index in bitmaps.
     */
    public interface OnPhotoActionListener {
        public void onAddPhotoClick(int position);

        public void onDeletedPhotoClick(int position);
    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder {
        public FreeTextView addText;
        public ImageView photoView;
        public ImageView overlay;
        public Button deleteButton;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            // Fields that do not match the mode stay null, and a mode other than 0 or 1 wires
            // nothing.
            switch (((PostPhotoItem) itemView).mode) {
                case 0:
                    addText = ((PostPhotoItem) itemView).addText;
                    addText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onAddPhotoClick(getLayoutPosition());
                            }
                        }
                    });
                    break;
                case 1:
                    photoView = ((PostPhotoItem) itemView).photoImage;
                    overlay = ((PostPhotoItem) itemView).removeIcon;
                    deleteButton = ((PostPhotoItem) itemView).removeButton;
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onDeletedPhotoClick(getLayoutPosition());
                            }
                        }
                    });
                    break;
            }
        }
    }
}
