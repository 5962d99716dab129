/*
 * Renders a list of WorkModel entries in a RecyclerView as either section headers or chorus work
 * rows, chosen per item by its isHeader flag. getItemViewType picks the type. onCreateViewHolder
 * builds a SoloHeaderItem or HeroRankWorkItem and records a weak reference to it. onBindViewHolder
 * fills that holder's views from the model at the same position. Taps on a row, its chorus button
 * or a header's button go to an OnChorusEventListener with the current item and position, and
 * release calls the release methods of every created view still reachable before dropping all
 * references.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.ui.item.HeroRankWorkItem;
import com.belnonia.changka.ui.item.SoloHeaderItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ChorusListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type ids returned by getItemViewType and matched in onCreateViewHolder and onBindViewHolder:
     * a header item yields 0 and every other item yields 1.
     */
    private final int headerViewType = 0;
    private final int normalViewType = 1;

    private Context context;
    private OnChorusEventListener listener;

    /**
     * Public so the owner can fill or replace the rows directly; the adapter reads it only by
     * position, and it becomes null after release.
     */
    public ArrayList<WorkModel> items = new ArrayList<>();
    private SimpleDateFormat dateFormat;

    /**
     * Weak references to every item view this adapter creates, so release can reach the views
     * still alive without keeping them in memory once RecyclerView lets them go.
     */
    private ArrayList<WeakReference<SoloHeaderItem>> headerRefs = new ArrayList<>();
    private ArrayList<WeakReference<HeroRankWorkItem>> itemRefs = new ArrayList<>();

    public ChorusListAdapter(Context context, OnChorusEventListener listener){
        this.context = context;
        this.listener = listener;

        // One formatter shared by every bind, showing each row's creation time as year-month-day
        // hour:minute.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case headerViewType:
                SoloHeaderItem item = new SoloHeaderItem(context);
                this.headerRefs.add(new WeakReference<SoloHeaderItem>(item));
                holder = new HeaderItemViewHolder(item);
                break;
            case normalViewType:
                HeroRankWorkItem normalItem = new HeroRankWorkItem(context);
                this.itemRefs.add(new WeakReference<HeroRankWorkItem>(normalItem));
                holder = new NormalViewHolder(normalItem);
                break;
            // Any other type id falls back to a normal row, so every branch assigns holder and a
            // holder is always returned.
            default:
                HeroRankWorkItem defaultItem = new HeroRankWorkItem(context);
                this.itemRefs.add(new WeakReference<HeroRankWorkItem>(defaultItem));
                holder = new NormalViewHolder(defaultItem);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The model is read before the type check, so position i must be a valid index into items
        // for header and normal rows alike.
        WorkModel model = items.get(i);

        if(viewHolder.getItemViewType() == headerViewType){
            ((HeaderItemViewHolder)viewHolder).titleText.setText(model.infoText);
        }else if(viewHolder.getItemViewType() == normalViewType){
            // Both the image loader and the string resources below need a context, so without one
            // the normal row is left as it was.
            if(context == null){
                return;
            }
            ImageLoader.display(context, model.user.headpic, R.mipmap.icon_geren_moren_shouye2, ((NormalViewHolder)viewHolder).avatarView,true, false);

            ((NormalViewHolder)viewHolder).nameText.setText(model.user.uname);
            ((NormalViewHolder)viewHolder).infoText.setText(String.format("%s - %s",model.sname,model.mname));
            ((NormalViewHolder)viewHolder).listenCountText.setText(""+model.listenes);

            // createTime is turned into a string and parsed back as a Long, so
            // DateFormat.format(Object) treats it as milliseconds since the epoch; text that does
            // not parse as a long throws NumberFormatException.
            String timeText = dateFormat.format((Long.valueOf(model.createTime + "")));
            ((NormalViewHolder)viewHolder).timeText.setText(timeText);

            // Holders are recycled and bound again, so the chorus button and, below, its count are
            // made visible on every bind instead of relying on their earlier state.
            if(((NormalViewHolder) viewHolder).chorusButton.getVisibility() == View.GONE) {
                ((NormalViewHolder) viewHolder).chorusButton.setVisibility(View.VISIBLE);
            }

            if(((NormalViewHolder) viewHolder).chorusCountText.getVisibility() == View.GONE){
                ((NormalViewHolder) viewHolder).chorusCountText.setVisibility(View.VISIBLE);
            }

            ((NormalViewHolder) viewHolder).chorusCountText.setText(String.format("%d %s",model.choruses,context.getResources().getString(R.string.chorus_with_ta)));

            ((NormalViewHolder) viewHolder).descText.setText(String.format("%s",model.desc.length() == 0 ? context.getResources().getString(R.string.default_hint) : model.desc));

            ((NormalViewHolder) viewHolder).videoIcon.setVisibility(model.isVideo ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows once release has set items to null.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Whether a row is a header depends only on the model's isHeader flag.
        return (items.get(position).isHeader  ? headerViewType : normalViewType);
    }

    /**
     * Exposes a HeroRankWorkItem's child views under row-level names; the itemView must be a
     * HeroRankWorkItem or the casts throw ClassCastException, and onCreateViewHolder only passes
     * that type here.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder{
        public ImageView thumbView;
        public ImageView avatarView;
        public FreeTextView nameText;
        public FreeTextView infoText;
        public FreeTextView listenCountText;
        public FreeLayout chorusButton;
        public ImageView videoIcon;
        public FreeTextView chorusCountText;
        public FreeTextView descText;
        public FreeTextView timeText;

        public NormalViewHolder(View itemView){
            super(itemView);
            thumbView = ((HeroRankWorkItem)itemView).badgeImage;
            videoIcon = ((HeroRankWorkItem)itemView).musicIcon;
            avatarView = ((HeroRankWorkItem)itemView).avatarImage;
            nameText = ((HeroRankWorkItem)itemView).subtitleText;
            infoText = ((HeroRankWorkItem)itemView).titleText;
            listenCountText = ((HeroRankWorkItem)itemView).durationText;
            chorusButton = ((HeroRankWorkItem)itemView).groupLayout;
            chorusCountText = ((HeroRankWorkItem)itemView).rankLabel;
            descText = ((HeroRankWorkItem)itemView).infoText;
            timeText = ((HeroRankWorkItem)itemView).tagText;

            // A tap on the whole row reports the item under the holder's current layout position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null && items != null){
                        int position = getLayoutPosition();
                        // Positions outside items, such as -1 for a holder that has none, drop the
                        // tap so items.get cannot throw.
                        if(position < 0 || position >= items.size()){
                            return;
                        }
                        listener.onChorusItemClick(items.get(position),position);
                    }

                }
            });

            // The chorus button has its own listener, so its taps reach onChorusBtnClick instead
            // of the row click.
            chorusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null && items != null){
                        int position = getLayoutPosition();
                        if(position < 0 || position >= items.size()){
                            return;
                        }
                        listener.onChorusBtnClick(items.get(position),position);
                    }

                }
            });


        }
    }

    /**
     * Exposes a SoloHeaderItem's title and button; the item's moreText view is hidden for every
     * header this adapter creates.
     */
    public class HeaderItemViewHolder extends RecyclerView.ViewHolder {
        public FreeTextView titleText;
        public FreeTextView subtitleText;
        public Button actionButton;

        public HeaderItemViewHolder(View itemView) {
            super(itemView);

            titleText = ((SoloHeaderItem)itemView).titleText;
            subtitleText = ((SoloHeaderItem)itemView).moreText;
            subtitleText.setVisibility(View.GONE);
            actionButton = ((SoloHeaderItem)itemView).moreButton;
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null && items != null){
                        int position = HeaderItemViewHolder.this.getLayoutPosition();
                        if(position < 0 || position >= items.size()){
                            return;
                        }
                        WorkModel headerModel = items.get(position);
                        // The header's totalCount field is passed as its own argument next to the
                        // model.
                        int totalCount = headerModel.totalCount;
                        listener.onChorusHeaderItemClick(totalCount,headerModel,position);
                    }
                }
            });
        }
    }

    /**
     * Receives the three kinds of taps; each call carries the tapped model and its index in items.
     */
    public interface OnChorusEventListener{
        public void onChorusHeaderItemClick(int totalCount,WorkModel model,int position);
        public void onChorusItemClick(WorkModel workModel,int position);
        public void onChorusBtnClick(WorkModel workModel,int position);
    }

    /**
     * Calls releaseViews on each HeroRankWorkItem and release on each SoloHeaderItem not yet
     * collected, then clears and nulls both reference lists and drops context, listener and items,
     * after which getItemCount reports zero.
     */
    public void release(){
        if(itemRefs != null){
            for(int i = 0;i< itemRefs.size();i++){
                HeroRankWorkItem item = itemRefs.get(i).get();
                if(item != null){
                    item.releaseViews();
                }
            }
            this.itemRefs.clear();
        }
        this.itemRefs = null;

        if(headerRefs != null){
            for(int i = 0;i< headerRefs.size();i++){
                SoloHeaderItem item = headerRefs.get(i).get();
                if(item != null){
                    item.release();
                }
            }
            this.headerRefs.clear();
        }
        this.headerRefs = null;
        this.context= null;
        this.listener = null;
        this.items = null;
    }
}
