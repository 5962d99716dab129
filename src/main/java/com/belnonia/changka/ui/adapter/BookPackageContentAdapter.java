/*
 * Lists book-package entries as BookPackageItem views and reports taps through
 * OnBookContentClickListener. Rows are not bound to item data: each bind only paints the entry's
 * image with a random color. Callers fill the public items list directly, and the row count is
 * derived from its size.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.ui.item.BookPackageItem;

import java.util.ArrayList;
import java.util.Random;

public class BookPackageContentAdapter extends RecyclerView.Adapter {

    public ArrayList<Object> items = new ArrayList<>();
    private Context context;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DefaultViewHolder) holder, position);
    }

    public interface OnBookContentClickListener {
        void onBookContentClick(BookPackageItem bookPackageItem, int position);
    }

    private OnBookContentClickListener clickListener;

    public BookPackageContentAdapter(Context context, OnBookContentClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public DefaultViewHolder createHolder(ViewGroup parent, int viewType) {
        BookPackageItem bookPackageItem = new BookPackageItem(context);
        return new DefaultViewHolder(bookPackageItem);

    }

    public void bindHolder(DefaultViewHolder holder, int pos) {
        // A new random RGB color is picked on every bind, each channel from 0 to 255, so a row
        // scrolled away and back usually changes color.
        Random rnd = new Random();
        int color = Color.rgb(rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        holder.image.setBackgroundColor(color);
    }

    @Override
    public int getItemCount() {
        // Four more rows than items: an empty list still shows 4 rows, and a null list shows none.
        return items == null ? 0 : items.size() + 4;
    }

    /**
     * 书包内容项，点击时回调所在位置
     */
    public class DefaultViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public DefaultViewHolder(View itemView) {
            super(itemView);

            image = ((BookPackageItem)itemView).packageImage;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps are ignored when there is no listener or once items is null.
                    if (clickListener != null && items != null)
                    {
                        // getLayoutPosition gives the row's position in the current layout, which
                        // is passed along with the tapped view.
                        int pos = getLayoutPosition();
                        clickListener.onBookContentClick((BookPackageItem) view, pos);
                    }
                }
            });
        }
    }
}
