/*
 * Shows a list of store entries as RecyclerView rows, where each row is a BookingOrderItem whose
 * cover, name, address, box and status fields are filled from either a booking order or a recorded
 * work. The constructor fixes which of the two models the list holds. createHolder builds a row
 * and keeps a weak reference to it. bindHolder fills the row from items at that position. A row
 * click hands the row's item and position to the listener. release() frees every row view still
 * alive and drops the context, listener and list, so the adapter must not be used again after it.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.BookingModel;
import com.belnonia.changka.model.IWorkModel;
import com.belnonia.changka.ui.item.BookingOrderItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BookingOrderAdapter extends RecyclerView.Adapter {

    /**
     * When itemType is 0 this must hold only BookingModel entries, and when it is 1 only
     * IWorkModel entries, because bindHolder casts each entry by itemType. The field is public and
     * the caller fills it. It becomes null after release().
     */
    public ArrayList<Object> items = new ArrayList<Object>();
    private Context context;
    /**
     * Fixed at construction. Any value other than 0 or 1 makes bindHolder leave every row
     * unfilled.
     */
    private int itemType = -1;
    /**
     * Weak references let release() reach the row views that still exist without keeping discarded
     * rows from being collected.
     */
    private ArrayList<WeakReference<BookingOrderItem>> itemRefs = new ArrayList<WeakReference<BookingOrderItem>>();
    private OnBookingItemClickListener listener;

    public interface OnBookingItemClickListener {
        void onBookingItemClick(Object item, int position);
    }

    public BookingOrderAdapter(Context context, int itemType, OnBookingItemClickListener listener) {
        this.context = context;
        this.itemType = itemType;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((DefaultViewHolder)viewHolder, i);
    }

    /**
     * viewType is ignored, so every row is the same BookingOrderItem layout.
     */
    public DefaultViewHolder createHolder(ViewGroup parent, int viewType) {
        BookingOrderItem item = new BookingOrderItem(context);
        itemRefs.add(new WeakReference<BookingOrderItem>(item));
        DefaultViewHolder holder = new DefaultViewHolder(item);
        return holder;
    }

    public void bindHolder(DefaultViewHolder holder, int position) {
        // Both become null in release(), so a bind that comes after release does nothing instead
        // of failing.
        if (context == null || items == null) {
            return;
        }

        // itemType 0: booking orders, 1: works recorded at a store
        switch (itemType) {
            case 0: {
                BookingModel model = (BookingModel)items.get(position);
                ImageLoader.display(context, model.storeCoverUrl, R.mipmap.icon_geren_moren_shouye2, holder.coverView
                        , false, true);

                holder.nameView.setText(model.storeName);
                holder.addressView.setText(model.storeAddr);
                holder.boxView.setText(model.boxName);

                // Status 1 to 4 map to waiting for payment, success, fail and cancel. Any other
                // value leaves the status text empty.
                String statusText = "";
                switch (model.status) {
                    case 1:
                        statusText = context.getResources().getString(R.string.booking_order_status_waiting_pay);
                        break;
                    case 2:
                        statusText = context.getResources().getString(R.string.booking_order_status_success);
                        break;
                    case 3:
                        statusText = context.getResources().getString(R.string.booking_order_status_fail);
                        break;
                    case 4:
                        statusText = context.getResources().getString(R.string.booking_order_status_cancel);
                        break;
                }

                holder.statusView.setText(statusText);

                // The holder may have been reused, so visibility is set explicitly, but only when
                // it differs from the wanted state.
                if (holder.statusView.getVisibility() != View.VISIBLE) {
                    holder.statusView.setVisibility(View.VISIBLE);
                }

            }
            break;
            case 1: {
                IWorkModel model = (IWorkModel)items.get(position);
                ImageLoader.display(context, model.storeCoverUrl, R.mipmap.icon_geren_moren_shouye2, holder.coverView
                        , false, true);

                holder.nameView.setText(model.storeName);
                holder.addressView.setText(model.storeAddr);
                holder.boxView.setText(model.mname);

                // Work records have no status, so the status view is hidden here.
                if (holder.statusView.getVisibility() != View.GONE) {
                    holder.statusView.setVisibility(View.GONE);
                }
            }
            break;
            default:
                break;
        }
    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public FreeTextView nameView;
        public FreeTextView addressView;
        public FreeTextView boxView;
        public FreeTextView statusView;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            coverView = ((BookingOrderItem) itemView).avatarImage;
            nameView = ((BookingOrderItem) itemView).nameText;
            addressView = ((BookingOrderItem) itemView).descriptionText;
            boxView = ((BookingOrderItem) itemView).priceText;
            statusView = ((BookingOrderItem) itemView).actionText;

            // -1 is the colour int 0xFFFFFFFF, which is opaque white.
            statusView.setTextColor(-1);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || items == null) {
                        return;
                    }
                    // NO_POSITION (-1) is returned while the row is being laid out or removed.
                    // Indexing items with it would throw, so the click is ignored.
                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Object item = items.get(position);

                    listener.onBookingItemClick(item, position);
                }
            });
        }
    }

    /**
     * Each row still reachable through its weak reference gets its own release(). Nulling items
     * then makes getItemCount return 0, and click handlers and bindHolder return early.
     */
    public void release() {
        if (itemRefs != null) {
            for (int i = 0; i < itemRefs.size(); i++) {
                BookingOrderItem item = itemRefs.get(i).get();
                if (item != null) {
                    item.release();
                }
            }
            itemRefs.clear();
        }

        context = null;
        listener = null;
        items = null;
    }
}
