/*
 * Renders a category browser from one flat list of SingerTypeModel entries, where each entry's
 * flags choose one of three row layouts: a section title, a compact text row or a large image
 * tile. getItemViewType reads isTitle and then isCategorySinger, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it from the same list position. Taps on text rows
 * and tiles go to OnCategoryClickListener, routed by isCategorySinger to the singer or the music
 * callback; title rows ignore taps. release nulls context, listener and the list, after which
 * click handlers return early and the count drops to 0.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.SingerTypeModel;
import com.belnonia.changka.ui.view.UpDownBorderTextView;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.ArrayList;

public class SingerCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_BIG covers every entry that is neither a title nor a singer category.
     */
    private final int TYPE_TITLE = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_BIG = 2;

    /**
     * release clears this list object itself, so a list a caller handed in is emptied too.
     */
    public ArrayList<SingerTypeModel> categories = new ArrayList<SingerTypeModel>();
    private Context context;
    private OnCategoryClickListener listener;

    public SingerCategoryAdapter(Context context, OnCategoryClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_TITLE:
                // Inflating with the parent and attachToRoot false gives the row the parent's
                // layout params without adding it, which is how RecyclerView expects rows to
                // arrive.
                View titleView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.category_title_item, viewGroup, false);
                viewHolder = new TitleViewHolder(titleView);
                break;
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.category_item, viewGroup, false);
                viewHolder = new ViewHolder(itemView);
                break;
            case TYPE_BIG:
                View bigView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.category_big_item, viewGroup, false);
                viewHolder = new BigVIewHolder(bigView);
                break;
            default:
                View defaultView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.category_item, viewGroup, false);
                viewHolder = new ViewHolder(defaultView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // One model per position feeds whichever holder the type switch selects.
        SingerTypeModel item = categories.get(i);
        switch (viewHolder.getItemViewType()) {
            case TYPE_TITLE:
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                titleViewHolder.titleText.setText(item.titleText);
                if (item.isNeedShowLine) {
                    titleViewHolder.dividerLine.setVisibility(View.VISIBLE);
                } else {
                    titleViewHolder.dividerLine.setVisibility(View.GONE);
                }

                // The DebugLog calls only trace which titles show the empty layout; they do not
                // change the view.
                if (item.isEmptyLayoutShow) {
                    DebugLog.debug("titleShow: %s", item.titleText);
                    titleViewHolder.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    DebugLog.debug("titleShowNot: %s", item.titleText);
                    titleViewHolder.emptyLayout.setVisibility(View.GONE);
                }
                break;
            case TYPE_ITEM:
                ViewHolder itemViewHolder = (ViewHolder) viewHolder;
                itemViewHolder.itemText.setText(item.name);
                if (item.isNeedShowLine) {
                    itemViewHolder.dividerLine.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.dividerLine.setVisibility(View.GONE);
                }
                break;
            case TYPE_BIG:
                BigVIewHolder bigVIewHolder = (BigVIewHolder) viewHolder;
                bigVIewHolder.contentText.setText(item.name);

                // Appends a query string to the image address: an image value X becomes
                // X?imageView2/0/w/350/format/jpg, with width 350 and format jpg written into the
                // query.
                String url = String.format("%s%s%d%s%s", item.image, "?imageView2/0/w/", 350, "/format/", "jpg");
                ImageLoader.display(context, url, R.mipmap.icon_geren_moren_shouye2, bigVIewHolder.baseImage, true, true);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // isTitle is checked first, so a title that also has the singer flag still gets the title
        // layout; a non-title without the singer flag becomes a big tile.
        return categories.get(position).isTitle ? TYPE_TITLE : categories.get(position).isCategorySinger ? TYPE_ITEM : TYPE_BIG;
    }

    /**
     * After release the list is null, so getItemCount returns 0 and click handlers return early.
     */
    public void release() {
        context = null;
        if(categories != null){
            categories.clear();
        }
        categories = null;
        listener = null;
    }

    public interface OnCategoryClickListener {
        public void onSingerCategoryItemClick(SingerTypeModel singerCategory, int position);

        public void onMusicCategoryItemClick(SingerTypeModel musicCategory, int position);
    }

    public class BigVIewHolder extends RecyclerView.ViewHolder {
        public UpDownBorderTextView contentText;
        public ImageView baseImage;

        public BigVIewHolder(View view) {
            super(view);
            contentText = (UpDownBorderTextView)view.findViewById(R.id.contentText);
            baseImage = (ImageView) view.findViewById(R.id.baseImg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These guards cover taps after release, when listener and categories are
                    // null, and taps on rows being removed, whose position is NO_POSITION.
                    if (listener == null || categories == null) return;
                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    SingerTypeModel model = categories.get(position);
                    // The flag is read at tap time. A row becomes a tile only when
                    // isCategorySinger was false, so an unchanged model goes to the music
                    // callback.
                    if (model.isCategorySinger) {
                        listener.onSingerCategoryItemClick(model, position);
                    } else {
                        listener.onMusicCategoryItemClick(model, position);
                    }
                }
            });
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout emptyLayout;
        public TextView titleText;
        public View dividerLine;

        public TitleViewHolder(View itemView) {
            super(itemView);
            emptyLayout = (LinearLayout) itemView.findViewById(R.id.empty_layout);
            titleText = (TextView) itemView.findViewById(R.id.titleText);
            // The title colour is set once per holder rather than on each bind, so every title row
            // shares it.
            titleText.setTextColor(context.getResources().getColor(R.color.text_yellow));
            dividerLine = itemView.findViewById(R.id.dividerLine);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemText;
        public ImageView iconView;
        public View dividerLine;

        public ViewHolder(final View itemView) {
            super(itemView);
            // Text rows get an opaque black background, yellow text and a yellow icon tint here,
            // once per holder rather than per bind.
            itemView.setBackgroundColor(0xFF000000);
            itemText = (TextView) itemView.findViewById(R.id.tv_item);
            itemText.setTextColor(context.getResources().getColor(R.color.text_yellow));
            iconView = (ImageView) itemView.findViewById(R.id.tv_icon);
            if (context != null) {
                iconView.setColorFilter(context.getResources().getColor(R.color.text_yellow));
            }
            dividerLine = itemView.findViewById(R.id.dividerLine);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && categories != null) {
                        int position = getLayoutPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        SingerTypeModel model = categories.get(position);
                        // Compact rows are created only for entries whose isCategorySinger was
                        // true, so an unchanged model reaches the singer callback.
                        if (model.isCategorySinger) {
                            listener.onSingerCategoryItemClick(model, position);
                        } else {
                            listener.onMusicCategoryItemClick(model, position);
                        }
                    }
                }
            });
        }
    }
}
