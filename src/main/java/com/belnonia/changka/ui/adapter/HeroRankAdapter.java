/*
 * Feeds a RecyclerView ranking screen with rows in a fixed order. Position 0 is a header view
 * passed in by the caller. Positions 1–3 are sections for singers, rich users and popular users,
 * each showing the first three entries of its public list. Position 4 onward shows one entry each
 * from recommendList. At bind time each section stores its ItemType on the item view's tag and
 * each shown entry on its slot layout's tag, so the shared click listeners can tell which section
 * and entry was clicked and pass it to the caller's listener interfaces.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.HotSingerData;
import com.belnonia.changka.model.RecommendModel;
import com.belnonia.changka.model.RichOrPopularModel;
import com.belnonia.changka.ui.item.HeroRankItem1;
import com.belnonia.changka.ui.item.HeroRankItem2;
import com.belnonia.changka.ui.item.TopHeroRankItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The adapter is untyped, so each bind and holder path casts the holder to the class that
 * onCreateViewHolder made for that view type.
 */
public class HeroRankAdapter extends RecyclerView.Adapter {

    /**
     * Called with a recommendation and its index in recommendList, which is the layout position
     * minus firstDataPosition.
     */
    public interface ItemClickListener {
        public void onItemClick(RecommendModel model, int position);
    }

    /**
     * Receives the whole list behind a section when its "more" text is clicked; the rich and
     * popular sections share one callback and differ only by itemType.
     */
    public interface ListMoreListener {

        void onSingerMoreClick(ArrayList<HotSingerData> list);

        void onHotUserListMoreClick(TopHeroRankItem.ItemType itemType, ArrayList<RichOrPopularModel> list);

    }

    /**
     * Receives the entry that bind stored in the tag of the clicked slot layout, cast by the
     * section type read from the item view's tag.
     */
    public interface PhotoClickListener {

        void onSingerPhotoClick(HotSingerData singer);

        void onHotUserPhotoClick(RichOrPopularModel user);

    }

    /**
     * Adapter positions of the three top-rank sections; getItemViewType maps all three to
     * viewTypeTopRank, and onBindViewHolder picks the title and list by these same numbers.
     */
    private final int rank1Position = 1;
    private final int rank2Position = 2;
    private final int topRankPosition = 3;

    /**
     * First adapter position that shows recommendList data; the list index is position minus 4, so
     * position 6 shows recommendList.get(2).
     */
    private final int firstDataPosition = 4;

    /**
     * Only position 0 gets viewTypeMenu and only position 4 gets viewTypeRank1 (a HeroRankItem1);
     * every position from 5 on gets viewTypeRank2.
     */
    private final int viewTypeMenu = 0;
    private final int viewTypeRank1 = 1;
    private final int viewTypeRank2 = 2;
    private final int viewTypeTopRank = 3;

    private Context context;
    private View menuView;
    private ItemClickListener itemClickListener;
    private ListMoreListener moreClickListener;
    private PhotoClickListener photoClickListener;

    /**
     * Read directly at bind and click time rather than copied, so the caller changes their
     * contents and the rows show the change once they are bound again.
     */
    public ArrayList<HotSingerData> singerList = new ArrayList<>();
    public ArrayList<RichOrPopularModel> richList = new ArrayList<>();
    public ArrayList<RichOrPopularModel> popularList = new ArrayList<>();
    public ArrayList<RecommendModel> recommendList = new ArrayList<>();

    /**
     * Weak references to each rank item view this adapter creates, so release() can recycle them
     * without the adapter keeping them alive.
     */
    private ArrayList<WeakReference<Object>> itemRefs = new ArrayList<>();

