/*
 * Drives a RecyclerView in one of three modes fixed at construction: mode 1 shows nearby users,
 * mode 2 shows works, and mode 0 or any other value shows recommendation rows from an inflated
 * layout. getItemViewType returns the same type for every position, and onCreateViewHolder builds
 * the matching holder. onBindViewHolder then casts each element of the public items list to the
 * model class for that mode, so callers must fill items with objects of that one class. Each
 * holder's click handler passes the clicked element and its position to the OnItemClickListener.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.FindNearUserModel;
import com.belnonia.changka.model.FindWorkModel;
import com.belnonia.changka.model.RecommendIndexModel;
import com.belnonia.changka.model.RecommendMusicModel;
import com.belnonia.changka.model.RecommendWorkModel;
import com.belnonia.changka.ui.item.NearFriendItem;
import com.belnonia.changka.ui.item.NearWorkItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FindFriendsAdapter extends RecyclerView.Adapter
{
    private Context context;

    private OnItemClickListener listener;

    /**
     * The element class depends on the mode: RecommendIndexModel for mode 0,
     * FindNearUserModel.Distance for mode 1 and FindWorkModel.WorkS for mode 2; any other class
     * throws ClassCastException during binding.
     */
    public ArrayList<Object> items = new ArrayList<>();

    /**
     * Weak references to every NearFriendItem and NearWorkItem that onCreateViewHolder creates;
     * they do not keep those views from being collected.
     */
    private ArrayList<WeakReference<NearFriendItem>> nearFriendRefs = new ArrayList<>();
    private ArrayList<WeakReference<NearWorkItem>> nearWorkRefs = new ArrayList<>();

    /**
     * The display mode is chosen once in the constructor; the parameter of the same name in
     * onCreateViewHolder shadows it and carries the type from getItemViewType.
     */
    private int viewType = 0;

    public FindFriendsAdapter(Context context, OnItemClickListener listener, int viewType)
    {
        this.context = context;
        this.listener = listener;
        this.viewType = viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;

        NearFriendItem nearFriendItem;
        NearWorkItem nearWorkItem;

        View view;

        // Switches on the row type from getItemViewType, which is 0, 1 or 2 here; the default
        // branch builds the same holder as type 1.
        switch (viewType)
        {
            case 0:
            {
                // Inflated against the parent with attachToRoot false, so the parent's layout
                // params apply and RecyclerView itself adds the row.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_find, parent, false);

                viewHolder = new RecommendViewHolder(view);
            }
            break;


            case 1:
            {
                nearFriendItem = new NearFriendItem(context);
                nearFriendRefs.add(new WeakReference<>(nearFriendItem));

                viewHolder = new DefaultViewHolder(nearFriendItem);
            }
            break;

            case 2:
            {
                nearWorkItem = new NearWorkItem(context);
                nearWorkRefs.add(new WeakReference<>(nearWorkItem));

                viewHolder = new WorkViewHolder(nearWorkItem);
            }
            break;

            default:
            {
                nearFriendItem = new NearFriendItem(context);
                nearFriendRefs.add(new WeakReference<>(nearFriendItem));

                viewHolder = new DefaultViewHolder(nearFriendItem);
            }
            break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Binding is skipped entirely when context is null; the branch is picked by the mode field
        // rather than by the holder's type, and the two agree because getItemViewType derives the
        // type from the mode.
        if (context != null)
        {
            if (viewType == 0)
            {
                RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;

                Object object = items.get(position);
                RecommendIndexModel recommendIndexModel = (RecommendIndexModel) object;

                // Type 1 fills a work recommendation and type 2 a music recommendation; any other
                // value sets nothing on the row.
                switch (recommendIndexModel.type)
                {
                    case 1: {

                        RecommendWorkModel recommendWorkModel = recommendIndexModel.recommendWorkModel;
                        // Appends a resize query to the picture address, e.g. headpic "a.png"
                        // becomes "a.png?imageView2/0/w/350/format/jpg".
                        String url = String.format("%s%s%d%s%s", recommendWorkModel.headpic, "?imageView2/0/w/", 350, "/format/", "jpg");
                        ImageLoader.display(context, url, R.mipmap.icon_geren_moren_me4, recommendViewHolder.avatar, true, false);
                        recommendViewHolder.userName.setText(recommendWorkModel.uname);
                        recommendViewHolder.musicName.setText(recommendWorkModel.mname);
                        recommendViewHolder.description.setText(recommendWorkModel.desc);
                        // Each count goes through String.valueOf, so setText always receives text.
                        recommendViewHolder.listenText.setText(String.valueOf(recommendWorkModel.listenes));
                        recommendViewHolder.likeText.setText(String.valueOf(recommendWorkModel.praises));
                        recommendViewHolder.msgText.setText(String.valueOf(recommendWorkModel.comments));
                        recommendViewHolder.shareText.setText(String.valueOf(recommendWorkModel.shares));

                    }
                    break;

                    case 2:
                    {
                        RecommendMusicModel recommendMusicModel = recommendIndexModel.recommendMusicModel;

                        // Music rows set only the picture and the two names. The description and
                        // count fields are cleared.
                        String url = String.format("%s%s%d%s%s", recommendMusicModel.imgUrl, "?imageView2/0/w/", 350, "/format/", "jpg");
                        ImageLoader.display(context, url, R.mipmap.icon_geren_moren_me4, recommendViewHolder.avatar, true, false);
                        recommendViewHolder.userName.setText(recommendMusicModel.sname);
                        recommendViewHolder.musicName.setText(recommendMusicModel.mname);
                        // Clearing matters because a recycled holder may still show the values of
                        // a work row bound earlier.
                        recommendViewHolder.description.setText("");
                        recommendViewHolder.listenText.setText("");
                        recommendViewHolder.likeText.setText("");
                        recommendViewHolder.msgText.setText("");
                        recommendViewHolder.shareText.setText("");

                    }
                    break;
                }
            }
            else if (viewType == 1)
            {
                DefaultViewHolder defaultViewHolder = (DefaultViewHolder) holder;

                FindNearUserModel.Distance distance = (FindNearUserModel.Distance) items.get(position);

                String url = String.format("%s%s%d%s%s", distance.getUser().getHeadpic(), "?imageView2/0/w/", 350, "/format/", "jpg");
                ImageLoader.display(context, url, R.mipmap.icon_geren_moren_shouye2, defaultViewHolder.avatar, true, false);
                defaultViewHolder.userName.setText(distance.getUser().getUname());

                // Sex is compared as a string: "0" shows the pingfenstar image, "1" shows icon_man
                // and any other value shows icon_woman.
                if (distance.getUser().getSex().equals("0"))
                {
                    defaultViewHolder.genderIcon.setImageResource(R.mipmap.pingfenstar);
                }
                else
                {
                    defaultViewHolder.genderIcon.setImageResource(distance.getUser().getSex().equals("1") ? R.mipmap.icon_man : R.mipmap.icon_woman);
                }

                // A null age shows the secret_title string; otherwise the age must be an integer
                // string, e.g. "25" is passed as 25 to the profile_old format, and
                // Integer.parseInt throws NumberFormatException on any other text.
                defaultViewHolder.age.setText(distance.getUser().getAge() == null ? context.getResources().getString(R.string.secret_title) : context.getString(R.string.profile_old, Integer.parseInt(distance.getUser().getAge())));
                // The distance gets an m suffix, e.g. 120 becomes "120m".
                defaultViewHolder.distance.setText(distance.getDistance() + "m");
            }
            else if (viewType == 2)
            {
                WorkViewHolder workViewHolder = (WorkViewHolder) holder;

                // Work rows show only the picture, the user name and the work name.
                FindWorkModel.WorkS work = (FindWorkModel.WorkS) items.get(position);

                String url = String.format("%s%s%d%s%s", work.getHeadpic(), "?imageView2/0/w/", 350, "/format/", "jpg");
                ImageLoader.display(context, url, R.mipmap.icon_geren_moren_shouye2, workViewHolder.avatar, true, false);
                workViewHolder.userName.setText(work.getUname());
                workViewHolder.workName.setText(work.getMname());
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position gets the same type: 1 or 2 when the mode is 1 or 2, and 0 for mode 0 or
        // any other mode value.
        if (viewType == 1)
        {
            return 1;
        }
        else
        {
            if (viewType == 2)
            {
                return 2;
            }
            return 0;
        }
    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView avatar;
        public ImageView genderIcon;

        public FreeTextView userName;
        public FreeTextView age;
        public FreeTextView distance;

        public DefaultViewHolder(final View itemView)
        {
            super(itemView);

            // The casts assume the view is a NearFriendItem, as onCreateViewHolder supplies; the
            // item's backgroundImage serves as the avatar.
            avatar = ((NearFriendItem) itemView).backgroundImage;
            userName = ((NearFriendItem) itemView).nameText;
            distance = ((NearFriendItem) itemView).distanceText;
            age = ((NearFriendItem) itemView).ageText;
            genderIcon = ((NearFriendItem) itemView).genderIcon;

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // getLayoutPosition returns NO_POSITION (-1) when the holder has no laid-out
                    // position, and the check keeps items.get from receiving -1.
                    int position = getLayoutPosition();
                    if (listener != null && items != null && position != RecyclerView.NO_POSITION)
                    {
                        listener.onItemClick(items.get(position), position);
                    }
                }
            });
        }
    }

    public class WorkViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView avatar;

        public FreeTextView userName;
        public FreeTextView workName;

        public WorkViewHolder(final View itemView) {
            super(itemView);

            // titleText shows the user name and subtitleText the work name, as bound in
            // onBindViewHolder.
            this.avatar = ((NearWorkItem)itemView).coverImage;
            this.userName = ((NearWorkItem) itemView).titleText;
            this.workName = ((NearWorkItem) itemView).subtitleText;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    if (listener != null && items != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(items.get(position), position);
                    }
                }
            });
        }
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder
    {
        public CircleImageView avatar;

        public TextView description;
        public TextView userName;
        public TextView musicName;
        public TextView listenText;
        public TextView likeText;
        public TextView msgText;
        public TextView shareText;

        public ImageView mvIcon;
        public ImageView listenIcon;
        public ImageView likeIcon;
        public ImageView msgIcon;
        public ImageView shareIcon;

        public RecommendViewHolder(final View itemView)
        {
            super(itemView);

            // Views are looked up by id in the item_recommend_find layout inflated by
            // onCreateViewHolder.
            avatar = (CircleImageView) itemView.findViewById(R.id.userImg);
            userName = (TextView) itemView.findViewById(R.id.userName);
            description = (TextView) itemView.findViewById(R.id.description);
            musicName = (TextView) itemView.findViewById(R.id.musicName);
            listenText = (TextView) itemView.findViewById(R.id.listenText);
            likeText = (TextView) itemView.findViewById(R.id.likeText);
            msgText = (TextView) itemView.findViewById(R.id.msg_text);
            shareText = (TextView) itemView.findViewById(R.id.share_text);
            mvIcon = (ImageView) itemView.findViewById(R.id.mvIcon);
            listenIcon = (ImageView) itemView.findViewById(R.id.listenIcon);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeIcon);
            msgIcon = (ImageView) itemView.findViewById(R.id.msg_icon);
            shareIcon = (ImageView) itemView.findViewById(R.id.share_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null && items != null)
                    {
                        int position = getLayoutPosition();

                        // Unlike the other holders, this one checks the position against the list
                        // bounds, which also rejects NO_POSITION because it is negative.
                        if (position >= 0 && position < items.size())
                        {
                            listener.onItemClick(items.get(position), position);
                        }

                    }
                }
            });
        }
    }

    /**
     * Receives the clicked element of items, whose class depends on the adapter's mode, together
     * with its layout position.
     */
    public interface OnItemClickListener
    {
        public void onItemClick(Object item, int position);
    }
}
