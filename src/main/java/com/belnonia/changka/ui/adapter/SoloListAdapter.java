/*
 * Feeds a RecyclerView from the public workModels list, showing each entry as either a header row
 * or a work row according to its isHeader flag. getItemViewType picks the type, onCreateViewHolder
 * builds the matching custom item view and keeps a weak reference to it, and onBindViewHolder
 * fills it from the entry at the same position. Taps on a header's button or on a work row are
 * mapped back through the holder's adapter position to the entry and passed to the
 * OnSoloItemListener. destroy releases every item view still reachable and drops the context,
 * listener and list, after which the adapter reports zero rows and ignores taps.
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
import com.belnonia.changka.ui.item.SoloHeaderItem;
import com.belnonia.changka.ui.item.SoloNormalItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SoloListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both type codes are final fields with constant initializers, which makes them constant
     * expressions that the switch in onCreateViewHolder may use as case labels.
     */
    private final int headerType = 0;
    private final int normalType = 1;

    private Context context;
    private OnSoloItemListener listener;

    private SimpleDateFormat dateFormat;

    /**
     * Adapter positions index this list directly in binding and in both click handlers, so its
     * order is the row order on screen.
     */
    public ArrayList<WorkModel> workModels;

    /**
     * Weak references let destroy reach item views that are still alive without these lists
     * keeping discarded views in memory.
     */
    private ArrayList<WeakReference<SoloHeaderItem>> headerItems;
    private ArrayList<WeakReference<SoloNormalItem>> normalItems;

    public SoloListAdapter(Context context, OnSoloItemListener listener) {

        workModels = new ArrayList<>();

        headerItems = new ArrayList<>();
        normalItems = new ArrayList<>();

        this.context = context;
        this.listener = listener;

        // No locale is given, so the pattern is applied with the device's default locale and time
        // zone.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        switch (viewType) {
            case headerType:
                SoloHeaderItem headerItem = new SoloHeaderItem(context);
                headerItems.add(new WeakReference<>(headerItem));
                vh = new HeaderItemViewHolder(headerItem);
                break;

            case normalType:
                SoloNormalItem normalItem = new SoloNormalItem(context);
                normalItems.add(new WeakReference<>(normalItem));
                vh = new NormalViewHolder(normalItem);
                break;

            // getItemViewType only returns 0 or 1, so this branch is a fallback that builds a work
            // row.
            default:
                SoloNormalItem normalItem1 = new SoloNormalItem(context);
                normalItems.add(new WeakReference<>(normalItem1));
                vh = new NormalViewHolder(normalItem1);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WorkModel workModel = workModels.get(position);

        // Header rows show only the entry's infoText; the count text was hidden when the holder
        // was built.
        if (holder.getItemViewType() == headerType) {
            HeaderItemViewHolder headerItemViewHolder = (HeaderItemViewHolder) holder;
            headerItemViewHolder.titleText.setText(workModel.infoText);

        } else if (holder.getItemViewType() == normalType) {

            // Once destroy has cleared the context, work rows are left unbound rather than loading
            // an image with a null context.
            if (context == null) return;

            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;

            ImageLoader.display(context, workModel.user.headpic, R.mipmap.icon_geren_moren_shouye2, normalViewHolder.avatar, true, true);

            normalViewHolder.nickname.setText(workModel.user.uname);

            normalViewHolder.programName.setText(workModel.mname);
            // Concatenating with an empty string turns the number into text; passing the int
            // straight to setText would make TextView treat it as a string resource id.
            normalViewHolder.listenCount.setText("" + workModel.listenes);

            // createTime is read as milliseconds since the epoch, the unit the Date(long)
            // constructor expects.
            final Date date = new Date(workModel.createTime);
            final String time = dateFormat.format(date);
            normalViewHolder.timeText.setText(time);

            // Ranks 1 to 3 get their own crown image; any other numberIndex, such as 0 or 4, hides
            // the crown. Holders are recycled, so a crown hidden for an earlier row is made
            // visible again before the image is set: a row with numberIndex 2 bound after one with
            // 5 still shows its crown.
            switch (workModel.numberIndex) {
                case 1:
                    if (normalViewHolder.crownIcon.getVisibility() == View.GONE)
                        normalViewHolder.crownIcon.setVisibility(View.VISIBLE);
                    normalViewHolder.crownIcon.setImageResource(R.mipmap.icon_huangguan1);
                    break;
                case 2:
                    if (normalViewHolder.crownIcon.getVisibility() == View.GONE)
                        normalViewHolder.crownIcon.setVisibility(View.VISIBLE);
                    normalViewHolder.crownIcon.setImageResource(R.mipmap.icon_huangguan2);
                    break;
                case 3:
                    if (normalViewHolder.crownIcon.getVisibility() == View.GONE)
                        normalViewHolder.crownIcon.setVisibility(View.VISIBLE);
                    normalViewHolder.crownIcon.setImageResource(R.mipmap.icon_huangguan3);
                    break;
                default:
                    normalViewHolder.crownIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The null check keeps the count at zero after destroy has dropped the list.
        return workModels == null ? 0 : workModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type depends only on the entry's isHeader flag, so header rows may sit at any
        // position.
        return workModels.get(position).isHeader ? headerType : normalType;
    }

    /**
     * Releases the live item views of both kinds, then drops the reference lists, context,
     * listener and data; afterwards the row count is zero and both click handlers return early
     * because the listener is null.
     */
    public void destroy() {

        if (normalItems != null) {
            for (int i = 0; i < normalItems.size(); ++i) {
                SoloNormalItem item = normalItems.get(i).get();
                if (item != null)
                    item.release();
            }
            normalItems.clear();
        }
        normalItems = null;

        if (headerItems != null) {
            for (int i = 0; i < headerItems.size(); ++i) {
                SoloHeaderItem item = headerItems.get(i).get();
                if (item != null)
                    item.release();
            }
            headerItems.clear();
        }
        headerItems = null;

        context = null;
        listener = null;

        workModels = null;

    }

    public class HeaderItemViewHolder extends RecyclerView.ViewHolder {

        public FreeTextView titleText;
        public FreeTextView countText;
        public Button actionButton;

        public HeaderItemViewHolder(View view) {
            super(view);

            // Views come from the SoloHeaderItem the holder was built with, so the view passed in
            // must be of that type, as onCreateViewHolder ensures.
            titleText = ((SoloHeaderItem) view).titleText;
            countText = ((SoloHeaderItem) view).moreText;
            countText.setVisibility(View.GONE);

            actionButton = ((SoloHeaderItem) view).moreButton;
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null && workModels != null) {

                        // The value from getAdapterPosition() indexes workModels directly, so taps with no
                        // current position, or one past the list's end, are ignored.
                        int position = HeaderItemViewHolder.this.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION || position >= workModels.size()) return;

                        WorkModel workModel = workModels.get(position);
                        boolean isTodaySoloHeader = workModel.isTodaySoloHeader;
                        int totalCount = workModel.totalCount;

                        // The listener receives the header entry's isTodaySoloHeader flag and
                        // totalCount alongside the entry and its position.
                        listener.onSoloHeaderItemClick(isTodaySoloHeader, totalCount, workModel, position);
                    }

                }
            });
        }
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public FreeTextView nickname;

        public FreeTextView programName;

        public FreeTextView listenCount;
        public FreeTextView timeText;

        public ImageView crownIcon;

        public NormalViewHolder(View view) {
            super(view);

            // SoloNormalItem's views are mapped by role: cover shows the avatar, title the
            // nickname, subtitle the work name, tag the listen count and info the time.
            avatar = ((SoloNormalItem) view).cover;
            nickname = ((SoloNormalItem) view).titleText;

            programName = ((SoloNormalItem) view).subtitleText;

            listenCount = ((SoloNormalItem) view).tagText;
            timeText = ((SoloNormalItem) view).infoText;

            crownIcon = ((SoloNormalItem) view).crownIcon;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && workModels != null) {
                        // Same guard as the header button: a row with no current position, or one
                        // past the end of the list, is not reported.
                        int position = NormalViewHolder.this.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION || position >= workModels.size()) return;
                        listener.onSoloItemClick(workModels.get(position), position);
                    }
                }
            });

        }
    }

    /**
     * Receives the two kinds of tap; each call carries the tapped entry and its adapter position
     * in workModels.
     */
    public interface OnSoloItemListener {
        void onSoloHeaderItemClick(boolean isTodaySoloHeader, int totalCount, WorkModel workModel, int position);

        void onSoloItemClick(WorkModel workModel, int position);
    }

}