    public HeroRankAdapter(Context context, View menuView, ItemClickListener itemClickListener,
                           ListMoreListener moreClickListener, PhotoClickListener photoClickListener) {
        this.context = context;
        this.menuView = menuView;
        this.itemClickListener = itemClickListener;
        this.moreClickListener = moreClickListener;
        this.photoClickListener = photoClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case viewTypeMenu:
                // The menu holder wraps the view given to the constructor instead of inflating a
                // new one.
                holder = new MenuViewHolder(menuView);
                break;
            case viewTypeTopRank:
                TopHeroRankItem item0 = new TopHeroRankItem(context);
                // Tracked like the other item views, though release() only recycles HeroRankItem1
                // and HeroRankItem2 instances.
                itemRefs.add(new WeakReference<Object>(item0));
                holder = new TopHeroRankHolder(item0);
                break;
            case viewTypeRank1: {
                HeroRankItem1 item = new HeroRankItem1(context);
                itemRefs.add(new WeakReference<Object>(item));
                holder = new RankViewHolder(item);
                break;
            }
            case viewTypeRank2: {
                HeroRankItem2 item = new HeroRankItem2(context);
                itemRefs.add(new WeakReference<Object>(item));
                holder = new RankViewHolder(item);
                break;
            }
            // Any unexpected view type gets the same HeroRankItem2 layout as viewTypeRank2.
            default: {
                HeroRankItem2 item = new HeroRankItem2(context);
                itemRefs.add(new WeakReference<Object>(item));
                holder = new RankViewHolder(item);
                break;
            }

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header view arrives fully built, so binding has nothing to set.
        if (holder.getItemViewType() == viewTypeMenu) {
            // do nothing
        } else if (holder.getItemViewType() == viewTypeTopRank) {
            // The title is chosen by position: 1 is singers, 2 is rich users, 3 is popular users.
            if (position == 1) {
                ((TopHeroRankHolder) holder).titleText.setText(context.getString(R.string.rank_singer_list_title));
            } else if (position == 2) {
                ((TopHeroRankHolder) holder).titleText.setText(context.getString(R.string.rank_rich_user_list_title));
            } else if (position == 3) {
                ((TopHeroRankHolder) holder).titleText.setText(context.getString(R.string.rank_popular_user_list_title));
            }

            // All six start null so that the slot tags written at the end of this branch are null
            // for missing entries; the photo listener ignores a null tag.
            RichOrPopularModel user1 = null;
            RichOrPopularModel user2 = null;
            RichOrPopularModel user3 = null;
            HotSingerData singer1 = null;
            HotSingerData singer2 = null;
            HotSingerData singer3 = null;
            String url;
            if (position == 1) {
                // An empty or null singer list returns before any text, image or tag of this
                // holder is written.
                if (singerList == null || singerList.isEmpty()) {
                    return;
                }

                int listSize = singerList.size();
                // With position 1 this is (1 - 1) * 3 = 0, so the three slots take elements 0, 1
                // and 2; a list of two singers fills only the first two slots.
                int startIndex = (position - 1) * 3;
                if (startIndex < listSize) {
                    singer1 = singerList.get(startIndex);
                    // The photo address is the singer's image value followed by the fixed suffix
                    // ?imageView2/0/w/350/format/jpg.
                    url = String.format("%s%s%d%s%s",
                            singer1.image,
                            "?imageView2/0/w/", 350, "/format/", "jpg");
                    // The mipmap is the default picture passed to ImageLoader along with the
                    // target view.
                    ImageLoader.display(context, url, R.mipmap.icon_geren_moren_shouye2,
                            ((TopHeroRankHolder) holder).firstPhotoImage, true, true);
                    ((TopHeroRankHolder) holder).firstNameText.setText(singer1.name);
                    ((TopHeroRankHolder) holder).firstCountText.setText(context.getString(R.string.rank_fans_count,
                            singer1.singCount));
                }
                if (startIndex + 1 < listSize) {
                    singer2 = singerList.get(startIndex + 1);
                    url = String.format("%s%s%d%s%s",
                            singer2.image,
                            "?imageView2/0/w/", 350, "/format/", "jpg");
                    ImageLoader.display(context, url, R.mipmap.icon_geren_moren_shouye2,
                            ((TopHeroRankHolder) holder).secondPhotoImage, true, true);
                    ((TopHeroRankHolder) holder).secondNameText.setText(singer2.name);
                    ((TopHeroRankHolder) holder).secondCountText.setText(context.getString(R.string.rank_fans_count, singer2.singCount));
                }
                if (startIndex + 2 < listSize) {
                    // (position - 1) * 3 + 2 is the same index as startIndex + 2, so this reads
                    // element 2.
                    singer3 = singerList.get((position - 1) * 3 + 2);
                    url = String.format("%s%s%d%s%s",
                            singer3.image,
                            "?imageView2/0/w/", 350, "/format/", "jpg");
                    ImageLoader.display(context, url, R.mipmap.icon_geren_moren_shouye2,
                            ((TopHeroRankHolder) holder).thirdPhotoImage, true, true);
                    ((TopHeroRankHolder) holder).thirdNameText.setText(singer3.name);
                    ((TopHeroRankHolder) holder).thirdCountText.setText(context.getString(R.string.rank_fans_count, singer3.singCount));
                }

                // the item view's tag tells the click listeners which list this section shows
                ((TopHeroRankHolder) holder).itemView.setTag(TopHeroRankItem.ItemType.SINGER);
            } else if (position == 2 || position == 3) {

                // The rich and popular branches only set the count text and the section tag; the
                // shared code after them fills photo and name for whichever users were found.
                if (position == 2) {
                    if (richList == null || richList.isEmpty()) {
                        return;
                    }

                    int listSize = richList.size();
                    // (2 - 2) * 3 = 0, so the rich section shows elements 0 to 2.
                    int startIndex = (position - 2) * 3;
                    if (startIndex < listSize) {
                        // The rich list's count shows the user's ticket value through the
                        // rank_gold_number string.
                        user1 = richList.get(startIndex);
                        ((TopHeroRankHolder) holder).firstCountText.setText(context.getString(R.string.rank_gold_number,
                                user1.ticket));
                    }
                    if (startIndex + 1 < listSize) {
                        user2 = richList.get(startIndex + 1);
                        ((TopHeroRankHolder) holder).secondCountText.setText(context.getString(R.string.rank_gold_number,
                                user2.ticket));
                    }
                    if (startIndex + 2 < listSize) {
                        user3 = richList.get(startIndex + 2);
                        ((TopHeroRankHolder) holder).thirdCountText.setText(context.getString(R.string.rank_gold_number,
                                user3.ticket));
                    }

                    ((TopHeroRankHolder) holder).itemView.setTag(TopHeroRankItem.ItemType.RICH);
                } else if (position == 3) {
                    if (popularList == null || popularList.isEmpty()) {
                        return;
                    }

                    int listSize = popularList.size();
                    // (3 - 3) * 3 = 0, so the popular section also starts at element 0.
                    int startIndex = (position - 3) * 3;
                    if (startIndex < listSize) {
                        // The popular list's count shows fansCount through the same
                        // rank_fans_count string that the singer section uses.
                        user1 = popularList.get(startIndex);
                        ((TopHeroRankHolder) holder).firstCountText.setText(context.getString(R.string.rank_fans_count,
                                user1.fansCount));
                    }
                    if (startIndex + 1 < listSize) {
                        user2 = popularList.get(startIndex + 1);
                        ((TopHeroRankHolder) holder).secondCountText.setText(context.getString(R.string.rank_fans_count, user2.fansCount));
                    }
                    if (startIndex + 2 < listSize) {
                        user3 = popularList.get(startIndex + 2);
                        ((TopHeroRankHolder) holder).thirdCountText.setText(context.getString(R.string.rank_fans_count, user3.fansCount));
                    }

                    ((TopHeroRankHolder) holder).itemView.setTag(TopHeroRankItem.ItemType.POPULAR);
                }
                // Runs for both user sections; a slot whose user stayed null is skipped, keeping
                // whatever it showed before.
                if (user1 != null) {
                    url = String.format("%s%s%d%s%s",
                            user1.headpic,
                            "?imageView2/0/w/", 350, "/format/", "jpg");
                    ImageLoader.display(context, url, R.mipmap.icon_geren_moren_shouye2,
                            ((TopHeroRankHolder) holder).firstPhotoImage, true, true);
                    ((TopHeroRankHolder) holder).firstNameText.setText(user1.uname);
                }
                if (user2 != null) {
                    url = String.format("%s%s%d%s%s",
                            user2.headpic,
                            "?imageView2/0/w/", 350, "/format/", "jpg");
                    ImageLoader.display(context, url, R.mipmap.icon_geren_moren_shouye2,
                            ((TopHeroRankHolder) holder).secondPhotoImage, true, true);
                    ((TopHeroRankHolder) holder).secondNameText.setText(user2.uname);
                }
                if (user3 != null) {
                    url = String.format("%s%s%d%s%s",
                            user3.headpic,
                            "?imageView2/0/w/", 350, "/format/", "jpg");
                    ImageLoader.display(context, url, R.mipmap.icon_geren_moren_shouye2,
                            ((TopHeroRankHolder) holder).thirdPhotoImage, true, true);
                    ((TopHeroRankHolder) holder).thirdNameText.setText(user3.uname);
                }
            }

            ((TopHeroRankHolder) holder).firstUserLayout.setTag(user1 != null ? user1 : singer1);
            ((TopHeroRankHolder) holder).secondUserLayout.setTag(user2 != null ? user2 : singer2);
            ((TopHeroRankHolder) holder).thirdUserLayout.setTag(user3 != null ? user3 : singer3);
        } else if (holder.getItemViewType() == viewTypeRank1 || holder.getItemViewType() == viewTypeRank2) {
            // recommendList is null after release(), so binding a recommendation row then does
            // nothing.
            if (recommendList == null) {
                return;
            }
            if (context == null) {
                return;
            }
            // Position 4 maps to index 0, position 5 to index 1, and so on.
            RecommendModel model = recommendList.get(position - firstDataPosition);

            // Crowns go on the first three recommendation rows (positions 4, 5 and 6); every other
            // row hides its crown, because a recycled holder may still show one from an earlier
            // bind.
            switch (position) {
                case firstDataPosition:
                    ((RankViewHolder) holder).crownImage.setVisibility(View.VISIBLE);
                    ((RankViewHolder) holder).crownImage.setImageResource(R.mipmap.icon_huangguan1);
                    break;
                case firstDataPosition + 1:
                    ((RankViewHolder) holder).crownImage.setVisibility(View.VISIBLE);
                    ((RankViewHolder) holder).crownImage.setImageResource(R.mipmap.icon_huangguan2);
                    break;
                case firstDataPosition + 2:
                    ((RankViewHolder) holder).crownImage.setVisibility(View.VISIBLE);
                    ((RankViewHolder) holder).crownImage.setImageResource(R.mipmap.icon_huangguan3);
                    break;
                default:
                    ((RankViewHolder) holder).crownImage.setVisibility(View.GONE);
                    break;
            }

            // Only the top recommendation is center-cropped; both branches set the scale type
            // because holders are reused across positions.
            if (position == firstDataPosition) {
                ((RankViewHolder) holder).photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                ((RankViewHolder) holder).photoImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // Same fixed image suffix as the top-rank sections, here added to the recommendation's
            // headpic.
            String url = String.format("%s%s%d%s%s",
                    model.headpic,
                    "?imageView2/0/w/", 350, "/format/", "jpg");
            ImageLoader.display(context, url, R.mipmap.icon_geren_moren_shouye2,
                    ((RankViewHolder) holder).photoImage, true, true);
            ((RankViewHolder) holder).nameText.setText(model.uname);
            ((RankViewHolder) holder).songNameText.setText(model.mname);
        }
    }

    @Override
    public int getItemCount() {
        // Four fixed rows plus one per recommendation: 10 recommendations give 14 items, and after
        // release() only the 4 fixed rows remain.
        return recommendList == null ? 4 : recommendList.size() + 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The default covers every position from 5 on, so those rows use HeroRankItem2.
        int type = viewTypeRank2;
        switch (position) {
            case 0:
                type = viewTypeMenu;
                break;
            case rank1Position:
            case rank2Position:
            case topRankPosition:
                type = viewTypeTopRank;
                break;
            // Last case in the switch, so no break is needed.
            case firstDataPosition:
                type = viewTypeRank1;
        }
        return type;
    }

    /**
     * Call when the screen is torn down: it drops the context, the header view, recommendList and
     * itemClickListener, and recycles tracked item views. After it, recommendation rows bind and
     * click as no-ops.
     */
    public void release() {
        recommendList = null;
        context = null;
        menuView = null;

        if (itemRefs != null) {
            for (int i = 0; i < itemRefs.size(); i++) {
                // get() returns null once a view has been garbage-collected; instanceof is false
                // for null, so such entries are skipped.
                Object obj = itemRefs.get(i).get();
                if (obj instanceof HeroRankItem1) {
                    ((HeroRankItem1) obj).recycle();
                } else if (obj instanceof HeroRankItem2) {
                    ((HeroRankItem2) obj).recycle();
                }
            }
            itemRefs.clear();
        }
        itemRefs = null;
        itemClickListener = null;
    }

    /**
     * Copies the child views out of whichever of the two item classes it wraps, so binding can
     * treat both the same.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoImage;
        public FreeTextView nameText;
        public FreeTextView songNameText;
        public ImageView crownImage;

        public RankViewHolder(View itemView) {
            super(itemView);

            if (itemView instanceof HeroRankItem1) {
                photoImage = ((HeroRankItem1) itemView).photoImage;
                nameText = ((HeroRankItem1) itemView).nameText;
                songNameText = ((HeroRankItem1) itemView).songNameText;
                crownImage = ((HeroRankItem1) itemView).crownImage;
            } else if (itemView instanceof HeroRankItem2) {
                photoImage = ((HeroRankItem2) itemView).photoImage;
                nameText = ((HeroRankItem2) itemView).nameText;
                songNameText = ((HeroRankItem2) itemView).songNameText;
                crownImage = ((HeroRankItem2) itemView).crownImage;
            }

            // The layout position is read at click time, so the model matches the row's current
            // place even after items move.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && recommendList != null) {
                        int position = getLayoutPosition() - firstDataPosition;
                        // A negative index means the clicked row is above firstDataPosition; for
                        // example position 4 gives index 0, while position 3 would give -1 and
                        // return.
                        if (position < 0) {
                            return;
                        }
                        RecommendModel model = recommendList.get(position);
                        itemClickListener.onItemClick(model, position);
                    }
                }
            });
        }

    }

    /**
     * Holder for the three top-rank sections; it caches the child views of a TopHeroRankItem and
     * wires the "more" and per-slot click listeners once, when the holder is created.
     */
    public class TopHeroRankHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view as the base class's itemView; the click listeners below read the
         * section tag from it.
         */
        public View itemView;

        public FreeTextView titleText;
        public FreeTextView moreText;
        public ImageView firstPhotoImage;
        public FreeLayout firstUserLayout;
        public FreeLayout secondUserLayout;
        public FreeLayout thirdUserLayout;
        public ImageView secondPhotoImage;
        public ImageView thirdPhotoImage;
        public FreeTextView firstNameText;
        public FreeTextView secondNameText;
        public FreeTextView thirdNameText;
        public FreeTextView firstCountText;
        public FreeTextView secondCountText;
        public FreeTextView thirdCountText;
        public FreeLayout contentLayout;

        public TopHeroRankHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;

            titleText = ((TopHeroRankItem) itemView).titleText;
            moreText = ((TopHeroRankItem) itemView).moreText;
            firstPhotoImage = ((TopHeroRankItem) itemView).firstPhotoImage;
            firstUserLayout = ((TopHeroRankItem) itemView).firstUserLayout;
            secondUserLayout = ((TopHeroRankItem) itemView).secondUserLayout;
            thirdUserLayout = ((TopHeroRankItem) itemView).thirdUserLayout;
            secondPhotoImage = ((TopHeroRankItem) itemView).secondPhotoImage;
            thirdPhotoImage = ((TopHeroRankItem) itemView).thirdPhotoImage;
            firstNameText = ((TopHeroRankItem) itemView).firstNameText;
            secondNameText = ((TopHeroRankItem) itemView).secondNameText;
            thirdNameText = ((TopHeroRankItem) itemView).thirdNameText;
            firstCountText = ((TopHeroRankItem) itemView).firstCountText;
            secondCountText = ((TopHeroRankItem) itemView).secondCountText;
            thirdCountText = ((TopHeroRankItem) itemView).thirdCountText;
            contentLayout = ((TopHeroRankItem) itemView).contentLayout;

            // The section type comes from the tag written during bind; if the tag is still null
            // (for example, the section was bound while its list was empty), the click does
            // nothing.
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopHeroRankItem.ItemType type = (TopHeroRankItem.ItemType) itemView.getTag();
                    if (type != null) {
                        switch (type) {
                            case SINGER:
                                // Passes the live singerList, not a copy, so the receiver sees the
                                // adapter's current contents.
                                moreClickListener.onSingerMoreClick(singerList);
                                break;
                            case POPULAR:
                                moreClickListener.onHotUserListMoreClick(type, popularList);
                                break;
                            case RICH:
                                moreClickListener.onHotUserListMoreClick(type, richList);
                                break;
                        }
                    }
                }
            });

            // One listener is shared by all three slots; the clicked slot's own tag holds the
            // entry, and the item view's tag decides which type it is cast to.
            View.OnClickListener photoListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopHeroRankItem.ItemType type = (TopHeroRankItem.ItemType) itemView.getTag();
                    Object data = v.getTag();
                    // Both tags must be set; a slot left empty by bind has a null tag, so clicking
                    // it is ignored.
                    if (type != null && data != null) {
                        switch (type) {
                            case SINGER:
                                photoClickListener.onSingerPhotoClick((HotSingerData) data);
                                break;
                            case POPULAR:
                                photoClickListener.onHotUserPhotoClick((RichOrPopularModel) data);
                                break;
                            case RICH:
                                photoClickListener.onHotUserPhotoClick((RichOrPopularModel) data);
                                break;
                        }
                    }
                }
            };

            firstUserLayout.setOnClickListener(photoListener);
            secondUserLayout.setOnClickListener(photoListener);
            thirdUserLayout.setOnClickListener(photoListener);
        }
    }

    /**
     * Plain wrapper so the caller's header view can sit at position 0; it binds nothing.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public MenuViewHolder(View itemView) {
            super(itemView);
        }
    }
}
