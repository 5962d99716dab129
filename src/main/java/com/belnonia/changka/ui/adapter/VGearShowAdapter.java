/*
 * Presents a list of BarShowModel entries with three kinds of row chosen by position alone: a
 * header at 0, a "more" entry at 11, and content rows everywhere else. Content rows are inflated
 * from a layout and filled from the entry at the same index with avatar, name, start and end
 * times, signature, age, a sex icon and a live-status icon; header and more rows are custom item
 * views that receive no data. Tapping a content row hands the entry, the view and its position to
 * the OnVGearShowItemClickListener. destroy clears the context and listener and recycles the
 * header and more views it tracks weakly.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.BarShowModel;
import com.belnonia.changka.ui.item.VGearShowHeaderItem;
import com.belnonia.changka.ui.item.VGearShowMoreItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VGearShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnVGearShowItemClickListener {
        void onVGearShowItemClick(BarShowModel item, View view, int position);
    }

    private final int headerType = 0;
    private final int contentType = 1;
    private final int moreType = 2;

    private final int maxItems = 100;

    private Context context;
    /**
     * Read at tap time, so a listener assigned after construction takes effect, and taps do
     * nothing while it is null.
     */
    public OnVGearShowItemClickListener listener;

    private SimpleDateFormat timeFormat;

    /**
     * Only header and more item views are tracked, weakly, because only they are recycled in
     * destroy; content rows are plain inflated layouts.
     */
    private ArrayList<WeakReference<VGearShowHeaderItem>> headerItems;
    private ArrayList<WeakReference<VGearShowMoreItem>> moreItems;

    /**
     * The row count equals this list's size and positions index it directly, so the entries at 0
     * and 11 sit under the header and more rows and are never shown as content.
     */
    public ArrayList<BarShowModel> items;

    private long lastUpdateTime;

    public VGearShowAdapter(Context context, OnVGearShowItemClickListener listener) {

        lastUpdateTime = 0;

        // With HH:mm, start and end times show only hour and minute, in the device's default time
        // zone.
        this.timeFormat = new SimpleDateFormat("HH:mm");

        this.headerItems = new ArrayList<>();
        this.moreItems = new ArrayList<>();

        this.items = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        switch (viewType) {

            case headerType:
                VGearShowHeaderItem headerItem = new VGearShowHeaderItem(context);
                headerItems.add(new WeakReference<>(headerItem));
                vh = new HeaderHolder(headerItem);
                break;

            // The parent is passed but attachToRoot is false, so the layout gets the parent's
            // layout params and RecyclerView attaches the row itself.
            case contentType:
                final View contentItem = LayoutInflater.from(context).inflate(R.layout.live_act_list_item, parent, false);
                vh = new ContentHolder(contentItem);
                break;

            case moreType:
                VGearShowMoreItem moreItem1 = new VGearShowMoreItem(context);
                moreItems.add(new WeakReference<>(moreItem1));
                vh = new MoreHolder(moreItem1);
                break;

            default:
                final View contentItem1 = LayoutInflater.from(context).inflate(R.layout.live_act_list_item, parent, false);
                vh = new ContentHolder(contentItem1);
                break;
        }

        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // These checks come first, so a bind after destroy, which clears context and timeFormat,
        // returns before touching either.
        if (context == null) return;
        if (items == null) return;

        // The header row receives nothing from its entry.
        if (holder instanceof HeaderHolder) {

            HeaderHolder headerHolder = (HeaderHolder) holder;

        } else if (!(holder instanceof MoreHolder)) {

            // Only three holder kinds are ever created, so any holder that is neither header nor
            // more is a ContentHolder.
            ContentHolder contentHolder = (ContentHolder) holder;

            BarShowModel item = items.get(position);

            // The avatar address is headpic with a fixed query appended: a headpic of a/b.png
            // becomes a/b.png?imageView2/0/w/150/format/jpg.
            String avatarUrl = String.format("%s%s%d%s%s", item.headpic, "?imageView2/0/w/", 150, "/format/", "jpg");

            ImageLoader.display(context, avatarUrl, R.mipmap.icon_geren_moren_shouye2, contentHolder.avatarImage, true, false);

            contentHolder.nameText.setText(item.uname);
            // Both times are epoch milliseconds, formatted with the HH:mm pattern.
            contentHolder.startTimeText.setText(timeFormat.format(new Date(item.startTime)));
            contentHolder.endTimeText.setText(timeFormat.format(new Date(item.endTime)));
            contentHolder.signatureText.setText(item.signature);
            contentHolder.ageText.setText(String.valueOf(item.age));

            // The divider under a row is hidden only for the last entry; with ten entries,
            // position 9 shows no divider.
            contentHolder.bottomFoil.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);

            // A sex value of 0 shows the pingfenstar image, 1 shows the man icon, and any other
            // value shows the woman icon.
            if (item.sex == 0) {
                contentHolder.sexIcon.setImageResource(R.mipmap.pingfenstar);
            } else {
                contentHolder.sexIcon.setImageResource(item.sex == 1 ?
                        R.mipmap.icon_man : R.mipmap.icon_woman);
            }

            // Statuses 0 and 1 share one icon and no background; 2 gets its own icon plus a
            // background image; 3 gets a third icon and no background. Passing 0 to
            // setBackgroundResource removes any background a recycled row still carried.
            switch (item.liveStatus) {

                case 0:
                case 1:
                    contentHolder.statusIcon.setImageResource(R.mipmap.zhibozhong_2);
                    contentHolder.statusLayout.setBackgroundResource(0);
                    break;

                case 2:
                    contentHolder.statusIcon.setImageResource(R.mipmap.zhibozhong_1);
                    contentHolder.statusLayout.setBackgroundResource(
                            R.mipmap.shouye_jianbiankuang);
                    break;

                case 3:
                    contentHolder.statusIcon.setImageResource(R.mipmap.zhibozhong_3);
                    contentHolder.statusLayout.setBackgroundResource(0);
                    break;

            }

        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The type depends only on position, never on the entry, so a list shorter than 12 entries has
     * no more row.
     */
    @Override
    public int getItemViewType(int position) {
        // the first row is the header, row 11 the "more" entry
        return position == 0 ? headerType : ((position == 11) ? moreType : contentType);
    }

    /**
     * Clearing context first makes any later bind return early; items is left in place, so the row
     * count is unchanged.
     */
    public void destroy() {
        context = null;
        timeFormat = null;
        listener = null;

        if (headerItems != null) {
            for (int i = 0; i < headerItems.size(); ++i) {
                VGearShowHeaderItem item = headerItems.get(i).get();
                if (item != null)
                    item.recycle();
            }
            headerItems.clear();
        }
        headerItems = null;

        if (moreItems != null) {
            for (int i = 0; i < moreItems.size(); ++i) {
                VGearShowMoreItem item = moreItems.get(i).get();
                if (item != null)
                    item.recycle();
            }
            moreItems.clear();
        }
        moreItems = null;

    }

    public class ContentHolder extends RecyclerView.ViewHolder {

        public LinearLayout statusLayout;
        public TextView startTimeText;
        public TextView endTimeText;

        public ImageView avatarImage;
        public TextView nameText;
        public ImageView sexIcon;
        public TextView ageText;

        public TextView signatureText;

        public ImageView statusIcon;

        public View bottomFoil;

        public ContentHolder(View view) {
            super(view);

            statusLayout = (LinearLayout) view.findViewById(R.id.statusLayout);
            startTimeText = (TextView) view.findViewById(R.id.act_start_time);
            // Bold typefaces are applied once per holder and persist across rebinding, because
            // binding changes only text and images.
            startTimeText.setTypeface(Typeface.DEFAULT_BOLD);
            endTimeText = (TextView) view.findViewById(R.id.act_end_time);
            endTimeText.setTypeface(Typeface.DEFAULT_BOLD);

            avatarImage = (ImageView) view.findViewById(R.id.actor_Img);
            nameText = (TextView) view.findViewById(R.id.actor_name);
            nameText.setTypeface(Typeface.DEFAULT_BOLD);
            sexIcon = (ImageView) view.findViewById(R.id.actor_sex_icon);
            ageText = (TextView) view.findViewById(R.id.actor_age_text);
            ageText.setTypeface(Typeface.DEFAULT_BOLD);

            signatureText = (TextView) view.findViewById(R.id.actor_describe_self);
            signatureText.setTypeface(Typeface.DEFAULT_BOLD);

            statusIcon = (ImageView) view.findViewById(R.id.statusImg);

            bottomFoil = view.findViewById(R.id.live_actor_bottom_foil);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null && items != null) {
                        // The layout position is checked against the list, so a stale or -1
                        // position reports nothing; header and more rows never reach this handler
                        // because they use other holder types.
                        int position = ContentHolder.this.getLayoutPosition();
                        if (position >= 0 && position < items.size()) {
                            BarShowModel item = items.get(position);
                            listener.onVGearShowItemClick(item, v, position);
                        }
                    }

                }
            });

        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        public FreeTextView titleView;

        public HeaderHolder(View view) {
            super(view);

            // The title view is taken from the header item, but binding leaves it as the item view
            // built it.
            titleView = ((VGearShowHeaderItem) view).titleView;

        }
    }

    public class MoreHolder extends RecyclerView.ViewHolder {

        public ImageView moreImage;

        public MoreHolder(View view) {
            super(view);

            moreImage = ((VGearShowMoreItem) view).iconView;
            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }

}
