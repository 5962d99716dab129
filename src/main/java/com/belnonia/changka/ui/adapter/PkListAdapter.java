/*
 * Shows a list of two-player PK matches mixed with section headers: each PkModel in items is
 * either a header row (isHeader) or a match row, and getItemViewType picks a SoloHeaderItem or a
 * PkIndexItem for it. onCreateViewHolder builds those item views in code and keeps weak references
 * to them. onBindViewHolder copies model fields into the holder's cached subviews, and the holders
 * pass taps to OnPkClickListener with the row's current layout position. release is meant to run
 * last: it frees the tracked item views and nulls items, context and listener, and the guards in
 * binding and clicking then turn those paths into no-ops.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.PkModel;
import com.belnonia.changka.ui.item.PkIndexItem;
import com.belnonia.changka.ui.item.SoloHeaderItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the two values only need to differ.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_NORMAL = 1;

    private Context context;
    private OnPkClickListener listener;
    /**
     * Built once in the constructor and reused by every bind; its pattern shows createTime as
     * year-month-day plus 24-hour hours and minutes, in the default locale and time zone.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Public so the owner can fill it directly; header and match rows share this one index space,
     * so a list index is also the adapter position. The owner still has to notify the adapter
     * after changing it.
     */
    public ArrayList<PkModel> items = new ArrayList<PkModel>();
    /**
     * Weak references let release reach every item view this adapter built that is still alive,
     * without keeping detached or recycled views from being collected.
     */
    private ArrayList<WeakReference<SoloHeaderItem>> headerRefs = new ArrayList<WeakReference<SoloHeaderItem>>();
    private ArrayList<WeakReference<PkIndexItem>> itemRefs = new ArrayList<WeakReference<PkIndexItem>>();

    public PkListAdapter(Context context, OnPkClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The default branch falls back to a match row, so an unexpected type id still yields a
        // NormalViewHolder.
        switch (viewType) {
            case TYPE_HEADER:
                SoloHeaderItem headerItem = new SoloHeaderItem(context);
                headerRefs.add(new WeakReference<SoloHeaderItem>(headerItem));
                viewHolder = new HeaderItemViewHolder(headerItem);
                break;
            case TYPE_NORMAL:
                PkIndexItem item = new PkIndexItem(context);
                itemRefs.add(new WeakReference<PkIndexItem>(item));
                viewHolder = new NormalViewHolder(item);
                break;
            default:
                PkIndexItem defaultItem = new PkIndexItem(context);
                itemRefs.add(new WeakReference<PkIndexItem>(defaultItem));
                viewHolder = new NormalViewHolder(defaultItem);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The model is fetched before the type check because both row kinds bind from it; a header
        // row uses only infoText.
        PkModel item = items.get(i);
        // Header rows only set their title. Match rows also need a non-null context, which release
        // clears, so after release match rows are left unbound instead of reaching ImageLoader and
        // getResources.
        if (viewHolder.getItemViewType() == TYPE_HEADER) {
            ((HeaderItemViewHolder) viewHolder).titleText.setText(item.infoText);
        } else if (viewHolder.getItemViewType() == TYPE_NORMAL && context != null) {
            NormalViewHolder holder = (NormalViewHolder) viewHolder;
            // 玩家1
            ImageLoader.display(context, item.headpic1, R.mipmap.icon_geren_moren_shouye2, holder.avatar1, true, false);
            holder.name1.setText(item.uname1);
            holder.title1.setText(item.mname1);
            holder.supportCount1.setText("" + item.support1);

            // 玩家2
            ImageLoader.display(context, item.headpic2, R.mipmap.icon_geren_moren_shouye2, holder.avatar2, true, false);
            holder.name2.setText(item.uname2);
            holder.title2.setText(item.mname2);
            holder.supportCount2.setText("" + item.support2);

            // 时间
            Date date = new Date(item.createTime);
            // Date's constructor reads createTime as milliseconds since the epoch, so the value
            // must be in milliseconds, not seconds.
            String time = dateFormat.format(date);
            holder.timeText.setText(time);

            // PK状态
            switch (item.status) {
                // A recycled holder must have its win badges reset on every bind, and each case
                // does that. A status outside 0, 1 and 2 matches no case, so the status text and
                // badges keep what the holder showed for its previous row.
                case 0:
                    holder.statusText.setText(context.getResources().getString(R.string.vs_status_non_start));
                    holder.winIcon1.setVisibility(View.GONE);
                    holder.winIcon2.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.statusText.setText(context.getResources().getString(R.string.vs_status_start));
                    holder.winIcon1.setVisibility(View.GONE);
                    holder.winIcon2.setVisibility(View.GONE);
                    break;
                case 2:
                    // isWid1Win picks the winning side: when true, player 1's name prefixes the
                    // win string and the left badge shows; when false, player 2's name and the
                    // right badge.
                    String win = item.isWid1Win ? item.uname1 : item.uname2;
                    holder.statusText.setText(win + context.getResources().getString(R.string.pk_win));
                    if (item.isWid1Win) {
                        holder.winIcon1.setVisibility(View.VISIBLE);
                        holder.winIcon2.setVisibility(View.GONE);
                    } else {
                        holder.winIcon1.setVisibility(View.GONE);
                        holder.winIcon2.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 once release has nulled items, so the list renders empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Expects items to be non-null; RecyclerView asks only for positions below getItemCount,
        // which is 0 after release.
        return items.get(position).isHeader ? TYPE_HEADER : TYPE_NORMAL;
    }

    /**
     * Releases each item view that is still referenced, then drops the lists and references. A
     * second call does nothing harmful because each block checks for null first.
     */
    public void release() {
        if (itemRefs != null) {
            for (int i = 0; i < itemRefs.size(); i++) {
                PkIndexItem item = itemRefs.get(i).get();
                if (item != null) {
                    item.releaseViews();
                }
            }
            itemRefs.clear();
        }
        itemRefs = null;

        if (headerRefs != null) {
            for (int i = 0; i < headerRefs.size(); i++) {
                SoloHeaderItem item = headerRefs.get(i).get();
                if (item != null) {
                    item.release();
                }
            }
            headerRefs.clear();
        }
        headerRefs = null;
        context = null;
        listener = null;
        items = null;
    }

    /**
     * Fired by the holders' click handlers: a match row passes its model and position, and a
     * header's button passes that header model's totalCount and position.
     */
    public interface OnPkClickListener {
        public void onPkItemClick(PkModel item, int position);

        public void onPKHeaderClick(int total, int position);
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar1;
        public FreeTextView name1;
        public FreeTextView title1;
        public FreeTextView supportCount1;
        public ImageView winIcon1;

        public ImageView avatar2;
        public FreeTextView name2;
        public FreeTextView title2;
        public FreeTextView supportCount2;
        public ImageView winIcon2;

        public FreeTextView timeText;
        public FreeTextView statusText;

        /**
         * The holder aliases PkIndexItem's subviews: the left side is player 1, the right side
         * player 2, titleText holds the formatted time and subtitleText the status. The casts rely
         * on onCreateViewHolder always passing a PkIndexItem here.
         */
        public NormalViewHolder(View itemView) {
            super(itemView);
            avatar1 = ((PkIndexItem) itemView).leftCover;
            name1 = ((PkIndexItem) itemView).leftName;
            title1 = ((PkIndexItem) itemView).footerLeftText;
            supportCount1 = ((PkIndexItem) itemView).leftScore;
            winIcon1 = ((PkIndexItem) itemView).leftWinBadge;

            avatar2 = ((PkIndexItem) itemView).rightCover;
            name2 = ((PkIndexItem) itemView).rightName;
            title2 = ((PkIndexItem) itemView).footerRightText;
            supportCount2 = ((PkIndexItem) itemView).rightScore;
            winIcon2 = ((PkIndexItem) itemView).rightWinBadge;

            timeText = ((PkIndexItem) itemView).titleText;
            statusText = ((PkIndexItem) itemView).subtitleText;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && items != null) {
                        // The position is read at tap time so the model matches the row as it is
                        // now laid out; NO_POSITION means the row is leaving the layout, so the
                        // tap is ignored.
                        int position = getLayoutPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        PkModel item = items.get(position);
                        listener.onPkItemClick(item, position);
                    }
                }
            });
        }
    }

    public class HeaderItemViewHolder extends RecyclerView.ViewHolder {
        public FreeTextView titleText;
        public FreeTextView extraText;
        public Button actionButton;

        /**
         * Only the header's button reacts to taps, not the whole row. moreText is hidden once here
         * because binding never touches it.
         */
        public HeaderItemViewHolder(View itemView) {
            super(itemView);
            titleText = ((SoloHeaderItem) itemView).titleText;
            extraText = ((SoloHeaderItem) itemView).moreText;
            extraText.setVisibility(View.GONE);
            actionButton = ((SoloHeaderItem) itemView).moreButton;
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && items != null) {
                        int position = getLayoutPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The listener gets the header model's own totalCount, not a count derived
                        // from the list.
                        int total = items.get(position).totalCount;
                        listener.onPKHeaderClick(total, position);
                    }
                }
            });
        }
    }
}
