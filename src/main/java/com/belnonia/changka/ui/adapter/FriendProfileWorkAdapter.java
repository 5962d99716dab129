/*
 * Feeds a RecyclerView with a mixed list of profile rows: section headers, plain works, chorus
 * works, PK works and a blank fallback row. getItemViewType inspects each element of the untyped
 * items list to pick one of five type codes, onCreateViewHolder builds the matching custom view
 * and holder, and onBindViewHolder copies model fields into that holder's views. Holders pass taps
 * to an ItemClickListener, looking the item up again by its layout position at click time. Created
 * views are tracked by weak references so that release() can free header and blank views; after
 * release, context and items are null and binding and clicks do nothing.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.PkPubModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.ui.item.HeroRankWorkItem;
import com.belnonia.changka.ui.item.ProfileWorkBlank;
import com.belnonia.changka.ui.item.ProfileWorkHeader;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FriendProfileWorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks fired from holder click handlers; the position passed is the holder's layout
     * position at tap time, already checked to be inside items.
     */
    public interface ItemClickListener {
        /**
         * The work argument is a WorkModel for works and chorus rows and a PkPubModel for PK rows,
         * hence the Object type.
         */
        void onWorkItemClick(Object work, int position);
        void onChorusButtonCLick(WorkModel work, int position);
        void onPKButtonCLick(PkPubModel work, int position);
        void onHeaderItemClick();
    }

    private Context context;
    /**
     * Elements may be WorkModel or PkPubModel; anything else, including null, is drawn as a blank
     * row. Callers change this list directly, so they must notify the adapter of changes, as
     * RecyclerView requires.
     */
    public ArrayList items;
    /**
     * One formatter is shared by every row; with no locale or time zone given it uses the device
     * defaults, and new Date(long) reads createTime as milliseconds since the epoch.
     */
    private SimpleDateFormat dateFormat;
    private ItemClickListener listener;

    /**
     * The weak-reference lists are created here so that onCreateViewHolder can add to them without
     * null checks; listener may be null and is checked on each tap.
     */
    public FriendProfileWorkAdapter(Context context, ItemClickListener listener) {
        this.items = new ArrayList();
        this.headers = new ArrayList<WeakReference<ProfileWorkHeader>>();
        this.heroRankItems = new ArrayList<WeakReference<HeroRankWorkItem>>();
        this.blanks = new ArrayList<WeakReference<ProfileWorkBlank>>();
        this.context = context;
        this.listener = listener;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * Codes returned by getItemViewType and switched on in onCreateViewHolder; being final ints
     * with constant initializers makes them compile-time constants, which the case labels require,
     * and they must stay distinct.
     */
    private final int typeHeader = 0;
    private final int typeWorks = 1;
    private final int typeChorus = 2;
    private final int typePk = 3;
    private final int typeNoData = 4;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case typeHeader: {
                ProfileWorkHeader view = new ProfileWorkHeader(this.context);
                this.headers.add(new WeakReference<ProfileWorkHeader>(view));
                return new HeaderHolder(view);
            }
            case typeWorks: {
                HeroRankWorkItem view = new HeroRankWorkItem(context);
                this.heroRankItems.add(new WeakReference<HeroRankWorkItem>(view));
                return new WorksHolder(view);
            }
            case typeChorus: {
                HeroRankWorkItem view = new HeroRankWorkItem(context);
                this.heroRankItems.add(new WeakReference<HeroRankWorkItem>(view));
                return new ChorusHolder(view);
            }
            case typePk: {
                HeroRankWorkItem view = new HeroRankWorkItem(context);
                this.heroRankItems.add(new WeakReference<HeroRankWorkItem>(view));
                return new PkHolder(view);
            }
            case typeNoData: {
                ProfileWorkBlank view = new ProfileWorkBlank(this.context);
                this.blanks.add(new WeakReference<ProfileWorkBlank>(view));
                return new NoDataHolder(view);
            }
            default: {
                // getItemViewType returns only the five codes above, so this fallback just repeats
                // the typeNoData case.
                ProfileWorkBlank view = new ProfileWorkBlank(this.context);
                this.blanks.add(new WeakReference<ProfileWorkBlank>(view));
                return new NoDataHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // After release() both fields are null; returning here stops a late bind from failing on a
        // null context or list.
        if (this.context == null || this.items == null) return;
        Object object = this.items.get(position);
        if (viewHolder.getItemViewType() == typeHeader) {
            WorkModel work = (WorkModel) object;
            HeaderHolder holder = (HeaderHolder) viewHolder;
            holder.title.setText(work.infoText);
            // The "more" text and the action button are shown together, only when hasMoreItem is
            // true.
            holder.subtitle.setVisibility(work.hasMoreItem ? View.VISIBLE : View.GONE);
            holder.actionButton.setVisibility(!work.hasMoreItem ? View.GONE : View.VISIBLE);
        }
        else if (viewHolder.getItemViewType() == typeWorks) {
            WorkModel work = (WorkModel) object;
            WorksHolder holder = (WorksHolder) viewHolder;
            // The avatar comes from the author's headpic, with the default mipmap shown as a
            // placeholder until the image loads.
            ImageLoader.display(this.context, work.user.headpic, R.mipmap.icon_geren_moren_shouye2, holder.cover, true, false);
            holder.userName.setText(work.user.uname);
            holder.workName.setText(work.mname);
            holder.listenCount.setText(work.listenes + "");
            Date date = new Date(work.createTime);
            String dateString = this.dateFormat.format(date);
            holder.date.setText(dateString);
            holder.videoIcon.setVisibility(work.isVideo ? View.VISIBLE : View.GONE);
            // Plain works carry no type badge, so the group layout is hidden and its texts
            // cleared; when it is already gone the calls are skipped.
            if (holder.typeLayout.getVisibility() != View.GONE) {
                holder.typeLayout.setVisibility(View.GONE);
                holder.chorusCount.setText("");
                holder.typeLabel.setText("");
            }
            // An empty description falls back to the default_hint string; desc must not be null,
            // or length() throws.
            holder.desc.setText(work.desc.length() == 0 ? this.context.getResources().getString(R.string.default_hint) : work.desc);
        }
        else if (viewHolder.getItemViewType() == typeChorus) {
            WorkModel work = (WorkModel) object;
            ChorusHolder holder = (ChorusHolder) viewHolder;
            ImageLoader.display(this.context, work.user.headpic, R.mipmap.icon_geren_moren_shouye2, holder.cover, true, false);
            holder.userName.setText(work.user.uname);
            holder.workName.setText(work.mname);
            holder.listenCount.setText(work.listenes + "");
            Date date = new Date(work.createTime);
            String dateString = this.dateFormat.format(date);
            holder.date.setText(dateString);
            holder.videoIcon.setVisibility(work.isVideo ? View.VISIBLE : View.GONE);
            // Chorus rows show the badge with the chorus label and a count, e.g. choruses = 12
            // gives "12 " followed by the chorus_with_ta text.
            holder.typeLayout.setVisibility(View.VISIBLE);
            holder.typeLabel.setText(this.context.getResources().getString(R.string.rec_type_chorus));
            holder.chorusCount.setText(String.format("%d %s", work.choruses, this.context.getResources().getString(R.string.chorus_with_ta)));
            holder.desc.setText(work.desc.length() == 0 ? this.context.getResources().getString(R.string.default_hint) : work.desc);
        }
        else if (viewHolder.getItemViewType() == typePk) {
            // PK rows read differently named fields: the cover image is the work's cover rather
            // than the author's avatar, and text comes from uname, wname, listens and wdesc.
            PkPubModel work = (PkPubModel) object;
            PkHolder holder = (PkHolder) viewHolder;
            ImageLoader.display(this.context, work.workCoverUrl, R.mipmap.icon_geren_moren_shouye2, holder.cover, true, false);
            holder.userName.setText(work.uname);
            holder.workName.setText(work.wname);
            holder.listenCount.setText(work.listens + "");
            Date date = new Date(work.createTime);
            String dateString = this.dateFormat.format(date);
            holder.date.setText(dateString);
            holder.videoIcon.setVisibility(work.isVideo ? View.VISIBLE : View.GONE);
            holder.typeLayout.setVisibility(View.VISIBLE);
            holder.typeLabel.setText("PK");
            // Same pattern as chorus rows, e.g. pks = 3 gives "3 " followed by the pk_with_ta
            // text; %d needs an integer value.
            holder.pkCount.setText(String.format("%d %s", work.pks, this.context.getResources().getString(R.string.pk_with_ta)));
            holder.desc.setText(work.wdesc.length() == 0 ? this.context.getResources().getString(R.string.default_hint) : work.wdesc);

            // limitedSex is a nullable number: null hides the sex tag, 1 shows the boy rule text,
            // and any other non-null value shows the girl rule text.
            holder.sexLayout.setVisibility(work.limitedSex == null ? View.GONE : View.VISIBLE);
            if (work.limitedSex != null) {
                holder.sexText.setText(work.limitedSex == 1 ? this.context.getResources().getString(R.string.pk_rule_boy) : this.context.getResources().getString(R.string.pk_rule_girl));
            }
            // The mid tag is shown whenever limitedMid is non-null; its text is not set here.
            holder.midLayout.setVisibility(work.limitedMid == null ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 once release() has nulled items, so RecyclerView stops asking for positions.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = this.items.get(position);
        if (object instanceof WorkModel) {
            if (((WorkModel) object).isHeader) {
                return typeHeader;
            }
            else {
                if (((WorkModel) object).itemType == 0) {
                    return typeWorks;
                }
                else if (((WorkModel) object).itemType == 1) {
                    return typeChorus;
                }
            }
        }
        else if (object instanceof PkPubModel) {
            return typePk;
        }
        return typeNoData;
    }

    /**
     * Wraps a ProfileWorkHeader, so the view passed in must be one or the casts throw. The action
     * button reports a header tap with no item or position.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public FreeTextView title;
        public FreeTextView subtitle;
        public ImageView cover;
        public Button actionButton;

        public HeaderHolder(View view) {
            super(view);
            this.title = ((ProfileWorkHeader) view).titleText;
            this.subtitle = ((ProfileWorkHeader) view).moreText;
            this.cover = ((ProfileWorkHeader) view).avatarView;
            this.actionButton = ((ProfileWorkHeader) view).actionButton;

            this.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHeaderItemClick();
                    }
                }
            });
        }
    }

    /**
     * Maps HeroRankWorkItem subviews to row roles: durationText shows listens, tagText the date,
     * infoText the description, musicIcon the video marker and rankLabel the chorus count.
     */
    public class WorksHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public FreeTextView workName;
        public FreeTextView userName;
        public FreeTextView date;
        public FreeTextView listenCount;
        public FreeTextView desc;
        public ImageView videoIcon;
        public FreeTextView chorusCount;
        public FreeLayout typeLayout;
        public FreeTextView typeLabel;

        public WorksHolder(View view) {
            super(view);
            this.cover = ((HeroRankWorkItem) view).avatarImage;
            this.userName = ((HeroRankWorkItem) view).subtitleText;
            this.workName = ((HeroRankWorkItem) view).titleText;
            this.date = ((HeroRankWorkItem) view).tagText;
            this.listenCount = ((HeroRankWorkItem) view).durationText;
            this.desc = ((HeroRankWorkItem) view).infoText;
            this.videoIcon = ((HeroRankWorkItem) view).musicIcon;
            this.chorusCount = ((HeroRankWorkItem) view).rankLabel;
            this.typeLayout = ((HeroRankWorkItem) view).groupLayout;
            this.typeLabel = ((HeroRankWorkItem) view).groupText;

            // A tap on the whole row reports the WorkModel at the holder's current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && items != null) {
                        // getLayoutPosition can be -1 while the holder is being removed or laid
                        // out, and items may have shrunk since binding; the bounds check keeps
                        // items.get inside the list.
                        int pos = getLayoutPosition();
                        if (pos < 0 || pos >= items.size()) {
                            return;
                        }
                        Object object = items.get(pos);
                        if (object instanceof WorkModel) {
                            listener.onWorkItemClick((WorkModel) object, pos);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same view mapping as WorksHolder, plus a click handler on the type badge. As a child view
     * with its own listener, the badge takes its taps, so tapping it fires onChorusButtonCLick
     * rather than the row click.
     */
    public class ChorusHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public FreeTextView workName;
        public FreeTextView userName;
        public FreeTextView date;
        public FreeTextView listenCount;
        public FreeTextView desc;
        public ImageView videoIcon;
        public FreeTextView chorusCount;
        public FreeLayout typeLayout;
        public FreeTextView typeLabel;

        public ChorusHolder(View view) {
            super(view);
            this.cover = ((HeroRankWorkItem) view).avatarImage;
            this.userName = ((HeroRankWorkItem) view).subtitleText;
            this.workName = ((HeroRankWorkItem) view).titleText;
            this.date = ((HeroRankWorkItem) view).tagText;
            this.listenCount = ((HeroRankWorkItem) view).durationText;
            this.desc = ((HeroRankWorkItem) view).infoText;
            this.videoIcon = ((HeroRankWorkItem) view).musicIcon;
            this.chorusCount = ((HeroRankWorkItem) view).rankLabel;
            this.typeLayout = ((HeroRankWorkItem) view).groupLayout;
            this.typeLabel = ((HeroRankWorkItem) view).groupText;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && items != null) {
                        int pos = getLayoutPosition();
                        if (pos < 0 || pos >= items.size()) {
                            return;
                        }
                        Object object = items.get(pos);
                        if (object instanceof WorkModel) {
                            listener.onWorkItemClick((WorkModel) object, pos);
                        }
                    }
                }
            });
            // The badge forwards the WorkModel at tap time to onChorusButtonCLick; the bounds
            // check matches the row handler.
            this.typeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && items != null) {
                        int pos = getLayoutPosition();
                        if (pos < 0 || pos >= items.size()) {
                            return;
                        }
                        Object object = items.get(pos);
                        if (object instanceof WorkModel) {
                            listener.onChorusButtonCLick((WorkModel) object, pos);
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds the sex and mid tag layouts to the shared mapping, and rankLabel holds the PK count
     * here. The row and badge handlers forward only PkPubModel items.
     */
    public class PkHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public FreeTextView workName;
        public FreeTextView userName;
        public FreeTextView date;
        public FreeTextView listenCount;
        public FreeTextView desc;
        public ImageView videoIcon;
        public FreeTextView pkCount;
        public FreeLayout typeLayout;
        public FreeTextView typeLabel;
        public FreeLayout sexLayout;
        public FreeLayout midLayout;
        public FreeTextView sexText;

        public PkHolder(View view) {
            super(view);
            this.cover = ((HeroRankWorkItem) view).avatarImage;
            this.userName = ((HeroRankWorkItem) view).subtitleText;
            this.workName = ((HeroRankWorkItem) view).titleText;
            this.date = ((HeroRankWorkItem) view).tagText;
            this.listenCount = ((HeroRankWorkItem) view).durationText;
            this.desc = ((HeroRankWorkItem) view).infoText;
            this.videoIcon = ((HeroRankWorkItem) view).musicIcon;
            this.pkCount = ((HeroRankWorkItem) view).rankLabel;
            this.typeLayout = ((HeroRankWorkItem) view).groupLayout;
            this.typeLabel = ((HeroRankWorkItem) view).groupText;
            this.sexLayout = ((HeroRankWorkItem) view).maleTagLayout;
            this.midLayout = ((HeroRankWorkItem) view).songTagLayout;
            this.sexText = ((HeroRankWorkItem) view).maleTagText;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && items != null) {
                        int pos = getLayoutPosition();
                        if (pos < 0 || pos >= items.size()) {
                            return;
                        }
                        Object object = items.get(pos);
                        if (object instanceof PkPubModel) {
                            listener.onWorkItemClick((PkPubModel) object, pos);
                        }
                    }
                }
            });
            // Badge taps go to onPKButtonCLick with the PkPubModel at the current position.
            this.typeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && items != null) {
                        int pos = getLayoutPosition();
                        if (pos < 0 || pos >= items.size()) {
                            return;
                        }
                        Object object = items.get(pos);
                        if (object instanceof PkPubModel) {
                            listener.onPKButtonCLick((PkPubModel) object, pos);
                        }
                    }
                }
            });
        }
    }

    /**
     * Used for typeNoData and unknown types; it holds no views, so binding leaves it unchanged.
     */
    public class NoDataHolder extends RecyclerView.ViewHolder {

        public NoDataHolder(View view) {
            super(view);
        }
    }

    /**
     * Weak references let RecyclerView's discarded views be garbage collected, while release() can
     * still reach the ones alive.
     */
    private ArrayList<WeakReference<ProfileWorkHeader>> headers;
    private ArrayList<WeakReference<HeroRankWorkItem>> heroRankItems;
    private ArrayList<WeakReference<ProfileWorkBlank>> blanks;

    // Releases the created header and blank views and drops the adapter's references.
    public void release() {
        // Nulling context first makes any bind that arrives later return at once.
        this.context = null;
        if (this.headers != null) {
            for (int i = 0; i < this.headers.size(); i++) {
                // get() returns null for views already collected; those are skipped.
                ProfileWorkHeader item = this.headers.get(i).get();
                if (item != null) {
                    item.release();
                }
            }
            this.headers.clear();
        }
        this.headers = null;

        if (this.blanks != null) {
            for (int i = 0; i < this.blanks.size(); i++) {
                ProfileWorkBlank item = this.blanks.get(i).get();
                if (item != null) {
                    item.release();
                }
            }
            this.blanks.clear();
        }
        this.blanks = null;
        // With items null, getItemCount reports 0 and every click handler returns early. A second
        // call finds the lists already null and only reassigns nulls.
        this.items = null;
    }
}
