/*
 * Shows a ranked list of works in a RecyclerView, in three layouts chosen from each work's wtype:
 * a normal work, a chorus invitation, or an accepted chorus with two users. Item views are built
 * in code, and weak references to them are kept so release can call their cleanup methods. Binding
 * fills avatars, names, counts, time and description, and marks the top three positions with
 * crowns when showRankCrown is set. The holders are inner classes: their click handlers read the
 * adapter's works and listener, resolve the holder's current position and report the work to
 * WorkRankListener.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.SimpleUserModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.ui.item.HeroRankChorusItem;
import com.belnonia.changka.ui.item.HeroRankWorkItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class WorkRankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on by onCreateViewHolder and
     * onBindViewHolder; wtype 1, 2 and 3 map to these three.
     */
    private final int TYPE_NORMAL_WORK = 0;
    private final int TYPE_INVITE_CHORUS = 1;
    private final int TYPE_ACCEPT_CHORUS = 2;

    /**
     * When true, positions 0, 1 and 2 show crown badges; when false, every badge is hidden.
     */
    private boolean showRankCrown = false;

    private Context context = null;
    private WorkRankListener listener = null;

    /**
     * Created on first bind and reused by both work branches, so every item is formatted with the
     * same pattern in GMT.
     */
    private SimpleDateFormat dateFormat = null;
    /**
     * An entry is added for every item view created, and entries stay until release clears them.
     * Weak references let release reach views that still exist without keeping discarded ones
     * alive.
     */
    private ArrayList<WeakReference<HeroRankWorkItem>> workItemRefs = new ArrayList<WeakReference<HeroRankWorkItem>>();
    private ArrayList<WeakReference<HeroRankChorusItem>> chorusItemRefs = new ArrayList<WeakReference<HeroRankChorusItem>>();

    /**
     * Filled by the caller and read by position in binding, view type lookup and click handlers;
     * release sets it to null, after which getItemCount returns 0.
     */
    public ArrayList<WorkModel> works = new ArrayList<WorkModel>();

    private int selectedPosition = -1;

    public WorkRankListAdapter(Context context, boolean showRankCrown, WorkRankListener listener) {
        super();

        this.context = context;
        this.listener = listener;
        this.showRankCrown = showRankCrown;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Initialize view holder
        switch (viewType) {
            case TYPE_NORMAL_WORK:
                HeroRankWorkItem item = new HeroRankWorkItem(context);
                // Recorded so release can call releaseViews on this item later.
                this.workItemRefs.add(new WeakReference<>(item));
                viewHolder = new RankNormalWorkViewHolder(item);
                break;
            case TYPE_INVITE_CHORUS:
                HeroRankWorkItem otherItem = new HeroRankWorkItem(context);
                this.workItemRefs.add(new WeakReference<>(otherItem));
                viewHolder = new RankInviteChorusViewHolder(otherItem);
                break;
            case TYPE_ACCEPT_CHORUS:
                HeroRankChorusItem anotherItem = new HeroRankChorusItem(context);
                // Recorded so release can call recycle on this item later.
                this.chorusItemRefs.add(new WeakReference<>(anotherItem));
                viewHolder = new RankAcceptChorusViewHolder(anotherItem);
                break;
            default:
                HeroRankWorkItem defaultItem = new HeroRankWorkItem(context);
                this.workItemRefs.add(new WeakReference<>(defaultItem));
                viewHolder = new RankNormalWorkViewHolder(defaultItem);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        // Nothing to bind once the adapter has been released
        if (context == null || works == null) {
            // Prevent cause crash
            return;
        }

        // Initialize model
        WorkModel relatedModel = this.works.get(position);

        // Pick the crown badge and video icon of this holder
        ImageView badgeImage = null, musicIcon = null;
        // Each holder class keeps its badge and video icon under the same names, so they are
        // picked out here once. The accepted chorus holder has no video icon; musicIcon is used
        // only in the normal and invite branches below.
        if (viewHolder instanceof RankNormalWorkViewHolder) {
            badgeImage = ((RankNormalWorkViewHolder) viewHolder).rankBadge;
            musicIcon = ((RankNormalWorkViewHolder) viewHolder).videoIcon;
        } else if (viewHolder instanceof RankInviteChorusViewHolder) {
            badgeImage = ((RankInviteChorusViewHolder) viewHolder).rankBadge;
            musicIcon = ((RankInviteChorusViewHolder) viewHolder).videoIcon;
        } else if (viewHolder instanceof RankAcceptChorusViewHolder) {
            badgeImage = ((RankAcceptChorusViewHolder) viewHolder).rankBadge;
            musicIcon = null;
        }

        // View showRankCrown
        if (this.showRankCrown) {
            // Position 0, 1 and 2 get crown images 1, 2 and 3. Later positions set the badge to
            // GONE explicitly, because a recycled holder that showed a crown at position 1 can be
            // bound again at position 7.
            if (position == 0) {
                badgeImage.setVisibility(View.VISIBLE);
                badgeImage.setImageResource(R.mipmap.icon_huangguan1);
            }
            else if (position == 1) {
                badgeImage.setVisibility(View.VISIBLE);
                badgeImage.setImageResource(R.mipmap.icon_huangguan2);
            }
            else if (position == 2) {
                badgeImage.setVisibility(View.VISIBLE);
                badgeImage.setImageResource(R.mipmap.icon_huangguan3);
            } else {
                badgeImage.setVisibility(View.GONE);
            }
        } else {
            badgeImage.setVisibility(View.GONE);
        }

        // Initialize items
        switch (viewHolder.getItemViewType()) {
            case TYPE_NORMAL_WORK:
                RankNormalWorkViewHolder firstViewHolder = (RankNormalWorkViewHolder) viewHolder;
                {
                    String imgUrl = relatedModel.user.headpic;
                    int finalWidth = 350;
                    // Width 350 and jpg are appended as a query, e.g. headpic "u.jpg" becomes
                    // "u.jpg?imageView2/0/w/350/format/jpg".
                    String finalPicFormat = String.format("%s%s%d%s%s", imgUrl, "?imageView2/0/w/", finalWidth, "/format/", "jpg");
                    ImageLoader.display(this.context, finalPicFormat, R.mipmap.icon_geren_moren_shouye2, firstViewHolder.userAvatar, true, false);

                    firstViewHolder.userName.setText(relatedModel.user.uname);
                    firstViewHolder.songName.setText(String.format("%s - %s", relatedModel.sname, relatedModel.mname));

                    // Concatenating with an empty string turns the count into text.
                    firstViewHolder.listenCount.setText(relatedModel.listenes + "");

                    if (this.dateFormat == null) {
                        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    }

                    // createTime is read as milliseconds since the epoch and shown in GMT, e.g. 0
                    // formats as "1970-01-01 00:00" and 60000 as "1970-01-01 00:01".
                    Date resultDate = new Date(relatedModel.createTime);
                    String strTime = dateFormat.format(resultDate);
                    firstViewHolder.createTime.setText(strTime);

                    // The chorus layout and rank label have no role for a normal work, so they are
                    // kept hidden; the holder constructor hides them too.
                    if (firstViewHolder.chorusLayout.getVisibility() == View.VISIBLE) {
                        firstViewHolder.chorusLayout.setVisibility(View.GONE);
                    }

                    if (firstViewHolder.extraText.getVisibility() == View.VISIBLE) {
                        firstViewHolder.extraText.setVisibility(View.GONE);
                    }

                    // An empty description is replaced by the default_hint string so the text line
                    // is never blank.
                    firstViewHolder.description.setText(relatedModel.desc.length() == 0 ?
                            this.context.getResources().getString(R.string.default_hint) : relatedModel.desc);

                    // The video icon shows only for works flagged isVideo.
                    musicIcon.setVisibility(relatedModel.isVideo ? View.VISIBLE : View.GONE);
                }
                break;
            case TYPE_INVITE_CHORUS:
                RankInviteChorusViewHolder secondViewHolder = (RankInviteChorusViewHolder) viewHolder;
                {
                    String imgUrl = relatedModel.user.headpic;
                    int finalWidth = 350;
                    String finalPicFormat = String.format("%s%s%d%s%s", imgUrl, "?imageView2/0/w/", finalWidth, "/format/", "jpg");
                    ImageLoader.display(this.context, finalPicFormat, R.mipmap.icon_geren_moren_shouye2, secondViewHolder.userAvatar, true, false);

                    secondViewHolder.userName.setText(relatedModel.user.uname);
                    secondViewHolder.songName.setText(String.format("%s - %s", relatedModel.sname, relatedModel.mname));

                    secondViewHolder.listenCount.setText(relatedModel.listenes + "");

                    if (this.dateFormat == null) {
                        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    }

                    Date resultDate = new Date(relatedModel.createTime);
                    String strTime = dateFormat.format(resultDate);
                    secondViewHolder.createTime.setText(strTime);

                    // In this layout the group layout is the chorus button and the rank label is
                    // the chorus count; both are made visible whenever they are found hidden.
                    if (secondViewHolder.chorusButton.getVisibility() == View.GONE) {
                        secondViewHolder.chorusButton.setVisibility(View.VISIBLE);
                    }

                    if (secondViewHolder.chorusCount.getVisibility() == View.GONE) {
                        secondViewHolder.chorusCount.setVisibility(View.VISIBLE);
                    }

                    // E.g. choruses 5 gives "5 " followed by the chorus_with_ta string.
                    secondViewHolder.chorusCount.setText(String.format("%d %s", relatedModel.choruses,
                            this.context.getResources().getString(R.string.chorus_with_ta)));

                    secondViewHolder.description.setText(relatedModel.desc.length() == 0 ?
                            this.context.getResources().getString(R.string.default_hint) : relatedModel.desc);

                    musicIcon.setVisibility(relatedModel.isVideo ? View.VISIBLE : View.GONE);
                }
                break;
            case TYPE_ACCEPT_CHORUS:
                RankAcceptChorusViewHolder acceptViewHolder = (RankAcceptChorusViewHolder) viewHolder;
                {
                    // Update userAvatar
                    String imgUrl = relatedModel.user.headpic;
                    int finalWidth = 350;
                    String finalPicFormat = String.format("%s%s%d%s%s", imgUrl, "?imageView2/0/w/", finalWidth, "/format/", "jpg");
                    // Accepted chorus avatars load through displayWithListener with a null
                    // listener and a different placeholder from the other two layouts.
                    ImageLoader.displayWithListener(this.context, finalPicFormat, R.mipmap.icon_geren_moren_me4, acceptViewHolder.userAvatar, true, false, null);
                    // Set text for userName
                    acceptViewHolder.userName.setText(relatedModel.user.uname);

                    // Update refUserAvatar
                    ImageLoader.displayWithListener(this.context, relatedModel.refUser.headpic, R.mipmap.icon_geren_moren_me4, acceptViewHolder.refUserAvatar, true, false, null);
                    // Set text for refUserName
                    acceptViewHolder.refUserName.setText(relatedModel.refUser.uname);

                    // Set texts
                    acceptViewHolder.songName.setText(relatedModel.mname);
                    acceptViewHolder.description.setText(relatedModel.desc.length() == 0 ?
                            this.context.getResources().getString(R.string.default_hint) : relatedModel.desc);

                    // Comment, share, praise and listen counts are shown as plain numbers.
                    acceptViewHolder.commentCount.setText(relatedModel.comments + "");
                    acceptViewHolder.shareCount.setText(relatedModel.shares + "");
                    acceptViewHolder.praiseCount.setText(relatedModel.praises + "");
                    acceptViewHolder.listenCount.setText(relatedModel.listenes + "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return this.works == null ? 0 : this.works.size();
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. wtype 2 gives TYPE_INVITE_CHORUS (1); wtype 1, and any value other than 2 or 3,
        // gives TYPE_NORMAL_WORK (0). Only the three type ids are ever returned.
        int type;

        int relatedType = this.works.get(position).wtype;
        switch (relatedType) {
            case 1:
                type = this.TYPE_NORMAL_WORK;
                break;
            case 2:
                type = this.TYPE_INVITE_CHORUS;
                break;
            case 3:
                type = this.TYPE_ACCEPT_CHORUS;
                break;
            default:
                type = this.TYPE_NORMAL_WORK;
                break;
        }

        return type;
    }

    /**
     * Clearing the context first makes any later bind return early. Each weak reference still
     * holding its view gets that view's cleanup: releaseViews for work items, recycle for chorus
     * items; references already cleared are skipped. With listener and works set to null, click
     * handlers return at once and getItemCount reports 0.
     */
    public void release() {
        this.context = null;

        if (this.workItemRefs != null) {
            for (int i = 0; i < this.workItemRefs.size(); i++) {
                HeroRankWorkItem item = this.workItemRefs.get(i).get();
                if (item != null) {
                    item.releaseViews();
                }
            }
            this.workItemRefs.clear();
        }

        if (this.chorusItemRefs != null) {
            for (int i = 0; i < this.chorusItemRefs.size(); i++) {
                HeroRankChorusItem item = this.chorusItemRefs.get(i).get();
                if (item != null) {
                    item.recycle();
                }
            }
            this.chorusItemRefs.clear();
        }

        this.listener = null;
        this.works = null;
    }

    /**
     * Callbacks for a row click, a chorus button click and an avatar click; each gets the work and
     * its adapter position, and the avatar callback also gets the user whose avatar was tapped.
     */
    public interface WorkRankListener {
        void onItemClick(WorkModel work, int position);
        void onChorusButtonClick(WorkModel work, int position);
        void onUserPhotoClick(WorkModel work, SimpleUserModel user, int position);
    }

    /**
     * Wraps a HeroRankWorkItem for a normal work, mapping its fields to roles: subtitleText holds
     * the user name, titleText the song, durationText the listen count, tagText the creation time
     * and infoText the description. The group layout and rank label are hidden from the start.
     */
    public class RankNormalWorkViewHolder extends RecyclerView.ViewHolder {
        public ImageView rankBadge;
        public ImageView videoIcon;
        public ImageView userAvatar;
        public FreeTextView userName;
        public FreeTextView songName;
        public FreeTextView listenCount;
        public FreeLayout chorusLayout;
        public FreeTextView createTime;
        public FreeTextView extraText;
        public FreeTextView description;

        public RankNormalWorkViewHolder(View itemView) {
            super(itemView);

            this.rankBadge = ((HeroRankWorkItem) itemView).badgeImage;
            this.videoIcon = ((HeroRankWorkItem) itemView).musicIcon;
            this.userAvatar = ((HeroRankWorkItem) itemView).avatarImage;
            this.userName = ((HeroRankWorkItem) itemView).subtitleText;
            this.songName = ((HeroRankWorkItem) itemView).titleText;
            this.listenCount = ((HeroRankWorkItem) itemView).durationText;
            this.createTime = ((HeroRankWorkItem) itemView).tagText;
            this.chorusLayout = ((HeroRankWorkItem) itemView).groupLayout;
            this.chorusLayout.setVisibility(View.GONE);
            this.extraText = ((HeroRankWorkItem) itemView).rankLabel;
            this.extraText.setVisibility(View.GONE);
            this.description = ((HeroRankWorkItem) itemView).infoText;

            // getLayoutPosition gives the row's current place in the layout; it is NO_POSITION
            // when the holder is not laid out, and the click is then dropped rather than reading
            // works with it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || works == null) {
                        return;
                    }

                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    WorkModel model = works.get(position);
                    listener.onItemClick(model, position);
                }
            });

            // Reports the work's own user as the one whose photo was tapped.
            this.userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || works == null) {
                        return;
                    }

                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    WorkModel model = works.get(position);
                    SimpleUserModel user = model.user;
                    listener.onUserPhotoClick(model, user, position);
                }
            });
        }
    }

    /**
     * Wraps the same HeroRankWorkItem for a chorus invitation, but here the group layout acts as
     * the chorus button and the rank label as the chorus count.
     */
    public class RankInviteChorusViewHolder extends RecyclerView.ViewHolder {
        public ImageView rankBadge;
        public ImageView videoIcon;
        public ImageView userAvatar;
        public FreeTextView userName;
        public FreeTextView songName;
        public FreeTextView listenCount;
        public FreeLayout chorusButton;
        public FreeTextView chorusCount;
        public FreeTextView createTime;
        public FreeTextView description;

        public RankInviteChorusViewHolder(View itemView) {
            super(itemView);

            this.rankBadge = ((HeroRankWorkItem) itemView).badgeImage;
            this.videoIcon = ((HeroRankWorkItem) itemView).musicIcon;
            this.userAvatar = ((HeroRankWorkItem) itemView).avatarImage;
            this.userName = ((HeroRankWorkItem) itemView).subtitleText;
            this.songName = ((HeroRankWorkItem) itemView).titleText;
            this.listenCount = ((HeroRankWorkItem) itemView).durationText;
            this.chorusButton = ((HeroRankWorkItem) itemView).groupLayout;
            this.chorusCount = ((HeroRankWorkItem) itemView).rankLabel;
            this.description = ((HeroRankWorkItem) itemView).infoText;
            this.createTime = ((HeroRankWorkItem) itemView).tagText;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || works == null) {
                        return;
                    }

                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    WorkModel model = works.get(position);
                    listener.onItemClick(model, position);
                }
            });

            // The chorus button reports onChorusButtonClick, not onItemClick, with the same
            // position lookup and guards as the row click.
            this.chorusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || works == null) {
                        return;
                    }

                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    WorkModel model = works.get(position);
                    listener.onChorusButtonClick(model, position);
                }
            });

            this.userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || works == null) {
                        return;
                    }

                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    WorkModel model = works.get(position);
                    SimpleUserModel user = model.user;
                    listener.onUserPhotoClick(model, user, position);
                }
            });
        }
    }

    /**
     * Wraps a HeroRankChorusItem for an accepted chorus: hiddenIcon serves as the rank badge,
     * avatar and nameText belong to the work's user, and secondAvatar and secondNameText to
     * refUser. tagText holds the listen count and footerText the description.
     */
    public class RankAcceptChorusViewHolder extends RecyclerView.ViewHolder {
        public ImageView rankBadge;
        public ImageView userAvatar;
        public ImageView refUserAvatar;
        public FreeTextView userName;
        public FreeTextView refUserName;
        public FreeTextView listenCount;
        public FreeTextView shareCount;
        public FreeTextView praiseCount;
        public FreeTextView commentCount;
        public FreeTextView description;
        public FreeTextView songName;

        public RankAcceptChorusViewHolder(View itemView) {
            super(itemView);

            this.rankBadge = ((HeroRankChorusItem) itemView).hiddenIcon;
            this.userAvatar = ((HeroRankChorusItem) itemView).avatar;
            this.userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || works == null) {
                        return;
                    }

                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    WorkModel model = works.get(position);
                    SimpleUserModel user = model.user;
                    listener.onUserPhotoClick(model, user, position);
                }
            });

            this.refUserAvatar = ((HeroRankChorusItem) itemView).secondAvatar;
            // The second avatar reports refUser, not the work's user, as the person tapped.
            this.refUserAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || works == null) {
                        return;
                    }

                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    WorkModel model = works.get(position);
                    SimpleUserModel user = model.refUser;
                    listener.onUserPhotoClick(model, user, position);
                }
            });

            this.userName = ((HeroRankChorusItem) itemView).nameText;
            this.refUserName = ((HeroRankChorusItem) itemView).secondNameText;
            this.songName = ((HeroRankChorusItem) itemView).songTitle;
            this.description = ((HeroRankChorusItem) itemView).footerText;
            this.listenCount = ((HeroRankChorusItem) itemView).tagText;
            this.praiseCount = ((HeroRankChorusItem) itemView).likeText;
            this.shareCount = ((HeroRankChorusItem) itemView).shareText;
            this.commentCount = ((HeroRankChorusItem) itemView).commentText;

            // A tap on the rest of the row reports the whole work through onItemClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || works == null) {
                        return;
                    }

                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    WorkModel model = works.get(position);
                    listener.onItemClick(model, position);
                }
            });
        }
    }
}
