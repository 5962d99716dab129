/*
 * Feeds a RecyclerView with a reply list whose first two rows are fixed views supplied by the
 * caller, and whose remaining rows each show one comment from the public comments list.
 * getItemViewType marks position 0 as the user info row and position 1 as the photo wall row, and
 * gives every later position the comment type, which onBindViewHolder maps to
 * comments.get(position - 2). Comment rows are FeedCommentItem views created here and tracked by
 * weak references, so release() can release those still alive before dropping every field. After
 * release the adapter reports zero rows.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.CommentModel;
import com.belnonia.changka.ui.item.FeedCommentItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FeedReplyListAdapter extends RecyclerView.Adapter
{
    private Context context;

    private View userInfoView;
    private View photoWallView;

    /**
     * TYPE_COMMENT_FALLBACK has the same value 2 as TYPE_COMMENT, so the default type that
     * getItemViewType returns lands in the TYPE_COMMENT case.
     */
    private final int TYPE_USER_INFO = 0;
    private final int TYPE_PHOTO_WALL = 1;
    private final int TYPE_COMMENT = 2;
    private final int TYPE_COMMENT_FALLBACK = 2;

    public ArrayList<CommentModel> comments = new ArrayList<>();

    /**
     * Weak references let release() reach every comment item created so far without this list
     * keeping detached items from being collected.
     */
    private ArrayList<WeakReference<FeedCommentItem>> itemRefs = new ArrayList<>();

    /**
     * headerView becomes the row at position 0 and footerView the row at position 1, directly
     * below it, not at the end of the list.
     */
    public FeedReplyListAdapter(Context context, View headerView, View footerView)
    {
        this.context = context;
        this.userInfoView = headerView;
        this.photoWallView = footerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder;

        FeedCommentItem item;

        switch (viewType)
        {
            case TYPE_USER_INFO:
            {
                viewHolder = new UserInfoViewHolder(userInfoView);
            }
            break;

            case TYPE_PHOTO_WALL:
            {
                viewHolder = new PhotoWallViewHolder(photoWallView);
            }
            break;

            case TYPE_COMMENT:
            {
                item = new FeedCommentItem(context);
                itemRefs.add(new WeakReference<>(item));

                viewHolder = new ViewHolder(item);
            }
            break;

            default:
            {
                item = new FeedCommentItem(context);
                itemRefs.add(new WeakReference<>(item));

                viewHolder = new ViewHolder(item);
            }
            break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The caller binds the two fixed rows, so only comment rows are filled here; the null
        // checks make binding do nothing after release().
        if (holder.getItemViewType() != TYPE_USER_INFO && holder.getItemViewType() != TYPE_PHOTO_WALL && comments != null && context != null)
        {
            // the first two positions are the user info and photo wall views
            CommentModel model = comments.get(position - 2);

            ImageLoader.display(context, model.headpic, R.mipmap.icon_geren_moren_shouye2, ((ViewHolder) holder).avatar,true, false);
            ((ViewHolder) holder).nickname.setText(model.nickname);
            ((ViewHolder) holder).content.setText(model.content);

            // Formats createTime, read as milliseconds since the epoch, as text to the minute in
            // the default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            String timeText = dateFormat.format(new Date(model.createTime));

            ((ViewHolder) holder).time.setText(timeText);
        }
    }

    @Override
    public int getItemCount()
    {
        // Two fixed rows plus one per comment, e.g. 3 comments give 5 rows and position 4 binds
        // comments.get(2); a null list, as left by release(), gives 0.
        return comments == null ? 0 : (2 + comments.size());
    }

    @Override
    public int getItemViewType(int position)
    {
        int viewType = TYPE_COMMENT_FALLBACK;

        switch (position)
        {
            case 0:
            viewType = TYPE_USER_INFO;
            break;

            case 1:
            viewType = TYPE_PHOTO_WALL;
            break;
        }

        return viewType;
    }

    public class UserInfoViewHolder extends RecyclerView.ViewHolder
    {
        public UserInfoViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public class PhotoWallViewHolder extends RecyclerView.ViewHolder
    {
        public PhotoWallViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView avatar;

        public FreeTextView nickname;
        public FreeTextView time;
        public FreeTextView content;

        public ViewHolder(View itemView)
        {
            super(itemView);

            // The casts assume itemView is a FeedCommentItem, which onCreateViewHolder supplies
            // for every comment row.
            avatar = ((FeedCommentItem) itemView).avatar;

            nickname = ((FeedCommentItem) itemView).nameText;
            time = ((FeedCommentItem) itemView).timeText;
            content = ((FeedCommentItem) itemView).contentText;
        }
    }

    /**
     * Releases the comment items still alive, then nulls the lists, the context and both fixed
     * views; afterwards getItemCount returns 0 and onBindViewHolder binds nothing.
     */
    public void release()
    {
        if (itemRefs != null)
        {
            for (int i = 0; i < itemRefs.size(); i++)
            {
                FeedCommentItem item = itemRefs.get(i).get();
                if (item != null)
                {
                    item.release();
                }
            }

            itemRefs.clear();
        }

        itemRefs = null;

        comments = null;

        context = null;

        userInfoView = null;
        photoWallView = null;
    }
}
