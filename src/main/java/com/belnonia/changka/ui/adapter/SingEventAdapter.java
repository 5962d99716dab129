/*
 * Lays out a singing-event page as one RecyclerView. Positions 0 to 3 hold four fixed header views
 * supplied by the caller (sign-up, ad, info, filter). Every later position is either a ranked
 * singer from ranks or, when ranks is null or empty, a single empty-state row. getItemCount and
 * getItemViewType encode that layout, onBindViewHolder maps a list row back to ranks by
 * subtracting the four header rows, and the row click handler does the same before calling
 * OnSingEventClickListener.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.SingRankModel;
import com.belnonia.changka.ui.item.SingEventItem;
import com.belnonia.changka.ui.view.SingEventView.EmptyView;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SingEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each type id maps to one slot of the layout; TYPE_EMPTY appears only when there are no
     * ranks.
     */
    private final int TYPE_SIGN_UP = 1;
    private final int TYPE_AD = 2;
    private final int TYPE_INFO = 3;
    private final int TYPE_FILTER = 4;
    private final int TYPE_ITEM = 5;
    private final int TYPE_EMPTY = 6;

    private Context context;
    /**
     * Views built by the caller and wrapped as they are by their holders; the adapter creates none
     * of them and only releases them.
     */
    private View signUpView;
    private View adView;
    private View infoView;
    private View filterView;
    private OnSingEventClickListener listener;

    /**
     * Weak references to every row view this adapter built, walked by release without keeping
     * detached views alive.
     */
    private ArrayList<WeakReference<EmptyView>> emptyViewRefs = new ArrayList<WeakReference<EmptyView>>();
    private ArrayList<WeakReference<SingEventItem>> itemRefs = new ArrayList<WeakReference<SingEventItem>>();

    /**
     * Chooses what the number column shows: when true, the rise value with the rise icon visible;
     * when false, the ranking with the icon hidden. A change shows only after rows are rebound.
     */
    public boolean showRise = true;
    /**
     * Rows from position 4 on map one-to-one to this list.
     */
    public ArrayList<SingRankModel> ranks = new ArrayList<SingRankModel>();

    public SingEventAdapter(Context context, View signUpView, View adView, View infoView,
                            View filterView, OnSingEventClickListener listener) {
        super();
        this.signUpView = signUpView;
        this.adView = adView;
        this.infoView = infoView;
        this.filterView = filterView;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_SIGN_UP:
                viewHolder = new SignUpViewHolder(signUpView);
                break;
            case TYPE_AD:
                viewHolder = new ADViewHolder(adView);
                break;
            case TYPE_INFO:
                viewHolder = new InfoViewHolder(infoView);
                break;
            case TYPE_FILTER:
                viewHolder = new TypeSelectViewHolder(filterView);
                break;
            case TYPE_ITEM:
                SingEventItem item = new SingEventItem(context);
                itemRefs.add(new WeakReference<SingEventItem>(item));
                viewHolder = new ListViewHolder(item);
                break;
            case TYPE_EMPTY:
                EmptyView emptyView = new EmptyView(context);
                emptyViewRefs.add(new WeakReference<EmptyView>(emptyView));
                viewHolder = new EmptyViewHolder(emptyView);
                break;
            default:
                SingEventItem defaultItem = new SingEventItem(context);
                itemRefs.add(new WeakReference<SingEventItem>(defaultItem));
                viewHolder = new ListViewHolder(defaultItem);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Only list rows are bound: header rows keep whatever their supplied views show, and the
        // empty row has nothing to bind. Once release has nulled ranks, binding stops.
        if (viewHolder.getItemViewType() == TYPE_ITEM && ranks != null) {
            ListViewHolder holder = (ListViewHolder) viewHolder;
            // the first four rows are the fixed header views
            SingRankModel singer = ranks.get(i - 4);
            if (showRise) {
                holder.rankValue.setText("" + singer.rise);
            } else {
                holder.rankValue.setText("" + singer.ranking);
            }
            holder.riseIcon.setVisibility(showRise ? View.VISIBLE : View.GONE);
            holder.userName.setText(singer.uname);
            holder.songName.setText(singer.mname);
            ImageLoader.display(context, singer.headpic, R.mipmap.icon_geren_moren_shouye2, holder.avatar, true, false);
        }
    }

    @Override
    public int getItemCount() {
        // Worked counts: null or empty ranks give 5 (four headers plus the empty row); 10 ranks
        // give 14, where positions 4 to 13 map to ranks 0 to 9.
        return ranks == null || ranks.isEmpty() ? 5 : (ranks.size() + 4);
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_SIGN_UP;
            case 1:
                return TYPE_AD;
            case 2:
                return TYPE_INFO;
            case 3:
                return TYPE_FILTER;
            default:
                // Every position from 4 on gets the same answer, so with empty ranks position 4 is
                // the lone empty row.
                return ranks == null || ranks.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
        }
    }

    /**
     * Nulls the context, releases the four header views and each row view still alive, then drops
     * the lists, so later binds and clicks of list rows do nothing.
     */
    public void release() {
        context = null;
        ViewUtils.releaseViews(signUpView, adView, infoView, filterView);

        if (itemRefs != null) {
            for (int i = 0; i < itemRefs.size(); i++) {
                SingEventItem item = itemRefs.get(i).get();
                if (item != null) {
                    item.release();
                }
            }
            itemRefs.clear();
        }
        itemRefs = null;

        if (emptyViewRefs != null) {
            for (int i = 0; i < emptyViewRefs.size(); i++) {
                EmptyView item = emptyViewRefs.get(i).get();
                if (item != null) {
                    item.release();
                }
            }
            emptyViewRefs.clear();
        }
        emptyViewRefs = null;

        ranks = null;
    }

    /**
     * Receives the model, its index in ranks (not the adapter position) and the tapped row view.
     */
    public interface OnSingEventClickListener {
        public void onSingEventItemClick(SingRankModel singer, int position, SingEventItem singEventItem);
    }

    /**
     * The four header holders are plain wrappers, because header rows need no cached subviews or
     * binding.
     */
    public class SignUpViewHolder extends RecyclerView.ViewHolder {
        public SignUpViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ADViewHolder extends RecyclerView.ViewHolder {
        public ADViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {
        public InfoViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class TypeSelectViewHolder extends RecyclerView.ViewHolder {
        public TypeSelectViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public FreeTextView userName;
        public FreeTextView songName;
        public FreeTextView rankValue;
        public ImageView riseIcon;

        public ListViewHolder(final View itemView) {
            super(itemView);
            avatar = ((SingEventItem) itemView).icon;
            userName = ((SingEventItem) itemView).titleText;
            songName = ((SingEventItem) itemView).subtitleText;
            rankValue = ((SingEventItem) itemView).rankText;
            riseIcon = ((SingEventItem) itemView).rankIcon;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null && ranks != null){
                        // Subtracting the four header rows turns the layout position into an index
                        // in ranks. A result below 0 also covers NO_POSITION, which is -1, so
                        // those taps are ignored.
                        int position = getLayoutPosition() - 4;
                        if (position < 0) {
                            return;
                        }
                        SingRankModel singer =  ranks.get(position);
                        listener.onSingEventItemClick(singer, position, (SingEventItem) itemView);
                    }
                }
            });
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
