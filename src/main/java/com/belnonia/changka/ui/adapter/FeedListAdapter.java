/*
 * Shows feed topics in a RecyclerView, choosing one of four row layouts by how many pictures a
 * topic has, capped at three. getItemViewType works out that count for the MY_FEED,
 * MY_COMMENT_FEED and FRIENDS_FEED page types. onCreateViewHolder builds the matching BaseFeedItem
 * subclass, and the ViewHolder picks out the picture views that layout has. onBindViewHolder fills
 * the time, text, counts, avatar, like icon and pictures, and recomputes the type to know how many
 * pictures to load. Taps on the row, like icon, comment count and delete text go to an
 * OnFeedActionListener with the view, position and topic.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.TopicModel;
import com.belnonia.changka.ui.fragment.FeedListFragment;
import com.belnonia.changka.ui.item.BaseFeedItem;
import com.belnonia.changka.ui.item.FeedOnePicItem;
import com.belnonia.changka.ui.item.FeedThreePicItem;
import com.belnonia.changka.ui.item.FeedTwoPicItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FeedListAdapter extends RecyclerView.Adapter {

    /**
     * Names the four picture-count layouts; each constant's value is the view type id used
     * throughout this adapter.
     */
    private enum PicNumber {
        ZERO(0),
        ONE(1),
        TWO(2),
        THREE(3);

        private int value = 0;

        private PicNumber(int value) {
            this.value = value;
        }

        /**
         * Maps a view type id back to its constant; any number outside 0 to 3 maps to ZERO, so an
         * unknown type still builds the no-picture layout.
         */
        public static PicNumber valueOf(int value) {
            switch (value) {
                case 0:
                    return PicNumber.ZERO;
                case 1:
                    return PicNumber.ONE;
                case 2:
                    return PicNumber.TWO;
                case 3:
                    return PicNumber.THREE;
            }
            return PicNumber.ZERO;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Typed as Object, but every position is cast to TopicModel when typed or bound, so only
     * TopicModel entries may be added; null after release.
     */
    public ArrayList<Object> items = new ArrayList<>();

    private Context context;
    private String userId = "";
    private String topicId = "";
    /**
     * Selects the branch taken in getItemViewType and whether rows show the delete control.
     */
    private FeedListFragment.FeedPageType pageType;
    private OnFeedActionListener listener;

    public FeedListAdapter(Context context, OnFeedActionListener listener, FeedListFragment.FeedPageType pageType, String userId, String topicId) {
        this.context = context;
        this.pageType = pageType;
        this.userId = userId;
        this.topicId = topicId;
        this.listener = listener;
    }

    // The view type is the number of pictures shown, at most three.
    @Override
    public int getItemViewType(int position) {
        // Stays zero for any page type not handled below, so such pages use the no-picture layout.
        int picNumber = PicNumber.ZERO.getValue();
        switch (pageType) {
            case MY_FEED:
                TopicModel model = (TopicModel) items.get(position);
                // A null model, a null image list or an empty one gives 0, sizes 1 to 3 give
                // themselves, and four or more give 3; for example, 5 images become type 3. The
                // two cases below apply the same rule.
                if (model == null || model.images == null || model.images.size() == 0) {
                    picNumber = PicNumber.ZERO.getValue();
                } else if (model.images.size() >= 1 && model.images.size() <= 3) {
                    picNumber = model.images.size();
                } else {
                    picNumber = PicNumber.THREE.getValue();
                }
                break;
            case MY_COMMENT_FEED:
                model = (TopicModel) items.get(position);
                if (model == null || model.images == null || model.images.size() == 0) {
                    picNumber = PicNumber.ZERO.getValue();
                } else if (model.images.size() >= 1 && model.images.size() <= 3) {
                    picNumber = model.images.size();
                } else {
                    picNumber = PicNumber.THREE.getValue();
                }
                break;
            case FRIENDS_FEED:
                model = (TopicModel) items.get(position);
                if (model == null || model.images == null || model.images.size() == 0) {
                    picNumber = PicNumber.ZERO.getValue();
                } else if (model.images.size() >= 1 && model.images.size() <= 3) {
                    picNumber = model.images.size();
                } else {
                    picNumber = PicNumber.THREE.getValue();
                }
                break;
        }
        // picNumber is already 0 to 3 here, so this switch returns it unchanged.
        switch (picNumber) {
            case 0:
                return PicNumber.ZERO.getValue();
            case 1:
                return PicNumber.ONE.getValue();
            case 2:
                return PicNumber.TWO.getValue();
            case 3:
                return PicNumber.THREE.getValue();
            default:
                return PicNumber.ZERO.getValue();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseFeedItem item = null;
        // Each picture count gets its own item subclass, built with the parent's context rather
        // than the stored one.
        switch (PicNumber.valueOf(viewType)) {
            case ZERO:
                item = new BaseFeedItem(viewGroup.getContext());
                break;
            case ONE:
                item = new FeedOnePicItem(viewGroup.getContext());
                break;
            case TWO:
                item = new FeedTwoPicItem(viewGroup.getContext());
                break;
            case THREE:
                item = new FeedThreePicItem(viewGroup.getContext());
                break;
        }
        // The type is passed on so the holder knows which picture fields its item has.
        return new ViewHolder(item, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // A new formatter is made on every bind; createTime is read as epoch milliseconds and
        // shown as year-month-day hour:minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        TopicModel model = (TopicModel) items.get(i);
        String timeText = sdf.format(new Date(model.createTime));
        ((ViewHolder) viewHolder).timeText.setText(timeText);
        ((ViewHolder) viewHolder).contentText.setText(model.content);
        ((ViewHolder) viewHolder).nicknameText.setText(model.nickname);
        ((ViewHolder) viewHolder).likeCountText.setText(context.getResources().getString(R.string.ren, model.praises));
        ((ViewHolder) viewHolder).commentCountText.setText(context.getResources().getString(R.string.leave_message, model.comments));

        ArrayList images = model.images;

        // The fixed suffix ?imageView2/0/w/350/format/jpg is appended to headpic, so a headpic h
        // becomes h?imageView2/0/w/350/format/jpg; picture URLs below use 550 in place of 350.
        String avatarUrl = String.format("%s%s%d%s%s", model.headpic, "?imageView2/0/w/", 350, "/format/", "jpg");

        ImageLoader.display(context, avatarUrl, R.mipmap.icon_geren_moren_shouye2, ((ViewHolder) viewHolder).avatarView, true, false);

        ((ViewHolder) viewHolder).footerLayout.setVisibility(View.VISIBLE);
        // praise chooses pk_zhichi_2 when true and pk_zhichi_1 when false; the icon is set on
        // every bind, so a recycled row never keeps the previous topic's icon.
        if (model.praise) {
            ((ViewHolder) viewHolder).likeIcon.setImageResource(R.mipmap.pk_zhichi_2);
        } else {
            ((ViewHolder) viewHolder).likeIcon.setImageResource(R.mipmap.pk_zhichi_1);
        }

        // The type is recomputed from the same model, so it equals the holder's type and the
        // picture fields used here were set in its constructor. A type of n means images has at
        // least n entries, so get(0) to get(n-1) are in range, and a topic with more than three
        // images shows only its first three.
        switch (PicNumber.valueOf(getItemViewType(i))) {
            case ZERO:
                ((ViewHolder) viewHolder).picContainer.setVisibility(View.INVISIBLE);
                break;
            case ONE:
                ((ViewHolder) viewHolder).picContainer.setVisibility(View.VISIBLE);
                String picUrl = String.format("%s%s%d%s%s", images.get(0), "?imageView2/0/w/", 550, "/format/", "jpg");
                ImageLoader.display(context, picUrl, R.mipmap.icon_geren_moren_shouye2, ((ViewHolder) viewHolder).picOne, true, false);
                break;
            case TWO:
                ((ViewHolder) viewHolder).picContainer.setVisibility(View.VISIBLE);
                picUrl = String.format("%s%s%d%s%s", images.get(0), "?imageView2/0/w/", 550, "/format/", "jpg");
                String picUrl2 = String.format("%s%s%d%s%s", images.get(1), "?imageView2/0/w/", 550, "/format/", "jpg");
                ImageLoader.display(context, picUrl, R.mipmap.icon_geren_moren_shouye2, ((ViewHolder) viewHolder).picOne, true, false);
                ImageLoader.display(context, picUrl2, R.mipmap.icon_geren_moren_shouye2, ((ViewHolder) viewHolder).picTwo, true, false);
                break;
            case THREE:
                ((ViewHolder) viewHolder).picContainer.setVisibility(View.VISIBLE);
                picUrl = String.format("%s%s%d%s%s", images.get(0), "?imageView2/0/w/", 550, "/format/", "jpg");
                picUrl2 = String.format("%s%s%d%s%s", images.get(1), "?imageView2/0/w/", 550, "/format/", "jpg");
                String picUrl3 = String.format("%s%s%d%s%s", images.get(2), "?imageView2/0/w/", 550, "/format/", "jpg");
                ImageLoader.display(context, picUrl, R.mipmap.icon_geren_moren_shouye2, ((ViewHolder) viewHolder).picOne, true, false);
                ImageLoader.display(context, picUrl2, R.mipmap.icon_geren_moren_shouye2, ((ViewHolder) viewHolder).picTwo, true, false);
                ImageLoader.display(context, picUrl3, R.mipmap.icon_geren_moren_shouye2, ((ViewHolder) viewHolder).picThree, true, false);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Caches a BaseFeedItem's views; picOne to picThree stay null unless the layout has that many
     * pictures.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public FreeLayout picContainer = null;
        public FreeTextView timeText;
        public FreeTextView nicknameText;
        public ImageView avatarView;
        public FreeTextView contentText;
        public FreeLayout footerLayout;
        public ImageView likeIcon;
        public TextView likeCountText;
        public TextView commentCountText;
        public FreeTextView deleteText;

        public ImageView picOne;
        public ImageView picTwo;
        public ImageView picThree;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            timeText = ((BaseFeedItem) itemView).timeText;
            nicknameText = ((BaseFeedItem) itemView).nameText;
            avatarView = ((BaseFeedItem) itemView).avatarImage;
            contentText = ((BaseFeedItem) itemView).bodyText;
            footerLayout = ((BaseFeedItem) itemView).footerLayout;
            likeIcon = ((BaseFeedItem) itemView).supportIcon;
            likeCountText = ((BaseFeedItem) itemView).infoText;
            commentCountText = ((BaseFeedItem) itemView).footerText;
            deleteText = ((BaseFeedItem) itemView).deleteText;

            // The delete control shows only on MY_FEED pages, decided once when the holder is
            // created.
            if (pageType == FeedListFragment.FeedPageType.MY_FEED) {
                deleteText.setVisibility(View.VISIBLE);
            } else {
                deleteText.setVisibility(View.GONE);
            }

            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder's place in items is not known, so the tap is
                    // ignored; the same check guards the other listeners below.
                    int position = ViewHolder.this.getAdapterPosition();
                    if (listener != null && items != null && position != RecyclerView.NO_POSITION) {
                        listener.onLikeButtonClick(v, position, (TopicModel) items.get(position));
                    }
                }
            });
            commentCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = ViewHolder.this.getAdapterPosition();
                    if (listener != null && items != null && position != RecyclerView.NO_POSITION) {
                        listener.onCommentButtonClick(v, position, (TopicModel) items.get(position));
                    }
                }
            });

            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = ViewHolder.this.getAdapterPosition();
                    if (listener != null && items != null && position != RecyclerView.NO_POSITION) {
                        listener.onDeletedButtonClick(v, position, (TopicModel) items.get(position));
                    }
                }
            });

            // The item's picContainer is the view that binding shows or hides.
            this.picContainer = ((BaseFeedItem) itemView).picContainer;

            // Picks the picture views each subclass exposes; the casts hold because
            // onCreateViewHolder built the item from this same viewType.
            switch (PicNumber.valueOf(viewType)) {
                case ZERO:
                    break;
                case ONE:
                    picOne = ((FeedOnePicItem) itemView).picture;
                    break;
                case TWO:
                    picOne = ((FeedTwoPicItem) itemView).leftImage;
                    picTwo = ((FeedTwoPicItem) itemView).rightImage;
                    break;
                case THREE:
                    picOne = ((FeedThreePicItem) itemView).leftImage;
                    picTwo = ((FeedThreePicItem) itemView).topRightImage;
                    picThree = ((FeedThreePicItem) itemView).bottomRightImage;
                    break;
            }
            // A tap anywhere else on the row reports the whole topic.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = ViewHolder.this.getAdapterPosition();
                    if (listener != null && items != null && position != RecyclerView.NO_POSITION) {
                        listener.onFeedItemClick(v, position, (TopicModel) items.get(position));
                    }
                }
            });
        }
    }

    /**
     * Drops context, page type, ids, listener and items without touching the item views;
     * getItemCount reports zero afterward.
     */
    public void release() {
        this.context = null;
        this.pageType = null;
        this.items = null;
        userId = null;
        topicId = null;
        listener = null;
    }

    /**
     * Each callback gets the tapped view, its adapter position and the topic at that position.
     */
    public interface OnFeedActionListener {
        public void onFeedItemClick(View v, int index, TopicModel model);

        public void onLikeButtonClick(View v, int index, TopicModel model);

        public void onCommentButtonClick(View v, int index, TopicModel model);

        public void onDeletedButtonClick(View v, int index, TopicModel model);
    }

}
